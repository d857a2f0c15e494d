// Stand-in for the ML SDK's face emotions.
package com.huawei.hms.mlsdk.face;

/**
 * Probabilities of the seven emotions of a face.
 */
public class MLFaceEmotion {
    private final float smiling;
    private final float neutral;
    private final float angry;
    private final float fear;
    private final float sad;
    private final float disgust;
    private final float surprise;

    public MLFaceEmotion(float smiling, float neutral, float angry, float fear, float sad, float disgust,
            float surprise) {
        this.smiling = smiling;
        this.neutral = neutral;
        this.angry = angry;
        this.fear = fear;
        this.sad = sad;
        this.disgust = disgust;
        this.surprise = surprise;
    }

    public float getSmilingProbability() {
        return smiling;
    }

    public float getNeutralProbability() {
        return neutral;
    }

    public float getAngryProbability() {
        return angry;
    }

    public float getFearProbability() {
        return fear;
    }

    public float getSadProbability() {
        return sad;
    }

    public float getDisgustProbability() {
        return disgust;
    }

    public float getSurpriseProbability() {
        return surprise;
    }
}
