/*
 * Builds one OkHttpClient and one Retrofit instance per process and hands out Retrofit service
 * proxies from them. The constructor stores the base URL and context. init then builds the client
 * with a secure socket factory, strict hostname checks, the header interceptor and timeouts, and
 * wraps it in Retrofit with a Gson converter and an RxJava2 call adapter. Every request then
 * passes through headerInterceptor, which adds app, device and locale headers.
 */
package com.huawei.baselibrary.http;

import android.content.Context;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public  class BaseHttpManager {
    private static volatile BaseHttpManager mHttpManager;
    /**
     * Timeouts in seconds, applied with TimeUnit.SECONDS: 10 to connect, and 30 each to read and
     * write.
     */
    private static final long CONNECT_TIME_OUT = 10;
    private static final long READ_TIME_OUT = 30;
    private static final long WRITET_TIME_OUT = 30;
    private Retrofit retrofit;
    private OkHttpClient mOkHttpClient;
    private Context context;
    private String baseUrl;

    private BaseHttpManager(String baseUrl, Context context) {
        this.context = context;
        this.baseUrl = baseUrl;
        init();
    }


    /**
     * Only the first call's baseUrl and context are used; later calls return that instance
     * whatever they pass.
     */
    public static BaseHttpManager getInstance(String baseUrl, Context context) {
        if (mHttpManager == null) {
            synchronized (BaseHttpManager.class) {
                if (mHttpManager == null) {
                    mHttpManager = new BaseHttpManager(baseUrl, context);

                }
            }
        }
        return mHttpManager;
    }

    private void init() {
        // mOkHttpClient is still null here, so getClient builds the client; later getClient calls
        // return the same one.
        mOkHttpClient = getClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build();
    }

    /**
     * Each call creates a new proxy for the given interface, and all proxies share the one
     * Retrofit instance and client.
     */
    public <T> T initHttpService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public OkHttpClient getClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // If the secure factory cannot be built, the error is only logged and the builder
            // keeps OkHttp's default SSL setup, while the strict hostname verifier is still
            // applied.
            try {
                builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context), new SecureX509TrustManager(context));
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e("NoSuchAlgorithmException:" + e.getMessage());
            } catch (IOException | CertificateException | KeyStoreException | IllegalAccessException | KeyManagementException e) {
                LogUtil.e("e:" + e.getMessage());
            }
            builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            builder.addInterceptor(headerInterceptor);
            mOkHttpClient = builder
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITET_TIME_OUT, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * Header values are read as each request is sent, so FoundEnvironment.inject must have run
     * first for the package name to be set. requestId is a new random UUID for each request, and
     * the first request may create and persist the user UUID through SettingInfo.
     */
    private static Interceptor headerInterceptor = chain -> {
        Request request = chain.request()
                .newBuilder()
                .addHeader("packageVersion", FoundEnvironment.versionName())
                .addHeader("packageName", FoundEnvironment.getPackageName())
                .addHeader("emuiVersion", BaseUtils.getEMUIVersion())
                .addHeader("romVersion", BaseUtils.getRomVersion())
                .addHeader("androidVersion", BaseUtils.getAndroidVersion())
                .addHeader("terminalType", BaseUtils.getBRAND())
                .addHeader("lang", BaseUtils.getSystemLang())
                .addHeader("homeCountry", "others")
                .addHeader("requestId", UUID.randomUUID().toString())
                .addHeader("apkUuid", SettingInfo.getInstance().getUserUuid())
                .build();
        return chain.proceed(request);
    };
}
