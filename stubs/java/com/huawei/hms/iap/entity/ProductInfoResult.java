/*
 * Stand-in for the maker's in-app payment kit: the product details the store answered.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * The return code and the products found.
 */
public class ProductInfoResult {
    private final int returnCode;
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(int returnCode, List<ProductInfo> productInfoList) {
        this.returnCode = returnCode;
        this.productInfoList = productInfoList;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
