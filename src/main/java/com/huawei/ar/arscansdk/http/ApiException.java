package com.huawei.ar.arscansdk.http;

/**
 * Error answered by the server (its retCode and retMsg) or found before a request (see
 * {@link ApiErrorCode}).
 */
public class ApiException extends RuntimeException {
    public ApiException(int code, String msg) {
        super(code + ": " + msg);
    }
}
