// Stand-in for the ML SDK's object helpers.
package com.huawei.hms.mlsdk.internal.client;

import java.util.Arrays;

/**
 * Hash of several values.
 */
public final class Objects {
    private Objects() {
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
