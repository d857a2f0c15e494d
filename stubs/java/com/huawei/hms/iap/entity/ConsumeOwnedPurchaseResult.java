/*
 * Stand-in for the maker's in-app payment kit: the answer of a payment service call.
 */
package com.huawei.hms.iap.entity;

/**
 * The return code of a payment service call.
 */
public class ConsumeOwnedPurchaseResult {
    private final int returnCode;

    public ConsumeOwnedPurchaseResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
