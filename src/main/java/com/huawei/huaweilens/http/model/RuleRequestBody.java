/*
 * Request payload for a rule query about one code value. It shares CacheRequestBody's environment
 * fields: transaction ID, device info, package and version names, language and the fixed version
 * strings. It adds codeValue, encoding and format. The only constructor takes codeValue, and every
 * other field comes from initialisers, which run first, or from setters. format starts at 256 and
 * encoding at 0.
 */
package com.huawei.huaweilens.http.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.utils.MyUtils;

public class RuleRequestBody {
    /**
     * getUUid() runs once per instance, so resending the same object keeps the same transactionID.
     */
    private String transactionID = MyUtils.getUUid();
    private String version = "v1";
    private String channelId;
    /**
     * A new DeviceInfo per request, which reads the device properties when this body is
     * constructed.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    private String lang = "zs_cn";
    private String appPkgName = FoundEnvironment.getPackageName();
    private String appVersion = FoundEnvironment.versionName();
    private String sdkVersion = "0.1";
    private String serviceVersion = "v1";
    private String hmsCoreAppId = "0";
    private String homeCountry;
    private String codeValue;
    private int encoding;
    /**
     * format starts at 256, while encoding has no initialiser and so is 0. The constructor changes
     * neither.
     */
    private int format = 256;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so callers must supply
     * codeValue. It is stored without any null or empty check.
     */
    public RuleRequestBody(String codeValue){
        this.codeValue = codeValue;
    }
    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getEncoding() {
        return encoding;
    }

    public int getFormat() {
        return format;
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

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getServiceVersion() {
        return serviceVersion;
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

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public void setFormat(int format) {
        this.format = format;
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

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
