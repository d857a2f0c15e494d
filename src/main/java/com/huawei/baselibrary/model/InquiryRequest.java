/*
 * Assembles a complete inquiry request: a header, an endpoint describing the device and locale,
 * the intent request built from the scanned value, and the results of
 * FoundEnvironment.getPackageName() and versionName(). The two constructors differ only in how
 * locale and country are derived and whether a Location is attached to the device.
 * InquiryIntentReq and InquirySlots compare the public constants against the category id to choose
 * the apiKey and the slot.
 */
package com.huawei.baselibrary.model;

import com.huawei.baselibrary.common.FoundEnvironment;

import java.util.Locale;

public class InquiryRequest {
    /**
     * Category ids are compared as exact strings with TextUtils.equals. SHOPPING_SCAN_IMAGE is
     * also the category that InquiryIntentReq uses when none is given.
     */
    public static final String SHOPPING_SCAN_IMAGE = "100610011002";
    public static final String ENCYCLOPEDIA_GENERIC_INFO = "100210121001";
    public static final String ENCYCLOPEDIA_CELEBRITY_INFO = "100210121003";
    public static final String ENCYCLOPEDIA_ANIMAL_INFO = "100210121002";
    public static final String ENCYCLOPEDIA_AUTOMOBILE_INFO = "101110021001";
    public static final String ENCYCLOPEDIA_ARTWORK_INFO = "100210121007";
    public static final String ENCYCLOPEDIA_SIGNAGE_INFO = "100210121006";
    public static final String ENCYCLOPEDIA_CONSTRUCTION_INFO = "100210121005";
    private String prodPkgName;
    /**
     * Created with the object, so the header type is "IntentRequest" unless it is replaced through
     * setInquiryHeader.
     */
    private InquiryHeader header = new InquiryHeader();
    private InquiryEndPoint endpoint;
    private IntentRequest inquire;
    private String version;
    /**
     * The locale is the default language with "_CN" appended, and the country code is fixed to
     * "CN" whatever the device's country, so a device set to English gives locale "en_CN". The
     * version string serves both as this request's version and as the device's prdVer.
     */
    public InquiryRequest(String value, String sType, String deviceId, String intentCategoryId, String intentSN) {
        inquire = new IntentRequest(value, sType, intentCategoryId, intentSN);
        prodPkgName = FoundEnvironment.getPackageName();
        version = FoundEnvironment.versionName();
        String locale = Locale.getDefault().getLanguage() + "_CN";
        endpoint = new InquiryEndPoint(deviceId, locale, version, "CN");
    }

    /**
     * Locale and country come from the default Locale, so a device set to English (United States)
     * gives locale "en_US" and countryCode "US". The given Location is stored on the device.
     */
    public InquiryRequest(Location location, String value, String sType, String deviceId, String intentCategoryId, String intentSN) {
        inquire = new IntentRequest(value, sType, intentCategoryId, intentSN);
        prodPkgName = FoundEnvironment.getPackageName();
        version = FoundEnvironment.versionName();
        String locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        endpoint = new InquiryEndPoint(location, deviceId, locale, version, Locale.getDefault().getCountry());
    }


    public String getProdPkgName() {
        return prodPkgName;
    }

    public void setProdPkgName(String prodPkgName) {
        this.prodPkgName = prodPkgName;
    }

    public InquiryEndPoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(InquiryEndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public InquiryHeader getInquiryHeader() {
        return header;
    }

    public void setInquiryHeader(InquiryHeader header) {
        this.header = header;
    }

    public IntentRequest getInquire() {
        return inquire;
    }

    public void setInquire(IntentRequest inquiry) {
        this.inquire = inquiry;
    }

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }

}
