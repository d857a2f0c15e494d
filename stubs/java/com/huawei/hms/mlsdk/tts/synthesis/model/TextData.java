// Stand-in for the ML SDK's text part of a synthesis request.
package com.huawei.hms.mlsdk.tts.synthesis.model;

/**
 * The text to speak and its language.
 */
public class TextData {
    public final String text;
    public final String language;

    public TextData(String text, String language) {
        this.text = text;
        this.language = language;
    }
}
