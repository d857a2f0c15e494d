package com.huawei.hms.mlsdk.translate.cloud.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * The class parses the data content in the supported languages of the cloud service.
 *
 **/
public class RemoteSupportedLangData {
    /**
     * Starts as an empty list rather than null, but the setter can still replace it with null.
     */
    private List<RemoteSupportedLang> supportedLanguages = new ArrayList<>();

    public List<RemoteSupportedLang> getSupportedLanguages() {
        return supportedLanguages;
    }

    public void setSupportedLanguages(List<RemoteSupportedLang> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }
}
