/*
 * Holds one ability's reply inside an inquiry result: the ability detail, speech, display and
 * reprompt text, result commands, error info, account-link settings and session data. It has no
 * logic, and every field is set and read through plain accessors. InquiryResultIntent keeps a list
 * of these replies, and its noResult method looks only at the commands of the first one.
 */
package com.huawei.baselibrary.model;

import java.util.ArrayList;
import java.util.List;

public class InquiryAbilityReply {

    private String abilityId;
    /**
     * This nested detail carries its own abilityId, and nothing in this class keeps it in step
     * with the top-level abilityId field.
     */
    private InquiryAbilityDetailObj ability;
    private InquirySpeech speech;
    /**
     * Defaults to false when never set. The accessors are named isEndSession and setEndSession
     * rather than after the field.
     */
    private boolean isEndSession;
    /**
     * Starts as an empty mutable list, so getCommands returns a non-null list unless setCommands
     * is given null. InquiryResultIntent.noResult checks for both null and size zero, so either
     * case reads as no result.
     */
    private List<InquiryResultCommand> commands = new ArrayList<>();
    private String displayText;
    private String reprompt;
    private String apiKey;
    private String intentRevise;
    private InquiryErrorInfo errorInfo;
    private String supportAccountLink;
    private String forceAccountLink;
    private String bidirectAccountLink;
    private AccountLinkStatusInfo accountLinkInfo;
    /**
     * accountBindInfo, sessionAttributes and priority are held as plain strings, and this class
     * neither parses nor checks them.
     */
    private String accountBindInfo;
    private String sessionAttributes;
    private String priority;
    private String language;

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public InquiryAbilityDetailObj getAbility() {
        return ability;
    }

    public void setAbility(InquiryAbilityDetailObj ability) {
        this.ability = ability;
    }

    public InquirySpeech getSpeech() {
        return speech;
    }

    public void setSpeech(InquirySpeech speech) {
        this.speech = speech;
    }

    public boolean isEndSession() {
        return isEndSession;
    }

    public void setEndSession(boolean endSession) {
        isEndSession = endSession;
    }

    public List<InquiryResultCommand> getCommands() {
        // Returns the live list rather than a copy, so a caller that adds commands to it changes
        // this reply.
        return commands;
    }

    public void setCommands(List<InquiryResultCommand> commands) {
        // Stores the caller's list reference in place of the default empty list, so later changes
        // to that list show through getCommands, and null is stored as is.
        this.commands = commands;
    }

    public String getReprompt() {
        return reprompt;
    }

    public void setReprompt(String reprompt) {
        this.reprompt = reprompt;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getIntentRevise() {
        return intentRevise;
    }

    public void setIntentRevise(String intentRevise) {
        this.intentRevise = intentRevise;
    }

    public InquiryErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(InquiryErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getSupportAccountLink() {
        return supportAccountLink;
    }

    public void setSupportAccountLink(String supportAccountLink) {
        this.supportAccountLink = supportAccountLink;
    }

    public String getForceAccountLink() {
        return forceAccountLink;
    }

    public void setForceAccountLink(String forceAccountLink) {
        this.forceAccountLink = forceAccountLink;
    }

    public String getBidirectAccountLink() {
        return bidirectAccountLink;
    }

    public void setBidirectAccountLink(String bidirectAccountLink) {
        this.bidirectAccountLink = bidirectAccountLink;
    }

    public AccountLinkStatusInfo getAccountLinkInfo() {
        return accountLinkInfo;
    }

    public void setAccountLinkInfo(AccountLinkStatusInfo accountLinkInfo) {
        this.accountLinkInfo = accountLinkInfo;
    }

    public String getAccountBindInfo() {
        return accountBindInfo;
    }

    public void setAccountBindInfo(String accountBIndInfo) {
        this.accountBindInfo = accountBIndInfo;
    }

    public String getSessionAttributes() {
        return sessionAttributes;
    }

    public void setSessionAttributes(String sessionAttributes) {
        this.sessionAttributes = sessionAttributes;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
}
