/*
 * Stand-in for the maker's in-app payment kit: the answer of the payment screen.
 */
package com.huawei.hms.iap.entity;

/**
 * The return code of the payment screen and, when paid, the JSON text of the purchase data.
 */
public class PurchaseResultInfo {
    private final int returnCode;
    private final String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
