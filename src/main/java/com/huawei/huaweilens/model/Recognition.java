package com.huawei.huaweilens.model;

/**
 * One result of the on-device garbage classifier: a label with its confidence.
 */
public class Recognition {

    private final String title;

    /**
     * Confidence of this label in the latest frame.
     */
    private final float confidence;

    /**
     * Highest confidence of this label over the frames fused into this result.
     */
    private final float confidenceMax;

    /**
     * When the result was made, on the SystemClock.uptimeMillis clock.
     */
    private final long recTime;

    public Recognition(String title, float confidence, float confidenceMax, long recTime) {
        this.title = title;
        this.confidence = confidence;
        this.confidenceMax = confidenceMax;
        this.recTime = recTime;
    }

    public String getTitle() {
        return title;
    }

    public float getConfidence() {
        return confidence;
    }

    public float getConfidenceMax() {
        return confidenceMax;
    }

    public long getRecTime() {
        return recTime;
    }

    @Override
    public String toString() {
        return title + " (" + confidenceMax + ")";
    }
}
