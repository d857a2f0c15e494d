// Stand-in for a face the native face engine fills in.
package com.huawei.hms.mlkit.face;

import android.graphics.PointF;

import java.util.List;

/**
 * Box, pose, attribute probabilities, points, contours and landmarks of a face.
 */
public class JNIFace {
    private int id;
    private float width;
    private float height;
    private PointF position;
    private float eulerX;
    private float eulerY;
    private float eulerZ;
    private float isLeftEyeOpenProbability;
    private float isRightEyeOpenProbability;
    private float isSmilingProbability;
    private float neutralProbability;
    private float angryProbability;
    private float disgustProbability;
    private float fearProbability;
    private float sadProbability;
    private float surpriseProbability;
    private float sunGlassProbability;
    private float sexProbability;
    private float hatProbability;
    private float moustacheProbability;
    private float age;
    private List<PointF> allPoints;
    private List<JNIContour> contours;
    private List<JNILandmark> landmarks;

    public int getId() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public PointF getPosition() {
        return position;
    }

    public float getEulerX() {
        return eulerX;
    }

    public float getEulerY() {
        return eulerY;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public float getIsLeftEyeOpenProbability() {
        return isLeftEyeOpenProbability;
    }

    public float getIsRightEyeOpenProbability() {
        return isRightEyeOpenProbability;
    }

    public float getIsSmilingProbability() {
        return isSmilingProbability;
    }

    public float getNeutralProbability() {
        return neutralProbability;
    }

    public float getAngryProbability() {
        return angryProbability;
    }

    public float getDisgustProbability() {
        return disgustProbability;
    }

    public float getFearProbability() {
        return fearProbability;
    }

    public float getSadProbability() {
        return sadProbability;
    }

    public float getSurpriseProbability() {
        return surpriseProbability;
    }

    public float getSunGlassProbability() {
        return sunGlassProbability;
    }

    public float getSexProbability() {
        return sexProbability;
    }

    public float getHatProbability() {
        return hatProbability;
    }

    public float getMoustacheProbability() {
        return moustacheProbability;
    }

    public float getAge() {
        return age;
    }

    public List<PointF> getAllPoints() {
        return allPoints;
    }

    public List<JNIContour> getContours() {
        return contours;
    }

    public List<JNILandmark> getLandmarks() {
        return landmarks;
    }
}
