/*
 * Plain mutable bean: each field is set and read through its own accessor pair, with no checks,
 * defaults or links between fields, so the object holds exactly what the last setter call put in.
 * The headers that go out follow from whatever code reads these getters.
 */
package com.huawei.baselibrary.model;

/**
 * Values sent as headers of an inquiry (intent) request.
 */
public class InquiryModel {
    /**
     * Every field starts as null; a value left unset, or set to null or empty, is passed on
     * unchanged to the reader.
     */
    private String url;
    private String scene;
    private String appId;
    private String apkUuid;
    private String appVersion;
    private String appPackage;
    private String hagTraceId;
    /**
     * udid, uid and deviceId are kept apart: setting one never fills the others.
     */
    private String udid;
    private String uid;
    private String deviceId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApkUuid() {
        return apkUuid;
    }

    public void setApkUuid(String apkUuid) {
        this.apkUuid = apkUuid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getHagTraceId() {
        return hagTraceId;
    }

    public void setHagTraceId(String hagTraceId) {
        this.hagTraceId = hagTraceId;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
