// Stand-in for the ML SDK's audio-player callback.
package com.huawei.hms.mlsdk.tts.audio;

/**
 * Playback progress of the tasks.
 */
public interface PlaybackCallback {
    void onTaskStarted(String taskId);

    void onPause(String taskId);

    void onResume(String taskId);

    void onTaskFinished(String taskId, boolean interrupted);

    void onError(String taskId, int errorCode, String errorMsg);

    void onPlaybackEmpty();

    void onRangeStart(String taskId, int start, int end);
}
