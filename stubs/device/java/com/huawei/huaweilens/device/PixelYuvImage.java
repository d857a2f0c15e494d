/*
 * Stand-in for the device's JPEG encoder of camera frames in the tests: Robolectric has none for
 * YuvImage, so compressToJpeg fails there. This one converts the NV21 frame to RGB (BT.601, video
 * range, as camera frames are) and writes it with javax.imageio. A test asks for it with
 * @Config(shadows = {PixelYuvImage.class}).
 */
package com.huawei.huaweilens.device;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encodes the NV21 frames of YuvImage as JPEG.
 */
@Implements(YuvImage.class)
public class PixelYuvImage {
    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        if (realImage.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] data = realImage.getYuvData();
        int width = realImage.getWidth();
        int frameSize = width * realImage.getHeight();
        BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int uv = frameSize + (y / 2) * width + (x / 2) * 2;
                double luma = 1.164 * ((data[y * width + x] & 0xFF) - 16);
                int v = (data[uv] & 0xFF) - 128;
                int u = (data[uv + 1] & 0xFF) - 128;
                int r = clamp(luma + 1.596 * v);
                int g = clamp(luma - 0.813 * v - 0.391 * u);
                int b = clamp(luma + 2.018 * u);
                image.setRGB(x - rectangle.left, y - rectangle.top, (r << 16) | (g << 8) | b);
            }
        }
        try {
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
