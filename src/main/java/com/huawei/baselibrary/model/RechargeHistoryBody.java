/*
 * Describes the device and package asking for purchase history and which page to return; it has
 * setters only, so the field names are what a field-based serializer would send.
 */
package com.huawei.baselibrary.model;

/**
 * Request body of the purchase-history call.
 */
public class RechargeHistoryBody {
    private String deviceId;
    private String deviceType;
    private String packageName;
    private String emuiVer;
    /**
     * Passing the token from the previous RechargeProductInfo page asks for the page after it.
     */
    private String continuationToken;
    private String ts;
    private String model;
    private String siteId;
    /**
     * Both int fields stay 0 when their setters are never called, unlike the string fields, which
     * stay null.
     */
    private int pageSize;
    private int orderStatus;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEmuiVer(String emuiVer) {
        this.emuiVer = emuiVer;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
