/*
 * One matching rule: an id, an int match type, scheme, host and path parts, the matched string, a
 * cache version and the intents tied to the rule. It only stores values; no method here matches
 * anything.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class RuleList
{
    private String ruleId;
    private int matchType;
    private String schema;
    private String host;
    private String path;
    /**
     * Set and read as given; nothing here builds it from schema, host or path.
     */
    private String matchedStr;
    //规则版本
    private int cacheVersion;

    public List<IntentInfo> getIntentInfo() {
        return intentInfo;
    }

    public void setIntentInfo(List<IntentInfo> intentInfo) {
        this.intentInfo = intentInfo;
    }

    /**
     * Declared after its accessors. It is null until setIntentInfo is called.
     */
    private List<IntentInfo> intentInfo;

    public void setRuleId(String ruleId){
        this.ruleId = ruleId;
    }
    public String getRuleId(){
        return this.ruleId;
    }
    public void setMatchType(int matchType){
        this.matchType = matchType;
    }
    public int getMatchType(){
        return this.matchType;
    }
    public void setSchema(String schema){
        this.schema = schema;
    }
    public String getSchema(){
        return this.schema;
    }
    public void setHost(String host){
        this.host = host;
    }
    public String getHost(){
        return this.host;
    }
    public void setPath(String path){
        this.path = path;
    }
    public String getPath(){
        return this.path;
    }
    public void setCacheVersion(int cacheVersion){
        this.cacheVersion = cacheVersion;
    }
    public int getCacheVersion(){
        return this.cacheVersion;
    }
    public void setMatchedStr(String matchedStr){
        this.matchedStr = matchedStr;
    }
    public String getMatchedStr(){
        return this.matchedStr;
    }

}
