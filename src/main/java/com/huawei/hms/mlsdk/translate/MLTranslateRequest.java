/*
 * Holds the input of one translation: source and target language codes plus the texts to
 * translate. The constructor copies the given texts into its own list, and only the source
 * language can be changed afterwards.
 */
package com.huawei.hms.mlsdk.translate;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示翻译请求
 */
public class MLTranslateRequest {
    private String sourceLanguage;
    private String targetLanguage;
    private List<String> sourceTexts = new ArrayList<>();

    public MLTranslateRequest(String sourceLanguage, String targetLanguage, List<String> sourceTexts) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        // A null or empty list becomes a list holding one empty string, so sourceTexts is never
        // empty; for example, passing null yields [""].
        if (sourceTexts == null || sourceTexts.isEmpty()) {
            this.sourceTexts.add("");
        } else {
            this.sourceTexts.addAll(sourceTexts);
        }
    }

    /**
     * 返回类型{@link MLTranslateRequest}的源语言。
     *
     * @return 类型{@link String}的源语言
     */
    public String getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * 返回类型{@link MLTranslateRequest}的目标语言。
     *
     * @return 类型{@link String}的目标语言
     */
    public String getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * 返回类型{@link MLTranslateRequest}的源文本列表。
     *
     * @return 类型{@link String}的源文本列表
     */
    public List<String> getSourceTexts() {
        // Returns the internal list itself, so changes made through it alter this request.
        return sourceTexts;
    }

    /**
     * 设置类型{@link MLTranslateRequest}的源语言。
     *
     * @param sourceLanguage 类型{@link String}的源语言
     */
    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

}
