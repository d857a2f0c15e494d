package com.huawei.huaweilens.presenter;

import android.app.Activity;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.game.GameUtils;
import com.huawei.huaweilens.listener.EntertainCallback;
import com.huawei.huaweilens.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the props list of the fun bar: the AR-fun entry and the two face games.
 */
public class EntertainPresenterImpl {

    private final EntertainCallback mCallback;

    /**
     * The host activity is not needed to build the list; the games start from the camera screen.
     */
    public EntertainPresenterImpl(Activity activity, EntertainCallback callback) {
        mCallback = callback;
    }

    /**
     * Hands the list to the callback at once: EntertainComponent uses the adapter it builds from
     * the list right after this call.
     */
    public void initRecycleViewData() {
        List<GameInfo> games = new ArrayList<>();
        games.add(new GameInfo(GameUtils.NAME_SKY_EXPRESSION, R.mipmap.qw_icon_ready));
        games.add(new GameInfo(GameUtils.NAME_FACE_SUBMARINE, R.mipmap.sub_fish));
        games.add(new GameInfo(GameUtils.NAME_FACE_EXPRESSION, R.mipmap.expression_game_smiling_1));
        mCallback.setGameList(games);
    }
}
