// Stand-in for the ML SDK's speech-synthesis callback.
package com.huawei.hms.mlsdk.tts;

import android.os.Bundle;
import android.util.Pair;

/**
 * Events, errors, warnings, spoken ranges and audio of the synthesis tasks.
 */
public interface MLTtsCallback {
    void onError(String taskId, MLTtsError error);

    void onWarn(String taskId, MLTtsWarn warn);

    void onRangeStart(String taskId, int start, int end);

    void onAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset, Pair<Integer, Integer> range,
            Bundle bundle);

    void onEvent(String taskId, int eventId, Bundle bundle);
}
