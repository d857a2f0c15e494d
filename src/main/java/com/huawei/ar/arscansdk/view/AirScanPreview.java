/*
 * A GLSurfaceView that drives an AwesomeRenderer and an ARSessionConfigure, and passes the
 * renderer's recognition events on to one outside listener. Callers configure the AR session
 * through updateConfigSession, which gives the session to the renderer on success. They forward
 * the view's lifecycle through onPause and onResume. They change renderer flags through setters
 * that queue work on the GL thread. release stops the session and nulls the renderer and listener,
 * which ends the view's use.
 */
package com.huawei.ar.arscansdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.huawei.ar.arscansdk.arsession.ARSessionConfigure;
import com.huawei.ar.arscansdk.rendering.AwesomeRenderer;
import com.huawei.hiar.ARSession;

/**
 * ar识别之后的预览界面
 */
public class AirScanPreview extends GLSurfaceView {
    private AwesomeRenderer renderer;
    private Context mContext;
    private ARSessionConfigure arSessionConfigure;
    /**
     * Set from outside and cleared by release; each forwarded event checks it for null, so events
     * arriving with no listener are dropped.
     */
    private OnRecognizedListener mRecognizedListener;


    public void setOnRecognizedListener(OnRecognizedListener mRecognizedListener) {
        this.mRecognizedListener = mRecognizedListener;
    }

    public AirScanPreview(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AirScanPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        renderer = new AwesomeRenderer(mContext);
        arSessionConfigure = new ARSessionConfigure(mContext);
        // Asks the platform to keep the EGL context when paused. The config requests OpenGL ES
        // 2.0, 8 bits per RGBA channel, a 16-bit depth buffer and no stencil.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);
        // Continuous mode redraws every frame without needing requestRender calls.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderer.setOnRecognizedListener(new AwesomeRenderer.OnRecognizedListener() {
            @Override
            public void onRecognized(int width) {
                if (null != mRecognizedListener) {
                    mRecognizedListener.onRecognized(width);
                }
            }

            @Override
            public void onTrackLost() {
                if (null != mRecognizedListener) {
                    mRecognizedListener.onTrackLost();
                }
            }

            @Override
            public void onResume() {
                if (null != mRecognizedListener) {
                    mRecognizedListener.onResume();
                }
            }

            @Override
            public void onPlayerPrepared() {
                if (null != mRecognizedListener) {
                    mRecognizedListener.onPlayerPrepared();
                }
            }
        });
    }


    @Override
    public void onPause() {
        // On pause the GL thread stops first, then the AR session, then the renderer. onResume
        // restarts the GL thread and the renderer before the session.
        super.onPause();
        // The null checks let these lifecycle calls still run after release has cleared the
        // fields.
        if (null != arSessionConfigure) {
            arSessionConfigure.pause();
        }
        if (null != renderer) {
            renderer.onPause();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != renderer) {
            renderer.onResume();
        }
        if(null != arSessionConfigure){
            arSessionConfigure.resume();
        }

    }


    public boolean updateConfigSession(Activity activity, String model, boolean init) {
        if (null != arSessionConfigure) {
            // The renderer receives the session only when the configurator reports success; a
            // false result leaves the renderer untouched and is returned to the caller.
            boolean configSession = arSessionConfigure.updateConfigSession(activity, model, init);
            if (configSession) {
                configSession(model, init);
            }
            return configSession;
        }
        return false;
    }

    private void configSession(final String model, final boolean init) {
        final ARSession arSession = arSessionConfigure.getARSession();
        if(null == arSession){
            return;
        }
        // On the first configuration the viewport is marked as changed, so the renderer sees a
        // viewport change along with the new session.
        if (init) {
            renderer.setViewportChanged(true);
        }
        renderer.setmSession(arSession);
    }

    public void setShowWeb(final boolean showWeb) {
        // The change is queued so it runs on the GL thread. The field is copied to a local because
        // release may null it before the event runs.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                AwesomeRenderer currentRenderer = renderer;
                if (currentRenderer != null) {
                    currentRenderer.setShowWeb(showWeb);
                }
            }
        });
    }

    /**
     * 是否绘制视频
     */
    public void drawVideo(final boolean drawVideo) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                AwesomeRenderer currentRenderer = renderer;
                if (currentRenderer != null) {
                    currentRenderer.setDrawVideo(drawVideo);
                }
            }
        });
    }

    /**
     * 设置打开的URL
     */

    public void setUrl(final String url) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                AwesomeRenderer currentRenderer = renderer;
                if (currentRenderer != null) {
                    currentRenderer.setUrl(url);
                }
            }
        });
    }

    /**
     * 获得显示视频的图层
     */
    public SurfaceTexture getARVideoSurface() {
        // Unlike the queued setters, this reads the renderer directly on the caller's thread.
        return renderer.getmSurfaceTexture();
    }


    /**
     * The session is stopped before the renderer is released, and the listener is then dropped so
     * no further events reach the caller.
     */
    public void release() {
        if (null != arSessionConfigure) {
            arSessionConfigure.stop();
            arSessionConfigure = null;
        }
        renderer.release();
        renderer = null;
        mRecognizedListener = null;
    }

    /**
     * Receives the renderer events that init forwards unchanged.
     */
    public interface OnRecognizedListener {
        void onRecognized(int scanMode);
        void onTrackLost();
        void onResume();
        void onPlayerPrepared();
    }
}
