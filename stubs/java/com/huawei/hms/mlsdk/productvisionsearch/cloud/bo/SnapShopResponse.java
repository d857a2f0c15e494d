// Stand-in for the ML cloud's product-search reply body.
package com.huawei.hms.mlsdk.productvisionsearch.cloud.bo;

import java.util.List;

/**
 * Return code ("0" = success) and the objects found.
 */
public class SnapShopResponse {
    private String retCode;
    private List<SnapShopResult> snapShopResults;

    public String getRetCode() {
        return retCode;
    }

    public List<SnapShopResult> getSnapShopResults() {
        return snapShopResults;
    }
}
