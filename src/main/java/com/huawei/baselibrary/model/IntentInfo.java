/*
 * Holds fields that identify an app (package name, app id, app type, version, sha256) together
 * with fields for an intent target (action, category, activity, flag, url with its value type, and
 * an extra with its key). It is a plain holder: setters store values unchecked, and getters return
 * them unchanged.
 */
package com.huawei.baselibrary.model;

public class IntentInfo {
    private String intentId;
    private String packageName;
    /**
     * appType and urlValueType are primitive ints, so they read 0 until set, and nothing here
     * limits their range.
     */
    private int appType;
    private String appId;
    /**
     * Stored as given, and this class neither computes nor checks the value.
     */
    private String sha256;
    private String appVersion;
    private String action;
    private String category;
    private String activity;
    /**
     * Held as a String rather than a number, so this class does no parsing of it.
     */
    private String flag;
    /**
     * extraValueKey, url and extra are independent strings, and setting one leaves the others
     * unchanged.
     */
    private String extraValueKey;
    private int urlValueType;
    private String url;
    private String extra;

    public String getExtraValueKey() {
        return extraValueKey;
    }

    public void setExtraValueKey(String extraValueKey) {
        this.extraValueKey = extraValueKey;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getIntentId() {
        return intentId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getSha256() {
        return sha256;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return activity;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public void setUrlValueType(int valueType) {
        this.urlValueType = valueType;
    }

    public int getUrlValueType() {
        return urlValueType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
