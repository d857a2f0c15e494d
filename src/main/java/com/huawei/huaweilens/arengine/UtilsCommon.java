package com.huawei.huaweilens.arengine;

/**
 * Public information used by different classes.
 */
public class UtilsCommon {
    /**
     * Constants shared across classes; changing a value affects every class that reads it.
     */
    public static final int MAX_TRACKING_ANCHOR_NUM = 16; // Record the maximum value of anchors.
    public static final int MATRIX_NUM = 16;
}
