/*
 * Appends one line of debug text made of a key and a value, with no separator placed between them.
 */
package com.huawei.huaweilens.utils;

/**
 * debug公共类
 */
public class DebugHelper {

    /**
     * 追加一行调试数据：key、value后接换行
     */
    public static void addDebugData(StringBuilder builder, String key, Object value) {
        builder.append(key);
        builder.append(value);
        builder.append("\n");
    }
}
