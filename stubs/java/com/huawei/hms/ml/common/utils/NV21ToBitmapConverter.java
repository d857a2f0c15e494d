// Stand-in for the ML engines' NV21 frame converter.
package com.huawei.hms.ml.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.mlsdk.common.internal.client.FramePixels;

/**
 * Turns an NV21 frame into a bitmap of the given size, rotated by 0, 90, 180 or 270 degrees.
 */
public class NV21ToBitmapConverter {
    public NV21ToBitmapConverter(Context context) {
    }

    public Bitmap convert(byte[] nv21, int width, int height, int outWidth, int outHeight, int rotation) {
        int[] argb = FramePixels.nv21ToArgb(nv21, width, height);
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                // The point of the rotated picture, scaled back into the frame.
                int sx;
                int sy;
                switch (rotation) {
                    case 90:
                        sx = y * width / outHeight;
                        sy = (outWidth - 1 - x) * height / outWidth;
                        break;
                    case 180:
                        sx = (outWidth - 1 - x) * width / outWidth;
                        sy = (outHeight - 1 - y) * height / outHeight;
                        break;
                    case 270:
                        sx = (outHeight - 1 - y) * width / outHeight;
                        sy = x * height / outWidth;
                        break;
                    default:
                        sx = x * width / outWidth;
                        sy = y * height / outHeight;
                        break;
                }
                out[y * outWidth + x] = argb[sy * width + sx];
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
        return bitmap;
    }
}
