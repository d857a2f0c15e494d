/*
 * Static helpers that read device facts from android.os.Build, the default Locale and a system
 * property, and that produce a random UUID and the current time. None of them keeps any state.
 */
package com.huawei.baselibrary.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class BaseUtils {
    /**
     * 获取型号
     */
    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * 获取系统版本号
     */
    public static String getRomVersion() {
        // Falls back to "other" when the release string is null or empty, whereas
        // getAndroidVersion returns the raw value with no fallback.
        String releaseValue = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(releaseValue)) {
            return "other";
        } else {
            return releaseValue;
        }
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection to read the EMUI version
     * property. On any of the four caught exceptions it logs the message and returns an empty
     * string.
     */
    public static String getEMUIVersion() {
        try {
            Class<?>[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            @SuppressLint("PrivateApi")
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", paramTypes);
            return (String) method.invoke(cls, "ro.build.version.emui");
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            LogUtil.e(e.getMessage());
        }
        return "";
    }

    /**
     * 判断是否支持mlkit
     */
    public static boolean isMLKitSupport() {
        // The test is strictly greater than 24, so API 24 itself reports false.
        return (Build.VERSION.SDK_INT > 24);
    }

    /**
     * 获取UUID
     */
    public static String getUUid() {
        return UUID.randomUUID().toString();
    }

    public static long getUploadTime() {
        return System.currentTimeMillis();
    }

    public static String getSystemLang() {
        Locale locale = Locale.getDefault();
        // Returns "zh" only when the default locale is null.
        return locale == null ? "zh" : locale.getLanguage();
    }

    public static boolean isInChina() {
        Locale locale = Locale.getDefault();
        String localeCountry = locale.getCountry();
        // The country is compared without regard to case, so "cn" also matches, and an empty
        // country gives false.
        return "CN".equalsIgnoreCase(localeCountry);
    }


    /**
     * System Language
     *
     * @return Language of the system, "en", "zh"
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
