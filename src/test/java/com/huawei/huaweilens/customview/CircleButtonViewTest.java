/*
 * Robolectric tests of CircleButtonView's recording cycle. The listener set in setUp writes each
 * callback as a word into heard and keeps the latest progress. The tests drive the view with
 * clicks, startRecordAnimation and virtual main-looper time, then compare the order of the
 * callbacks.
 */
package com.huawei.huaweilens.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleButtonViewTest {

    /**
     * Callback names in order; a tooShort entry ends with the seconds value passed to
     * onNoMinRecord.
     */
    private final List<String> heard = new ArrayList<>();

    private float lastProgress;

    private CircleButtonView button;

    /**
     * Listens like GameComponent: a finished recording ends with recordOver().
     */
    @Before
    public void setUp() {
        button = new CircleButtonView(RuntimeEnvironment.getApplication(), null);
        button.setOnRecoderListener(new CircleButtonView.OnRecoderListener() {
            @Override
            public void onStartRecordListener() {
                heard.add("start");
            }

            @Override
            public void onFreshProgress(float progress) {
                lastProgress = progress;
            }

            @Override
            public void onNoMinRecord(int seconds) {
                heard.add("tooShort" + seconds);
            }

            @Override
            public void onRecordFinishedListener() {
                heard.add("finished");
                // Ends the recording from inside the finish callback, so after a finish the view
                // is at rest; the second test expects progress 0 at that point.
                button.recordOver();
            }
        });
    }

    @Test
    public void tapsStartAndStopARecordingWhoseProgressCountsSixPerSecond() {
        // Trace: this click starts a recording (start); the click at 0.5 s is under the minimum
        // (tooShort1); progress still reaches about 60 at 10 s, six per second; the next click
        // finishes the recording and the last click starts a new one.
        button.performClick();
        button.startRecordAnimation();
        idle(Duration.ofMillis(500));
        button.performClick();
        idle(Duration.ofMillis(9500));
        assertEquals(60f, lastProgress, 1f);
        button.performClick();
        button.performClick();
        assertEquals("[start, tooShort1, finished, start]", heard.toString());
    }

    @Test
    public void aFullRingFinishesTheRecordingOnce() {
        button.startRecordAnimation();
        // 61 s is enough to fill the ring; the further 5 s must not add a second finished.
        idle(Duration.ofSeconds(61));
        idle(Duration.ofSeconds(5));
        assertEquals("[finished]", heard.toString());
        assertEquals(0f, button.progress, 0f);
    }

    private static void idle(Duration duration) {
        // Advances the main looper's virtual clock, running the animation frames and delayed
        // messages that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
