// Stand-in for the ML SDK's headers of the ML cloud requests (the app's identity).
package com.huawei.hms.mlsdk.internal.client.http;

import com.huawei.hms.mlsdk.translate.internal.rest.client.RestHeaders;

import java.util.Map;

/**
 * The headers every ML cloud request carries, as the translation client builds them.
 */
public class RequestHeaders {
    private final Map<String, String> headers;

    private RequestHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        public RequestHeaders build() {
            return new RequestHeaders(new RestHeaders.Builder().build().getHeaders());
        }
    }
}
