/*
 * Stand-in for the maker's route service (GRS): the description of the caller (app name, service country).
 */
package com.huawei.hms.framework.network.grs;

/**
 * Who asks for the addresses.
 */
public class GrsBaseInfo {
    private String serCountry;
    private String appName;

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
