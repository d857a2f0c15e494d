/*
 * Carousel list for the expression game. It swallows drag moves so the user cannot scroll the
 * cards by hand, while taps and programmatic scrolling still work. It also caps fling speed at
 * 8000 pixels per second in either direction.
 */
package com.huawei.huaweilens.game.expression;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Expression game speed recycle view
 */
public class SpeedRecycleView extends RecyclerView {

    /**
     * The maximum value of slide speed
     */
    private static final int FLING_MAX_VELOCITY = 8000;

    /**
     * Constructor
     *
     * @param context context
     */
    public SpeedRecycleView(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public SpeedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public SpeedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed and never dispatched, while down and up events pass through, so
        // children still receive taps.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = solveVelocity(velocityX);
        velocityY = solveVelocity(velocityY);
        return super.fling(velocityX, velocityY);
    }

    /**
     * For example, 12000 becomes 8000, -9000 becomes -8000, and 0 stays 0.
     */
    private int solveVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, FLING_MAX_VELOCITY);
        } else {
            return Math.max(velocity, -FLING_MAX_VELOCITY);
        }
    }
}
