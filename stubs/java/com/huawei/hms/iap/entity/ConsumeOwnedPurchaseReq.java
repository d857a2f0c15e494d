/*
 * Stand-in for the maker's in-app payment kit: the request to consume an owned purchase.
 */
package com.huawei.hms.iap.entity;

/**
 * Asks to consume the purchase with the given token.
 */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;
    private String developerChallenge;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setDeveloperChallenge(String developerChallenge) {
        this.developerChallenge = developerChallenge;
    }
}
