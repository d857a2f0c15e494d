package com.huawei.huaweilens.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text. A new formatter is built on every call because SimpleDateFormat
 * keeps mutable state.
 */
public class DateUtil {
    private DateUtil() {
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate() {
        return getDate("yyyy-MM-dd HH:mm:ss");
    }

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Today as "yyyyMMdd"; the key of once-a-day events.
     */
    public static String getNewDateStringTwo() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
