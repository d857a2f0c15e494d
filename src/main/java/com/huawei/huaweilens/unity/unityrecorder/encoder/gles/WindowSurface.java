package com.huawei.huaweilens.unity.unityrecorder.encoder.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface over an Android surface (the video encoder's input).
 */
public class WindowSurface {
    private EglCore mEglCore;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private Surface mSurface;
    private final boolean mReleaseSurface;

    /**
     * @param releaseSurface true to release the Android surface with this one
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        mEglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEglSurface, nsecs);
    }

    /**
     * Releases the EGL surface only; the Android surface stays for {@link #recreate}.
     */
    public void releaseEglSurface() {
        mEglCore.releaseSurface(mEglSurface);
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Makes a new EGL surface on another core over the same Android surface.
     */
    public void recreate(EglCore newEglCore) {
        mEglCore = newEglCore;
        mEglSurface = newEglCore.createWindowSurface(mSurface);
    }

    public void release() {
        releaseEglSurface();
        if (mSurface != null && mReleaseSurface) {
            mSurface.release();
        }
        mSurface = null;
    }
}
