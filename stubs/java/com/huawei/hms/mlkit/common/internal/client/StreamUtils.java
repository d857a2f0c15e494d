// Stand-in for the ML engines' stream helper.
package com.huawei.hms.mlkit.common.internal.client;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeStreams(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.w("StreamUtils", "close failed: " + e.getMessage());
                }
            }
        }
    }
}
