// Stand-in for one text of the ML cloud's translation reply.
package com.huawei.hms.mlsdk.translate.cloud.bo;

/**
 * {"sourceLanguage": ..., "targetLanguage": ..., "text": ...}
 */
public class RemoteTranslateResult {
    private String sourceLanguage;
    private String targetLanguage;
    private String text;

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getText() {
        return text;
    }
}
