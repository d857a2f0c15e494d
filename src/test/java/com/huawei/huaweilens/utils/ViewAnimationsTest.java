/*
 * Drives the frame animation and the fade-out with Robolectric's main looper, moving its clock by
 * set amounts instead of waiting. frameOf reads back which drawable resource the ImageView shows,
 * so each assert names the frame by its resource id.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The waste-sorting loading circle turns frame by frame until stopped, and the mode intros fade
 * out and are hidden, ready to show again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewAnimationsTest {
    /**
     * Three distinct framework drawables serve as frames, so each one can be told apart by its id.
     */
    private static final int[] FRAMES = {android.R.drawable.ic_media_play, android.R.drawable.ic_media_pause,
        android.R.drawable.ic_media_next};

    @Test
    public void framesShowInTurnOverTheDurationAndLoopUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        AnimationsContainer.FramesSequenceAnimation anim =
                AnimationsContainer.getInstance().createProgressDialogAnim(view, FRAMES);
        // A 300 ms duration over three frames gives 100 ms a frame.
        anim.setDuration(300L);
        anim.setLoop(true);
        anim.start();
        // Idling without moving the clock runs only the first posted step, which shows frame 0.
        ShadowLooper.idleMainLooper();
        assertEquals(FRAMES[0], frameOf(view));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(FRAMES[1], frameOf(view));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // At 300 ms the sequence has passed frames 1 and 2, and because it loops it is back on
        // frame 0.
        assertEquals(FRAMES[0], frameOf(view));

        anim.stop();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After stop, another 500 ms leaves the view on frame 0, so no further frames were posted.
        assertEquals(FRAMES[0], frameOf(view));
    }

    @Test
    public void fadedOutViewIsHiddenWithItsAlphaBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View intro = new View(activity);
        AlphaAnimationUtil.alphaAnimationFadeOut(intro);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second the fade has ended. The view is GONE and its alpha is back at 1, so it
        // can be shown again fully visible.
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(1f, intro.getAlpha(), 0f);
    }

    /**
     * Relies on Robolectric's shadow drawable, which records the resource id the drawable was
     * created from.
     */
    private static int frameOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
