package com.huawei.huaweilens.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {
    private DensityUtil() {
    }

    /**
     * Rounds to the nearest pixel: 60dp at density 2.625 is 157.5, which becomes 158.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
