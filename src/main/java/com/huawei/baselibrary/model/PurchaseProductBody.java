/*
 * Paging request for purchased products: the number of items per page and a continuation token for
 * the next page. pageSize stays 0 unless set.
 */
package com.huawei.baselibrary.model;

public class PurchaseProductBody {
    /** 每页数量 */
    private int pageSize;
    /** 分页续取标识 */
    private String continuationToken;

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
