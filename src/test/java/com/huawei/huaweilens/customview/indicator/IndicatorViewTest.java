/*
 * Robolectric test of IndicatorView's sliding highlight: init with three positions, then two
 * smoothSlideTo calls, each given one second of main-looper time to finish its animation, with the
 * position field checked at the end.
 */
package com.huawei.huaweilens.customview.indicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorViewTest {

    /**
     * The camera's bottom bar has three buttons and moves the highlight to the checked one.
     */
    @Test
    public void highlightSlidesToTheCheckedButton() {
        IndicatorView indicator = new IndicatorView(RuntimeEnvironment.getApplication(), null);
        indicator.init(3);
        // The slides happen one after another, so the second slide starts from 1, not from 0.
        indicator.smoothSlideTo(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        indicator.smoothSlideTo(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The delta is zero, so the animation must end exactly on the target.
        assertEquals(2f, indicator.position, 0f);
    }
}
