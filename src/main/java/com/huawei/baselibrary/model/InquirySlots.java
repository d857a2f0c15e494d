/*
 * Chooses which single slot an intent ability carries, based on the result type and the category
 * id.
 */
package com.huawei.baselibrary.model;

import android.text.TextUtils;

public class InquirySlots {
    private InquirySlot barCode;
    private InquirySlot message;
    private InquirySlot image;

    /**
     * At most one of barCode, message and image is created, and the others stay null. An sType
     * other than "8" or "9" leaves all three null. Only barCode gets slotType "string", and every
     * slot starts with isLastOne false. For sType "8", ENCYCLOPEDIA_AUTOMOBILE_INFO puts the value
     * in message and any other category puts it in image.
     */
    public InquirySlots(String value, String sType, String intentCategoryId) {
        // "9" marks a barcode result, "8" an image result
        if(TextUtils.equals(sType, "9")) {
            barCode = new InquirySlot(value, false);
            barCode.setName("barCode");
            barCode.setSlotType("string");
        } else if (TextUtils.equals(sType, "8")) {
            if (TextUtils.equals(intentCategoryId, InquiryRequest.ENCYCLOPEDIA_AUTOMOBILE_INFO)) {
                message = new InquirySlot(value, false);
                message.setName("message");
            } else {
                image = new InquirySlot(value, false);
                image.setName("image");
            }
        }
    }

    public InquirySlot getBarCode() {
        return barCode;
    }
    public void setBarCode(InquirySlot barCode) {
        this.barCode = barCode;
    }
    public InquirySlot getMessage() {
        return message;
    }
    public void setMessage(InquirySlot message) {
        this.message = message;
    }
    public InquirySlot getImage() {
        return image;
    }
    public void setImage(InquirySlot image) {
        this.image = image;
    }
}
