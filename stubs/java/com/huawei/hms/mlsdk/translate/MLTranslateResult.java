// Stand-in for the ML SDK's translation result.
package com.huawei.hms.mlsdk.translate;

/**
 * A translated text with its source and target languages.
 */
public class MLTranslateResult {
    private final String text;
    private final String sourceLanguage;
    private final String targetLanguage;

    public MLTranslateResult(String text, String sourceLanguage, String targetLanguage) {
        this.text = text;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getText() {
        return text;
    }
}
