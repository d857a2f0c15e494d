// Stand-in for the ML SDK's logger.
package com.huawei.hms.ml.common.base;

import android.util.Log;

/**
 * Logs to the Android log.
 */
public final class SmartLog {
    private SmartLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
