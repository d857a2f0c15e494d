// Stand-in for the Baidu AR SDK's camera texture (map.baidu.ar.camera.GLCameraTexture).
package map.baidu.ar.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The external texture the camera preview is streamed into. Drawing it is left to the platform's
 * SurfaceTexture; no shader of its own is made.
 */
public class GLCameraTexture {
    public GLCameraTexture(int surfaceWidth, int surfaceHeight, int cameraWidth, int cameraHeight) {
    }

    /**
     * Makes the external (OES) texture on the current GL context.
     *
     * @return its texture name
     */
    public int setUpTexOES() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return textures[0];
    }
}
