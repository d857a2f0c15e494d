/*
 * An immutable width and height pair with value equality, a matching hash, a "WxH" text form, and
 * parseSize to read that text back.
 */
package com.huawei.huaweilens.utils;

import android.util.Size;

import com.huawei.baselibrary.utils.LogUtil;

public class LowApiSize {

    private final int mWidth;

    private final int mHeight;

    public LowApiSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public LowApiSize(Size someSize) {
        mWidth = someSize.getWidth();
        mHeight = someSize.getHeight();
    }

    /**
     * get width
     *
     * @return width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * get height
     *
     * @return height
     */
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object object) {
        if (null == object) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Two sizes are equal when both width and height match.
        if (object instanceof LowApiSize) {
            boolean isSizeEquals = mWidth == ((LowApiSize) object).mWidth
                    && mHeight == ((LowApiSize) object).mHeight;
            return isSizeEquals;
        } else {
            return false;
        }

    }

    @Override
    public String toString() {
        // Example: 640 by 480 prints "640x480", which parseSize accepts.
        return "" + mWidth + "x" + mHeight;
    }

    /**
     * Throws from inside itself, so the throw statements at its call sites are never reached.
     */
    private static NumberFormatException invalidSize(String string) {
        throw new NumberFormatException("Invalid Size: \"" + string + "\"");
    }

    public static LowApiSize parseSize(String string) throws NumberFormatException {
        // Null or empty input returns null rather than throwing.
        if (string == null || string.isEmpty()) {
            LogUtil.e("string must not be null");
            return null;
        }
        // '*' is tried before 'x'. Both "640*480" and "640x480" give 640, 480, but "1x2*3" splits
        // at '*' and then fails on "1x2".
        int index = string.indexOf('*');
        if (index < 0) {
            index = string.indexOf('x');
        }
        if (index < 0) {
            throw invalidSize(string);
        }
        int width = 0;
        int height = 0;
        try {
            width = Integer.parseInt(string.substring(0, index));
            height = Integer.parseInt(string.substring(index + 1));
        } catch (NumberFormatException nfe) {
            throw invalidSize(string);
        }
        return new LowApiSize(width, height);
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height. Example: 1x2 gives 0x10000 ^ 2 = 65538.
        // Equal sizes always hash equally.
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

}
