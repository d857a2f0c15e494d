/*
 * Stand-in for the string helper of the device-id library bundled with the Alipay SDK.
 */
package com.ta.utdid2.android.utils;

/**
 * String checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Whether the text is null or has no characters.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
