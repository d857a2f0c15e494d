package com.huawei.hms.mlsdk.tts.synthesis;

import okhttp3.Response;

/**
 * Result of a network request.
 */
public final class NetworkResult {
    /**
     * reason code when no response was received
     */
    public int failureReason;

    /**
     * failure details
     */
    public String failureMessage;

    /**
     * the HTTP response, or null if the request failed
     */
    public Response response = null;
}
