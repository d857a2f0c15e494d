// Stand-in for the ML SDK's speech-recognition error.
package com.huawei.hms.mlsdk.asr.engine;

/**
 * Error code (11202 no network, 11203 language not served, 11204 speech not understood), message
 * and an optional sub code.
 */
public class AsrError {
    private final int errorCode;
    private final String message;
    private final Integer subErrorCode;

    public AsrError(int errorCode, String message, Integer subErrorCode) {
        this.errorCode = errorCode;
        this.message = message;
        this.subErrorCode = subErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Integer getSubErrorCode() {
        return subErrorCode;
    }
}
