/*
 * Checks BaseActivity's idle timer on Robolectric's main-looper clock. Idling past 30 s must start
 * CameraSleepActivity, and a touch on that screen's stop-camera view finishes it. A touch on the
 * camera screen restarts the countdown and pause cancels it. With two screens interleaved, the one
 * resumed last must still time out after the other is destroyed.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.huaweilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The idle timer of the camera screens' BaseActivity opens the sleep screen after 30 s without a
 * touch; a touch on the sleep screen ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSleepActivityTest {

    @Test
    public void idleScreenOpensSleepScreenAndTouchEndsIt() {
        BaseActivity camera = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // 31 s is just past the 30 s timeout.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraSleepActivity.class.getName(), started.getComponent().getClassName());

        CameraSleepActivity sleep = Robolectric.buildActivity(CameraSleepActivity.class, started).setup().get();
        assertFalse(sleep.isFinishing());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the current uptime is enough to finish the sleep screen.
        sleep.findViewById(R.id.activity_stop_camera)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(sleep.isFinishing());
    }

    @Test
    public void aScreenThatComesBackWhenAnotherClosesStillSleeps() {
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        first.pause();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        second.pause();
        first.resume();
        // Destroying the second screen after the first resumed must not cancel the first screen's
        // timer.
        second.stop().destroy();

        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        Intent started = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(CameraSleepActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void touchRestartsTheCountdownAndPauseStopsIt() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity camera = controller.get();

        // 20 s plus a touch plus another 20 s is 40 s in all, but only 20 s since the touch, short
        // of 30 s.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNull(shadowOf(camera).getNextStartedActivity());

        controller.pause();
        // After pause, even 60 s of idling starts nothing.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
