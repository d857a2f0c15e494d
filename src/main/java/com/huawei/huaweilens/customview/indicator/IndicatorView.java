package com.huawei.huaweilens.customview.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The highlight behind the checked button of the bottom bar. The bar is split into equal slots,
 * one per button, and the highlight slides to the slot of the checked button.
 */
public class IndicatorView extends View {

    private static final long SLIDE_MILLIS = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private ValueAnimator slideAnimator;

    /**
     * Number of slots.
     */
    int count;

    /**
     * Where the highlight stands, in slots: 1.5 is halfway between slots 1 and 2.
     */
    float position;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1A4276FF"));
    }

    /**
     * Splits the bar into the given number of slots, the highlight on the first.
     */
    public void init(int count) {
        this.count = count;
        position = 0;
        invalidate();
    }

    /**
     * Slides the highlight to the given slot.
     */
    public void smoothSlideTo(int index) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ValueAnimator.ofFloat(position, index);
        slideAnimator.setDuration(SLIDE_MILLIS);
        slideAnimator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        slideAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float slot = (float) getWidth() / count;
        rect.set(position * slot, 0, (position + 1) * slot, getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
