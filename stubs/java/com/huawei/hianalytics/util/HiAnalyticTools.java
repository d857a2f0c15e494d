/*
 * Stand-in for the maker's analytics SDK helper (HiAnalyticTools): nothing is sent off the device here.
 */
package com.huawei.hianalytics.util;

import android.content.Context;

/**
 * Switches on the analytics log.
 */
public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    /**
     * Turns on the SDK's own log; this stand-in keeps no log, so nothing changes.
     *
     * @param context the app context
     */
    public static void enableLog(Context context) {
    }
}
