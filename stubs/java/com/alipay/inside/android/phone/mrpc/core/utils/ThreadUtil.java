/*
 * Stand-in for the Alipay SDK's thread helper.
 */
package com.alipay.inside.android.phone.mrpc.core.utils;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class ThreadUtil {
    private ThreadUtil() {
    }

    /**
     * Whether the caller runs on the main thread.
     */
    public static boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
