// Stand-in for the ML SDK's speech-recognition result.
package com.huawei.hms.mlsdk.asr.engine;

/**
 * Recognised text; return code 0 final, 5 partial.
 */
public class AsrResult {
    private final int retCode;
    private final String text;

    public AsrResult(int retCode, String text) {
        this.retCode = retCode;
        this.text = text;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getText() {
        return text;
    }
}
