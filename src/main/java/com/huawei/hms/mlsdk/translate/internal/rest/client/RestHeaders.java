/*
 * Carries the header map for one REST request. Creating a Builder immediately fills it with the
 * standard headers from a RestClientContext. Callers may then add or override entries with
 * addHeader before build exposes the map.
 */
package com.huawei.hms.mlsdk.translate.internal.rest.client;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

/*
 * 描述: REST头中发送的头
 *
 */
public class RestHeaders {

    private Map<String, String> headers = null;

    private RestHeaders(Builder builder) {
        // Takes the builder's map itself, not a copy, so later addHeader calls on the same builder
        // still show up in this object's map.
        headers = builder.headers;
    }

    /**
     * 获取rest的Headers
     * @return {@link Map<String, String>}
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {

        private Map<String, String> headers = new HashMap<String, String>();

        private RestClientContext context = null;

        public Builder(RestClientContext restClientContext) {
            this.context = restClientContext;
            if (this.context == null) {
                this.context = new RestClientContext(MLApplication.getInstance());
            }
            // buildHeaders adds into this builder's map and returns that same map, so this
            // assignment leaves the reference unchanged.
            this.headers = this.context.buildHeaders(this);
        }

        public Builder() {
            this(new RestClientContext(MLApplication.getInstance()));
        }

        /**
         * 给rest添加请求头
         * @param key 关键字
         * @param value 内容
         * @return {@link Builder}
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RestHeaders build() {
            return new RestHeaders(this);
        }
    }

}
