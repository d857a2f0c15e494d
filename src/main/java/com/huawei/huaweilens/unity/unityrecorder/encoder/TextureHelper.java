package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.huawei.huaweilens.unity.unityrecorder.render.BitmapVehicle;

/**
 * Loads pictures into GL textures for the encoder: the watermark and the upper layer (a shot of
 * the game view) drawn over each recorded frame.
 */
public class TextureHelper {
    /**
     * True once an upper-layer shot was uploaded; the encoder draws the upper layer only then.
     */
    private static volatile boolean sWaterMarkLoaded = false;

    private TextureHelper() {
    }

    /**
     * Creates a 2D texture from a picture resource.
     *
     * @return the texture id, 0 when the picture or the texture could not be made
     */
    public static int loadTexture(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] != 0) {
            bindBitmap(ids[0], bitmap);
        }
        bitmap.recycle();
        return ids[0];
    }

    public static boolean isWaterMarkLoaded() {
        return sWaterMarkLoaded;
    }

    /**
     * Stops drawing the upper layer (the Unity scene records its own texture only).
     */
    public static void setWaterMarkFlagDisable() {
        sWaterMarkLoaded = false;
    }

    /**
     * Uploads the vehicle's picture into the upper-layer texture, then ends the vehicle so the
     * producer can take the next shot.
     */
    public static void updateTargetLayer(int texId, BitmapVehicle vehicle) {
        Bitmap bitmap = vehicle.getCargo();
        if (texId != 0 && bitmap != null && !bitmap.isRecycled()) {
            bindBitmap(texId, bitmap);
            sWaterMarkLoaded = true;
        }
        vehicle.ending();
    }

    private static void bindBitmap(int texId, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
