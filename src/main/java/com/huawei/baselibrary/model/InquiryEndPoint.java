/*
 * Builds the endpoint section of an inquiry request, which is a freshly created InquiryDevice plus
 * the locale and country code strings. Both constructors fill the device the same way, and the
 * second also attaches a Location. InquiryRequest chooses which constructor to call.
 */
package com.huawei.baselibrary.model;

import com.huawei.baselibrary.utils.BaseUtils;

public class InquiryEndPoint {
    private InquiryDevice device;
    private String locale;
    private String countryCode;

    /**
     * The language argument is stored unchanged as locale, so passing "en_CN" gives locale
     * "en_CN". A new device is created on every call.
     */
    public InquiryEndPoint(String deviceId, String language, String prdVer, String countryCode) {
        device = new InquiryDevice();
        device.setDeviceId(deviceId);
        device.setPrdVer(prdVer);
        device.setDeviceType(0);
        device.setPhoneType(android.os.Build.MODEL);
        device.setSysVer(BaseUtils.getEMUIVersion());

        this.locale = language;
        this.countryCode = countryCode;
    }

    /**
     * Works like the four-argument constructor but also stores the given Location on the device. A
     * null location leaves the device's location null.
     */
    public InquiryEndPoint(Location location, String deviceId, String language, String prdVer, String countryCode) {
        device = new InquiryDevice();
        device.setDeviceId(deviceId);
        device.setPrdVer(prdVer);
        device.setDeviceType(0);
        device.setPhoneType(android.os.Build.MODEL);
        device.setSysVer(BaseUtils.getEMUIVersion());
        device.setLocation(location);

        this.locale = language;
        this.countryCode = countryCode;
    }

    /**
     * getCountryCodeA and setCountryCodeA use the same countryCode field as getCountryCode and
     * setCountryCode, so a change through either pair shows in both.
     */
    public String getCountryCodeA() {
        return countryCode;
    }

    public void setCountryCodeA(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Replaces the device built by the constructor, and later calls to getDevice return the given
     * object.
     */
    public void setDevice(InquiryDevice endpoint) {
        this.device = endpoint;
    }

    public InquiryDevice getDevice() {
        return this.device;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
