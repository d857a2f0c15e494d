/*
 * Describes the device sending a request, filled in its constructor from BaseUtils with the model,
 * brand, Android version and a second system version string. CacheRequestBody creates one in its
 * own constructor, so each request body carries these values without extra calls. Setters can
 * overwrite any of them afterwards.
 */
package com.huawei.baselibrary.model;

import com.huawei.baselibrary.utils.BaseUtils;

public class DeviceInfo {

    private String terminalType;
    private String marketingName;
    private String terminalBrand;
    private String androidVersion;
    private String emuiVersion;

    public DeviceInfo() {
        // terminalType and marketingName both come from BaseUtils.getModel. They hold the same
        // value unless a setter changes one of them.
        terminalType = BaseUtils.getModel();
        marketingName = BaseUtils.getModel();
        terminalBrand = BaseUtils.getBRAND();
        androidVersion = BaseUtils.getAndroidVersion();
        emuiVersion = BaseUtils.getEMUIVersion();

    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public String getMarketingName() {
        return marketingName;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

}
