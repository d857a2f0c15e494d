/*
 * Holds the reply to a cache request: a result code and message, the transaction ID, a cache
 * version and period, a list of RuleList entries, a nextIdx value and a GlobalInfo block. It is a
 * plain holder of getters and setters with no checks. Object fields stay null and numeric fields
 * zero until set.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class CacheResult {
    private String transactionID;
    private String resultCode;

    private int cacheVersion;
    /**
     * cachePeriod is a long while cacheVersion is an int. A period above 2147483647 fits here but
     * would overflow if copied into an int.
     */
    private long cachePeriod;
    private String resultMessage;
    private List<RuleList> ruleList;

    private int nextIdx;

    private GlobalInfo globalInfo;

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionID() {
        return transactionID;
    }


    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setCachePeriod(long cachePeriod) {
        this.cachePeriod = cachePeriod;
    }

    public long getCachePeriod() {
        return cachePeriod;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Stores the caller's list reference, and getRuleList returns that same reference. Changes
     * made to the list through either side therefore show up in both.
     */
    public void setRuleList(List<RuleList> ruleList) {
        this.ruleList = ruleList;
    }

    public List<RuleList> getRuleList() {
        return ruleList;
    }

    public void setNextIdx(int nextIdx) {
        this.nextIdx = nextIdx;
    }

    public int getNextIdx() {
        return nextIdx;
    }


    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setGlobalInfo(GlobalInfo globalInfo) {
        this.globalInfo = globalInfo;
    }

    public GlobalInfo getGlobalInfo() {
        return globalInfo;
    }
}
