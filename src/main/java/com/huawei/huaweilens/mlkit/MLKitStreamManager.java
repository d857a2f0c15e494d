/*
 * Runs on-device object detection over camera frames and decides when the detected objects have
 * stayed steady long enough to report. Frames arrive as raw bytes, as a camera Image, or as a
 * blocking Image call. Each is turned into an MLFrame held in mCam2MLFlame and handed to the
 * video-type analyzer. Asynchronous results pass through MLObjectStableJudge, and once it locks or
 * times out they go to the listener held by MLKitManager. The synchronous call only returns the
 * lock flag. One shared instance holds the analyzer and all frame fields.
 */
package com.huawei.huaweilens.mlkit;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.SparseArray;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.hms.mlsdk.objects.MLObjectAnalyzer;
import com.huawei.hms.mlsdk.objects.MLObjectAnalyzerSetting;
import com.huawei.huaweilens.mlkit.interfaces.BaseMLKit;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * seamless recognize
 */
public class MLKitStreamManager implements BaseMLKit {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that skips
     * the lock still sees a fully built object.
     */
    private static volatile MLKitStreamManager sInstance;

    private MLObjectAnalyzer mMLKitObjectDetector;
    private MLObjectAnalyzerSetting mStreamObjectDetectorOptions;

    /**
     * Frame waiting for analysis: set by each submit method and cleared by asyncAnalyseFrame once
     * it has been handed to the analyzer.
     */
    private MLFrame mCam2MLFlame;
    private int mCurrentFrameDataFormat;
    private int mCurrentFrameWidth;
    private int mCurrentFrameHeight;
    private ByteBuffer mByteBuffer;

    /**
     * Stops the analyzer and logs any IOException instead of throwing. init runs only from the
     * constructor, so the stopped analyzer stays in this field for later submissions.
     */
    @Override
    public void stop() {
        try {
            if (mMLKitObjectDetector != null) {
                mMLKitObjectDetector.stop();
            }
        } catch (IOException e) {
            LogUtil.e("MLKitStreamManager stop error:" + e.getMessage());
        }
    }

    private MLKitStreamManager() {
        // The settings allow several objects per frame, classify them, and use the video analyzer
        // type; the stability judges compare the tracing identities of the objects it returns.
        mStreamObjectDetectorOptions = new MLObjectAnalyzerSetting.Factory()
                .allowMultiResults()
                .allowClassification()
                .setAnalyzerType(MLObjectAnalyzerSetting.TYPE_VIDEO)
                .create();
        mByteBuffer = null;
        init();
    }

    public static MLKitStreamManager getInstance() {
        if (sInstance == null) {
            synchronized (MLKitStreamManager.class) {
                if (sInstance == null) {
                    sInstance = new MLKitStreamManager();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        mMLKitObjectDetector =  MLAnalyzerFactory.getInstance().getLocalObjectAnalyzer(mStreamObjectDetectorOptions);
    }

    /**
     * Rejects frames whose byte count does not match width, height and format. Accepted frames are
     * copied into mByteBuffer and analysed asynchronously, so results arrive later through the
     * success or failure listener.
     */
    public void submitFrameForRecognise(byte[] bytes, int width, int height, int dataFormat) {
        if (checkDataLength(bytes, width, height, dataFormat)) {
            wrapByteBuffer(bytes);
            mCam2MLFlame = new MLFrame.Creator().writeByteBufferData(mByteBuffer, width, height, dataFormat).create();
            asyncAnalyseFrame();
        }
    }

    /**
     * Builds the frame directly from the camera Image with the given rotation, skipping the length
     * check used for byte arrays.
     */
    public void submitFrameForRecognise(Image image, int rotation) {
        mCam2MLFlame =  MLFrame.fromMediaImage(image, rotation);
        asyncAnalyseFrame();
    }

    /**
     * Blocks on the analyzer and returns whether the stability judge locked; unlike the
     * asynchronous path, it never calls the MLKitManager listener.
     */
    public boolean syncSubmitFrameForRecognise(Image image, int rotation) {
        mCam2MLFlame =  MLFrame.fromMediaImage(image, rotation);
        return syncAnalyseFrame();
    }

    private boolean checkDataLength(byte[] bytes, int width, int height, int dataFormat) {
        // ImageFormat.getBitsPerPixel returns bits, so the array length is multiplied by 8 to
        // compare like with like. Example: NV21 at 12 bits and 640x480 gives 3,686,400, and a
        // 460,800-byte array times 8 is also 3,686,400, so the frame passes. An array of any other
        // length is rejected.
        int bytesPerPixel = ImageFormat.getBitsPerPixel(dataFormat);
        int size = width * height;

        if (bytesPerPixel * size != bytes.length * 8) {
            LogUtil.e("The size doesn't matched.");
            return false;
        } else {
            // Format and size are recorded only when width or height change, so a new format at
            // the same size leaves mCurrentFrameDataFormat as it was.
            if ((width != mCurrentFrameWidth)
                    || (height != mCurrentFrameHeight)) {
                mCurrentFrameDataFormat = dataFormat;
                mCurrentFrameWidth = width;
                mCurrentFrameHeight = height;
                LogUtil.e("The size matched.");
            }
        }
        // After a successful check, submitFrameForRecognise replaces this buffer straight away
        // through wrapByteBuffer.
        mByteBuffer = ByteBuffer.allocate(size);
        return true;
    }

    /**
     * Copies the original byte[] into a buffer that is one byte longer and stores it as the frame buffer.
     */
    private void wrapByteBuffer(byte[] bytes) {
        byte[] wrappedBytes = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, wrappedBytes, 0, bytes.length);

        ByteBuffer byteBuffer = ByteBuffer.allocate(wrappedBytes.length);
        byteBuffer.put(wrappedBytes, 0, wrappedBytes.length);
        byteBuffer.rewind();
        mByteBuffer = byteBuffer;
    }

    /**
     * The judge is fed before the timeout is read, so judgeTimeOut measures from the start time
     * set by the first frame of the current round. When lock and timeout both hold, the timeout
     * branch wins and the listener gets the unfiltered objects. A lock alone sends at most three
     * filtered objects, largest first.
     */
    private void onObjectDetectSuccess(List<MLObject> objects) {
        LogUtil.e("MLKitStreamManager objects:" + objects.size());
        boolean isLock = MLObjectStableJudge.getInstance().addAndJudge(objects, false);
        boolean isTimeOut = MLObjectStableJudge.getInstance().judgeTimeOut();

        if (isLock || isTimeOut) {
            if (MLKitManager.getInstance().objectStableJudgeListener != null) {
                if (isLock && !isTimeOut) {
                    List<MLObject> filterObject = getObjectResult(MLObjectFilterUtils.filterTheConflictRect(objects));
                    MLKitManager.getInstance().objectStableJudgeListener.onObjectStableJudge(filterObject);
                } else {
                    MLKitManager.getInstance().objectStableJudgeListener.onObjectTimeOut(objects);
                }
            }
        }
    }

    private void onObjectDetectFailed(Exception e) {
        LogUtil.e("onObjectDetectFailed: " + e.getMessage());
    }

    /**
     * Sorts by border area, largest first, treating objects without a border as equal. It then
     * drops smaller boxes that overlap larger ones and keeps the first three. Example: areas 900,
     * 400, 100 and 50 with no overlaps give 900, 400 and 100. The list passed in is reordered and
     * shrunk in place.
     */
    private List<MLObject> getObjectResult(List<MLObject> mLObjects) {
        List<MLObject> result = new ArrayList<>();
        Collections.sort(mLObjects, new Comparator<MLObject>() {

            @Override
            public int compare(MLObject o1, MLObject o2) {
                if (o1.getBorder() == null || o2.getBorder() == null) {
                    return 0;
                }

                if (SysUtil.getRectArea(o1.getBorder())
                        < SysUtil.getRectArea(o2.getBorder())) {
                    return 1;
                } else {
                    return -1;
                }

            }

        });

        mLObjects = MLObjectFilterUtils.filterTheConflictRect(mLObjects);

        if (mLObjects.size() > 3) {
            result.addAll(mLObjects.subList(0, 3));
        } else {
            result.addAll(mLObjects);
        }
        return result;
    }

    /**
     * Does nothing when no frame is pending. The field is cleared right after the task starts, so
     * a later call without a new submission cannot analyse the same frame twice.
     */
    private void asyncAnalyseFrame() {
        if (mCam2MLFlame == null) {
            return;
        }

        mMLKitObjectDetector.asyncAnalyseFrame(mCam2MLFlame)
                .addOnSuccessListener(mObjects -> {
                    onObjectDetectSuccess(mObjects);
                })
                .addOnFailureListener(e -> onObjectDetectFailed(e));
        mCam2MLFlame = null;
    }

    /**
     * Copies the SparseArray values into a list for the judge, passing true so the judge can treat
     * sync detection on its own terms, and logs the count and the elapsed milliseconds.
     */
    private boolean syncAnalyseFrame() {
        if (mCam2MLFlame == null) {
            return false;
        }

        long startTime = System.currentTimeMillis();
        SparseArray<MLObject> results = mMLKitObjectDetector.analyseFrame(mCam2MLFlame);

        List<MLObject> objects = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            objects.add(results.valueAt(i));
        }
        results.clear();
        boolean isLock = MLObjectStableJudge.getInstance().addAndJudge(objects, true);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - startTime;
        LogUtil.e("Detect Number: " + objects.size() + ", Total time cost: " + timeCost + ", isLock: " + isLock);

        return isLock;
    }
}
