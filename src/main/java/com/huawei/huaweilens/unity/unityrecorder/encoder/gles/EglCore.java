/*
 * Sets up the EGL display, picks an RGBA 8888 config that can render GLES 2, and creates a GLES 2
 * context that can share objects with the caller's context. WindowSurface calls
 * createWindowSurface, makeCurrent, swapBuffers, setPresentationTime and releaseSurface to put
 * drawn frames onto an Android surface. release should come last, after the surfaces made from
 * this core are destroyed.
 */
package com.huawei.huaweilens.unity.unityrecorder.encoder.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * EGL display, config and GLES 2 context, shared with the caller's context so its textures can
 * be drawn into the encoder's surface.
 */
public class EglCore {
    /**
     * Flag: the surface feeds a video encoder.
     */
    public static final int FLAG_RECORDABLE = 1;

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mConfig;

    public EglCore(EGLContext sharedContext, int flags) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version is written to version[0] and the minor version to version[1].
        EGL14.eglInitialize(mDisplay, version, 0, version, 1);
        // With FLAG_RECORDABLE the pair asks for recordable = 1; otherwise EGL_NONE stands in that
        // slot, so the list ends there and the trailing 1 is ignored.
        int[] attributes = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
            EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config and uses the first match.
        EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, 1, count, 0);
        mConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing the caller's context lets its texture ids be bound and drawn here.
        mContext = EGL14.eglCreateContext(mDisplay, mConfig,
            sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttributes, 0);
    }

    public EGLSurface createWindowSurface(Object surface) {
        int[] attributes = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface, attributes, 0);
    }

    public void makeCurrent(EGLSurface surface) {
        EGL14.eglMakeCurrent(mDisplay, surface, surface, mContext);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(mDisplay, surface);
    }

    /**
     * The time, in nanoseconds, becomes the timestamp of the frame posted by the next swap, so
     * call this before swapBuffers.
     */
    public void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mDisplay, surface, nsecs);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(mDisplay, surface);
    }

    /**
     * Releases the context and the display; the object is unusable afterwards.
     */
    public void release() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound first so that destroying it takes effect.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mDisplay);
        }
        // Resetting the fields means a second release skips the EGL calls.
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mConfig = null;
    }
}
