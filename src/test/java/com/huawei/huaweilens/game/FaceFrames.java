package com.huawei.huaweilens.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

/**
 * Camera frames for the face games: the test face picture at the top or the bottom of a frame
 * twice its height, as NV21 bytes.
 */
public final class FaceFrames {
    public static final int WIDTH = 240;
    public static final int HEIGHT = 640;

    private FaceFrames() {
    }

    public static byte[] frame(boolean faceAtTop) throws IOException {
        Bitmap face;
        try (InputStream in = FaceFrames.class.getResourceAsStream("/mlkit/face.png")) {
            face = BitmapFactory.decodeStream(in);
        }
        int faceHeight = face.getHeight();
        int[] facePixels = new int[WIDTH * faceHeight];
        face.getPixels(facePixels, 0, WIDTH, 0, 0, WIDTH, faceHeight);
        int[] pixels = new int[WIDTH * HEIGHT];
        java.util.Arrays.fill(pixels, facePixels[0]);
        System.arraycopy(facePixels, 0, pixels, faceAtTop ? 0 : WIDTH * (HEIGHT - faceHeight), facePixels.length);
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int color = pixels[y * WIDTH + x];
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                nv21[y * WIDTH + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = WIDTH * HEIGHT + (y / 2) * WIDTH + x;
                    nv21[uv] = (byte) Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b);
                    nv21[uv + 1] = (byte) Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b);
                }
            }
        }
        return nv21;
    }
}
