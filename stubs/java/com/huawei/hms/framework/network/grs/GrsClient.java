/*
 * Stand-in for the maker's route service (GRS) client: instead of asking the route server, it answers the
 * addresses from the app's own settings (assets/service.properties), at once and without network.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Looks up the server addresses of a service.
 */
public class GrsClient {
    /** The settings file of the app that holds its server addresses. */
    private static final String SETTINGS = "service.properties";

    /** Route key answered by this stand-in, and the setting it is read from. */
    private static final String[][] ROUTES = {
        {"ROOT", "OFFICAL_BASE_URL"},
        {"SCAN", "OFFICAL_BASE_URL_SCAN"},
        {"PLAY", "OFFICAL_BASE_URL_ORDER"}
    };

    private final Context context;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns the addresses of the given service by route key, or null when the settings give none.
     */
    public Map<String, String> synGetGrsUrls(String serviceName) {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            return null;
        }
        Map<String, String> urls = new HashMap<>();
        for (String[] route : ROUTES) {
            String url = settings.getProperty(route[1]);
            if (!TextUtils.isEmpty(url)) {
                urls.put(route[0], url);
            }
        }
        return urls.isEmpty() ? null : urls;
    }
}
