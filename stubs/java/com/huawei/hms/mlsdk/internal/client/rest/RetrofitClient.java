// Stand-in for the ML SDK's Retrofit client of the ML cloud's image services.
package com.huawei.hms.mlsdk.internal.client.rest;

import retrofit2.Retrofit;

/**
 * Makes Retrofit services for a base address, with string bodies.
 */
public final class RetrofitClient {
    private static final RetrofitClient INSTANCE = new RetrofitClient();

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public Retrofit baseUrl(String baseUrl) {
        return com.huawei.hms.mlsdk.internal.client.http.RetrofitClient.getInstance().withBaseUrl(baseUrl);
    }
}
