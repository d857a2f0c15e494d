/*
 * Creates a second EGL context that shares objects with the context current on the calling thread.
 * setopenGLInit must run first, on the thread that owns the shared context, to capture that
 * context and the EGLConfig it was created with. setupOpenGL then creates an OpenGL ES 3 context
 * sharing with it, binds a 64x64 pbuffer surface and makes the new context current on its own
 * thread. Each failed step logs the EGL error code and returns early, skipping all later steps.
 */
package com.huawei.huaweilens.unity;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.huawei.baselibrary.utils.LogUtil;

public class UnityRecorderHelper {

    /**
     * Volatile because setopenGLInit writes them and setupOpenGL reads them, and the two may run
     * on different threads.
     */
    private volatile EGLContext mSharedEglContext;
    private volatile EGLConfig mSharedEglConfig;

    private EGLDisplay mEGLDisplay;
    private EGLContext mEglContext;
    private EGLSurface mEglSurface;


    public void glLogE(String methodName) {
        // eglGetError reports the result of the most recent EGL call on this thread.
        int err = EGL14.eglGetError();
        LogUtil.e(methodName + ", err=" + err);
    }

    public void setopenGLInit() {
        mSharedEglContext = EGL14.eglGetCurrentContext();
        // If no context is current, the method stops before a config is found, leaving
        // mSharedEglConfig unset.
        if (mSharedEglContext == EGL14.EGL_NO_CONTEXT) {
            glLogE("eglGetCurrentContext failed");
            return;
        }

        EGLDisplay sharedEglDisplay = EGL14.eglGetCurrentDisplay();
        if (sharedEglDisplay == EGL14.EGL_NO_DISPLAY) {
            glLogE("sharedEglDisplay failed");
            return;
        }

        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configId = new int[1];
        // The config is looked up by the shared context's own config id so both contexts match.
        if (!EGL14.eglQueryContext(sharedEglDisplay, mSharedEglContext, EGL14.EGL_CONFIG_ID, configId, 0)) {
            glLogE("eglQueryContext failed");
            return;
        }
        // EGL config ids are unique per display, so matching on EGL_CONFIG_ID alone selects
        // exactly the shared context's config.
        int[] configAttr = new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE};
        if (!EGL14.eglChooseConfig(sharedEglDisplay, configAttr, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] <= 0) {
            glLogE("eglChooseConfig failed");
            return;
        }
        mSharedEglConfig = configs[0];

    }

    public void setupOpenGL() {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            glLogE("eglGetDisplay failed");
            return;
        }

        int[] version = new int[2];
        // Writes the major version into version[0] and the minor version into version[1].
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            glLogE("eglInitialize failed");
            return;
        }

        int[] attr = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
        // Passing the captured config and share context makes the new context share objects with
        // the shared one; it fails if setopenGLInit has not set both.
        mEglContext = EGL14.eglCreateContext(mEGLDisplay, mSharedEglConfig, mSharedEglContext, attr, 0);
        if (mEglContext == EGL14.EGL_NO_CONTEXT) {

            glLogE("eglCreateContext failed");
            return;
        }

        int[] surface_attr = new int[]{
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        // An offscreen pbuffer lets the context be made current without a window.
        mEglSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mSharedEglConfig, surface_attr, 0);
        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            glLogE("eglCreatePbufferSurface failed");
            return;
        }

        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEglSurface, mEglSurface, mEglContext)) {
            glLogE("eglMakeCurrent failed");
            return;
        }
        GLES20.glFlush();
    }

}
