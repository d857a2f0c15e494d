// Stand-in for the ML SDK's speech-synthesis API logger.
package com.huawei.hms.mlsdk.tts.util;

import android.util.Log;

/**
 * Logs the API calls to the Android log.
 */
public final class TtsLog {
    private TtsLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
