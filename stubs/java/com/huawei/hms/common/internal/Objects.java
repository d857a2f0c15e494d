/*
 * Stand-in for the maker's mobile-services object helpers (common.internal.Objects).
 */
package com.huawei.hms.common.internal;

import java.util.Arrays;

/**
 * Null-safe equality and hash codes.
 */
public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
