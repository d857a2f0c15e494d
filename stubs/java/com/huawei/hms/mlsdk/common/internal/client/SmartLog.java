// Stand-in for the ML SDK's logger.
package com.huawei.hms.mlsdk.common.internal.client;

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

    public static void i(String tag, String message, boolean isSensitive) {
        Log.i(tag, isSensitive ? "***" : message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
