/*
 * Holds four strings through getters and setters: client version, product package name, device ID
 * and utterance. The class has no constructor logic, so all four start null until set.
 */
package com.huawei.baselibrary.model;

public class ExtendInfoObjDef {

    private String clientVersion;
    private String prodPkgName;
    private String deviceId;
    private String utterance;

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setProdPkgName(String prodPkgName) {
        this.prodPkgName = prodPkgName;
    }

    public String getProdPkgName() {
        return prodPkgName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setUtterance(String utterance) {
        this.utterance = utterance;
    }

    public String getUtterance() {
        return utterance;
    }

}
