// Stand-in for a product of the ML cloud's product-search reply.
package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

import java.util.List;

/**
 * Product id and its matching pictures.
 */
public class ProductResult {
    private String productId;
    private List<ImageResult> images;

    public String getProductId() {
        return productId;
    }

    public List<ImageResult> getImages() {
        return images;
    }
}
