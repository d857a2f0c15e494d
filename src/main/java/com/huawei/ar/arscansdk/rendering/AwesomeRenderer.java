/*
 * Acts as the GLSurfaceView renderer. On each frame it updates the AR session, draws the camera
 * texture on a full-screen quad and, when video is on, draws the player's frame on top with the
 * same program. It then reports augmented-image tracking changes to the listener. Two external
 * textures are made on surface creation: the camera one is given to the session, and the video one
 * backs a SurfaceTexture that the player draws into. State is written from the UI thread through
 * the setters and read on the GL thread. The session, the surface texture and the listener can
 * each be null and are checked before use.
 */
package com.huawei.ar.arscansdk.rendering;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.huawei.ar.arscansdk.playback.Player;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hiar.ARAugmentedImage;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARTrackable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the AR session's camera picture and, in render mode, the video over it; reports the
 * database image the session tracks ({@link OnRecognizedListener#onRecognized(int)}) and its loss.
 */
public class AwesomeRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
        + "attribute vec2 aTexCoord;\n"
        + "varying vec2 vTexCoord;\n"
        + "void main() {\n"
        + "    gl_Position = aPosition;\n"
        + "    vTexCoord = aTexCoord;\n"
        + "}\n";

    /**
     * External OES sampling is needed because the camera and video frames arrive as SurfaceTexture
     * images and not as plain 2D textures.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
        + "precision mediump float;\n"
        + "varying vec2 vTexCoord;\n"
        + "uniform samplerExternalOES sTexture;\n"
        + "void main() {\n"
        + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
        + "}\n";

    /**
     * Full-screen quad as a triangle strip: x, y, u, v per corner.
     */
    private static final float[] QUAD = {
        -1f, -1f, 0f, 1f,
        1f, -1f, 1f, 1f,
        -1f, 1f, 0f, 0f,
        1f, 1f, 1f, 0f
    };

    private static final int FLOAT_SIZE = 4;

    /**
     * Each vertex takes 4 floats of 4 bytes, so 16 bytes; position starts at float 0 and the
     * texture coordinate at float 2.
     */
    private static final int STRIDE = 4 * FLOAT_SIZE;

    private static final int NO_IMAGE = -1;

    private final Context mContext;

    private final Player mPlayer = new Player();

    private final FloatBuffer mQuad;

    private OnRecognizedListener mListener;

    private ARSession mSession;

    private SurfaceTexture mSurfaceTexture;

    private int mProgram;

    private int mCameraTexture;

    private int mVideoTexture;

    private int mViewWidth;

    private int mViewHeight;

    /**
     * Set when the view size changes; the viewport is applied on the next frame on the GL thread,
     * and this flag is then cleared.
     */
    private boolean isViewportChanged;

    private boolean isShowWeb;

    private boolean isDrawVideo;

    /**
     * Makes onPlayerPrepared fire once per playback; it is reset when video drawing stops.
     */
    private boolean isPlayerPrepared;

    /**
     * Index of the database image being tracked, NO_IMAGE when none.
     */
    private int mTrackedIndex = NO_IMAGE;

    public AwesomeRenderer(Context context) {
        mContext = context;
        // GL reads vertex data from a direct buffer in native byte order.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
    }

    public void setOnRecognizedListener(OnRecognizedListener listener) {
        mListener = listener;
    }

    /**
     * If the surface already exists, the camera texture is given to the session now; if not,
     * onSurfaceCreated does it. Either order of the two calls works.
     */
    public void setmSession(ARSession session) {
        mSession = session;
        if (mCameraTexture != 0) {
            mSession.setCameraTextureName(mCameraTexture);
        }
    }

    public void setViewportChanged(boolean viewportChanged) {
        isViewportChanged = viewportChanged;
    }

    /**
     * While a page is shown no new image is reported.
     */
    public void setShowWeb(boolean showWeb) {
        isShowWeb = showWeb;
    }

    /**
     * Starts or stops drawing the video of {@link #setUrl(String)}.
     */
    public void setDrawVideo(boolean drawVideo) {
        isDrawVideo = drawVideo;
        if (!drawVideo) {
            mPlayer.release();
            isPlayerPrepared = false;
        }
    }

    public void setUrl(String url) {
        // The player gets the video surface only if the GL surface has been created by then.
        if (mSurfaceTexture != null) {
            mPlayer.setSurface(mSurfaceTexture);
        }
        mPlayer.play(mContext, Uri.parse(url));
    }

    public SurfaceTexture getmSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void onResume() {
        if (isDrawVideo) {
            mPlayer.resume();
        }
        // The listener's onResume runs on the caller's thread and not on the GL thread.
        if (mListener != null) {
            mListener.onResume();
        }
    }

    public void onPause() {
        mPlayer.pause();
    }

    public void release() {
        mPlayer.release();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mSession = null;
        mListener = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        mCameraTexture = textures[0];
        mVideoTexture = textures[1];
        for (int texture : textures) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
        // The video SurfaceTexture is bound to the second texture, so updateTexImage puts each new
        // video frame there.
        mSurfaceTexture = new SurfaceTexture(mVideoTexture);
        mProgram = createProgram();
        if (mSession != null) {
            mSession.setCameraTextureName(mCameraTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        isViewportChanged = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The session is read once into a local, so a release() that sets it to null cannot touch
        // the rest of this frame.
        ARSession session = mSession;
        if (session == null) {
            return;
        }
        if (isViewportChanged) {
            isViewportChanged = false;
            GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        }
        // update() gives the new frame; the camera is drawn first and the video after, so the
        // video covers it.
        ARFrame frame = session.update();
        drawTexture(mCameraTexture);
        if (isDrawVideo) {
            drawVideo();
        }
        // Tracking is checked after drawing, on every frame with a session.
        updateTracking(frame);
    }

    private void drawVideo() {
        // Until the player is ready nothing is drawn and the camera stays visible.
        if (mSurfaceTexture == null || !mPlayer.isPrepared()) {
            return;
        }
        if (!isPlayerPrepared) {
            isPlayerPrepared = true;
            if (mListener != null) {
                mListener.onPlayerPrepared();
            }
        }
        // Moves the newest video frame into the external texture; this must run on the GL thread.
        mSurfaceTexture.updateTexImage();
        drawTexture(mVideoTexture);
    }

    /**
     * Reports a newly tracked image, or the loss of the one tracked.
     */
    private void updateTracking(ARFrame frame) {
        // Only trackables changed in this frame are looked at.
        for (ARAugmentedImage image : frame.getUpdatedTrackables(ARAugmentedImage.class)) {
            boolean tracking = image.getTrackingState() == ARTrackable.TrackingState.TRACKING;
            // While a page is shown, new images are ignored but a loss is still reported. Example:
            // tracking image 3 with none tracked gives onRecognized(3), and image 3 leaving
            // tracking gives onTrackLost(); losing image 5 while 3 is tracked does nothing.
            if (tracking && mTrackedIndex != image.getIndex() && !isShowWeb) {
                mTrackedIndex = image.getIndex();
                LogUtil.d("image recognized: " + mTrackedIndex);
                if (mListener != null) {
                    mListener.onRecognized(mTrackedIndex);
                }
            } else if (!tracking && mTrackedIndex == image.getIndex()) {
                mTrackedIndex = NO_IMAGE;
                if (mListener != null) {
                    mListener.onTrackLost();
                }
            }
        }
    }

    private void drawTexture(int texture) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        // The same buffer serves both attributes: it is set to float 0 for position and to float 2
        // for texture coordinates, each read with the 16-byte stride.
        mQuad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, STRIDE, mQuad);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, STRIDE, mQuad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * Compile and link results are not checked, so a failed shader shows up only as nothing drawn.
     */
    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Told about recognition, track loss, resume and the video being ready; called on the GL
     * thread (onResume on the caller's).
     */
    public interface OnRecognizedListener {
        void onRecognized(int index);

        void onTrackLost();

        void onResume();

        void onPlayerPrepared();
    }
}
