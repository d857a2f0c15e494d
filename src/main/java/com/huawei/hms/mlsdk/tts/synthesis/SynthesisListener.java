package com.huawei.hms.mlsdk.tts.synthesis;

import android.os.Bundle;

import com.huawei.hms.mlsdk.tts.audio.AudioSegment;

/**
 * The callback interface listener.
 *
 * @see SynthesisEngine
 */
public interface SynthesisListener {
    /**
     * Invoked when the speech synthesis starts.
     *
     * @param taskId The speech synthesis task ID.
     */
    void onStart(String taskId);

    /**
     * Called when the audio data is processed.
     *
     * @param audio The audio data.
     */
    void onAudioData(AudioSegment audio);

    /**
     * Called when the speech synthesis ends.
     *
     * @param taskId The speech synthesis task ID.
     */
    void onFinish(String taskId);

    /**
     * Called when an error occurs.
     *
     * @param taskId The speech synthesis task ID.
     * @param code   The error code.
     * @param msg    The error information.
     */
    void onError(String taskId, int code, String msg);

    /**
     * onEvent
     *
     * @param taskId taskId
     * @param event  event
     * @param bundle bundle
     */
    void onEvent(String taskId, int event, Bundle bundle);

    /**
     * onWarning
     *
     * @param taskId  taskId
     * @param warning warning
     */
    void onWarning(String taskId, String warning);
}
