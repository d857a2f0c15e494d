// Stand-in for the ML SDK's Retrofit client of the ML cloud.
package com.huawei.hms.mlsdk.internal.client.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes Retrofit services for a base address, with string bodies.
 */
public final class RetrofitClient {
    private static final RetrofitClient INSTANCE = new RetrofitClient();

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS).build();

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public Retrofit withBaseUrl(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
    }
}
