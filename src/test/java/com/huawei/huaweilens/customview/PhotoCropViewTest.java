/*
 * Robolectric test of PhotoCropView: the location listener stores each reported frame as startX,
 * startY, endX, endY. The test lays the view out at 800x1000, drags it with raw touch events and
 * checks the stored frame after each step.
 */
package com.huawei.huaweilens.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoCropViewTest {

    /**
     * The last frame from the listener, as {startX, startY, endX, endY}.
     */
    private int[] reported;

    /**
     * The translate screen crops the photo to the last reported frame, so a frame must be
     * reported as soon as the view is laid out and after each drag, and stay inside the view.
     */
    @Test
    public void frameIsReportedOnLayoutAndAfterDrags() {
        PhotoCropView view = new PhotoCropView(RuntimeEnvironment.getApplication(), null);
        view.setLocationListener((startX, startY, endX, endY) -> reported = new int[]{startX, startY, endX, endY});
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1000);
        // The first frame is inset by an eighth on each side: 800/8 = 100 and 1000/8 = 125.
        assertEquals("[100, 125, 700, 875]", Arrays.toString(reported));

        // Grabbing the top-left corner moves only that corner, to 150,100.
        drag(view, 100, 125, 150, 100);
        assertEquals("[150, 100, 700, 875]", Arrays.toString(reported));

        // Grabbing the middle moves the whole frame up 500 px; the top stops at 0 and the 550x775
        // frame keeps its size, so the bottom goes from 875 to 775.
        drag(view, 400, 500, 400, 0);
        assertEquals("[150, 0, 700, 775]", Arrays.toString(reported));

        // Dragging the bottom-right corner far outside the view: y is held at the view's 1000, and
        // x toward -500 stops at 198, which leaves 48 px of width beside the left edge at 150.
        drag(view, 700, 775, -500, 2000);
        assertEquals("[150, 0, 198, 1000]", Arrays.toString(reported));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Events go straight to onTouchEvent, not through dispatch, with their times 10 ms apart.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
