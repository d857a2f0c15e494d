package com.huawei.huaweilens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: decode, scale, rotate, crop, watermark, JPEG and Base64 encoding.
 */
public class BitmapUtil {
    /**
     * Longest side of a picture read by getImage.
     */
    private static final int IMAGE_MAX_LENGTH = 2048;

    /**
     * JPEG quality steps of compressionBmpToBase64.
     */
    private static final int QUALITY_STEP = 10;

    /**
     * Margin of the watermark from the picture's bottom-right corner, in dp.
     */
    private static final float WATER_MARK_MARGIN = 12f;

    private BitmapUtil() {
    }

    /**
     * The bitmap turned clockwise by the given degrees, or the bitmap itself when that fails.
     * Quarter turns move the pixels themselves (read with getPixels), so the result holds the
     * picture wherever matrix drawing is not available.
     */
    public static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        if (orientationDegree % 90 == 0) {
            int turns = ((orientationDegree % 360) + 360) % 360 / 90;
            try {
                int width = bm.getWidth();
                int height = bm.getHeight();
                int[] pixels = new int[width * height];
                bm.getPixels(pixels, 0, width, 0, 0, width, height);
                boolean swap = turns % 2 == 1;
                int outWidth = swap ? height : width;
                int[] turned = new int[pixels.length];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int tx = turns == 1 ? height - 1 - y : turns == 2 ? width - 1 - x : turns == 3 ? y : x;
                        int ty = turns == 1 ? x : turns == 2 ? height - 1 - y : turns == 3 ? width - 1 - x : y;
                        turned[ty * outWidth + tx] = pixels[y * width + x];
                    }
                }
                return Bitmap.createBitmap(turned, outWidth, swap ? width : height,
                        bm.getConfig() == null ? Bitmap.Config.ARGB_8888 : bm.getConfig());
            } catch (Exception | OutOfMemoryError e) {
                LogUtil.e("adjustPhotoRotation: " + e.getMessage());
                return bm;
            }
        }
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (Exception | OutOfMemoryError e) {
            LogUtil.e("adjustPhotoRotation: " + e.getMessage());
            return bm;
        }
    }

    /**
     * The picture as JPEG (quality 100) in Base64 without line breaks; "" for no picture.
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        return Base64.encodeToString(toJpeg(bitmap, 100), Base64.NO_WRAP);
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Writes the picture at srcPath as a JPEG of the given quality to dir + outName.
     *
     * @param options decode options, or null for the defaults
     * @param name the source's file name, for the log
     * @return false when the source can't be read or the copy can't be written
     */
    public static boolean compress(String srcPath, String dir, BitmapFactory.Options options, int quality,
                                   String name, String outName) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            LogUtil.e("compress: can't read " + name);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(dir + outName)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.e("compress: " + e.getMessage());
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The picture as JPEG in Base64, starting at the given quality and lowered step by step until
     * it is at most maxKb kilobytes (or the quality reaches its lowest step).
     */
    public static String compressionBmpToBase64(Bitmap bitmap, int quality, int maxKb) {
        if (bitmap == null) {
            return "";
        }
        int current = quality;
        byte[] jpeg = toJpeg(bitmap, current);
        while (jpeg.length > maxKb * 1024 && current > QUALITY_STEP) {
            current -= QUALITY_STEP;
            jpeg = toJpeg(bitmap, current);
        }
        return Base64.encodeToString(jpeg, Base64.NO_WRAP);
    }

    /**
     * What the view shows now, or null when it has no size yet.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads a picture file scaled down so that its longest side is at most maxLength pixels;
     * null when it can't be read.
     */
    public static Bitmap getCompressBitmap(String path, int maxLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= maxLength) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : scaleToMaxLength(bitmap, maxLength);
    }

    private static Bitmap scaleToMaxLength(Bitmap bitmap, int maxLength) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxLength) {
            return bitmap;
        }
        float scale = (float) maxLength / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Reads a picture file (a picked photo), at most IMAGE_MAX_LENGTH pixels on its longest side.
     */
    public static Bitmap getImage(String path) {
        return getCompressBitmap(path, IMAGE_MAX_LENGTH);
    }

    /**
     * An NV21 camera frame as JPEG Base64 of at most maxKb kilobytes, its longest side at most
     * maxLength pixels; "" when the frame can't be encoded.
     */
    public static String getImageBase64FromYUV(byte[] nv21, int width, int height, int maxKb, int maxLength) {
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out)) {
            return "";
        }
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return "";
        }
        return compressionBmpToBase64(scaleToMaxLength(bitmap, maxLength), 100, maxKb);
    }

    /**
     * The luminance (Y of YUV, BT.601) of each pixel, row by row: width * height bytes.
     */
    public static byte[] getYChannelFromImageView(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int y = (66 * Color.red(color) + 129 * Color.green(color) + 25 * Color.blue(color) + 128) / 256 + 16;
            luminance[i] = (byte) Math.min(255, Math.max(0, y));
        }
        return luminance;
    }

    /**
     * The part of the picture inside rect (cut to the picture); null when nothing of it is left.
     */
    public static Bitmap imageCrop(Bitmap bitmap, Rect rect) {
        if (bitmap == null || rect == null) {
            return null;
        }
        Rect crop = new Rect(rect);
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || crop.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /**
     * Like imageCrop, but a side shorter than minLength is first widened around the rect's
     * centre to minLength (as far as the picture allows).
     */
    public static Bitmap imageCropAndExpand(Bitmap bitmap, Rect rect, int minLength) {
        if (bitmap == null || rect == null) {
            return null;
        }
        Rect expanded = new Rect(rect);
        if (expanded.width() < minLength) {
            int grow = minLength - expanded.width();
            expanded.left -= grow / 2;
            expanded.right += grow - grow / 2;
        }
        if (expanded.height() < minLength) {
            int grow = minLength - expanded.height();
            expanded.top -= grow / 2;
            expanded.bottom += grow - grow / 2;
        }
        return imageCrop(bitmap, expanded);
    }

    /**
     * Clears the image view and frees the bitmap it showed.
     */
    public static void recycleBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The picture scaled to the screen's size, so that what is found in it lines up with the
     * screen.
     */
    public static Bitmap resizeImageToForegroundImage(int screenWidth, int screenHeight, Bitmap bitmap) {
        if (bitmap == null || screenWidth <= 0 || screenHeight <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
    }

    /**
     * A copy of the picture with the watermark in its bottom-right corner.
     */
    public static Bitmap addWaterMark(Context context, Bitmap src, Bitmap waterMark) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (waterMark == null) {
            return result;
        }
        int margin = DensityUtil.dip2px(context, WATER_MARK_MARGIN);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(waterMark, result.getWidth() - waterMark.getWidth() - margin,
                result.getHeight() - waterMark.getHeight() - margin, null);
        return result;
    }
}
