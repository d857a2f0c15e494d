package com.huawei.baselibrary.model;

import java.util.List;

/**
 * One page of the purchase history. continuationToken asks for the next page; null when
 * this is the last.
 */
public class RechargeProductInfo {
    private String continuationToken;
    private List<RechangerProductinfo> rechargeList;

    public String getContinuationToken() {
        return continuationToken;
    }

    public List<RechangerProductinfo> getRechargeList() {
        return rechargeList;
    }

    /**
     * One purchase: price in fen, createTime in epoch milliseconds.
     */
    public static class RechangerProductinfo {
        private String orderId;
        private String productName;
        private int price;
        private long createTime;

        public String getOrderId() {
            return orderId;
        }

        public String getProductName() {
            return productName;
        }

        public int getPrice() {
            return price;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
