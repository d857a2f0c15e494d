// Stand-in for the ML SDK's application settings: read from the app's assets/service.properties.
package com.huawei.hms.mlsdk.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Settings of the ML cloud: its addresses (ML_SERVICE_URL in assets/service.properties, several
 * separated by commas, each ending in "/") and the app's identity sent in the request headers.
 */
public class MLApplicationSetting {
    private static final String PROPERTIES = "service.properties";

    private final String packageName;
    private final String appId;
    private final String apiKey;
    private final String certFingerprint;
    private final List<String> mlServiceUrls;

    private MLApplicationSetting(String packageName, String appId, String apiKey, String certFingerprint,
            List<String> mlServiceUrls) {
        this.packageName = packageName;
        this.appId = appId;
        this.apiKey = apiKey;
        this.certFingerprint = certFingerprint;
        this.mlServiceUrls = mlServiceUrls;
    }

    /**
     * Reads the settings from the app's assets; the app id defaults to the package name.
     */
    public static MLApplicationSetting fromResource(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(PROPERTIES)) {
            properties.load(in);
        } catch (IOException e) {
            // No settings: no cloud address, cloud calls fail with "UrlList is empty".
        }
        List<String> urls = new ArrayList<>();
        for (String url : properties.getProperty("ML_SERVICE_URL", "").split(",")) {
            url = url.trim();
            if (!url.isEmpty()) {
                urls.add(url.endsWith("/") ? url : url + "/");
            }
        }
        String packageName = context.getPackageName();
        return new MLApplicationSetting(packageName, properties.getProperty("ML_APP_ID", packageName),
                properties.getProperty("ML_API_KEY", packageName), properties.getProperty("ML_CERT_FINGERPRINT", ""),
                urls);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public List<String> getMLServiceUrls() {
        return mlServiceUrls;
    }
}
