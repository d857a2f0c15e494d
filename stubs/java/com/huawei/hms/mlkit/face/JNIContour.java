// Stand-in for a face contour the native face engine fills in.
package com.huawei.hms.mlkit.face;

import android.graphics.PointF;

/**
 * Contour type and its points.
 */
public class JNIContour {
    private int iq;
    private PointF[] points;

    public int getIq() {
        return iq;
    }

    public PointF[] getPoints() {
        return points;
    }
}
