package com.huawei.huaweilens.utils;

import java.nio.ByteBuffer;

/**
 * Scales NV21 camera frames down.
 */
public class ImageCompressUtils {
    private ImageCompressUtils() {
    }

    /**
     * Writes the NV21 frame src (width x height) scaled to targetWidth x targetHeight into dst,
     * from dst's position on, taking the nearest source pixel: the Y plane, then the interleaved
     * V/U plane at half the size.
     */
    public static void handleByteBuffer(ByteBuffer src, ByteBuffer dst, int width, int height,
                                        int targetWidth, int targetHeight) {
        for (int y = 0; y < targetHeight; y++) {
            int srcRow = y * height / targetHeight * width;
            for (int x = 0; x < targetWidth; x++) {
                dst.put(src.get(srcRow + x * width / targetWidth));
            }
        }
        int uvStart = width * height;
        int halfHeight = targetHeight / 2;
        int halfWidth = targetWidth / 2;
        for (int y = 0; y < halfHeight; y++) {
            int srcRow = uvStart + (y * (height / 2) / halfHeight) * width;
            for (int x = 0; x < halfWidth; x++) {
                int srcPair = srcRow + (x * (width / 2) / halfWidth) * 2;
                dst.put(src.get(srcPair));
                dst.put(src.get(srcPair + 1));
            }
        }
    }
}
