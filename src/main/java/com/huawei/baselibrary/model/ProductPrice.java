package com.huawei.baselibrary.model;

/**
 * Price of a product in the smallest unit of its currency (fen for CNY).
 */
public class ProductPrice {
    private int price;
    private String countryCode;
    private String currencyCode;

    public int getPrice() {
        return price;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
