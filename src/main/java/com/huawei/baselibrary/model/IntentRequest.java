/*
 * Wraps one intent inquiry into a request. The constructor builds a single InquiryIntentReq from
 * the inquiry id, trigger and skill id, tags it with channel "3" and the given serial number, and
 * stores it as the only list entry.
 */
package com.huawei.baselibrary.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IntentRequest {
    private List<InquiryIntentReq> intents;
    /**
     * The constructor never sets this field. The inquiry id goes only into the nested request, so
     * callers that need it here must call setInquireId.
     */
    private String inquireId;
    private String selectMode;
    private String triggerType;

    public IntentRequest(String inquireId, String intentSN, String trigger,String skillId) {
        InquiryIntentReq intentReq = new InquiryIntentReq(inquireId,trigger,skillId);
        intentReq.setChannel("3");
        intentReq.setIntentSN(intentSN);
        this.intents = new ArrayList<InquiryIntentReq>();
        this.intents.add(intentReq);
        // TextUtils.equals is null-safe, so a null trigger takes the else branch. For any trigger
        // other than "8", selectMode stays null.
        if(TextUtils.equals(trigger,"8")){
            this.selectMode = "SELECT";
            this.triggerType = "8";
        }else{
            this.triggerType = trigger;
        }
    }

    public String getSelectMode(){
        return this.selectMode;
    }

    public void setSelectMode(String mode){
        this.selectMode = mode;
    }

    public String getTriggerType(){
        return this.triggerType;
    }

    public void setTriggerType(String trigger){
        this.triggerType = trigger;
    }

    public void setInquireId(String inquireId){
        this.inquireId = inquireId;
    }

    public String getInquireId(){
        return this.inquireId;
    }

    public void setIntents(List<InquiryIntentReq> intents){
        this.intents = intents;
    }

    public List<InquiryIntentReq> getIntents(){
        return this.intents;
    }

}
