package com.huawei.huaweilens.findar;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import map.baidu.ar.camera.CamGLRender;

/**
 * Camera preview surface of AR find: opens the back camera, hands it and its preview size to the
 * renderer, and draws a frame whenever the camera delivers one.
 */
public class CamGLView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener {
    protected Context mContext;

    protected CamGLRender mRender;

    public CamGLView(Context context) {
        super(context);
        mContext = context;
    }

    public CamGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Opens the camera for the renderer and starts rendering. Without a usable camera (none, or
     * no permission) {@link #showAlertDialog()} tells the user, and the surface stays empty.
     */
    public void startCam(CamGLRender render) {
        mRender = render;
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                showAlertDialog();
            } else {
                Camera.Size size = camera.getParameters().getPreviewSize();
                render.mCamera = camera;
                render.setCameraSize(size.width, size.height);
            }
        } catch (RuntimeException e) {
            showAlertDialog();
        }
        setEGLContextClientVersion(2);
        setRenderer(render);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Stops the preview and releases the camera. */
    public void stopCam() {
        if (mRender == null || mRender.mCamera == null) {
            return;
        }
        mRender.mCamera.stopPreview();
        mRender.mCamera.release();
        mRender.mCamera = null;
    }

    /** Tells the user that the camera could not be opened; subclasses show the message. */
    public void showAlertDialog() {
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
