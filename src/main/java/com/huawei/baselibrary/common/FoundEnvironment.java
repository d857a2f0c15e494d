/*
 * Keeps app-wide environment values in static fields so any code can read them without a context.
 * inject stores the Application, debug flag, app id and cache path, and derives the package name
 * and an environment name from them; the setters can overwrite the app id, code and cache path
 * afterwards. The version, metadata and package checks all go through the stored Application's
 * PackageManager, so inject has to run first. versionCode and versionName catch any exception and
 * fall back to 0 or an empty string, while getMetadata and existPackage catch only
 * NameNotFoundException.
 */
package com.huawei.baselibrary.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.huawei.baselibrary.utils.LogUtil;

/**
 * 环境配置类
 */
public class FoundEnvironment {

    private static Application application;
    private static boolean isDebug;
    private static String nameOfEnvironment;
    private static String packageName;
    private static String app_sd_cache;
    private static String app_code;
    private static String app_id;



    /**
     * Starts false; enabledHiAnalytic only ever sets it to true, and no method here sets it back.
     */
    private static boolean HI_ANALYTIC_ENABLE;

    public static boolean isHiAnalyticEnabled() {
        return HI_ANALYTIC_ENABLE;
    }

    public static void enabledHiAnalytic() {
        HI_ANALYTIC_ENABLE = true;
    }

    public static String getAppSdCache() { return app_sd_cache; }

    public static void setAppSdCache(String name_sd_cache_) {
        app_sd_cache = name_sd_cache_;
    }

    public static String getAppCode() {
        return app_code;
    }
    public static String getAppId() {
        return app_id;
    }

    public static void setAppId(String app_id) {
        FoundEnvironment.app_id = app_id;
    }

    public static void setAppCode(String app_code) {
        FoundEnvironment.app_code = app_code;
    }

    /**
     * 保存应用、调试标志、应用ID和缓存目录，并由包名生成环境名称
     */
    public static void inject(@NonNull Application application, boolean isDebug, String app_id, String app_sd_cache) {
        FoundEnvironment.application = application;
        FoundEnvironment.isDebug = isDebug;
        FoundEnvironment.app_id = app_id;
        FoundEnvironment.app_sd_cache = app_sd_cache;
        packageName = application.getPackageName();
        LogUtil.i(packageName);
        // Dots become underscores, so a package name of com.example.app gives com_example_app;
        // replaceAll takes a regex, which is why the dot is escaped.
        nameOfEnvironment = packageName.replaceAll("\\.", "_");
    }

    public static String getPackageName() {
        return packageName;
    }

    public static Application getApplication() {
        return application;
    }

    public static String environmentName() {
        return nameOfEnvironment;
    }

    public static boolean isDebug() {
        return isDebug;
    }


    public static int versionCode() {
        try {
            // Reads versionCode from the installed package info for this app; any failed lookup is
            // logged and reported as 0.
            return getApplication().getPackageManager().
                    getPackageInfo(getApplication().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return 0;
        }
    }

    public static String versionName() {
        try {
            return getApplication().getPackageManager().
                    getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }

    /**
     * Returns "" when the package lookup fails or no metadata is declared. A key absent from the metadata gives null
     * from Bundle.getString instead.
     */
    public static String getMetadata(String key) {
        String value = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for the application, and
            // then the empty default is returned.
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return value;
    }

    public static String getChanal(){
      // Reads the channel entry from application metadata, so it returns the same empty-string and
      // null results as getMetadata.
      return  getMetadata("SMARTEYE_CHANNEL");
    }

    /**
     * 验证包是否存在
     */
    public static boolean existPackage(String packageName) {
        try {
            // The returned info is discarded; only whether the lookup throws decides the answer.
            getApplication().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
