/*
 * Captures the device's model, brand, Android version and EMUI version through MyUtils when an
 * instance is created. The values stay fixed from that point unless a setter replaces them.
 * CacheRequestBody and RuleRequestBody each create one during their own field setup.
 */
package com.huawei.huaweilens.http.model;

import com.huawei.huaweilens.utils.MyUtils;

public class DeviceInfo {
    private String terminalType = MyUtils.getModel();   //Terminal model number
    /**
     * Filled from the same MyUtils.getModel() call as terminalType, so the two fields start out
     * equal.
     */
    private String marketingName = MyUtils.getModel();   //Marketing Name
    private String terminalBrand = MyUtils.getBRAND();   //System brand
    private String androidVersion = MyUtils.getAndroidVersion();   //System version
    private String emuiVersion = MyUtils.getEMUIVersion();     //Rom version


    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getMarketingName() {
        return marketingName;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }


}
