/*
 * Stand-in for the maker's in-app payment kit: the purchases an account owns.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * The owned purchases, each as the JSON text of its purchase data.
 */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
