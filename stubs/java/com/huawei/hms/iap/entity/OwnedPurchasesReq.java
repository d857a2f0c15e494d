/*
 * Stand-in for the maker's in-app payment kit: the request for the purchases an account owns.
 */
package com.huawei.hms.iap.entity;

/**
 * Asks for the owned purchases of one price type, page by page.
 */
public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
