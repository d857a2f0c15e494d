/*
 * Stand-in for the device's 2D renderer in the tests. Robolectric's default (LEGACY) canvas only
 * records what is drawn; this one also puts the pixels into the target bitmap for the calls the
 * app's picture code makes: a filled circle, a bitmap drawn through a matrix (SRC_IN or plain
 * drawing), and a bitmap drawn into a rectangle, as an ImageView does when a view is drawn into a
 * picture (through the canvas's translations and matrices). A test asks for it with
 * @Config(shadows = {PixelCanvas.class}).
 */
package com.huawei.huaweilens.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A canvas that draws circles and matrix- or rectangle-mapped bitmaps into its bitmap's pixels
 * (nearest pixel).
 */
@Implements(Canvas.class)
public class PixelCanvas extends ShadowLegacyCanvas {
    /** The canvas's transform, and the one of each save (the legacy canvas keeps only their count). */
    private final Matrix transform = new Matrix();

    private final Deque<Matrix> saved = new ArrayDeque<>();

    @Implementation
    @Override
    protected int save() {
        saved.push(new Matrix(transform));
        return super.save();
    }

    @Implementation
    @Override
    protected void restoreToCount(int saveCount) {
        while (!saved.isEmpty() && saved.size() >= saveCount) {
            transform.set(saved.pop());
        }
        super.restoreToCount(saveCount);
    }

    @Implementation
    @Override
    protected void translate(float dx, float dy) {
        super.translate(dx, dy);
        transform.preTranslate(dx, dy);
    }

    @Implementation
    protected void concat(Matrix matrix) {
        if (matrix != null) {
            transform.preConcat(matrix);
        }
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        super.drawBitmap(bitmap, src, dst, paint);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(src == null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : src),
                new RectF(dst), Matrix.ScaleToFit.FILL);
        drawBitmap(bitmap, matrix, paint);
    }

    @Implementation
    @Override
    protected void drawCircle(float cx, float cy, float radius, Paint paint) {
        super.drawCircle(cx, cy, radius, paint);
        Bitmap target = target();
        if (target == null) {
            return;
        }
        int width = target.getWidth();
        int height = target.getHeight();
        int[] pixels = new int[width * height];
        target.getPixels(pixels, 0, width, 0, 0, width, height);
        // Robolectric's paint starts transparent where the device's starts opaque black
        int colour = paint.getColor() == Color.TRANSPARENT ? Color.BLACK : paint.getColor();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                if (dx * dx + dy * dy <= radius * radius) {
                    pixels[y * width + x] = colour;
                }
            }
        }
        target.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        super.drawBitmap(bitmap, matrix, paint);
        Bitmap target = target();
        if (target == null) {
            return;
        }
        Matrix forward = new Matrix(transform);
        if (matrix != null) {
            forward.preConcat(matrix);
        }
        Matrix inverse = new Matrix();
        if (!forward.invert(inverse)) {
            return;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        bitmap.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int width = target.getWidth();
        int height = target.getHeight();
        int[] dst = new int[width * height];
        target.getPixels(dst, 0, width, 0, 0, width, height);
        boolean srcIn = isSrcIn(paint);
        float[] point = new float[2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                point[0] = x + 0.5f;
                point[1] = y + 0.5f;
                inverse.mapPoints(point);
                int sx = (int) Math.floor(point[0]);
                int sy = (int) Math.floor(point[1]);
                int i = y * width + x;
                boolean inside = sx >= 0 && sy >= 0 && sx < srcWidth && sy < srcHeight;
                if (srcIn) {
                    // the source is kept only where the target already has alpha
                    int alpha = inside ? Color.alpha(src[sy * srcWidth + sx]) * Color.alpha(dst[i]) / 255 : 0;
                    dst[i] = inside ? (src[sy * srcWidth + sx] & 0xFFFFFF) | (alpha << 24) : 0;
                } else if (inside) {
                    dst[i] = src[sy * srcWidth + sx];
                }
            }
        }
        target.setPixels(dst, 0, width, 0, 0, width, height);
    }

    private Bitmap target() {
        return ReflectionHelpers.getField(this, "targetBitmap");
    }

    private static boolean isSrcIn(Paint paint) {
        Xfermode mode = paint == null ? null : paint.getXfermode();
        return mode != null
                && (int) ReflectionHelpers.getField(mode, "porterDuffMode") == PorterDuff.Mode.SRC_IN.nativeInt;
    }
}
