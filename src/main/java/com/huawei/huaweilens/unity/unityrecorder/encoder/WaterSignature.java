package com.huawei.huaweilens.unity.unityrecorder.encoder;

import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.FullFrameRect;

import java.nio.FloatBuffer;

/**
 * Draws a picture texture over the current viewport; the picture's rows run top down, so the
 * texture coordinates are flipped.
 */
public class WaterSignature {
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final FloatBuffer mVertices = FullFrameRect.toBuffer(VERTICES);
    private final FloatBuffer mTexCoords = FullFrameRect.toBuffer(TEX_COORDS);
    private WaterSignSProgram mProgram;

    public void setShaderProgram(WaterSignSProgram program) {
        mProgram = program;
    }

    public void drawFrame(int textureId) {
        if (mProgram != null) {
            mProgram.draw(mVertices, mTexCoords, textureId);
        }
    }
}
