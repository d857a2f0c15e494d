/*
 * Draws the centre-cropped picture through a rounded-rectangle path onto a new bitmap, so each
 * corner chosen in setNeedCorner is cut to radius and the others stay square. The radius and the
 * four flags form one key string that equals, hashCode and the disk cache key all share, so Glide
 * reuses a result only for the same radius and corners.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: centre crop to the view, then round only the chosen corners (all by
 * default) by radius pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.huawei.huaweilens.utils.RoundedCornersTransform";

    private final float radius;

    /**
     * These are changed by setNeedCorner and feed key(), so changing them also changes the
     * transformation's cache identity.
     */
    private boolean isLeftTop = true;

    private boolean isRightTop = true;

    private boolean isLeftBottom = true;

    private boolean isRightBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 gives the cut-off corners an alpha channel, so they can stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // addRoundRect takes an x and a y radius per corner, clockwise from top-left: top-left,
        // top-right, bottom-right, bottom-left. This differs from setNeedCorner's argument order,
        // which puts leftBottom before rightBottom. For example, setNeedCorner(true, true, false,
        // false) with radius 12 gives {12,12,12,12,0,0,0,0}, rounding only the top.
        float[] radii = {
            isLeftTop ? r : 0, isLeftTop ? r : 0, isRightTop ? r : 0, isRightTop ? r : 0,
            isRightBottom ? r : 0, isRightBottom ? r : 0, isLeftBottom ? r : 0, isLeftBottom ? r : 0
        };
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String key() {
        // Radius 12 with only the top corners gives ID + "12.0truetruefalsefalse".
        return ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }
}
