/*
 * Typed read and write helpers over the per-class store from FoundPreferences, with objects kept
 * as JSON strings. Every save uses commit, which writes synchronously on the calling thread.
 */
package com.huawei.baselibrary.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.baselibrary.preferences.FoundPreferences;

public class PreferencesUtils extends FoundPreferences {

    public void saveInt(String key, int value) {
        editor().putInt(key, value).commit();
    }

    public int getInt(String key) {
        // A missing key reads as 0; the other single-argument getters default to false and to an
        // empty string.
        return spf().getInt(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        editor().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return spf().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return spf().getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        editor().putString(key, value).commit();
    }

    public String getString(String key) {
        return spf().getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return spf().getString(key, defaultValue);
    }

    public void saveObject(String key, Object value) {
        String input = iParcelFormat.string(value);
        // A value that fails to serialize gives an empty string and is not saved, which leaves any
        // older entry under the key in place.
        if (!TextUtils.isEmpty(input)) saveString(key, input);
    }

    public <T> T getObject(String key, @NonNull Class<T> type) {
        String result = getString(key);
        // A missing key and a stored empty string both give null, as does JSON that fails to parse
        // into type.
        if (!TextUtils.isEmpty(result)) return iParcelFormat.object(result, type);
        return null;
    }
}
