/*
 * Stand-in for the maker's in-app payment kit: the request to buy a product configured in the store.
 */
package com.huawei.hms.iap.entity;

/**
 * Asks to buy one product.
 */
public class PurchaseIntentReq {
    private int priceType;
    private String productId;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
