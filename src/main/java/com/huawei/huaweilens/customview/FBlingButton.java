/*
 * Makes the shoot button blink while it is selected: selecting starts an endlessly repeating fade,
 * and unselecting clears it.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The video shoot button: while it is selected (recording) it blinks.
 */
public class FBlingButton extends AppCompatImageView {

    private static final long BLINK_MILLIS = 500L;

    public FBlingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // With REVERSE, the alpha fades from full to 0.3 in 500 ms and back again, so one
            // blink cycle lasts a second.
            Animation blink = new AlphaAnimation(1.0f, 0.3f);
            blink.setDuration(BLINK_MILLIS);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            startAnimation(blink);
        } else {
            // Clearing the animation ends the blink; the next selection builds a fresh one.
            clearAnimation();
        }
    }
}
