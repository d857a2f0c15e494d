/*
 * Groups the fields of one intent entry as plain strings and ints. These cover an action,
 * activity, category, flag and package name, an extra with an extraValueKey, and a URL with an int
 * type code. It also holds the app identity fields intentId, appId, appType, appVersion and
 * sha256. RuleList and RuleResult hold lists of these. No field has a default, so strings are null
 * and ints 0 until set. The class only stores the values and never combines or validates them.
 */
package com.huawei.huaweilens.http.model;

public class IntentInfo {
    private String action;
    private String activity;
    /**
     * extra and extraValueKey are two separate strings, and this class neither pairs nor parses
     * them.
     */
    private String extra;
    private String extraValueKey;
    /**
     * urlValueType is an int code whose values are not defined in this class, and it is 0 when
     * unset.
     */
    private int urlValueType;
    private String url;
    private String category;
    /**
     * flag is held as a String rather than an int, so any conversion happens wherever it is used.
     */
    private String flag;
    private String packageName;

    private String intentId;
    private String appId;
    private int appType;
    private String appVersion;
    /**
     * Only a string: no hashing or comparison against a file happens here.
     */
    private String sha256;

    public String getAction() {
        return action;
    }

    public String getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtraValueKey() {
        return extraValueKey;
    }

    public String getFlag() {
        return flag;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSha256() {
        return sha256;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlValueType() {
        return urlValueType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraValueKey(String extraValueKey) {
        this.extraValueKey = extraValueKey;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlValueType(int urlValueType) {
        this.urlValueType = urlValueType;
    }
}
