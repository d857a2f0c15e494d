/*
 * Loads the service.properties asset once, when the class is first used, and returns its values as
 * strings, giving an empty string for missing or empty entries.
 */
package com.huawei.huaweilens.utils;

import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.manager.CacheManager;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

    private static Properties properties = new Properties();

    static {
        // Runs at class load, so CacheManager's context must already be set by then. A failed load
        // is only logged, which leaves the properties empty so every lookup returns "".
        try (InputStream inputStream = CacheManager.getInstance().context.getAssets().open("service.properties")) {
            properties.load(inputStream);
        } catch (Exception e) {
            LogUtil.e("load properties exception: " + e.getMessage());
        }
    }

    public static String getValue(String key) {
        if (properties == null) {
            return "";
        }
        String value = properties.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    public static String getValueFromEnv(String key) {
        if (properties == null) {
            return "";
        }
        // Adds a prefix to the key; for example, "HOST" reads the entry OFFICIAL_HOST.
        return getValue("OFFICIAL_" + key);
    }

}
