/*
 * Loads picture resources, converts bitmaps into the NV21 byte frames and mocked camera2 images
 * the managers take, and waits for main-thread callbacks. Both frame forms come from one NV21
 * conversion, so the byte path and the image path see the same pixels. await polls a condition and
 * idles the Robolectric main looper between polls, failing after its time-out.
 */
package com.huawei.huaweilens.mlkit;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

/**
 * Pictures of the ML tests and waiting for callbacks that arrive on the main thread.
 */
final class MlKitTestSupport {
    private MlKitTestSupport() {
    }

    static Bitmap picture(String name) throws IOException {
        // Resources are looked up under /mlkit on the test classpath.
        try (InputStream in = MlKitTestSupport.class.getResourceAsStream("/mlkit/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The picture as an NV21 camera frame.
     */
    static byte[] nv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A full-size Y plane followed by one V/U pair per 2 x 2 block: a 4 x 2 picture needs 8 +
        // 4 = 12 bytes. Width and height are expected to be even.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // Luma as a weighted sum of red, green and blue, rounded to 0..255 and stored as a
                // byte.
                nv21[y * width + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                // Chroma is sampled from the top-left pixel of each 2 x 2 block.
                if (y % 2 == 0 && x % 2 == 0) {
                    // A chroma row is width bytes long and x is even, so V lands at an even offset
                    // with U after it: for width 4 and height 2, pixel (2, 0) gives 8 + 0 * 4 + 2
                    // = 10, V at 10 and U at 11.
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = (byte) Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b);
                    nv21[uv + 1] = (byte) Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b);
                }
            }
        }
        return nv21;
    }

    /**
     * The picture as a camera2 YUV_420_888 image whose U and V planes interleave (pixel stride 2).
     */
    static Image image(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] nv21 = nv21(bitmap);
        // Three planes over the same array: Y is the first width * height bytes, U starts one byte
        // into the V/U area and V at its start, both with pixel stride 2, so every second byte of
        // a chroma plane belongs to it.
        Image.Plane[] planes = {plane(ByteBuffer.wrap(nv21, 0, width * height).slice(), width, 1),
            plane(ByteBuffer.wrap(nv21, width * height + 1, width * height / 2 - 1).slice(), width, 2),
            plane(ByteBuffer.wrap(nv21, width * height, width * height / 2).slice(), width, 2)};
        // Only format, size and planes are stubbed; other Image methods return Mockito defaults.
        Image image = mock(Image.class);
        when(image.getFormat()).thenReturn(ImageFormat.YUV_420_888);
        when(image.getWidth()).thenReturn(width);
        when(image.getHeight()).thenReturn(height);
        when(image.getPlanes()).thenReturn(planes);
        return image;
    }

    private static Image.Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
        Image.Plane plane = mock(Image.Plane.class);
        when(plane.getRowStride()).thenReturn(rowStride);
        when(plane.getPixelStride()).thenReturn(pixelStride);
        when(plane.getBuffer()).thenReturn(buffer);
        return plane;
    }

    /**
     * Runs the main looper until the condition holds (fails after the time-out).
     */
    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // seconds * 1000L multiplies in long; 20 seconds puts the end 20000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within " + seconds + " s");
            }
            // Delivers callbacks posted to the main looper, then sleeps 10 ms so worker threads
            // can progress before the next check.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
