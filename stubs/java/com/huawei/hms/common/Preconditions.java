/*
 * Stand-in for the maker's mobile-services argument checks (Preconditions).
 */
package com.huawei.hms.common;

/**
 * Checks of arguments and state that throw with the given message.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
