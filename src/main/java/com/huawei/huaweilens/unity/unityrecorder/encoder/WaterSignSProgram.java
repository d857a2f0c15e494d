/*
 * Draws a 2D texture over a quad without any texture transform: positions and texture coordinates
 * are passed straight through. The constructor compiles and links the shaders with
 * Texture2dProgram.createProgram and looks up the two attribute locations. It needs a current GL
 * context, as draw does. Each draw binds the texture to unit 0, sets the attribute pointers, draws
 * one four-vertex strip, then unbinds the texture and the program so later GL state is not
 * disturbed.
 */
package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.opengl.GLES20;

import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.Texture2dProgram;

import java.nio.FloatBuffer;

/**
 * GL program that draws a 2D picture (watermark or upper layer) unchanged into the viewport.
 */
public class WaterSignSProgram {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
        + "attribute vec2 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "    gl_Position = aPosition;\n"
        + "    vTextureCoord = aTextureCoord;\n"
        + "}\n";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform sampler2D sTexture;\n"
        + "void main() {\n"
        + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
        + "}\n";

    private final int mProgram;
    private final int mPositionLoc;
    private final int mTextureCoordLoc;

    public WaterSignSProgram() {
        // Holds 0 if linking failed.
        mProgram = Texture2dProgram.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }

    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int textureId) {
        GLES20.glUseProgram(mProgram);
        // The sampler uniform is never set, so it keeps its default of 0, which matches unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        // Two floats per vertex give an 8-byte stride, so each buffer must hold 8 floats for the 4
        // strip vertices.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
        GLES20.glVertexAttribPointer(mTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // Four triangle-strip vertices make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
