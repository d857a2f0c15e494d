// Stand-in for one label of the ML cloud's image-classification reply.
package com.huawei.hms.mlsdk.classification.internal.client.bo;

/**
 * A label name and its score.
 */
public class LabelResult {
    private String description;
    private float score;

    public String getDescription() {
        return description;
    }

    public float getScore() {
        return score;
    }
}
