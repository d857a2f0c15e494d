/*
 * Draws an orange check mark as a two-segment path: from (25% width, 50% height) down to (43%,
 * 66%) and up to (75%, 40%). hookAnimation resets the path and either adds both segments at once
 * or runs a 500ms bounce animator that appends them as its value passes 5. onDraw only strokes the
 * current path, and a running animator is cancelled on detach. Sizes are read when hookAnimation
 * is called, so it must be called after layout.
 */
package com.huawei.huaweilens.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

/**
 * Draws a check mark, optionally animated.
 */
public class HookView extends View {
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Width and height captured in hookAnimation and read later by the animator listener.
     */
    private int with, height;
    private ValueAnimator mAnimatorHook;

    public HookView(Context context) {
        super(context);
        init();
    }

    public HookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#FF9300"));
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further updates from posting redraws once the view has left the window.
        if (mAnimatorHook != null && mAnimatorHook.isRunning()) {
            mAnimatorHook.cancel();
        }
    }

    public void hookAnimation(boolean isShow) {
        mPath.reset();
        invalidate();
        with = getWidth();
        height = getHeight();
        // For a 200x100 view the stroke starts at (50, 50), then goes to (86, 66) and ends at
        // (150, 40).
        mPath.moveTo(with / 4.0f, height / 2.0f);
        if (isShow) {
            drawAnim();
        } else {
            mPath.lineTo((float) (with * 0.43), (float) (height * 0.66));
            mPath.lineTo((float) (with * 0.75), (float) (height * 0.4));
            postInvalidate();
        }
    }

    private void drawAnim() {
        // Values 0 to 10 with 5 as the switch point: the first half draws the short stroke, the
        // rest draws the long one.
        mAnimatorHook = ValueAnimator.ofFloat(0, 10);
        mAnimatorHook.setInterpolator(new BounceInterpolator());
        mAnimatorHook.setDuration(500);
        mAnimatorHook.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Every update appends another lineTo to the same point, so repeated updates don't
                // change the drawn shape.
                if (value < 5) {
                    mPath.lineTo((float) (with * 0.43), (float) (height * 0.66));
                } else {
                    mPath.lineTo((float) (with * 0.75), (float) (height * 0.4));
                }
                postInvalidate();
            }
        });
        mAnimatorHook.start();
    }
}
