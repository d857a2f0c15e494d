/*
 * Runs face detection on camera frames with an ML Kit face analyzer and reports one followed face,
 * or a failure message, to the registered FaceAnalyzerTransactor. Raw byte frames are analysed at
 * once through asyncAnalyseFrame. Media Images and NV21 bytes (shrunk to a quarter of each side)
 * go into a bounded queue that an InnerThread worker drains. setFaceAnalyzer must run before
 * frames are accepted, because it builds the analyzer and sets isInitialization, which the byte
 * paths and the worker check; startFaceAnalyzerThread and stopFaceAnalyzerThread start and end the
 * worker. Every result passes through chooseFace, which keeps following the same tracing identity
 * across frames.
 */
package com.huawei.huaweilens.mlkit;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.SparseArray;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.huawei.huaweilens.mlkit.interfaces.IMLKit;
import com.huawei.huaweilens.utils.ImageCompressUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MLKitFaceManager implements IMLKit {

    /**
     * Eager singleton with a private constructor, so every caller shares one analyzer, one frame
     * queue and one set of flags.
     */
    private static final MLKitFaceManager INSTANCE = new MLKitFaceManager();

    private MLKitFaceManager() {

    }

    public static MLKitFaceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the raw-byte frame's data; checkDataLength and then wrapByteBuffer replace it on each
     * accepted frame.
     */
    private ByteBuffer mByteBuffer = null;

    private MLFaceAnalyzer mFaceAnalyzer;

    private FaceAnalyzerTransactor mFaceAnalyzerTransactor;

    // 人脸ID
    private int mFaceId = -1;

    // 人脸分析线程
    private InnerThread mFaceThread;

    // 人脸帧数据缓存队列
    private BlockingQueue<MLFrame> mFrameTasks = new ArrayBlockingQueue<>(10);

    // 游戏/识别是否开始
    private boolean isGameStart = false;

    // 参数是否设置
    private boolean isInitialization = false;

    /**
     * Volatile because the worker thread writes it while camera callback threads read it; while it
     * is true, the Image and scaled-byte entry points drop their frames instead of queueing them.
     */
    private volatile boolean isHandlingFrame;

    // 是否为修改设置
    private boolean isSettingsChanged = false;

    /**
     * Latest frame from the raw-byte entry point, which asyncAnalyseFrame reads.
     */
    private MLFrame mCam2MLFlame;

    private byte[] mNV21Bytes;

    /**
     * Scaled NV21 output for submitFrameBytesForRecognise; mCachedWidth and mCachedHeight record
     * the input size its capacity was computed for.
     */
    private ByteBuffer mNewBuffer;
    private int mCachedWidth;
    private int mCachedHeight;
    /**
     * Last frame size accepted by checkDataLength, kept only so the match is logged once per size
     * change.
     */
    private int mCurrentFrameWidth;
    private int mCurrentFrameHeight;

    public void setFaceAnalyzerTransactor(MLKitFaceManager.FaceAnalyzerTransactor faceAnalyzerTransactor) {
        mFaceAnalyzerTransactor = faceAnalyzerTransactor;
    }

    @Override
    public void submitFrameForRecognise(byte[] data, int width, int height, int imageFormat) {
        // Returns until the analyzer setup has finished, so a frame goes through only when the
        // analyzer is ready.
        if (!isInitialization) {
            return;
        }
        // Rejects frames whose byte count does not fit the declared size and format, before any
        // buffer is built.
        if (!checkDataLength(data, width, height, imageFormat)) {
            return;
        }
        wrapByteBuffer(data);
        // The frame wraps a copy of data made by wrapByteBuffer, so the caller can reuse its array
        // for the next frame.
        mCam2MLFlame = new MLFrame.Creator()
                .writeByteBufferData(mByteBuffer, width, height, imageFormat).create();
        asyncAnalyseFrame();
    }

    @Override
    public void submitFrameForRecognise(Image image, int quadrant) {
        if(!isHandlingFrame){
            MLFrame frame = MLFrame.fromMediaImage(image, quadrant);
            // The queue holds 10 frames, and offer drops the frame once it is full.
            mFrameTasks.offer(frame);
        }
    }

    /**
     * Downscales an NV21 frame by 4 on each side and queues it for the worker; imageData is not
     * read here.
     */
    public void submitFrameBytesForRecognise(byte[] bytes, byte[][] imageData, int width, int height, int quadrant) {
        if (isHandlingFrame || !isGameStart || !isInitialization) {
            return;
        }
        mNV21Bytes = bytes;
        ByteBuffer originalBuffer = ByteBuffer.wrap(mNV21Bytes);
        originalBuffer.position(0);
        // The scaled buffer size is recomputed only when the input size changes.
        if (mNewBuffer == null || mCachedWidth != width || mCachedHeight != height) {
            mCachedWidth = width;
            mCachedHeight = height;
            // Integer math runs left to right: for 1920x1080, 1920*1080/16 = 129600, *3/2 = 194400
            // bytes, exactly a 480x270 NV21 frame.
            mNewBuffer = ByteBuffer.allocate(mCachedWidth * mCachedHeight / 4 / 4 * 3 / 2);
        }
        // Each frame gets its own buffer so frames still queued or being analysed keep their data.
        mNewBuffer = ByteBuffer.allocate(mNewBuffer.capacity());
        // Rewinds the buffer so the scaler writes from position 0 on every frame.
        mNewBuffer.rewind();
        long start = System.currentTimeMillis();
        // Target size must match the capacity computed above, or the scaler and the frame property
        // disagree on the data length.
        int targetWidth = width / 4;
        int targetHeight = height / 4;
        ImageCompressUtils.handleByteBuffer(originalBuffer, mNewBuffer, width, height, targetWidth, targetHeight);
        LogUtil.e("SCALE_TIME " + (System.currentTimeMillis() - start));
        MLFrame.Property build = new MLFrame.Property.Creator()
                .setFormatType(ImageFormat.NV21)
                .setWidth(targetWidth)
                .setHeight(targetHeight)
                .setQuadrant(quadrant)
                .create();
        // If the queue already holds 10 frames, offer returns false and this frame is lost.
        MLFrame frame = MLFrame.fromByteBuffer(mNewBuffer, build);
        mFrameTasks.offer(frame);
    }

    /**
     * Consumer thread that takes queued frames and analyses them one at a time; its own
     * isGameStart hides the outer field of the same name.
     */
    private class InnerThread extends Thread {

        // 线程是否运行
        private volatile boolean isGameStart = true;

        // 是否为异步识别
        private boolean isAsyncRun = false;

        @Override
        public void run() {
            // The loop ends only after stopThread clears the flag; an interrupt alone just ends
            // the current wait.
            while (isGameStart) {
                try {
                    if (isAsyncRun) {
                        asyncRun();
                    } else {
                        syncRun();
                    }
                } catch (InterruptedException e) {
                    LogUtil.e("Error happen. " + e.getMessage());
                    // Restores the interrupt status after take() was woken, then the loop
                    // re-checks the flag.
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * 设置线程运行标志
         */
        void stopThread() {
            // The flag is cleared before the interrupt so that, once woken, the loop exits instead
            // of blocking on take() again.
            isGameStart = false;
            interrupt();
        }

        /**
         * 异步人脸识别
         *
         * @throws InterruptedException InterruptedException
         */
        private void asyncRun() throws InterruptedException {
            // While the analyzer is missing or being rebuilt this returns without blocking, and
            // run() calls it again straight away.
            if (!isInitialization || isSettingsChanged) {
                return;
            }
            // Blocks until a frame is queued; stopThread's interrupt breaks this wait with
            // InterruptedException.
            MLFrame frame = mFrameTasks.take();
            isHandlingFrame = true;
            isInitialization = true;
            // Only submits the frame; the result arrives later through the listeners, so
            // isHandlingFrame is true just for the submission.
            Task<List<MLFace>> task = mFaceAnalyzer.asyncAnalyseFrame(frame);
            isHandlingFrame = false;
            task.addOnSuccessListener(mlFaces -> {
                if (mlFaces != null && !mlFaces.isEmpty()) {
                    chooseFace(mlFaces);
                } else {
                    if (mFaceAnalyzerTransactor != null) {
                        mFaceAnalyzerTransactor.displayFailure("Face isEmpty!");
                    }
                }
            }).addOnFailureListener(e -> {
                if (mFaceAnalyzerTransactor != null) {
                    mFaceAnalyzerTransactor.displayFailure(e.getMessage());
                }
            });
        }

        /**
         * 同步人脸识别
         *
         * @throws InterruptedException InterruptedException
         */
        private void syncRun() throws InterruptedException {
            if (!isInitialization || isSettingsChanged) {
                return;
            }
            MLFrame frame = mFrameTasks.take();
            isHandlingFrame = true;
            isInitialization = true;
            // Blocking analysis; isHandlingFrame stays true for its whole length, so frames
            // submitted meanwhile are dropped rather than queued.
            SparseArray<MLFace> faces = mFaceAnalyzer.analyseFrame(frame);
            isHandlingFrame = false;
            if (faces.size() == 0) {
                if (mFaceAnalyzerTransactor != null) {
                    mFaceAnalyzerTransactor.displayFailure("No face detected");
                }
            } else {
                chooseFace(getList(faces));
            }
        }

        /**
         * Copies the values in index order, dropping the keys.
         */
        private <T> List<T> getList(SparseArray<T> sparseArray) {
            List<T> list = new ArrayList<>();
            int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                list.add(sparseArray.valueAt(i));
            }
            return list;
        }
    }

    /**
     * 回调接口
     */
    public interface FaceAnalyzerTransactor {

        /**
         * 回调成功接口
         *
         * @param mlFace 人脸对象
         */
        void displaySuccess(MLFace mlFace);

        /**
         * 回调失败接口
         *
         * @param errMsg 错误信息
         */
        void displayFailure(String errMsg);
    }

    /**
     * 开启人脸识别线程
     */
    public void startFaceAnalyzerThread() {
        // Guards against a second worker thread; the flag stays true until stopFaceAnalyzerThread
        // resets it.
        if (!isGameStart) {
            isGameStart = true;
            mFaceThread = new InnerThread();
            mFaceThread.start();
        }
    }

    /**
     * 停止人脸识别线程
     */
    public void stopFaceAnalyzerThread() {
        if (mFaceThread != null) {
            // Ends the worker loop and wakes it from a blocking take().
            mFaceThread.stopThread();
        }
        // Destroys the analyzer and clears isInitialization, so later byte frames are refused
        // until setFaceAnalyzer runs again.
        if (isInitialization) {
            release();
        }
        // Reset last, so startFaceAnalyzerThread can create a fresh worker next time.
        isGameStart = false;
    }

    /**
     * Rebuilds the analyzer for a caller class name. isSettingsChanged is raised first so the
     * worker stops taking frames, the old analyzer is destroyed, and queued frames meant for it
     * are discarded before the new one is built.
     */
    public void setFaceAnalyzer(String className) {
        isSettingsChanged = true;
        if (isInitialization) {
            release();
        }

        if (mFrameTasks != null) {
            mFrameTasks.clear();
        }

        mFaceAnalyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(getFaceSettings(className));
        // 标识设置已初始化
        isInitialization = true;
        // 标识未处理图像帧数据
        isHandlingFrame = false;
        // 标识设置未修改
        isSettingsChanged = false;
    }

    private MLFaceAnalyzerSetting getFaceSettings(String className) {
        // Faces smaller than 0.2 of the frame are skipped, and tracing is turned on, which gives
        // chooseFace tracing identities to follow between frames.
        MLFaceAnalyzerSetting.Factory factory = new MLFaceAnalyzerSetting.Factory()
                .setMinFaceProportion(0.2f)
                .allowTracing();
        // Two known class names pick preset feature, key point, performance and shape types; any
        // other name keeps only the two settings above.
        if (className.equals("com.huawei.huaweilens.game.facesubmarine.FaceSubmarineMain")) {
            factory.setFeatureType(2)
                    .setKeyPointType(1)
                    .setPerformanceType(1)
                    .setShapeType(3);
        } else if (className.equals("com.huawei.huaweilens.game.expression.ExpressionChallengeMain")) {
            factory.setFeatureType(1)
                    .setKeyPointType(0)
                    .setPerformanceType(1)
                    .setShapeType(2);
        }
        return factory.create();
    }

    @Override
    public void asyncAnalyseFrame() {
        // Needs setFaceAnalyzer to have built the analyzer and submitFrameForRecognise(byte[]) to
        // have set mCam2MLFlame first.
        mFaceAnalyzer.asyncAnalyseFrame(mCam2MLFlame)
                .addOnSuccessListener(mLFaces -> {
                    if (mLFaces != null && !mLFaces.isEmpty()) {
                        chooseFace(mLFaces);
                    } else {
                        if (mFaceAnalyzerTransactor != null) {
                            mFaceAnalyzerTransactor.displayFailure("face isEmpty!");
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    if (mFaceAnalyzerTransactor != null) {
                        mFaceAnalyzerTransactor.displayFailure(e.getMessage());
                    }
                });
    }

    @Override
    public boolean syncAnalyseFrame() {
        return false;
    }

    @Override
    public void release() {
        // Without an analyzer this does nothing; otherwise the flag is cleared before destroy so
        // the byte paths and the worker stop using it.
        if (mFaceAnalyzer != null) {
            isInitialization = false;
            mFaceAnalyzer.destroy();
        }
    }

    /**
     * 跟踪置使用何种方式跟踪处理
     */
    private void chooseFace(List<MLFace> faces) {
        // Needs a non-empty list; every caller checks this. With mFaceId 5 and faces traced as 3
        // and 7, id 5 is missing, so face 3 is reported and becomes the new mFaceId.
        if (mFaceId != -1) {
            boolean isFaceIdMissing = true;
            for (int i = 0; i < faces.size(); i++) {

                MLFace face = faces.get(i);
                if (face.getTracingIdentity() == mFaceId) {
                    isFaceIdMissing = false;
                    setFace(face);
                    break;
                }
            }
            // 如果人脸ID不存在,将默认跟踪信息数组第一位的ID当作人脸ID;
            // 如果人脸ID存在,则跟踪ID对应的人脸.
            if (isFaceIdMissing) {
                MLFace face = faces.get(0);
                mFaceId = face.getTracingIdentity();
                setFace(face);
            }

        } else {
            // No face followed yet (-1), so the first face in the list becomes the one to track.
            MLFace face = faces.get(0);
            setFace(face);
            mFaceId = face.getTracingIdentity();
        }
    }

    /**
     * 回调人脸对象
     */
    private void setFace(MLFace face) {
        if (mFaceAnalyzerTransactor != null) {
            mFaceAnalyzerTransactor.displaySuccess(face);
        }
    }

    /**
     * 检测视频帧数据是否和声明的匹配
     *
     * @param data        视频帧数据（二进制形式）
     * @param width       视频帧宽度
     * @param height      视频帧高度
     * @param imageFormat 视频帧格式
     * @return 是否匹配
     */
    private boolean checkDataLength(byte[] data, int width, int height, int imageFormat) {
        // Compares bits, not bytes: NV21 has 12 bits per pixel, so 640x480 needs 640*480*12 =
        // 3686400 bits, that is 460800 bytes.
        int bitPerPixel = ImageFormat.getBitsPerPixel(imageFormat);
        int pixelNumber = width * height;
        if (bitPerPixel * pixelNumber == data.length * 8) {
            if (width != mCurrentFrameWidth || height != mCurrentFrameHeight) {
                mCurrentFrameWidth = width;
                mCurrentFrameHeight = height;
                LogUtil.e("The size matched.");
            }
            mByteBuffer = ByteBuffer.allocate(pixelNumber);
            return true;
        }
        LogUtil.e("The size doesn't matched.");
        return false;
    }

    /**
     * 包装视频帧数据
     *
     * @param data 视频帧数据
     */
    private void wrapByteBuffer(byte[] data) {
        int length = data.length;
        // Copies into an array one byte longer than data, the extra trailing byte left zero;
        // rewind puts the read position back to 0 after the put.
        byte[] buffer = new byte[length + 1];
        System.arraycopy(data, 0, buffer, 0, length);
        ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.length);
        byteBuffer.put(buffer, 0, buffer.length);
        byteBuffer.rewind();
        mByteBuffer = byteBuffer;
    }
}
