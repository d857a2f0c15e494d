/*
 * Turns an MLApplication's settings into a Retrofit-backed RestClient. The constructor wraps the
 * application in a RestClientContext, which supplies the configured service URLs used for the base
 * URL and the Android Context used for TLS setup. getRestClient picks the base URL, builds an
 * OkHttpClient through buildHttpClient and wraps the resulting Retrofit instance. A new
 * OkHttpClient and Retrofit are made on every call.
 */
package com.huawei.hms.mlsdk.translate.internal.rest.client;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.translate.support.TranslateLog;
import com.huawei.secure.mlkit.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.mlkit.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/*
 * 描述: 封装与REST客户端相关的内部实现细节
 */
public abstract class AbstractRestClientProvider {

    /**
     * Shared with subclasses; created once per provider and read on every getRestClient call.
     */
    protected RestClientContext clientContext;

    public AbstractRestClientProvider(MLApplication app) {
        clientContext = new RestClientContext(app);
    }

    /**
     * Returns the first configured ML service URL, or the literal "Unkonwn" when there is no
     * setting or the URL list is null or empty.
     */
    private String resolveBaseUrl() {
        String baseUrl = "Unkonwn";
        MLApplicationSetting mlApplicationSetting = clientContext.getSetting();

        if (mlApplicationSetting != null) {
            List<String> serviceUrls = mlApplicationSetting.getMLServiceUrls();
            if (serviceUrls != null && !serviceUrls.isEmpty()) {
                baseUrl = serviceUrls.get(0);
            }
        }
        return baseUrl;
    }

    public RestClient getRestClient(String region) {
        RestClient client = null;
        try {
            // A null or empty region selects the configured URL. Any other value is used as the
            // base URL itself, so it must be a full URL that Retrofit accepts, ending in '/'.
            String baseUrl = (region == null || "".equals(region)) ? resolveBaseUrl() : region;
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(buildHttpClient());
            Retrofit mRetrofit = builder.build();
            client = new RestClient(mRetrofit);
        } catch (RuntimeException e) {
            // Runtime errors, such as Retrofit rejecting a malformed base URL with
            // IllegalArgumentException, reach the caller; other exceptions are logged and null is
            // returned.
            throw e;
        } catch (Exception e) {
            TranslateLog.logErrorWithCause("AbstractRestClientProvider", "Failure to get rest client", e);
        }
        return client;
    }

    /**
     * 使用上下文中的安全配置生成Http客户端
     * @return OkHttpClient
     */
    private OkHttpClient buildHttpClient() {
        Context context = clientContext.getContext();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        try {
            // If building the socket factory or trust manager throws one of the checked exceptions
            // caught below, only the message is logged and building continues without this TLS
            // setting.
            httpBuilder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context),
                    new SecureX509TrustManager(context));
        } catch (IOException e) {
            TranslateLog.logError("AbstractRestClientProvider", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            TranslateLog.logError("AbstractRestClientProvider", e.getMessage());
        } catch (CertificateException e) {
            TranslateLog.logError("AbstractRestClientProvider", e.getMessage());
        } catch (KeyStoreException e) {
            TranslateLog.logError("AbstractRestClientProvider", e.getMessage());
        } catch (IllegalAccessException e) {
            TranslateLog.logError("AbstractRestClientProvider", e.getMessage());
        } catch (KeyManagementException e) {
            TranslateLog.logError("AbstractRestClientProvider", e.getMessage());
        }

        //Only trust servers whose host name matches the name on their certificate
        httpBuilder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .connectTimeout(20, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        return httpBuilder.build();
    }

}
