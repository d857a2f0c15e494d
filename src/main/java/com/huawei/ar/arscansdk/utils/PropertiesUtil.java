/*
 * Loads a properties file from the app's assets and returns its values as non-null strings. init
 * must run before getValue; until it has, or when init received an empty file name, getValue
 * returns "".
 */
package com.huawei.ar.arscansdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    private Properties properties;

    /**
     * A missing or unreadable asset is only logged, which leaves the Properties empty or partly
     * loaded, so lookups fall back to "".
     */
    public void init(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            properties.load(is);
        } catch (IOException e) {
            LogUtil.w("PropertiesUtil---error," + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.w("PropertiesUtil---error," + e.getMessage());
                }
            }
        }
    }

    public String getValue(String key) {
        if (properties == null) {
            return "";
        }
        String value = properties.getProperty(key);
        // A missing key and a key with an empty value both return "", so callers cannot tell them
        // apart.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }
}
