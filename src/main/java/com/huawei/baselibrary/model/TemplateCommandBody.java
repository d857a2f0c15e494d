/*
 * Template command made of a template type, a trigger reason, the template content and a card. All
 * fields start as null and are read and written only through plain accessors.
 */
package com.huawei.baselibrary.model;

public class TemplateCommandBody {
    private String templateType;
    private String triggerReason;
    /**
     * Holds a TemplateContentDef, which in turn nests items, data sources, pagination and shopping
     * info.
     */
    private TemplateContentDef templateContent;
    private Card card;

    public String getTemplateType(){
        return this.templateType;
    }
    public void setTemplateType(String templateType){
        this.templateType = templateType;
    }
    public String getTriggerReason(){
        return this.triggerReason;
    }
    public void setTriggerReason(String triggerReason){
        this.triggerReason = triggerReason;
    }
    public TemplateContentDef getTemplateContent(){
        return this.templateContent;
    }
    public void setTemplateContent(TemplateContentDef templateContent){
        this.templateContent = templateContent;
    }
    public Card getCard(){
        return this.card;
    }
    public void setCard(Card card){
        this.card = card;
    }

}
