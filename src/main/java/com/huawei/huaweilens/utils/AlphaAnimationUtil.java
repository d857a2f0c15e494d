package com.huawei.huaweilens.utils;

import android.view.View;

/**
 * Fade animations of views.
 */
public class AlphaAnimationUtil {
    private static final long FADE_OUT_MS = 500;

    private AlphaAnimationUtil() {
    }

    /**
     * Fades the view out, then hides it (GONE) and gives it back its full alpha, so it shows
     * normally when made visible again.
     */
    public static void alphaAnimationFadeOut(final View view) {
        if (view == null) {
            return;
        }
        view.animate().alpha(0f).setDuration(FADE_OUT_MS).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        }).start();
    }
}
