/*
 * Reports a finished purchase (its order, product and purchase token) together with the device and
 * package so the server can refresh the balance; fields are only set, never read, in this class.
 */
package com.huawei.baselibrary.model;

/**
 * Request body of the refresh-balance call after a purchase.
 */
public class RefreshBalanceRequest {
    private String deviceId;
    private String deviceType;
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Each string stays null when its setter is never called.
     */
    private String purchaseToken;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
