// Stand-in for the ML SDK's speech-synthesis logger.
package com.huawei.hms.mlsdk.tts.util;

import android.util.Log;

/**
 * Logs to the Android log.
 */
public final class Log2 {
    private Log2() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
