// Stand-in for the ML SDK's picture of a found product.
package com.huawei.hms.mlsdk.productvisionsearch;

/**
 * Product id, image id and how well the image matches.
 */
public class MLVisionSearchProductImage {
    private String productId;
    private String imageId;
    private float possibility;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setPossibility(float possibility) {
        this.possibility = possibility;
    }

    public float getPossibility() {
        return possibility;
    }
}
