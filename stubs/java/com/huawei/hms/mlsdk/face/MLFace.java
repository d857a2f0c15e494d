// Stand-in for the ML SDK's detected face.
package com.huawei.hms.mlsdk.face;

import android.graphics.Rect;

import java.util.List;

/**
 * A face: its box, tracing id, key points, shapes and emotions.
 */
public class MLFace {
    private final Rect border;
    private final int tracingIdentity;
    private final List<MLFaceKeyPoint> keyPoints;
    private final List<MLFaceShape> shapes;
    private final MLFaceEmotion emotions;

    public MLFace(Rect border, int tracingIdentity, List<MLFaceKeyPoint> keyPoints, List<MLFaceShape> shapes,
            MLFaceEmotion emotions) {
        this.border = border;
        this.tracingIdentity = tracingIdentity;
        this.keyPoints = keyPoints;
        this.shapes = shapes;
        this.emotions = emotions;
    }

    public Rect getBorder() {
        return border;
    }

    public int getTracingIdentity() {
        return tracingIdentity;
    }

    /**
     * The key point of the type, or null.
     */
    public MLFaceKeyPoint getFaceKeyPoint(int type) {
        for (MLFaceKeyPoint point : keyPoints) {
            if (point.getType() == type) {
                return point;
            }
        }
        return null;
    }

    /**
     * The shape of the type, or null.
     */
    public MLFaceShape getFaceShape(int type) {
        for (MLFaceShape shape : shapes) {
            if (shape.getType() == type) {
                return shape;
            }
        }
        return null;
    }

    public MLFaceEmotion getEmotions() {
        return emotions;
    }
}
