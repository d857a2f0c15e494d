// Stand-in for a face landmark the native face engine fills in.
package com.huawei.hms.mlkit.face;

import android.graphics.PointF;

/**
 * Landmark type and its point.
 */
public class JNILandmark {
    private int iq;
    private PointF point;

    public int getIq() {
        return iq;
    }

    public PointF getPoint() {
        return point;
    }
}
