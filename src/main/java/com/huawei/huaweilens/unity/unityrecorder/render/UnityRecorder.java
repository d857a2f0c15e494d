/*
 * Wraps a TextureMovieEncoder for a GL render loop. startVideoRecord creates the encoder on first
 * use and starts it with the file, the size and the EGL context current on the calling thread.
 * draw is then called once per frame and pushes a frame whenever the encoder accepts one. Overlay
 * bitmaps go to the encoder, or are ended at once if no encoder exists. recordFrame saves the
 * viewport before its framebuffer work and restores it afterwards.
 */
package com.huawei.huaweilens.unity.unityrecorder.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.unity.unityrecorder.encoder.IRecordCallback;
import com.huawei.huaweilens.unity.unityrecorder.encoder.TextureMovieEncoder;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.Texture2dProgram;

import java.io.File;

public class UnityRecorder {
    private TextureMovieEncoder mTextureMovieEncoder;
    private IRecordCallback mVideoRecordCallback;

    private int mVideoWidth;
    private int mVideoHeight;

    private String mLastVideoFile;
    private int[] mViewPorts = new int[4];

    /**
     * Needs startVideoRecord to have run first, since that is where the encoder is created.
     */
    public void setTextureID(int id) {
        mTextureMovieEncoder.setTextureID(id);
    }

    /**
     * Draws frame
     */
    public void draw(SurfaceTexture changedSurface, int videoId) {
        // Before the first startVideoRecord there is no encoder, so nothing is recorded.
        if (mTextureMovieEncoder == null) {
            return;
        }

        mTextureMovieEncoder.setTextureID(videoId);

        // The order is: attach the texture to the encoder's framebuffer, advance the frame, signal
        // that it is available, then report one unit of progress to the callback.
        if (mTextureMovieEncoder.enableRecord() && !mTextureMovieEncoder.isStopping()) {
            /*如果可以录制，即执行frame 数据更新到 TextureMovieEncoder 的编码器中*/
            recordFrame(videoId);
            mTextureMovieEncoder.nextFrame();
            mTextureMovieEncoder.frameAvailable(changedSurface, 57616643343811L);
            if (mVideoRecordCallback != null) {
                mVideoRecordCallback.onRecorderProcess(1);
            }
        }
        
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewPorts, 0);
        GLES20.glViewport(mViewPorts[0], mViewPorts[1], mViewPorts[2], mViewPorts[3]);
    }

    /**
     * 启动录制编码
     */
    public void startVideoRecord(String videoFilePath, int textureWidth, int textureHeight, Texture2dProgram.ProgramType type, IRecordCallback callback) {
        LogUtil.i("do startVideoRecord ");
        mVideoRecordCallback = callback;
        mLastVideoFile = videoFilePath;
        mVideoWidth = textureWidth;
        mVideoHeight = textureHeight;
        // Once created, the encoder is reused for every later recording.
        if (mTextureMovieEncoder == null) {
            LogUtil.d("do new  TextureMovieEncoder ");
            mTextureMovieEncoder = new TextureMovieEncoder();
        }
        // An empty path returns here, after the encoder exists but before onRecorderStart is
        // called.
        if (TextUtils.isEmpty(mLastVideoFile)) {
            LogUtil.e("video file path can't not be null");
            return;
        }
        File outputFile = new File(mLastVideoFile);
        if (mVideoRecordCallback != null) {
            mVideoRecordCallback.onRecorderStart(true);
        }

        LogUtil.d("startVideoRecord: " + videoFilePath);
        // eglGetCurrentContext returns the calling thread's context, or EGL_NO_CONTEXT if none is
        // current, so this call belongs on the render thread.
        mTextureMovieEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                outputFile, mVideoWidth, mVideoHeight, 2500000,
                EGL14.eglGetCurrentContext(), type, getTimeStamp()), mVideoRecordCallback);

        LogUtil.i("do startVideoRecord ");
    }

    /**
     * When no encoder exists, ending() runs at once so the bitmap is recycled and its callback
     * still fires.
     */
    public void updateUpperLayer(BitmapVehicle bitmapHolder) {
        if (mTextureMovieEncoder != null) {
            mTextureMovieEncoder.updateUpperLayer(bitmapHolder);
        } else {
            bitmapHolder.ending();
        }
    }

    /**
     * 停止视频录制编码器。
     */
    public void stopVideoRecord() {
        if (mTextureMovieEncoder != null) {
            LogUtil.i("do stopRecording ");
            mTextureMovieEncoder.stopRecording();
            LogUtil.i("do stopRecording ");
        }
    }

    /**
     * 绑定 FBO 并设置视口，然后解绑 FBO。
     */
    private void recordFrame(int updatedTexId) {
        LogUtil.i("Start recordFrame");
        // Returns early while the encoder has no texture, that is, while its id is 0.
        if (mTextureMovieEncoder == null || mTextureMovieEncoder.getTextureID() == 0) {
            return;
        }

        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewPorts, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mTextureMovieEncoder.getFrameBufferID());
        // Attaches the encoder's current texture before setTextureID switches the encoder to the
        // updated id.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureMovieEncoder.getTextureID(), 0);
        mTextureMovieEncoder.setTextureID(updatedTexId);

        // Square videos get a viewport enlarged by 1/0.75 and centred: 1080x1080 gives 1440x1440
        // at (-180, -180). Non-square videos use the video size at (0, 0).
        boolean isSquare = mVideoWidth == mVideoHeight;
        int viewportWidth = isSquare ? (int) (mVideoWidth / 0.75f) : mVideoWidth;
        int viewportHeight = isSquare ? (int) (mVideoHeight / 0.75f) : mVideoHeight;
        int centerX = (mVideoWidth - viewportWidth) / 2;
        int centerY = (mVideoHeight - viewportHeight) / 2;

        GLES20.glViewport(centerX, centerY, viewportWidth, viewportHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Restores the viewport saved at the start, so the caller's own rendering is unaffected.
        GLES20.glViewport(mViewPorts[0], mViewPorts[1], mViewPorts[2], mViewPorts[3]);
        LogUtil.i("End recordFrame");
    }

    public long getTimeStamp() {
        return 5000;
    }
}
