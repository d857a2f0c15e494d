package com.huawei.huaweilens.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.huawei.huaweilens.game.GameUtils;
import com.huawei.huaweilens.listener.EntertainCallback;
import com.huawei.huaweilens.model.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntertainPresenterImplTest {

    /**
     * EntertainComponent builds its adapter from the list right after initRecycleViewData, so the
     * list must arrive during the call; the AR-fun entry is chosen by its tag, a game by its class.
     */
    @Test
    public void propsListArrivesAtOnceWithArFunAndBothGames() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<String> tags = new ArrayList<>();
        new EntertainPresenterImpl(activity, new EntertainCallback() {
            @Override
            public void setGameList(List<GameInfo> gameList) {
                for (GameInfo game : gameList) {
                    assertNotNull(activity.getResources().getDrawable(game.getIcon(), null));
                    tags.add(game.getTag());
                }
            }

            @Override
            public boolean onBackClick() {
                return false;
            }
        }).initRecycleViewData();
        List<String> expected = new ArrayList<>();
        expected.add("quwanActivity");
        expected.add(GameUtils.NAME_FACE_SUBMARINE);
        expected.add(GameUtils.NAME_FACE_EXPRESSION);
        assertEquals(expected, tags);
    }
}
