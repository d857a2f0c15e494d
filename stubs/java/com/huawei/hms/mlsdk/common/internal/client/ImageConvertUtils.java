// Stand-in for the ML SDK's picture encoder.
package com.huawei.hms.mlsdk.common.internal.client;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes pictures for the cloud services.
 */
public final class ImageConvertUtils {
    private ImageConvertUtils() {
    }

    public static byte[] bitmap2Jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
