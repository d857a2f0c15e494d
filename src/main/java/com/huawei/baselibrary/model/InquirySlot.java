/*
 * Holds one slot of an intent request: a name, a slotType, an isLastOne flag and a list of
 * InquirySlotValue entries.
 */
package com.huawei.baselibrary.model;

import java.util.ArrayList;
import java.util.List;

public class InquirySlot {
    private String name;
    private String slotType;
    private boolean isLastOne;
    private List<InquirySlotValue> values;

    /**
     * Wraps the value in a single new InquirySlotValue as its real field, so the list starts with
     * exactly one entry. name and slotType are left null for the caller to set, as InquirySlots
     * does.
     */
    public InquirySlot(String value, boolean isLastOne) {
        this.isLastOne = isLastOne;
        InquirySlotValue slotValue = new InquirySlotValue();
        slotValue.setReal(value);
        values = new ArrayList<>();
        values.add(slotValue);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public String getSlotType() {
        return slotType;
    }

    /**
     * Replaces the list with the caller's reference, and null is stored as is.
     */
    public void setValues(List<InquirySlotValue> values) {
        this.values = values;
    }
    public List<InquirySlotValue> getValues() {
        return values;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setLastOne(boolean isLastOne) {
        this.isLastOne = isLastOne;
    }

}
