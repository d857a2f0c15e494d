// Stand-in for one object of the ML cloud's product-search reply.
package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

import java.util.List;

/**
 * The object's class, box and products.
 */
public class SnapShopResult {
    private String classType;
    private BoxResult boxResult;
    private List<ProductResult> productResults;

    public String getClassType() {
        return classType;
    }

    public BoxResult getBoxResult() {
        return boxResult;
    }

    public List<ProductResult> getProductResults() {
        return productResults;
    }
}
