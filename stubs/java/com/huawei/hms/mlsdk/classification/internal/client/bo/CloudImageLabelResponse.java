// Stand-in for the ML cloud's image-classification reply body.
package com.huawei.hms.mlsdk.classification.internal.client.bo;

import java.util.List;

/**
 * The labels of the picture.
 */
public class CloudImageLabelResponse {
    private List<LabelResult> responses;

    public List<LabelResult> getResponses() {
        return responses;
    }
}
