/*
 * Pairs the app's Android Context with its MLApplicationSetting and turns them into the HTTP
 * header map every REST request needs. The setting comes from the MLApplication if it has one;
 * otherwise it is loaded from the app's resources. buildHeaders fills a RestHeaders.Builder with
 * fixed values, setting-derived credentials and a fresh request ID. It also reads the client
 * service name from manifest meta-data through getServiceName and readMetadata.
 */
package com.huawei.hms.mlsdk.translate.internal.rest.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.internal.client.CountryCodeBean;
import com.huawei.hms.mlsdk.common.internal.client.SmartLog;

import java.util.Map;
import java.util.UUID;

/*
 * 描述: 保持与REST客户端相关的上下文
 *
 */
public final class RestClientContext {

    private final Context context;

    private final MLApplicationSetting setting;

    public RestClientContext(MLApplication app) {
        this.context = app.getAppContext();
        if (app.getAppSetting() != null) {
            this.setting = app.getAppSetting();
        } else {
            this.setting = MLApplicationSetting.fromResource(context);
        }
    }

    /**
     * 设置REST请求的Headers头信息
     *
     * @param builder builder
     * @return {@link Map<String, String>}
     */
    public Map<String, String> buildHeaders(RestHeaders.Builder builder) {
        // A new random UUID on each call gives each request its own X-Request-ID.
        UUID uuid = UUID.randomUUID();

        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Request-ID", String.valueOf(uuid));
        builder.addHeader("X-User-Agent", "X-User-Agent");
        builder.addHeader("appId", setting.getAppId());
        builder.addHeader("HMS-APPLICATION-ID", setting.getAppId());
        builder.addHeader("X-Package-Name", setting.getPackageName());
        builder.addHeader("X-Country-Code", new CountryCodeBean(context, false).getCountryCode());
        builder.addHeader("supplierId", "supplierId");
        builder.addHeader("accept", "application/json");

        builder.addHeader("certFingerprint", setting.getCertFingerprint());
        // The API key from the setting is sent as a bearer token.
        builder.addHeader("Authorization", "Bearer " + setting.getApiKey());
        builder.addHeader("X-Mlkit-Version", getServiceName());
        RestHeaders restHeaders = builder.build();
        return restHeaders.getHeaders();
    }

    public Context getContext() {
        return context;
    }

    public MLApplicationSetting getSetting() {
        return setting;
    }

    /**
     * Get the service name
     *
     * @return service name
     */
    private String getServiceName() {
        // The first read uses an empty default so that a missing key can be detected. The second
        // read then returns UNKNOWN in that case, for example when the manifest lacks this
        // meta-data entry.
        String serviceName = readMetadata(context, "com.huawei.hms.client.service.name:ml-computer-translate", "");
        if (TextUtils.isEmpty(serviceName)) {
            serviceName = readMetadata(context, "com.huawei.hms.client.service.name:ml-computer-translate", "UNKNOWN");
        }
        return serviceName;
    }

    /**
     * Get an app's metadata
     *
     * @param context Context
     * @param name name
     * @param defaultVal defaultVal
     * @return value
     */
    private String readMetadata(Context context, String name, String defaultVal) {
        String value = defaultVal;
        try {
            // Falls back to defaultVal when the package is not found, when the app has no
            // meta-data bundle, or when the key is absent.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                value = info.metaData.getString(name, defaultVal);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e("RestClientContext", "getMetadata PackageManager.NameNotFoundExp");
        }
        return value;
    }

}
