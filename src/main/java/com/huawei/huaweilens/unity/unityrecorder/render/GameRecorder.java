/*
 * Turns per-frame draw calls into a start/stop recording state machine around a UnityRecorder.
 * Callers set the wanted state with enableRecordNew or disableRecordNew, and each drawFrameNew
 * call compares it with mRecordingStatus: the first enabled frame starts a recorder sized to that
 * frame's texture, and the first disabled frame after that stops it. Every frame then sets the
 * texture and draws. informSurfaceCreate marks a recording that was enabled before a surface was
 * recreated as RESUMED, so the next frame continues it without starting again. Overlay bitmaps
 * come in through refreshGameShot and are passed on to the recorder or released at once.
 */
package com.huawei.huaweilens.unity.unityrecorder.render;

import android.Manifest;
import android.graphics.SurfaceTexture;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.unity.unityrecorder.encoder.IRecordCallback;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.Texture2dProgram;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameRecorder {
    /**
     * Explicit output file. When null, a timestamped name under the video cache directory is used.
     * Once set, it stays set across recordings.
     */
    private String mVideoStoragePath;
    private UnityRecorder mUnityRecord;
    private IRecordCallback mRecordCallback;
    private int mRecordWidth;
    private int mRecordHeight;
    /**
     * Id of the thread that last started a recording; drawFrame compares the current thread
     * against it.
     */
    private long mThreadID;

    /**
     * Wanted state, changed only by the enable and disable calls. mRecordingStatus is the state
     * actually applied, which changes only in drawFrameNew and informSurfaceCreate.
     */
    private boolean mRecordingEnabled;
    private int mRecordingStatus;
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;
    private static final String[] PERMISSION_RECORD_ARRAY = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Each call records the calling thread and builds a fresh UnityRecorder. If the cache
     * directory can't be created, a toast is shown and no encoder is started, although
     * mUnityRecord has already been replaced.
     */
    private void startGameRecord(int recordWidth, int recordHeight, String videoFilePath, IRecordCallback callback) {
        mThreadID = Thread.currentThread().getId();
        mUnityRecord = new UnityRecorder();

        String path = FileUtil.getVideoCachePath();
        File outputFile = new File(path);
        if (!outputFile.exists() && !outputFile.mkdirs()) {
            ToastUtil.showToast(HwLenApplication.getInstance(), R.string.create_video_file_failed);
            return;
        }
        // A non-null argument is stored as well as used, so it also applies to later recordings
        // that pass null.
        if (videoFilePath != null) {
            mVideoStoragePath = videoFilePath;
        }
        String videoPath = mVideoStoragePath;
        if (videoPath == null) {
            // The name follows the pattern Screen-yyyyMMdd-HHmmss-WxH.mp4, for example
            // Screen-...-1080x1920.mp4 for a 1080 by 1920 texture. It is made anew for each
            // recording, so a later one does not overwrite this file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            videoPath = outputFile + File.separator + "Screen-" + timeStamp + "-" + recordWidth + "x" + recordHeight + ".mp4";
        }
        // The output size is the texture size passed in, and the callback is the one given to
        // setRecorderCallback.
        mUnityRecord.startVideoRecord(videoPath, recordWidth, recordHeight,
                Texture2dProgram.ProgramType.TEXTURE_EXT, callback);
    }

    /**
     * Does nothing until the first recording has created mUnityRecord.
     */
    private void setTextureID(int texId) {
        if (mUnityRecord != null) {
            mUnityRecord.setTextureID(texId);
        }
    }

    /**
     * A call from a thread other than the one that started recording is only logged; the frame is
     * still drawn.
     */
    private void drawFrame(SurfaceTexture changedSurface, int videoId) {
        if (mUnityRecord != null) {
            if (!checkThreadMatch()) {
                LogUtil.e("Thread doest not match " + Thread.currentThread().getId() + ", ori: " + mThreadID);
            }
            mUnityRecord.draw(changedSurface, videoId);
        }
    }

    /**
     * Hands the bitmap holder onward. When no recorder exists yet, ending() runs right away, so
     * the bitmap is recycled and the producer's callback still fires.
     */
    public void refreshGameShot(BitmapVehicle bitmapHolder) {
        if (mUnityRecord != null) {
            mUnityRecord.updateUpperLayer(bitmapHolder);
        } else {
            bitmapHolder.ending();
        }
    }

    private void stopGameRecord() {
        if (mUnityRecord != null) {
            mUnityRecord.stopVideoRecord();
        }
    }

    private boolean checkThreadMatch() {
        return mThreadID == Thread.currentThread().getId();
    }

    public void setRecorderCallback(IRecordCallback callback) {
        mRecordCallback = callback;
    }

    public void setFileSavedPath(String path) {
        mVideoStoragePath = path;
    }

    public void enableRecordNew() {
        mRecordingEnabled = true;
    }

    public void disableRecordNew() {
        mRecordingEnabled = false;
    }

    /**
     * Called when a surface is created. An enabled recording becomes RESUMED, so the next frame
     * just switches it to ON; otherwise the status resets to OFF.
     */
    public void informSurfaceCreate() {
        if (mRecordingEnabled) {
            mRecordingStatus = RECORDING_RESUMED;
        } else {
            mRecordingStatus = RECORDING_OFF;
        }
    }

    /**
     * Example: after enable, frame 1 sees OFF, starts a WxH recording and moves to ON, and later
     * frames stay ON. After disable, the next frame sees ON, stops the recording and returns to
     * OFF. The texture update and draw at the end run on every call, recording or not.
     */
    public void drawFrameNew(SurfaceTexture changedSurface, int videoId, int textureWidth, int textureHeight, String path) {
        if (mRecordingEnabled) {
            switch (mRecordingStatus) {
                case RECORDING_OFF:
                    LogUtil.d("START recording");
                    // Width and height come from this frame, so the first recorded frame fixes the
                    // video size.
                    startGameRecord(textureWidth, textureHeight, path, mRecordCallback);
                    mRecordingStatus = RECORDING_ON;
                    break;
                case RECORDING_ON:
                    break;
                case RECORDING_RESUMED:
                    LogUtil.d("RESUME recording");
                    mRecordingStatus = RECORDING_ON;
                    break;
                default:
                    LogUtil.e("unknown status " + mRecordingStatus);
                    break;
            }
        } else {
            switch (mRecordingStatus) {
                case RECORDING_ON:
                // RESUMED is stopped too, because the recording it continues is still open.
                case RECORDING_RESUMED:
                    LogUtil.d("STOP recording");
                    stopGameRecord();
                    mRecordingStatus = RECORDING_OFF;
                    break;
                case RECORDING_OFF:
                    break;
                default:
                    LogUtil.e("unknown status " + mRecordingStatus);
                    break;
            }
        }
        setTextureID(videoId);
        drawFrame(changedSurface, videoId);
    }

}
