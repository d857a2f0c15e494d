// Stand-in for the ML SDK's face key point.
package com.huawei.hms.mlsdk.face;

import android.graphics.PointF;

/**
 * A key point of a face (types: 1 left eye, 2 right eye, 3 mouth left, 4 mouth right, 5 mouth
 * bottom, 7 tip of the nose) in frame coordinates.
 */
public class MLFaceKeyPoint {
    private final int type;
    private final PointF point;

    public MLFaceKeyPoint(int type, PointF point) {
        this.type = type;
        this.point = point;
    }

    public int getType() {
        return type;
    }

    public PointF getCoordinatePoint() {
        return point;
    }
}
