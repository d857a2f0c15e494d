// Stand-in for the ML SDK's headers of a translation request (the app's identity).
package com.huawei.hms.mlsdk.translate.network.http.client;

import com.huawei.hms.mlsdk.translate.internal.rest.client.RestHeaders;

import java.util.Map;

/**
 * The headers built by the translation client's RestHeaders.
 */
public class RequestHeader {
    private final Map<String, String> headers;

    private RequestHeader(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        public RequestHeader build() {
            return new RequestHeader(new RestHeaders.Builder().build().getHeaders());
        }
    }
}
