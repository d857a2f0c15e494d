/*
 * Builds a cache request body whose constructor fills most fields with defaults, so a caller only
 * sets what differs. The constructor takes the transaction ID from BaseUtils.getUUid and the
 * package name and version name from FoundEnvironment. It also creates a DeviceInfo, which fills
 * itself from BaseUtils. Every other member is a getter or setter with no checks. pushToken,
 * homeCountry and channelId stay null, and startIdx stays 0, until a setter assigns them.
 */
package com.huawei.baselibrary.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.utils.BaseUtils;

public class CacheRequestBody {
    private String transactionID;
    private String version;
    private String pushToken;
    private DeviceInfo deviceInfo;
    private String lang;
    private String homeCountry;
    private String appPkgName;
    private String appVersion;
    private String sdkVersion;
    private String serviceVersion;
    private int startIdx;
    private String hmsCoreAppId;
    private int cacheVersion;
    private String channelId;

    /**
     * The transaction ID and DeviceInfo are assigned once per instance here. Reusing one instance
     * for two requests therefore sends the same ID twice, unless setTransactionID is called in
     * between.
     */
    public CacheRequestBody() {
        transactionID = BaseUtils.getUUid();
        version = "v1";
        deviceInfo = new DeviceInfo();
        lang = "zs_cn";
        appPkgName = FoundEnvironment.getPackageName();
        appVersion = FoundEnvironment.versionName();
        sdkVersion = "0.1";
        serviceVersion = "v1";
        hmsCoreAppId = "0";
        // cacheVersion is set to 0 explicitly, and startIdx gets the same value from the int
        // default. Both read 0 until setCacheVersion or setStartIdx change them.
        cacheVersion = 0;
    }

    /**
     * Replaces the ID the constructor took from BaseUtils.getUUid. Nothing here checks the
     * argument, so null is stored as given.
     */
    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getVersion() {
        return version;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }


    public String getHomeCountry() {
        return homeCountry;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setStartIdx(int startIdx) {
        this.startIdx = startIdx;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public void setHmsCoreAppId(String hmsCoreAppId) {
        this.hmsCoreAppId = hmsCoreAppId;
    }

    public String getHmsCoreAppId() {
        return hmsCoreAppId;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Replaces the DeviceInfo built in the constructor. Passing null leaves the body with no
     * device info, because the argument is stored unchecked.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLang() {
        return lang;
    }
}
