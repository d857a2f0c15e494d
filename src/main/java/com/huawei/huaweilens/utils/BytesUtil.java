/*
 * Copies camera image planes into reusable byte arrays and estimates whether recent preview frames
 * are too dark. fillBytes keeps one array per plane and reallocates it only when that plane's
 * buffer capacity changes. calcIsPreviewTooDark samples bytes, stores the frame's average in a
 * ring of brightness values owned by the caller, and judges darkness from the whole ring rather
 * than from a single frame.
 */
package com.huawei.huaweilens.utils;

import android.media.Image;

import java.nio.ByteBuffer;

public class BytesUtil {
    /**
     * 为bytes数组对象赋值
     *
     * @param planes 图像平面
     * @param bytes  每个平面对应的字节数组，长度不符时重新分配
     */
    public static void fillBytes(final Image.Plane[] planes, final byte[][] bytes) {
        // bytes must have at least as many slots as there are planes; each array is sized to the
        // buffer's capacity, and get reads that many bytes from the buffer's current position.
        for (int i = 0; i < planes.length; ++i) {
            ByteBuffer buffer = planes[i].getBuffer();
            if (bytes[i] == null || bytes[i].length != buffer.capacity()) {
                bytes[i] = new byte[buffer.capacity()];
            }
            buffer.get(bytes[i]);
        }
    }

    public static boolean calcIsPreviewTooDark(byte[] buffer, int previewWidth, int previewHeight, long[] brightnessArray, int frameTick, int debugBrightness) {
        final int JUMP_STEP = 30;
        long lightSum = 0;
        int bufferSize = previewWidth * previewHeight;
        if (bufferSize > buffer.length) {
            bufferSize = buffer.length;
        }
        // Samples every 30th byte of the first width*height bytes, capped at the buffer length;
        // e.g. 640x480 gives 307200 bytes and 10240 samples, and dividing the sum by 10240 yields
        // an average from 0 to 255.
        for (int i = 0; i < bufferSize; i += JUMP_STEP) {
            lightSum += buffer[i] & 0xFF;
        }
        lightSum /= bufferSize / JUMP_STEP;
        // frameTick modulo the array length picks the slot, so with length 5 tick 12 writes slot 2
        // and the array keeps the averages of the most recent frames.
        brightnessArray[frameTick % brightnessArray.length] = lightSum;
        // Too dark only if every recorded brightness is at or below the threshold.
        boolean isTooDark = true;
        for (long value : brightnessArray) {
            if (value > debugBrightness) {
                isTooDark = false;
            }
        }
        return isTooDark;
    }
}
