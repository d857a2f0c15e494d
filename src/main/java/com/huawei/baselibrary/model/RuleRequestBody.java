/*
 * Request body for fetching rules for a code value. The constructor sets a fresh transaction id,
 * fixed protocol fields, a new DeviceInfo and the app's package name and version from
 * FoundEnvironment, then stores the code value. Remaining fields are set only through setters.
 */
package com.huawei.baselibrary.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.utils.BaseUtils;

public class RuleRequestBody
{
    private String transactionID;
    private String version;
    private DeviceInfo deviceInfo;
    private String channelId;
    private String lang;
    private String homeCountry;
    private String appPkgName;
    private String appVersion;
    private String sdkVersion;
    private String serviceVersion;
    private String hmsCoreAppId;
    private int encoding;
    private int format;
    /**
     * Stored as given; null or empty values are not checked.
     */
    private String codeValue;


    public RuleRequestBody(String codeValue){
        // Each instance gets a new id. Reusing one object for several requests repeats the id
        // unless setTransactionID is called.
        this.transactionID = BaseUtils.getUUid();
        this.version = "v1";
        // Creates its own DeviceInfo; any values it holds come from that class's constructor.
        this.deviceInfo = new DeviceInfo();
        // Kept as this literal; it is not derived from the device locale.
        this.lang = "zs_cn";
        this.appPkgName = FoundEnvironment.getPackageName();
        this.appVersion = FoundEnvironment.versionName();
        // sdkVersion, serviceVersion and hmsCoreAppId are fixed strings here, and callers change
        // them only through setters.
        this.sdkVersion = "0.1";
        this.serviceVersion = "v1";
        this.hmsCoreAppId = "0";
        // encoding is never set and stays 0, while format gets 256. channelId and homeCountry stay
        // null unless set.
        this.format = 256;
        this.codeValue = codeValue;

    }

    public void setAppPkgName(String appPkgName){
        this.appPkgName = appPkgName;
    }
    public String getAppPkgName(){
        return this.appPkgName;
    }
    public void setAppVersion(String appVersion){
        this.appVersion = appVersion;
    }
    public String getAppVersion(){
        return this.appVersion;
    }
    public void setChannelId(String channelId){
        this.channelId = channelId;
    }
    public void setTransactionID(String transactionID){
        this.transactionID = transactionID;
    }
    public String getTransactionID(){
        return this.transactionID;
    }
    public void setVersion(String version){
        this.version = version;
    }
    public String getVersion(){
        return this.version;
    }
    public void setDeviceInfo(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }
    public DeviceInfo getDeviceInfo(){
        return this.deviceInfo;
    }
    public void setLang(String lang){
        this.lang = lang;
    }
    public String getLang(){
        return this.lang;
    }
    public void setHomeCountry(String homeCountry){
        this.homeCountry = homeCountry;
    }
    public String getHomeCountry(){
        return this.homeCountry;
    }

    public String getChannelId() {
        return channelId;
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

    public void setHmsCoreAppId(String hmsCoreAppId) {
        this.hmsCoreAppId = hmsCoreAppId;
    }

    public String getHmsCoreAppId() {
        return hmsCoreAppId;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public String getCodeValue() {
        return codeValue;
    }

}
