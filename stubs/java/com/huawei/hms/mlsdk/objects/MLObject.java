// Stand-in for the ML SDK's detected object.
package com.huawei.hms.mlsdk.objects;

import android.graphics.Rect;

/**
 * A detected object: its box, tracking id (video mode, else null), type and type possibility.
 */
public class MLObject {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_FOOD = 2;
    public static final int TYPE_FURNITURE = 3;
    public static final int TYPE_PLANT = 4;
    public static final int TYPE_PLACE = 5;
    public static final int TYPE_FACE = 6;

    private final Rect border;
    private final Integer tracingIdentity;
    private final Float typePossibility;
    private final int typeIdentity;

    public MLObject(Rect border, Integer tracingIdentity, Float typePossibility, int typeIdentity) {
        this.border = border;
        this.tracingIdentity = tracingIdentity;
        this.typePossibility = typePossibility;
        this.typeIdentity = typeIdentity;
    }

    public Rect getBorder() {
        return border;
    }

    public Integer getTracingIdentity() {
        return tracingIdentity;
    }

    public Float getTypePossibility() {
        return typePossibility;
    }

    public int getTypeIdentity() {
        return typeIdentity;
    }
}
