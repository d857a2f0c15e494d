/*
 * Describes the requesting device inside an inquiry request: identifiers, product and system
 * versions, screen details, network, time settings and an optional Location. It is a plain holder
 * with paired getters and setters and no checks. InquiryEndPoint's constructors fill deviceId,
 * prdVer, deviceType (set to 0), phoneType from android.os.Build.MODEL, sysVer from
 * BaseUtils.getEMUIVersion() and, in one form, location. Every other field keeps its Java default
 * until a setter is called.
 */
package com.huawei.baselibrary.model;

public class InquiryDevice {
    private String deviceId;
    private String prdVer;
    /**
     * A primitive int, so an unset value reads as 0, which is the same value InquiryEndPoint sets
     * explicitly.
     */
    private int deviceType;
    private String phoneType;
    private String net;
    private String sysVer;
    /**
     * deltaPlatformVer and minApiLevel both read 0 when never set, and that cannot be told apart
     * from an explicit 0.
     */
    private long deltaPlatformVer;
    private int minApiLevel;
    private String screenOrientation;
    private String screenSize;
    private String brand;
    private String osVer;
    private String romVer;
    /**
     * timezone and time are free-form strings, and nothing here checks their format.
     */
    private String timezone;
    private String time;
    /**
     * Optional: it stays null unless set, as happens with the InquiryEndPoint constructor that
     * takes no Location.
     */
    private Location location;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }
    public String getPrdVer() {
        return prdVer;
    }
    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
    public String getPhoneType() {
        return phoneType;
    }
    public void setNet(String net) {
        this.net = net;
    }
    public String getNet() {
        return net;
    }
    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }
    public String getSysVer() {
        return sysVer;
    }
    public void setDeltaPlatformVer(long deltaPlatformVer) {
        this.deltaPlatformVer = deltaPlatformVer;
    }
    public long getDeltaPlatformVer() {
        return deltaPlatformVer;
    }
    public void setMinApiLevel(int minApiLevel) {
        this.minApiLevel = minApiLevel;
    }
    public int getMinApiLevel() {
        return minApiLevel;
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public int getDeviceType() {
        return deviceType;
    }
    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public String getRomVer() {
        return romVer;
    }
    public void setLocation(Location location) {
        this.location = location;
    }
    public Location getLocation() {
        return location;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
