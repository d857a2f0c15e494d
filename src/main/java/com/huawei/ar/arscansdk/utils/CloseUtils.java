package com.huawei.ar.arscansdk.utils;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet close of streams.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    /**
     * Closes the given stream; null is ignored and a failure is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.e("close failed: " + e.getMessage());
        }
    }
}
