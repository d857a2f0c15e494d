/*
 * Builds the intent part of an inquiry request from a scanned value, its result type and an
 * optional category id. The constructor creates exactly one InquiryIntentAbility, whose slots are
 * chosen from sType. It then fixes the category and picks that ability's apiKey from sType and the
 * stored category. channel, intentSN and keyWord are not set by the constructor and are filled
 * only through setters.
 */
package com.huawei.baselibrary.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InquiryIntentReq {
    private String intentCategoryId;
    private String channel;
    private List<InquiryIntentAbility> intentAbilities;
    private String intentSN;
    private String keyWord = null;

    /**
     * Order matters here: the category is stored before the apiKey is chosen, because the image
     * branch compares this.intentCategoryId rather than the argument. For example, sType "8" with
     * a null or empty category defaults to SHOPPING_SCAN_IMAGE and so gets apiKey
     * "shopping-scanImage".
     */
    public InquiryIntentReq(String value, String sType, String intentCategoryId) {

        // The ability and its slots are built from the raw intentCategoryId before any defaulting.
        // InquirySlots only tests the id against ENCYCLOPEDIA_AUTOMOBILE_INFO, so an empty id
        // still yields an image slot.
        InquiryIntentAbility intentAbility = new InquiryIntentAbility(value, sType, intentCategoryId);

        if (TextUtils.isEmpty(intentCategoryId)) {
          setIntentCategoryId(InquiryRequest.SHOPPING_SCAN_IMAGE);
        } else {
            setIntentCategoryId(intentCategoryId);
        }

        // "9" marks a barcode result, "8" an image result
        if(TextUtils.equals(sType, "9")) {
            // Barcode results get this apiKey whatever the category is, so a category id passed
            // with sType "9" only affects intentCategoryId.
            intentAbility.setApiKey("shopping-scanCode");
        } else if(TextUtils.equals(sType, "8")) {
          // Each category constant maps to one apiKey. A category that matches none of them leaves
          // apiKey null while the image slot is still built, and an sType other than "8" or "9"
          // sets no apiKey at all.
          if(TextUtils.equals(this.intentCategoryId, InquiryRequest.SHOPPING_SCAN_IMAGE)) {
            intentAbility.setApiKey("shopping-scanImage");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_GENERIC_INFO)) {
            intentAbility.setApiKey("encyclopedia-genericInfo");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_CELEBRITY_INFO)) {
            intentAbility.setApiKey("encyclopedia-celebrityInfo");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_ANIMAL_INFO)) {
            intentAbility.setApiKey("encyclopedia-animalInfo");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_AUTOMOBILE_INFO)) {
            intentAbility.setApiKey("encyclopedia-automobileInfo");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_ARTWORK_INFO)) {
            intentAbility.setApiKey("encyclopedia-artworkInfo");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_SIGNAGE_INFO)) {
            intentAbility.setApiKey("encyclopedia-signageInfo");
          } else if(TextUtils.equals(this.intentCategoryId, InquiryRequest.ENCYCLOPEDIA_CONSTRUCTION_INFO)) {
            intentAbility.setApiKey("encyclopedia-constructionInfo");
          }
        }
        // After construction the list holds exactly one ability. setIntentAbilities replaces it
        // with the caller's list as given.
        intentAbilities = new ArrayList<>();
        intentAbilities.add(intentAbility);

    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setIntentAbilities(List<InquiryIntentAbility> intentAbilities) {
        this.intentAbilities = intentAbilities;
    }

    public List<InquiryIntentAbility> getIntentAbilities() {
        return intentAbilities;
    }

    public void setIntentCategoryId(String intentCategoryId) {
        this.intentCategoryId = intentCategoryId;
    }

    public String getIntentCategoryId() {
        return intentCategoryId;
    }

    public void setIntentSN(String intentSN) {
        this.intentSN = intentSN;
    }

    public String getIntentSN() {
        return intentSN;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;

    }
}
