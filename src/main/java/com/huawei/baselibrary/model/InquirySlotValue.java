/*
 * Holds one slot value in its real field, which InquirySlot's constructor sets.
 */
package com.huawei.baselibrary.model;

public class InquirySlotValue {
    private String real;
    public void setReal(String real) {
        this.real = real;
    }
    public String getReal() {
        return real;
    }
}
