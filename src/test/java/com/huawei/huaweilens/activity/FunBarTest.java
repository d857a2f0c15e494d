/*
 * Walks the fun tab once: the tab switches the mode to FUN, the props button opens a list that
 * must hold three items once laid out, and checking the item at position 1 starts a game.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.model.MyFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AR-fun tab of the camera screen: its props bar lists the AR-fun entry and the two face
 * games, and checking a game starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FunBarTest {

    @Test
    public void funTabListsThePropsAndACheckedGameStarts() {
        // The camera setup and open preview come first, so the tab switch happens on a running
        // camera screen.
        CameraTestHelper.addBackCamera();
        ClassifierActivity camera = CameraTestHelper.startCameraScreen(null);
        CameraTestHelper.openPreview(camera);

        camera.findViewById(R.id.rb_ar_fun).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyFunction.FUN, camera.localFunction);

        // The props list has no item views until it is measured and laid out, since Robolectric
        // runs no layout pass.
        camera.findViewById(R.id.iv_props_button).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView props = camera.findViewById(R.id.rv_entertain_props);
        props.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        props.layout(0, 0, 1080, 300);
        // The adapter count is checked rather than the child count, so items that do not fit in
        // the 300-pixel height still count.
        assertEquals(3, props.getAdapter().getItemCount());

        // Position 1 is selected and then confirmed with tv_check_props; selecting alone starts
        // nothing.
        props.getChildAt(1).performClick();
        camera.findViewById(R.id.tv_check_props).performClick();
        ShadowLooper.idleMainLooper();
        // After idling, the mode must be GAME.
        assertEquals(MyFunction.GAME, camera.localFunction);
    }
}
