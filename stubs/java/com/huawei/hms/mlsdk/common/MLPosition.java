// Stand-in for the ML SDK's point type.
package com.huawei.hms.mlsdk.common;

/**
 * A point in frame coordinates.
 */
public class MLPosition {
    private final Float x;
    private final Float y;

    public MLPosition(Float x, Float y) {
        this.x = x;
        this.y = y;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
