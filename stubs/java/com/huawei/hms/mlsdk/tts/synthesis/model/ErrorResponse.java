// Stand-in for the ML cloud's synthesis error reply: {"code": "...", "message": "..."}.
package com.huawei.hms.mlsdk.tts.synthesis.model;

/**
 * Error code and message.
 */
public class ErrorResponse {
    public String code;
    public String message;

    @Override
    public String toString() {
        return "ErrorResponse{" + code + ", " + message + "}";
    }
}
