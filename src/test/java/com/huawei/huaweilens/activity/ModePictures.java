package com.huawei.huaweilens.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Camera pictures for the mode tests, made at the preview size, and waiting for the screen.
 */
public final class ModePictures {
    private ModePictures() {
    }

    /**
     * A picture of one colour with solid squares on it, each given as left, top, side, colour.
     */
    static Bitmap squares(int background, int... squares) {
        int width = CameraTestHelper.WIDTH;
        int[] pixels = new int[width * CameraTestHelper.HEIGHT];
        Arrays.fill(pixels, background);
        for (int i = 0; i + 3 < squares.length; i += 4) {
            for (int y = squares[i + 1]; y < squares[i + 1] + squares[i + 2]; y++) {
                Arrays.fill(pixels, y * width + squares[i], y * width + squares[i] + squares[i + 2], squares[i + 3]);
            }
        }
        return Bitmap.createBitmap(pixels, width, CameraTestHelper.HEIGHT, Bitmap.Config.ARGB_8888);
    }

    /**
     * A white picture with the code in black at its centre, drawn a quarter turn back, so that the
     * screen's upright picture (the frame turned clockwise) shows it as written.
     */
    static Bitmap code(String text, BarcodeFormat format) throws Exception {
        boolean bar = format != BarcodeFormat.QR_CODE;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, bar ? 300 : 200, bar ? 120 : 200);
        int width = CameraTestHelper.WIDTH;
        int[] pixels = new int[width * CameraTestHelper.HEIGHT];
        Arrays.fill(pixels, Color.WHITE);
        int left = (width - matrix.getHeight()) / 2;
        int top = (CameraTestHelper.HEIGHT - matrix.getWidth()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    pixels[(top + matrix.getWidth() - 1 - x) * width + left + y] = Color.BLACK;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, CameraTestHelper.HEIGHT, Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs the main looper, a moment at a time, until the condition holds (fails after the time-out).
     */
    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within " + seconds + " s");
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
