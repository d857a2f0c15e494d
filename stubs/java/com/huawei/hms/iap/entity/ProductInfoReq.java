/*
 * Stand-in for the maker's in-app payment kit: the request for product details.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Asks for the details of some products of one price type.
 */
public class ProductInfoReq {
    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
