// Stand-in for the ML SDK's audio-player interface.
package com.huawei.hms.mlsdk.tts.audio;

import android.os.Bundle;

/**
 * Plays the synthesis output: events 0 task start, 1 task end, 2 spoken range.
 */
public interface PlayerApi {
    void setListener(PlaybackCallback callback);

    void init();

    void onEvent(int event, String taskId, Bundle bundle);

    void writeSegment(AudioSegment segment);

    void pause();

    void resume();

    void flush();

    void release();
}
