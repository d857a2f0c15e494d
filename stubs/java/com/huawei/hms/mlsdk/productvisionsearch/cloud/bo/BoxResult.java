// Stand-in for the box of the ML cloud's product-search reply.
package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

/**
 * Corners of an object's box in the sent picture.
 */
public class BoxResult {
    private int topX;
    private int topY;
    private int bottomX;
    private int bottomY;

    public int getTopX() {
        return topX;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomX() {
        return bottomX;
    }

    public int getBottomY() {
        return bottomY;
    }
}
