/*
 * Wraps android.util.Log with debug, info and error levels that drop null or empty messages. Debug
 * output is written only when BUILD_TYPE equals "debug", so with the constant "release" every
 * debug call logs nothing.
 */
package com.huawei.hms.mlplugin.asr;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * 日志管理
 */
public final class AsrLogger {
    private AsrLogger() {
    }

    private static final Pattern PATTERN;

    private static final String BUILD_TYPE = "release";

    static {
        PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4E00-\u9FA5]*");
    }

    /**
     * Returns the text, or an empty string for null or empty input. Each logging method rejects
     * empty messages first, so here the message simply passes through.
     */
    private static String copyOrEmpty(String text) {
        StringBuilder buffer = new StringBuilder(512);
        if (!TextUtils.isEmpty(text)) {
            buffer.append(text);
        }
        return buffer.toString();
    }

    public static void debug(String tag, String msg) {
        if ("debug".equalsIgnoreCase(BUILD_TYPE) && !TextUtils.isEmpty(msg)) {
            Log.d(tag, copyOrEmpty(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, copyOrEmpty(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, copyOrEmpty(msg));
        }
    }
}
