/*
 * Response to a rule request: a transaction id of the same kind RuleRequestBody sends, a result
 * code and message, global info, the returned intents and a cache version. All fields are plain
 * values set through setters, with no checks.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class RuleResult
{
    private String transactionID;
    private String resultCode;
    private String resultMessage;
    private GlobalInfo globalInfo;
    /**
     * Null until set, so an absent list reads as null rather than empty.
     */
    private List<IntentInfo> intentInfo;
    /**
     * An int that stays 0 when absent. RuleList has a field of the same name and type.
     */
    private int cacheVersion;

    public void setTransactionID(String transactionID){
        this.transactionID = transactionID;
    }
    public String getTransactionID(){
        return this.transactionID;
    }
    public void setResultCode(String resultCode){
        this.resultCode = resultCode;
    }
    public String getResultCode(){
        return this.resultCode;
    }
    public void setResultMessage(String resultMessage){
        this.resultMessage = resultMessage;
    }
    public String getResultMessage(){
        return this.resultMessage;
    }
    public void setGlobalInfo(GlobalInfo globalInfo){
        this.globalInfo = globalInfo;
    }
    public GlobalInfo getGlobalInfo(){
        return this.globalInfo;
    }
    public void setIntentInfo(List<IntentInfo> intentInfo){
        this.intentInfo = intentInfo;
    }
    public List<IntentInfo> getIntentInfo(){
        return this.intentInfo;
    }
    public void setCacheVersion(int cacheVersion){
        this.cacheVersion = cacheVersion;
    }
    public int getCacheVersion(){
        return this.cacheVersion;
    }
}
