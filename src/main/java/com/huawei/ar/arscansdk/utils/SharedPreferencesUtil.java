package com.huawei.ar.arscansdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences util
 */
public class SharedPreferencesUtil {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesUtil(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferencesUtil(Context context, String name, int mode) {
        this.sharedPreferences = context.getSharedPreferences(name, mode);
    }

    /**
     * put long value
     *
     * @param key key
     * @param value value
     */
    public void putLongValue(String key, long value) {
        if (sharedPreferences != null) {
            // apply() makes the value visible in memory at once and writes to disk asynchronously.
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * get long value
     *
     * @param key key
     * @return value
     */
    public long getLongValue(String key) {
        if (sharedPreferences != null) {
            // Returns 0 for a missing key, so a stored 0 cannot be told apart from no value. A key
            // holding another type throws ClassCastException.
            return sharedPreferences.getLong(key, 0);
        }
        return 0L;
    }

    /**
     * put String value
     *
     * @param key key
     * @param value value
     */
    public void putStringValue(String key, String value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * get String value
     *
     * @param key key
     * @return value
     */
    public String getStringValue(String key) {
        if (sharedPreferences != null) {
            // Returns "" for a missing key, so a stored "" looks the same as no value.
            return sharedPreferences.getString(key, "");
        }
        return "";
    }
}
