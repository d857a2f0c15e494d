// Stand-in for a product picture of the ML cloud's product-search reply.
package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

/**
 * Image id and match score.
 */
public class ImageResult {
    private String imageId;
    private float score;

    public String getImageId() {
        return imageId;
    }

    public float getScore() {
        return score;
    }
}
