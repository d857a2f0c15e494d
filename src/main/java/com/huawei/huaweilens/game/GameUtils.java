/*
 * Holds fully qualified game names used as identifiers and decodes drawable resources into
 * Bitmaps, optionally subsampled.
 */
package com.huawei.huaweilens.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GameUtils {

    public static final String NAME_FACE_SUBMARINE = "com.huawei.huaweilens.game.facesubmarine.FaceSubmarineMain";
    public static final String NAME_FACE_EXPRESSION = "com.huawei.huaweilens.game.expression.ExpressionChallengeMain";
    public static final String NAME_SKY_EXPRESSION = "quwanActivity";

    private GameUtils() {
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        // Sample size 1 decodes the resource at full resolution.
        return decodeBitmap(context, resId, 1);
    }

    public static Bitmap decodeBitmap(final Context context, final int resId, int sampleSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // A sampleSize of 2 keeps every second pixel per side, so a 400x400 resource decodes to
        // 200x200; BitmapFactory rounds other values down to a power of two.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
