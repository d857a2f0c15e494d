/*
 * Holds one ability's detail inside a reply: its abilityId, the related InquiryAppInfo and an
 * InquiryAbilityInfoObj. Each is stored and returned through plain accessors with no checks.
 */
package com.huawei.baselibrary.model;

public class InquiryAbilityDetailObj {
    private String abilityId;
    /**
     * InquiryAppInfo declares no members, so this field only ever holds an empty object or null.
     */
    private InquiryAppInfo relateApp;
    private InquiryAbilityInfoObj ability;

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public InquiryAppInfo getRelateApp() {
        return relateApp;
    }

    public void setRelateApp(InquiryAppInfo relateApp) {
        this.relateApp = relateApp;
    }

    public InquiryAbilityInfoObj getAbility() {
        return ability;
    }

    public void setAbility(InquiryAbilityInfoObj ability) {
        this.ability = ability;
    }

}
