/*
 * Stand-in for the maker's in-app payment kit: the details of one product.
 */
package com.huawei.hms.iap.entity;

/**
 * One product of the store.
 */
public class ProductInfo {
    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "ProductInfo{productId=" + productId + "}";
    }
}
