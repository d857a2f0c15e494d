/*
 * Records GL-rendered frames and microphone audio into one file through a muxer shared by a video
 * encoder and an audio encoder. startRecording runs on the caller's GL thread: it creates an RGBA
 * texture, a watermark texture, an upper-layer texture and a framebuffer. It then starts a looper
 * thread, whose handler receives all later work as messages, plus an audio thread, and blocks
 * until that handler exists. On the video thread, MSG_START_RECORDING builds the muxer and
 * encoders, which frees the audio thread to capture 48 kHz stereo PCM; each frame message then
 * draws the layer texture, the upper layer and the watermark onto the encoder's input surface.
 * stopRecording queues stop and quit; the stop handler drains video, raises the flag the audio
 * loop polls, and waits for the audio thread's signal before reporting completion or error.
 */
package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.EglCore;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.FullFrameRect;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.Texture2dProgram;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.WindowSurface;
import com.huawei.huaweilens.unity.unityrecorder.render.BitmapVehicle;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 多媒体数据Encoder
 */
@SuppressWarnings("deprecation")
public class TextureMovieEncoder {
    /**
     * Public status codes held in mRecordingStatus and tested through checkRecordingStatus; they
     * share no meaning with the private MSG_ codes below.
     */
    public static final int STOP_RECORDING = 3;
    private static final int[] AUDIO_SOURCES = new int[]{
            MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,};
    public static final int IN_RECORDING = 1;
    public static final int START_RECORDING = 2;
    public static final int NONE_RECORDING = 4;
    public static final int PREPARE_RECORDING = 5;
    private static final String TAG = TextureMovieEncoder.class.getSimpleName();
    private static final boolean VERBOSE = false;
    /**
     * Message codes dispatched by VideoEncoderHandler on the video thread.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int AUDIO_FINISH_TIMEOUT = 2000;
    /**
     * Code passed to onRecorderError when the audio thread hit a RuntimeException.
     */
    private static final int ERROR = -1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_QUIT = 5;
    private static final int MSG_UPDATE_TARGET_SHOT = 6;
    /**
     * Guards mReady and mRunning; startRecording waits on it until VideoThread has created
     * mHandler and set mReady.
     */
    private Object mReadyFence = new Object();
    /**
     * Written on the video thread and read from caller threads, hence volatile.
     */
    private volatile VideoEncoderHandler mHandler;
    private boolean mReady, mRunning;
    private VideoEncoderCore mVideoEncoder;
    private AudioEncoderCore mAudioEncoder;
    private WindowSurface mInputWindowSurface;
    private EglCore mEglCore;
    private FullFrameRect mFullScreen;
    /**
     * GL framebuffer generated in startRecording and exposed through getFrameBufferID; zeroed when
     * a stop completes.
     */
    private int frameBuffer;
    //上一个图层的纹理id
    private int mTextureId;
    /**
     * RGBA texture of mWidth x mHeight; a nonzero value gates frame drawing, enableRecord and the
     * wait in handleStopRecording.
     */
    private int texture;
    //水印的纹理id
    private int mSignTexId;
    private MediaMuxerWrapper mMuxer;
    //1录制中，2启动录制，3停止录制，4未录制，5准备录制
    private int mRecordingStatus = NONE_RECORDING;
    /**
     * When firstTimeStampBase is nonzero, getPTSUs offsets it by the nanoseconds elapsed since
     * firstNanoTime.
     */
    private long firstTimeStampBase = 0;
    private long firstNanoTime = 0;

    private int mWidth;
    private int mHeight;
    private EncoderConfig config = null;
    /**
     * The audio thread blocks here until prepareEncoder has built both encoders, so it never
     * touches a null mAudioEncoder.
     */
    private final Object prepareEncoderFence = new Object();
    private boolean prepareEncoderReady = false;
    /**
     * The audio thread sets stopEncoderSuccess under this lock after releasing its encoder;
     * handleStopRecording waits for it.
     */
    private final Object stopEncoderFence = new Object();
    private boolean stopEncoderSuccess = false;

    /**
     * Polled by the audio capture loop; once true, the loop exits and sends end of stream.
     */
    private boolean mRequestStop = false;
    private int mFrameNum;
    //水印图层
    private WaterSignature mWaterSign;

    /**
     * Last timestamp returned by getPTSUs; the video and audio threads both read and update it.
     */
    private long prevOutputPTSUs = 0;
    private int[] mframeBuffers;
    private int[] mtextures;
    //上层图层id
    private int mUpperLayerTexId;
    private ConditionVariable mWaitAudioFinishCondition = new ConditionVariable();
    /**
     * Set by the audio thread on failure; decides whether the stop handler reports success, or
     * reports an error and deletes the output file.
     */
    private boolean stopMuxerError = false;
    private String mOutputFilePath = "";
    private boolean onStoping;
    //录像编码状态监听
    private OnEncoderStatusUpdateListener onEncoderStatusUpdateListener;
    //录制状态回调
    private IRecordCallback recordCallBack;
    /**
     * 构造函数
     */
    public TextureMovieEncoder() {
        super();

        // A fresh encoder reports START_RECORDING until startRecording moves it to
        // PREPARE_RECORDING.
        mRecordingStatus = START_RECORDING;
    }

    public boolean checkRecordingStatus(int status) {
        return mRecordingStatus == status;
    }

    /**
     * <p>
     * 录制视频
     * </p>
     *
     * @param config ：Config of encoder
     */
    public synchronized void startRecording(EncoderConfig config, IRecordCallback recordCallBack) {
        //设置宽高
        mWidth = config.mWidth;
        mHeight = config.mHeight;
        //录制状态回调
        this.recordCallBack = recordCallBack;
        //生成纹理
        mtextures = new int[1];
        // All GL calls in this method need a current context on the calling thread; prepareEncoder
        // later shares that context with the encoder's EGL core.
        GLES20.glGenTextures(mtextures.length, mtextures, 0);
        texture = mtextures[0];
        //生成水印纹理
        mSignTexId = TextureHelper.loadTexture(HwLenApplication.getInstance(), R.mipmap.water_mark);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);//绑定纹理
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR); // 设置放大缩小采用的过滤方式：缩小、放大用双线性插值
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //关联显存地址
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, mWidth, mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Texture storage is allocated with null data, so its contents are undefined until
        // something renders into it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);//解绑纹理
        //生成上层图片的一个纹理对象
        final int[] textureObjectIds = new int[1];
        GLES20.glGenTextures(1, textureObjectIds, 0);
        // On failure, returns before the framebuffer, status change and threads, so no recording
        // starts.
        if (textureObjectIds[0] == 0) {
            Log.e(TAG, "Could not generate a new OpenGL texture object!");
            return;
        }
        mUpperLayerTexId = textureObjectIds[0];
        //创建FBO
        mframeBuffers = new int[1];
        GLES20.glGenFramebuffers(mframeBuffers.length, mframeBuffers, 0);
        this.frameBuffer = mframeBuffers[0];

        // Stays PREPARE_RECORDING until the audio thread begins capture and sets IN_RECORDING.
        mRecordingStatus = PREPARE_RECORDING;

        firstTimeStampBase = config.firstTimeStampBase;
        // Restarts the elapsed-time origin that getPTSUs adds to firstTimeStampBase.
        firstNanoTime = System.nanoTime();
        onStoping = false;

        synchronized (mReadyFence) {
            // If threads are already running, returns without starting new ones or sending the
            // start message.
            if (mRunning) {
                return;
            }
            mRunning = true;
            // The audio thread waits on prepareEncoderFence, so it idles until MSG_START_RECORDING
            // has run prepareEncoder on the video thread.
            new VideoThread("TextureMovieVideoEncoder").start();
            new AudioThread().start();
            // The loop absorbs spurious wakeups; mHandler is assigned under the same lock, so it
            // is non-null when this exits.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }

        // The config rides as the message object; handleStartRecording reads it on the video
        // thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    /**
     * <p>
     * 停止视频录制
     * </p>
     */
    public synchronized void stopRecording() {
        onStoping = true;
        if (mHandler != null) {
            // Pending frame and texture messages are dropped so no further draws are queued ahead
            // of the stop; queuing quit after stop means the looper exits only after
            // handleStopRecording returns.
            mHandler.removeMessages(MSG_FRAME_AVAILABLE);
            mHandler.removeMessages(MSG_SET_TEXTURE_ID);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
        }
        // These deletions run on the calling thread, so it must hold the GL context in which
        // startRecording created the objects.
        GLES20.glDeleteFramebuffers(1, mframeBuffers, 0);
        GLES20.glDeleteTextures(1, mtextures, 0);
        GLES20.glDeleteTextures(2, new int[]{mSignTexId, mUpperLayerTexId}, 0);
    }

    /**
     * 更新上层
     *
     * @param bvh 上层生成的图片
     */
    public void updateUpperLayer(BitmapVehicle bvh) {
        // Without a handler, the bitmap's ending() runs at once; otherwise the video thread
        // uploads it into mUpperLayerTexId.
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_TARGET_SHOT, bvh));
        } else {
            bvh.ending();
        }
    }

    /**
     * 判断当前是否在录像
     *
     * @return 在录像返回true，没有返回false
     */
    public boolean isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    public synchronized boolean isStopping() {
        return onStoping;
    }

    /**
     * 更新引擎的起始状态
     *
     * @param sharedContext 相应的上下文
     */
    public void updateSharedContext(EGLContext sharedContext) {
        // Dereferences mHandler directly, so it may only be called while the video thread is
        // running.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
    }

    /**
     * 每一帧开始调用的函数，根据时间参数做出对应的操作
     *
     * @param st        将要显示的原始数据
     * @param timestamp 时间戳
     */
    public void frameAvailable(SurfaceTexture st, long timestamp) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        // Identity transform when no SurfaceTexture is given; otherwise the SurfaceTexture's own
        // texture matrix is used.
        float[] transform = new float[16];
        if (st == null) {
            Matrix.setIdentityM(transform, 0);
        } else {
            st.getTransformMatrix(transform);
        }

        // A zero timestamp marks a frame to skip; the encoder stamps frames from getPTSUs, not
        // from this value.
        if (timestamp == 0) {// ignore bad frame
            return;
        }

        if (mHandler != null) {
            // The 64-bit timestamp is split across the message's two int arguments, high half in
            // arg1 and low half in arg2.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE,
                    (int) (timestamp >> 32), (int) timestamp, transform));
        }
    }

    /**
     * 判断能不能录像
     *
     * @return 能录像返回true，反之返回false
     */
    public boolean enableRecord() {
        // True only after the texture exists and the audio thread has started capture.
        return (texture != 0) && (checkRecordingStatus(IN_RECORDING));
    }

    public void nextFrame() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        // Sends the current texture value, which handleSetTexture stores as the layer drawn on the
        // next frame.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXTURE_ID, texture, 0, null));
    }

    public int getTextureID() {
        return texture;
    }

    /**
     * Replacing the id changes what enableRecord and handleFrameAvailable test; setting 0 disables
     * drawing and the stop wait.
     */
    public void setTextureID(int textureID) {
        this.texture = textureID;
    }

    public synchronized int getFrameBufferID() {
        return frameBuffer;
    }

    /**
     * Handles a request to start recording.
     */
    private void handleStartRecording(EncoderConfig config) {
        // Holding the encoder monitor makes synchronized callers such as stopRecording wait until
        // the encoders are built.
        synchronized (this) {
            this.config = config;
            mFrameNum = 0;
            mRequestStop = false;
            // prepareEncoder makes the encoder's input surface current on this thread, which every
            // later draw and swap relies on.
            prepareEncoder(config.mEglContext, config.mTextureType, config.mWidth, config.mHeight,
                    config.mBitRate, config.mOutputFile);
            if (onEncoderStatusUpdateListener != null) {
                onEncoderStatusUpdateListener.onStartSuccess();
            }
        }
    }

    /**
     * Handles notification of an available frame.
     *
     * <p>
     * The texture is rendered onto the encoder's input surface, followed by the upper
     * layer and the watermark.
     *
     * @param transform : The texture transform, from SurfaceTexture.
     * @param timestampNanos : The frame's timestamp, from SurfaceTexture.
     */
    private void handleFrameAvailable(float[] transform, long timestampNanos) {
        synchronized (this) {
            synchronized (this) {
                if (this.texture != 0) {
                    //draining encoded data.
                    try {
                        // A non-final drain before drawing keeps swapBuffers below from blocking
                        // on a full encoder input.
                        mVideoEncoder.drainEncoder(false);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    //设置叠加模式
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Blending for premultiplied alpha, so the upper layer and the watermark
                    // composite over the layer instead of replacing it.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    //将数据传至FBO
                    GLES20.glViewport(0, 0, config.mWidth, config.mHeight);
                    synchronized (TextureMovieEncoder.class) {
                        mFullScreen.drawFrame(mTextureId, transform);
                    }
                    //恢复视口
                    GLES20.glViewport(0, 0, this.mWidth, this.mHeight);
                    //将上层画面显示
                    synchronized (TextureMovieEncoder.class) {
                        // The upper layer is drawn only when TextureHelper reports the watermark
                        // as loaded.
                        if (TextureHelper.isWaterMarkLoaded()) {
                            mWaterSign.drawFrame(mUpperLayerTexId);
                        }
                    }
                    //将水印叠加上去
                    int dstWidth = DensityUtil.dip2px(HwLenApplication.getInstance(), 96);
                    int dstHeight = DensityUtil.dip2px(HwLenApplication.getInstance(), 20);
                    int x = DensityUtil.dip2px(HwLenApplication.getInstance(), 32);
                    int y = SysUtil.getStatusBarHeight(HwLenApplication.getInstance());
                    GLES20.glViewport(x, y, dstWidth, dstHeight);
                    synchronized (TextureMovieEncoder.class) {
                        mWaterSign.drawFrame(mSignTexId);
                    }
                    //translate encoded data to file
                    mInputWindowSurface.setPresentationTime(getPTSUs() * 1000);
                    // Submit it to the encoder.  The eglSwapBuffers call will block if the input
                    // is full, which would be bad if it stayed full until we dequeued an output
                    // buffer (which we can't do, since we're stuck here).  So long as we fully drain
                    // the encoder before supplying additional input, the system guarantees that we
                    // can supply another frame without blocking.
                    mInputWindowSurface.swapBuffers();
                }
            }
        }
    }

    /**
     * 更新上层图片
     *
     * @param vh BitmapVehicle 上层图片
     */
    private void handleUpdateUpperLayer(BitmapVehicle vh) {
        TextureHelper.updateTargetLayer(mUpperLayerTexId, vh);
    }

    /**
     * Handles a request to stop encoding.
     */
    private synchronized void handleStopRecording() {

        try {
            // A final drain signals end of stream to the video encoder before its resources are
            // released.
            mVideoEncoder.drainEncoder(true);
        } catch (RuntimeException e) {
            LogUtil.e(e.getMessage());
        }
        // Makes the audio loop exit, send its end-of-stream buffer and release the audio encoder.
        mRequestStop = true;
        //releases encoder resources.
        releaseEncoder();
        // Loops until the audio thread reports completion; when texture is 0 it does not block on
        // the fence but keeps rechecking the flag.
        while (!stopEncoderSuccess) {
            synchronized (stopEncoderFence) {
                try {
                    if (this.texture != 0 && !stopEncoderSuccess) {
                        stopEncoderFence.wait();
                    }
                } catch (InterruptedException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // Cleared so the next recording's stop waits again.
        stopEncoderSuccess = false;

        this.frameBuffer = 0;
        this.texture = 0;
        mRecordingStatus = NONE_RECORDING;
        if (onEncoderStatusUpdateListener != null) {
            onEncoderStatusUpdateListener.onStopSuccess();
        }
        if (recordCallBack != null) {
            // On error the partial output file is deleted and the error flag and path are reset
            // for the next recording.
            if (!stopMuxerError) {
                recordCallBack.onRecorderComplete(true, null);
            } else {
                recordCallBack.onRecorderError(ERROR);
                FileUtil.deleteFile(mOutputFilePath);
                stopMuxerError = false;
                mOutputFilePath = "";
            }
        }
    }

    /**
     * 设置要绘制的图层纹理
     *
     * @param texId texture id of the layer
     */
    private synchronized void handleSetTexture(int texId) {
        mTextureId = texId;
    }

    /**
     * 处理刷新上下文EGL
     *
     * @param sharedContext EGL
     */
    private void handleUpdateSharedContext(EGLContext sharedContext) {
        // The input surface, program and old EGL core are torn down before a core sharing the new
        // context is built; the same encoder surface is then reattached and made current.
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release(false);
        mEglCore.release();
        mEglCore = new EglCore(sharedContext, 1);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();

        // The rebuilt program is always TEXTURE_2D, whatever texture type the config named.
        mFullScreen = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    //prepare encoder
    private void prepareEncoder(EGLContext sharedContext, Texture2dProgram.ProgramType textureType, int width,
                                int height, int bitRate, File outputFile) {
        try {
            mOutputFilePath = outputFile.toString();
            // One muxer instance is handed to both encoders so video and audio end up in the same
            // file.
            mMuxer = new MediaMuxerWrapper(outputFile.toString());
            mVideoEncoder = new VideoEncoderCore(width, height, bitRate, mMuxer);
            mAudioEncoder = new AudioEncoderCore(mMuxer);
            // Signalled only after both encoders exist, which releases the audio thread.
            synchronized (prepareEncoderFence) {
                prepareEncoderReady = true;
                prepareEncoderFence.notifyAll();
            }
        } catch (IOException ioe) {
            LogUtil.e("ERROR ---------------------" + ioe.getMessage());
        }
        // Sharing the given context lets this thread sample textures created on the caller's GL
        // thread.
        mEglCore = new EglCore(sharedContext, 1);
        mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        mInputWindowSurface.makeCurrent();
        mFullScreen = new FullFrameRect(new Texture2dProgram(textureType));
        //初始化水印图层
        mWaterSign = new WaterSignature();
        mWaterSign.setShaderProgram(new WaterSignSProgram());
    }

    /**
     * <p>
     * 编码器释放
     * </p>
     */
    public synchronized void releaseEncoder() {
        // Releases the video encoder, surface, program and EGL core in that order; the last three
        // are nulled so a repeat call skips them. The audio encoder is released by the audio
        // thread.
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
        }
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
        if (mFullScreen != null) {
            mFullScreen.release(false);
            mFullScreen = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    protected long getPTSUs() {
        // Example: base 0, so result is nanoTime/1000; with a base of 1,000,000,000 ns and
        // 2,000,000 ns elapsed, the result is 1,002,000 µs.
        long result = System.nanoTime();
        if (firstTimeStampBase != 0) {
            if (firstNanoTime == 0) {
                firstNanoTime = result;
            }
            long delt = result - firstNanoTime;
            result = firstTimeStampBase + delt;
        }
        result = result / 1000L;
        // A result below the previous one is raised to it, and an equal one gains 100 µs; previous
        // 5000 with computed 4990 or 5000 both give 5100, keeping timestamps strictly increasing.
        if (result < prevOutputPTSUs) {
            result = (prevOutputPTSUs - result) + result;
        }
        if (result == prevOutputPTSUs) {
            result += 100L;//100us
        }
        prevOutputPTSUs = result;
        return result;
    }

    /**
     * Both callbacks run on the video thread: start after prepareEncoder, stop after the audio
     * thread has finished.
     */
    public interface OnEncoderStatusUpdateListener {
        /**
         * 编码开始成功
         */
        void onStartSuccess();

        void onStopSuccess();

    }

    public synchronized void setOnEncoderStatusUpdateListener(OnEncoderStatusUpdateListener listener) {
        this.onEncoderStatusUpdateListener = listener;
    }

    /**
     * Immutable settings carried as the start message's object and read on the video thread.
     */
    public static class EncoderConfig {
        final File mOutputFile;
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final EGLContext mEglContext;
        final Texture2dProgram.ProgramType mTextureType;
        /**
         * Base in nanoseconds for getPTSUs; zero means raw System.nanoTime is used.
         */
        final long firstTimeStampBase;

        /**
         * constructor
         *
         * @param path ：the path of output file
         * @param width :the width of target
         * @param height the height of target
         * @param bitRate the bitRate of encoder
         * @param eglContext the context of encoder
         * @param textureType TEXTURE_2D or TEXTURE_EXT
         * @param timeBase the time base
         */
        public EncoderConfig(File path, int width, int height, int bitRate,
                             EGLContext eglContext, Texture2dProgram.ProgramType textureType, long timeBase) {
            mOutputFile = path;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mEglContext = eglContext;
            mTextureType = textureType;
            firstTimeStampBase = timeBase;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate + " to '" + mOutputFile.toString()
                    + "' ctxt=" + mEglContext;
        }
    }

    /**
     * 视频编码线程
     */
    private class VideoThread extends Thread {
        public VideoThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // The looper must exist before the handler is created so the handler binds to this
            // thread.
            Looper.prepare();
            synchronized (mReadyFence) {
                mHandler = new VideoEncoderHandler(TextureMovieEncoder.this);
                mReady = true;
                mReadyFence.notifyAll();
            }
            // Blocks processing messages until MSG_QUIT; the lines below then reset state so a
            // later startRecording can start fresh threads.
            Looper.loop();
            synchronized (mReadyFence) {
                mReady = mRunning = false;
                mHandler = null;
            }
        }
    }

    /**
     * 处理视频数据类
     */
    private static class VideoEncoderHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the encoder alive; once it is
         * collected, messages are ignored.
         */
        private WeakReference<TextureMovieEncoder> mWeakEncoder;

        public VideoEncoderHandler(TextureMovieEncoder encoder) {
            mWeakEncoder = new WeakReference<TextureMovieEncoder>(encoder);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            TextureMovieEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    if (obj instanceof EncoderConfig) {
                        encoder.handleStartRecording((EncoderConfig) obj);
                    }
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    long timestamp = msg.arg2 | msg.arg1;
                    if (obj instanceof float[]) {
                        encoder.handleFrameAvailable((float[]) obj, timestamp);
                    }
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTexture(msg.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    if (msg.obj instanceof EGLContext) {
                        encoder.handleUpdateSharedContext((EGLContext) msg.obj);
                    }
                    break;
                case MSG_QUIT:
                    // Quitting discards any messages still queued behind this one.
                    Looper.myLooper().quit();
                    break;
                case MSG_UPDATE_TARGET_SHOT:
                    if (obj instanceof BitmapVehicle) {
                        encoder.handleUpdateUpperLayer((BitmapVehicle) obj);
                    }
                    break;
                default:
                    LogUtil.e("Unhandled msg what=" + what);
            }
        }
    }

    //音频线程
    private class AudioThread extends Thread {
        AudioRecord audioRecord = null;

        @Override
        public void run() {
            // Waits until prepareEncoder has built mAudioEncoder on the video thread.
            synchronized (prepareEncoderFence) {
                while (!prepareEncoderReady) {
                    try {
                        prepareEncoderFence.wait();
                    } catch (InterruptedException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
            // Cleared so the next recording's audio thread waits again.
            prepareEncoderReady = false;
            try {
                // 48kHz, stereo, 16-bit PCM
                final int min_buffer_size = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Default buffer of 49152 bytes; if the minimum is larger, it is rounded up, e.g.
                // a minimum of 50000 gives (24+1)*2048*2 = 102400.
                int buffer_size = 49152;
                if (buffer_size < min_buffer_size) {
                    buffer_size = ((min_buffer_size / 2048) + 1) * 2048 * 2;
                }
                audioRecord = null;

                try {
                    // Only the microphone source is tried; a failed initialization falls through
                    // to the branch that sends end of stream alone.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT, buffer_size);
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (final ArrayIndexOutOfBoundsException e) {
                    audioRecord = null;
                }
                if (audioRecord != null) {
                    try {
                        final ByteBuffer buf = ByteBuffer.allocateDirect(2048);
                        int readBytes;
                        audioRecord.startRecording();
                        // enableRecord becomes true only here, once capture has actually started.
                        mRecordingStatus = IN_RECORDING;
                        try {
                            while (!mRequestStop) {
                                // read audio data from internal mic
                                buf.clear();
                                // Reads up to 2048 bytes; setting the position then flipping
                                // exposes exactly bytes 0 to readBytes to the encoder.
                                readBytes = audioRecord.read(buf, 2048);
                                if (readBytes > 0) {
                                    // set audio data to encoder
                                    buf.position(readBytes);
                                    buf.flip();
                                    mAudioEncoder.encode(buf, readBytes, getPTSUs());
                                    mAudioEncoder.drainEncoder();
                                }
                            }
                            // send zero data as end of stream
                            mAudioEncoder.encode(null, 0, getPTSUs());
                        } finally {
                            audioRecord.stop();
                        }
                    } finally {
                        audioRecord.release();
                        // The recorder is released before the encoder, after stop() in the inner
                        // finally.
                        mAudioEncoder.release();
                    }
                } else {
                    try {
                        // send zero data as end of stream
                        mAudioEncoder.encode(null, 0, getPTSUs());
                    } finally {
                        mAudioEncoder.release();
                    }
                }
            } catch (RuntimeException e) {
                // Any runtime failure marks the recording as failed; the signal below is sent
                // either way, so the stop handler never waits forever on this thread.
                stopMuxerError = true;
            }
            synchronized (stopEncoderFence) {
                mRecordingStatus = NONE_RECORDING;
                stopEncoderSuccess = true;
                stopEncoderFence.notifyAll();
            }
        }
    }
}
