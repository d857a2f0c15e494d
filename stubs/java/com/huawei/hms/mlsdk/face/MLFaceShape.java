// Stand-in for the ML SDK's face shape (contour).
package com.huawei.hms.mlsdk.face;

import com.huawei.hms.mlsdk.common.MLPosition;

import java.util.List;

/**
 * The points of one contour of a face (type 1: the face outline).
 */
public class MLFaceShape {
    private final int type;
    private final List<MLPosition> points;

    public MLFaceShape(int type, List<MLPosition> points) {
        this.type = type;
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public List<MLPosition> getPoints() {
        return points;
    }
}
