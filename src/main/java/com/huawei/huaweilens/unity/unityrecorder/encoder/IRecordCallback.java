package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Reports the state of a screen recording to whoever started it.
 */
public interface IRecordCallback {
    /**
     * The recorder was asked to start.
     *
     * @param startInfo true when the start request was accepted
     */
    void onRecorderStart(boolean startInfo);

    /**
     * A frame was handed to the encoder.
     *
     * @param status progress status
     */
    void onRecorderProcess(int status);

    /**
     * The video file is finished.
     *
     * @param completeInfo true when the file was written
     * @param bitmaps optional frames of the video, may be null
     */
    void onRecorderComplete(boolean completeInfo, List<Bitmap> bitmaps);

    /**
     * The recording failed.
     *
     * @param errorInfo error code
     */
    void onRecorderError(int errorInfo);
}
