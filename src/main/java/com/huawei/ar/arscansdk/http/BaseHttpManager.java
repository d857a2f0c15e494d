/*
 * Builds one process-wide OkHttp client and Retrofit instance and creates Retrofit service proxies
 * from them. The constructor stores the base URL and context, then init calls getClient, which
 * sets up TLS, strict hostname checks, timeouts and a header interceptor. init then wraps that
 * client in Retrofit with the custom Gson converter and the RxJava2 call adapter. Every request
 * made through a proxy from initHttpService passes through HeaderInterceptor, which adds app and
 * device fields read from AppEnvironment.
 */
package com.huawei.ar.arscansdk.http;

import android.content.Context;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BaseHttpManager {
    /**
     * http连接超时时间
     */
    private static final long CONNECT_TIME_OUT = 10;

    /**
     * http读取超时时间
     */
    private static final long READ_TIME_OUT = 30;

    /**
     * http写超时时间
     */
    private static final long WRITE_TIME_OUT = 30;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile BaseHttpManager mHttpManager;

    private Context context;

    private OkHttpClient mOkHttpClient;

    private Retrofit retrofit;

    private String baseUrl;

    /**
     * 构造函数
     *
     * @param baseUrl 基地址
     * @param context 上下文
     */
    private BaseHttpManager(String baseUrl, Context context) {
        // Both fields must be set before init, since getClient reads context for the SSL setup and
        // init reads baseUrl for Retrofit.
        this.context = context;
        this.baseUrl = baseUrl;
        init();
    }

    /**
     * 获取当前实例
     *
     * @param baseUrl 访问基地址
     * @param context 上下文
     * @return 访问服务实例。
     */
    public static BaseHttpManager getInstance(String baseUrl, Context context) {
        // Only the first call's baseUrl and context are used; later calls return that same
        // instance whatever they pass. The second null check inside the lock stops two racing
        // threads from each building a manager.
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
        // getClient must run before the Retrofit builder, so that Retrofit is built over this
        // configured client.
        mOkHttpClient = getClient();
        retrofit = new Retrofit
            .Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MyGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(mOkHttpClient)
            .build();
    }

    /**
     * 产生接口实例
     *
     * @param serever 接口
     * @param <T> 目标接口泛型
     * @return 接口实例
     */
    public <T> T initHttpService(Class<T> serever) {
        // Relative paths on the service interface resolve against the baseUrl from the first
        // getInstance call.
        return retrofit.create(serever);
    }

    /**
     * getClient
     *
     * @return OkHttpClient
     */
    public OkHttpClient getClient() {
        if (mOkHttpClient == null) {
            // Built once and cached. The builder receives, in order, the SSL setup, the strict
            // hostname verifier, the header interceptor, and connection specs allowing modern TLS
            // as well as cleartext HTTP. Timeouts are in seconds: 10 to connect, 30 to read and 30
            // to write.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 设置证书相关
            try {
                // If a step here throws one of the caught exceptions, it is only logged. The
                // builder then keeps OkHttp's default socket factory, while the settings below
                // still apply.
                SecureSSLSocketFactory secureSslSocketFactory = SecureSSLSocketFactory.getInstance(context);
                SSLSocketFactory sslSocketFactory = secureSslSocketFactory;
                // 信任管理
                SecureX509TrustManager trustManager = new SecureX509TrustManager(context);
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e("NoSuchAlgorithmException:" + e.getMessage());
            } catch (IOException e) {
                LogUtil.e("e:" + e.getMessage());
            } catch (CertificateException e) {
                LogUtil.e("e:" + e.getMessage());
            } catch (KeyStoreException e) {
                LogUtil.e("e:" + e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtil.e("e:" + e.getMessage());
            } catch (KeyManagementException e) {
                LogUtil.e("e:" + e.getMessage());
            }

            // 启用严格模式进行域名校验
            builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            // 添加请求拦截器
            builder.addInterceptor(new HeaderInterceptor());

            // 创建ok请求实例
            mOkHttpClient = builder.connectionSpecs(Util.immutableList(ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.CLEARTEXT)).connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS).
                    readTimeout(READ_TIME_OUT,TimeUnit.SECONDS).
                    writeTimeout(WRITE_TIME_OUT,TimeUnit.SECONDS).
                build();
        }
        return mOkHttpClient;
    }

    /**
     * HeaderInterceptor
     *
     */
    private static final class HeaderInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // header() replaces any same-named header the caller set. AppEnvironment is queried on
            // every request, so values such as requestId or lang are read fresh for each call.
            return chain.proceed(chain.request()
                .newBuilder()
                .header("appId", AppEnvironment.getInstance().getAppId())
                .header("packageVersion", AppEnvironment.getInstance().getPackageVersion())
                .header("packageName", AppEnvironment.getInstance().getPackageName())
                .header("emuiVersion", AppEnvironment.getInstance().getEmuiVersion())
                .header("romVersion", AppEnvironment.getInstance().getRomVersion())
                .header("androidVersion", AppEnvironment.getInstance().getAndroidVersion())
                .header("terminalType", AppEnvironment.getInstance().getTerminalType())
                .header("lang", AppEnvironment.getInstance().getLang())
                .header("homeCountry", AppEnvironment.getInstance().getHomeCountry())
                .header("apkUuid", AppEnvironment.getInstance().getApkUuid())
                .header("requestId", AppEnvironment.getInstance().getRequestId())
                .build());
        }
    }
}
