package com.huawei.huaweilens.unity.unityrecorder.encoder.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a {@link Texture2dProgram}.
 */
public class FullFrameRect {
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private Texture2dProgram mProgram;
    private final FloatBuffer mVertices = toBuffer(VERTICES);
    private final FloatBuffer mTexCoords = toBuffer(TEX_COORDS);

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * Makes a direct float buffer for GL vertex data.
     */
    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(mVertices, mTexCoords, textureId, texMatrix);
    }

    /**
     * @param doEglCleanup true to delete the GL program too (needs the GL context current)
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
