/*
 * Draws a full ring as a track and, over it, an arc whose sweep follows the progress value.
 * setProgress clamps the value and redraws; onDraw rebuilds the oval from the current size and
 * padding on every pass, so progress is the only state kept between draws.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a download's progress, 0 to 100.
 */
public class CircleProgress extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    /**
     * Current progress, kept within 0..100.
     */
    int progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp in pixels (9 px at density 3), and both paints share it so the arc
        // lies exactly over the track.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#4276FF"));
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep within one turn: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by half its width keeps it from
        // being clipped at the view bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top of the ring; progress 25 gives a sweep of 360 *
        // 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
