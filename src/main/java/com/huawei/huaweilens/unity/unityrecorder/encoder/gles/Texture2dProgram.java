/*
 * Draws a texture, either 2D or external OES, over a quad and maps its coordinates through a 4x4
 * texture matrix. The constructor fills the sampler type into a shared fragment shader template.
 * For external textures it also puts the required extension line first. It then links the program
 * and looks up the uniform and attribute locations. FullFrameRect owns an instance and calls draw
 * for each frame. The static createProgram is also used by WaterSignSProgram. Construction, draw
 * and release all need a current GL context.
 */
package com.huawei.huaweilens.unity.unityrecorder.encoder.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * GL program that draws a texture (2D or external) over a quad.
 */
public class Texture2dProgram {
    /**
     * The kind of texture drawn.
     */
    public enum ProgramType {
        /**
         * TEXTURE_EXT samples GL_TEXTURE_EXTERNAL_OES textures, which need samplerExternalOES,
         * while TEXTURE_2D uses sampler2D.
         */
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * aTextureCoord is a vec4 fed with only two floats, so GL fills z = 0 and w = 1, and the
     * matrix's translation column applies; for example, a matrix that flips v maps (0, 0) to (0,
     * 1).
     */
    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
        + "attribute vec4 aPosition;\n"
        + "attribute vec4 aTextureCoord;\n"
        + "varying vec2 vTextureCoord;\n"
        + "void main() {\n"
        + "    gl_Position = aPosition;\n"
        + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
        + "}\n";

    /**
     * The %s is filled with the sampler type by String.format.
     */
    private static final String FRAGMENT_SHADER_BODY = "precision mediump float;\n"
        + "varying vec2 vTextureCoord;\n"
        + "uniform %s sTexture;\n"
        + "void main() {\n"
        + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
        + "}\n";

    private final int mTextureTarget;
    private int mProgram;
    private final int mTexMatrixLoc;
    private final int mPositionLoc;
    private final int mTextureCoordLoc;

    public Texture2dProgram(ProgramType type) {
        if (type == ProgramType.TEXTURE_EXT) {
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            // GLSL requires the extension directive before the other statements, so it is put
            // ahead of the formatted body.
            mProgram = createProgram(VERTEX_SHADER, "#extension GL_OES_EGL_image_external : require\n"
                + String.format(FRAGMENT_SHADER_BODY, "samplerExternalOES"));
        } else {
            mTextureTarget = GLES20.GL_TEXTURE_2D;
            mProgram = createProgram(VERTEX_SHADER, String.format(FRAGMENT_SHADER_BODY, "sampler2D"));
        }
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }

    /**
     * Compiles and links a vertex and a fragment shader.
     *
     * @return the program id, 0 on failure
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Only the link status is checked, so a shader that fails to compile shows up here as a
        // failed link.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Draws the texture with the given texture transform over a triangle-strip quad.
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int textureId, float[] texMatrix) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        // Takes one column-major 16-float matrix (no transpose).
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        // Two floats per vertex give an 8-byte stride.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
        GLES20.glVertexAttribPointer(mTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
        // -1 marks the program as deleted.
        mProgram = -1;
    }
}
