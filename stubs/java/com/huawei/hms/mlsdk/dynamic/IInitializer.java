// Stand-in for the ML SDK's loader of a dynamic engine module.
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.IInterface;

/**
 * Loads an engine module and hands out its delegate and context.
 */
public interface IInitializer {
    void initial(Context context);

    IInterface getDynamicDelegate();

    Context getDynamicContext();

    boolean switchDynamicContext();

    void release();
}
