/*
 * One rule entry holding schema, host and path strings, an int matchType with a matchedStr, its
 * IntentInfo list, a cacheVersion and a ruleId. CacheResult carries a list of these. The class
 * only stores the values, and no matching happens here.
 */
package com.huawei.huaweilens.http.model;

import java.util.List;

public class RuleList {
    private String schema;
    private String host;
    private String path;
    /**
     * matchType is an int code whose values are not defined in this class, and it is 0 until set.
     */
    private int matchType;
    private String matchedStr;
    /**
     * setIntentInfo stores the caller's list without copying, so later changes to that list show
     * through getIntentInfo. It is null until set.
     */
    private List<IntentInfo> intentInfo;
    private int cacheVersion;
    private String ruleId;

    public int getCacheVersion() {
        return cacheVersion;
    }

    public String getHost() {
        return host;
    }

    public List<IntentInfo> getIntentInfo() {
        return intentInfo;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getMatchedStr() {
        return matchedStr;
    }

    public String getPath() {
        return path;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getSchema() {
        return schema;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIntentInfo(List<IntentInfo> intentInfo) {
        this.intentInfo = intentInfo;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setMatchedStr(String matchedStr) {
        this.matchedStr = matchedStr;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
