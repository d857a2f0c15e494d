package com.huawei.huaweilens.findar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The hint to turn the phone: the left and the right arrow light up in turn, without end.
 */
public class FindArAnimatorController {
    private static final long BLINK_DURATION = 600;

    public static void setAnimator(ImageView left, ImageView right) {
        blink(left, 0);
        blink(right, BLINK_DURATION);
    }

    private static void blink(ImageView arrow, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "alpha", 0f, 1f);
        animator.setDuration(BLINK_DURATION);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }
}
