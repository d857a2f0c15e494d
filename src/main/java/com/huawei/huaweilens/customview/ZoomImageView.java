/*
 * Drives the image through one Matrix set as the image matrix. fitImage resets it to fit and
 * centre when the drawable or size changes or on a double tap. Pinches scale it about the fingers'
 * focus, and one-finger scrolls translate it; keepInView corrects the translation after every
 * change. The zoom limits are relative to fitScale, which fitImage sets, so the two must stay in
 * step.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that fits the view and can be zoomed with two fingers (up to four times), moved with
 * one finger while zoomed, and reset with a double tap.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * fitImage tolerates this field being null, because a call made while the superclass
     * constructor runs arrives before field initializers have run.
     */
    private final Matrix matrix = new Matrix();

    private final RectF bounds = new RectF();

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    /**
     * Scale of the fitted image; zooming never goes below it.
     */
    private float fitScale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // The target scale is clamped to fitScale..4 * fitScale. With fitScale 0.5,
                // current 1.8 and factor 1.2, the target 2.16 is capped at 2.0.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_SCALE, current * factor));
                // Scaling by target / current about the focus point keeps the spot under the
                // fingers fixed.
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the new one, so it is negated
                // to make the image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, scroll and tap detection are skipped, so two fingers do
        // not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * Scales the image to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit: a 400 x 800 view and a 1000 x 1000 image
        // give 0.4, then offsets of 0 and 200 centre it.
        fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scaling is always uniform here, so the x scale stands for the whole zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise keeps its
     * edges from coming inside the view.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= getWidth()) {
            // Narrower than the view, the image is centred: width 300 at left 20 in a 400-pixel
            // view gives dx = 50 - 20 = 30.
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            // Wider than the view, a gap at the left or right edge is closed by moving that edge
            // back to the view's border.
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
