/*
 * Request payload for a cache query, built mostly at construction time. Field initialisers fill
 * the environment values: a transaction ID from MyUtils, a fresh DeviceInfo, and the package and
 * version names from FoundEnvironment. Fixed defaults cover the version, language, SDK and service
 * strings and hmsCoreAppId. Any of these can be replaced through setters before the object is
 * used. channelId, pushToken and homeCountry start null, and the two int fields start at 0 until
 * set.
 */
package com.huawei.huaweilens.http.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.utils.MyUtils;

public class CacheRequestBody {
    /**
     * MyUtils.getUUid() runs once per instance during field initialisation. Reusing one body
     * therefore reuses the same transactionID, while a new body gets its own call's result.
     */
    private String transactionID = MyUtils.getUUid();
    private String version = "v1";
    private String channelId;
    /**
     * A new DeviceInfo is built for every request body, and it reads the device properties through
     * MyUtils at that moment.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    private String lang = "zs_cn";
    /**
     * Both values are read from FoundEnvironment when the object is created, not when it is used.
     * Later setter calls replace them.
     */
    private String appPkgName = FoundEnvironment.getPackageName();
    private String appVersion = FoundEnvironment.versionName();
    private String sdkVersion = "0.1";
    private String serviceVersion = "v1";
    private String hmsCoreAppId = "0";
    private String pushToken;
    private String homeCountry;
    /**
     * Not initialised, so it is 0 until setStartIdx is called. cacheVersion below is set to 0
     * explicitly, which gives the same starting value.
     */
    private int startIdx;
    private int cacheVersion = 0;


    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getHmsCoreAppId() {
        return hmsCoreAppId;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public String getLang() {
        return lang;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getVersion() {
        return version;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setHmsCoreAppId(String hmsCoreAppId) {
        this.hmsCoreAppId = hmsCoreAppId;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setStartIdx(int startIdx) {
        this.startIdx = startIdx;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
