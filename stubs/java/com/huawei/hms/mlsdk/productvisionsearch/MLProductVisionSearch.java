// Stand-in for the ML SDK's product-search result of one object.
package com.huawei.hms.mlsdk.productvisionsearch;

import android.graphics.Rect;

import java.util.List;

/**
 * The object's type, its box and the products found for it.
 */
public class MLProductVisionSearch {
    private String type;
    private Rect border;
    private List<MLVisionSearchProduct> productList;

    public void setType(String type) {
        this.type = type;
    }

    public void setBorder(Rect border) {
        this.border = border;
    }

    public void setProductList(List<MLVisionSearchProduct> productList) {
        this.productList = productList;
    }
}
