// Stand-in for the ML SDK's analyzer base class.
package com.huawei.hms.mlsdk.common;

import android.util.SparseArray;

/**
 * Base of the analyzers: synchronous analysis of one frame.
 */
public abstract class MLAnalyzer<T> {
    public abstract SparseArray<T> analyseFrame(MLFrame frame);

    public boolean isAvailable() {
        return true;
    }

    public void destroy() {
    }
}
