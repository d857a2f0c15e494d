// Stand-in for the ML SDK's HTTP client of the ML cloud's speech synthesis: posts the request to
// the ML service addresses of the app's settings, in order, until one answers.
package com.huawei.hms.mlsdk.tts.synthesis.network.client;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.translate.internal.rest.client.RestHeaders;
import com.huawei.hms.mlsdk.tts.synthesis.NetworkResult;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts JSON; the result holds the reply or why there is none (1 reading failed, 2 call already
 * executed, 3 network unreachable, 4 timed out).
 */
public final class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public NetworkResult post(OkHttpClient client, String path, String json) {
        NetworkResult result = new NetworkResult();
        result.failureReason = 3;
        result.failureMessage = "No ML service address.";
        List<String> urls = MLApplication.getInstance().getAppSetting().getMLServiceUrls();
        Map<String, String> headers = new RestHeaders.Builder().build().getHeaders();
        for (String url : urls) {
            Request.Builder request = new Request.Builder()
                    .url(url.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", ""))
                    .post(RequestBody.create(JSON, json));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            try {
                result.response = client.newCall(request.build()).execute();
                return result;
            } catch (UnknownHostException | ConnectException e) {
                result.failureReason = 3;
                result.failureMessage = e.getMessage();
            } catch (SocketTimeoutException e) {
                result.failureReason = 4;
                result.failureMessage = e.getMessage();
            } catch (IOException e) {
                result.failureReason = 1;
                result.failureMessage = e.getMessage();
            } catch (IllegalStateException e) {
                result.failureReason = 2;
                result.failureMessage = e.getMessage();
            }
        }
        return result;
    }
}
