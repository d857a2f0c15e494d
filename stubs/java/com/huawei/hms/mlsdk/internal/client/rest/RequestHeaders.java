// Stand-in for the ML SDK's headers of the ML cloud requests (the app's identity).
package com.huawei.hms.mlsdk.internal.client.rest;

import com.huawei.hms.mlsdk.translate.internal.rest.client.RestHeaders;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every ML cloud request carries, as the translation client builds them; itself the
 * header map.
 */
public class RequestHeaders extends HashMap<String, String> {
    private RequestHeaders(Map<String, String> headers) {
        super(headers);
    }

    public Map<String, String> getHeaders() {
        return this;
    }

    public static class Builder {
        private final Map<String, String> headers = new HashMap<>();

        /**
         * Adds the app's identity headers.
         */
        public Builder fillDefaults() {
            headers.putAll(new RestHeaders.Builder().build().getHeaders());
            return this;
        }

        public RequestHeaders build() {
            if (headers.isEmpty()) {
                fillDefaults();
            }
            return new RequestHeaders(headers);
        }
    }
}
