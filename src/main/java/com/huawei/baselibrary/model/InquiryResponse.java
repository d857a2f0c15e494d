package com.huawei.baselibrary.model;

import java.util.List;

/**
 * Server answer of an inquiry: its code and the intents found.
 */
public class InquiryResponse {
    private String code;
    private List<InquiryResultIntent> resultIntents;

    public String getCode() {
        return code;
    }

    public List<InquiryResultIntent> getResultIntents() {
        return resultIntents;
    }
}
