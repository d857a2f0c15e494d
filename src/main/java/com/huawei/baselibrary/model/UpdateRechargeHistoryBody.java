package com.huawei.baselibrary.model;

/**
 * Request body that changes a purchase record (status 4 deletes it).
 */
public class UpdateRechargeHistoryBody {
    private String orderId;
    private int orderStatus;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
