/*
 * Reply fields for a rule query: transaction ID, result code and message, a GlobalInfo, a list of
 * IntentInfo entries and a cacheVersion. Unlike CacheResult, it carries intent entries directly
 * rather than rule entries and has no period or index fields.
 */
package com.huawei.huaweilens.http.model;

import java.util.List;

public class RuleResult {
    private String transactionID;
    private String resultCode;
    private String resultMessage;
    private GlobalInfo globalInfo;
    /**
     * The list is stored and returned as the same object, and it is null, not empty, until set.
     */
    private List<IntentInfo> intentInfo;
    private int cacheVersion;

    public int getCacheVersion() {
        return cacheVersion;
    }

    public GlobalInfo getGlobalInfo() {
        return globalInfo;
    }

    public List<IntentInfo> getIntentInfo() {
        return intentInfo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setGlobalInfo(GlobalInfo globalInfo) {
        this.globalInfo = globalInfo;
    }

    public void setIntentInfo(List<IntentInfo> intentInfo) {
        this.intentInfo = intentInfo;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

}
