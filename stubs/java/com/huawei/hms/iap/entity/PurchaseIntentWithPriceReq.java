/*
 * Stand-in for the maker's in-app payment kit: the request to buy a product at a price the app gives.
 */
package com.huawei.hms.iap.entity;

/**
 * Asks to buy one product at the given amount.
 */
public class PurchaseIntentWithPriceReq {
    private String productId;
    private int priceType;
    private String productName;
    private String amount;
    private String sdkChannel;
    private String country;
    private String currency;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
