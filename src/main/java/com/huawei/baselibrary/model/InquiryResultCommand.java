/*
 * Pairs one result command's head with its TemplateCommandBody. InquiryResultIntent.noResult reads
 * the template content items from the body of the first command.
 */
package com.huawei.baselibrary.model;

public class InquiryResultCommand {
    private InquiryResultHead head;
    private TemplateCommandBody body;
    public void setHead(InquiryResultHead head) {
        this.head = head;
    }
    public InquiryResultHead getHead() {
        return head;
    }
    public void setBody(TemplateCommandBody body) {
        this.body = body;
    }
    public TemplateCommandBody getBody() {
        return body;
    }

}
