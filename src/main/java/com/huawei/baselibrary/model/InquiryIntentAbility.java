/*
 * Describes one ability entry of an intent request: its abilityId, apiKey, intentName and the
 * slots built from the scanned value.
 */
package com.huawei.baselibrary.model;

public class InquiryIntentAbility {
    private String abilityId;
    private String apiKey;
    private InquirySlots slots;
    private String intentName;

    /**
     * Builds the slots through InquirySlots, which picks barCode, message or image by sType.
     * abilityId, apiKey and intentName stay null until set, and InquiryIntentReq sets apiKey right
     * after construction.
     */
    public InquiryIntentAbility(String value, String sType, String intentCategoryId) {
        slots = new InquirySlots(value, sType, intentCategoryId);
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String AbilityId) {
        this.abilityId = AbilityId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public InquirySlots getSlots() {
        return slots;
    }

    public void setSlots(InquirySlots slots) {
        this.slots = slots;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentName() {
        return intentName;
    }
}
