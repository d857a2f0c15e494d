// Stand-in for the ML SDK's collection helper.
package com.huawei.hms.mlsdk.internal.client;

import java.util.Collection;

/**
 * Null-safe emptiness of a collection.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
