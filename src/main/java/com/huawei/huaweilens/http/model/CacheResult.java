/*
 * Holds reply fields that line up with CacheRequestBody: the same transactionID and cacheVersion
 * names, and a nextIdx alongside the request's startIdx. It also carries a result code and
 * message, a GlobalInfo, a Priority, a list of RuleList entries and a cache period. Every field
 * starts null or zero and is filled through setters.
 */
package com.huawei.huaweilens.http.model;

import java.util.List;

public class CacheResult {
    private String transactionID;
    private String resultCode;
    private String resultMessage;

    private GlobalInfo globalInfo;
    /**
     * priority has neither a getter nor a setter in this class, so other code cannot read or
     * change it through this type's methods.
     */
    private Priority priority;
    private int cacheVersion;
    /**
     * The list is stored and returned by reference. The caller that set it and any caller of
     * getRuleList share the same list object, and it is null, not empty, until set.
     */
    private List<RuleList> ruleList;
    /**
     * cachePeriod is a long, while the version and index fields are ints.
     */
    private long cachePeriod;
    private int nextIdx;

    public long getCachePeriod() {
        return cachePeriod;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public GlobalInfo getGlobalInfo() {
        return globalInfo;
    }

    public int getNextIdx() {
        return nextIdx;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public List<RuleList> getRuleList() {
        return ruleList;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setCachePeriod(long cachePeriod) {
        this.cachePeriod = cachePeriod;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setGlobalInfo(GlobalInfo globalInfo) {
        this.globalInfo = globalInfo;
    }

    public void setNextIdx(int nextIdx) {
        this.nextIdx = nextIdx;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setRuleList(List<RuleList> ruleList) {
        this.ruleList = ruleList;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}
