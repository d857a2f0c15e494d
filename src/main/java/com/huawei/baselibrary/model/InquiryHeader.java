/*
 * Holds the request header: a type string that defaults to "IntentRequest" and an optional debug
 * option that stays null unless set.
 */
package com.huawei.baselibrary.model;

public class InquiryHeader {
    private String type = "IntentRequest";
    private InquiryDebugOption debugOption;
    public void setDebugOption(InquiryDebugOption debugOption) {
        this.debugOption = debugOption;
    }
    public InquiryDebugOption getDebugOption() {
        return debugOption;
    }
    public void setType(String requestType) {
        this.type = requestType;
    }
    public String getType() {
        return type;
    }
}
