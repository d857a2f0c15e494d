// Stand-in for the ML SDK's HTTP helpers of the synthesis client.
package com.huawei.hms.mlsdk.tts.synthesis.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.mlsdk.tts.synthesis.model.ErrorResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One HTTP client per synthesis task; releasing it cancels its calls.
 */
public final class HttpHelper {
    private HttpHelper() {
    }

    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static void releaseClient(OkHttpClient client) {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    /**
     * The error reply, or null when the text is not one.
     */
    public static ErrorResponse parseError(String text) {
        try {
            ErrorResponse error = new Gson().fromJson(text, ErrorResponse.class);
            return error == null || error.code == null ? null : error;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
