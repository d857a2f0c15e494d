package com.huawei.ar.arscansdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.baselibrary.utils.LogUtil;

import java.util.List;

/**
 * jump start other APP
 */
public class LaunchAppUtil {
    /**
     * Huawei AR APP package name
     */
    public static final String HUAWEI_LEN_PACKAGE_NAME = "com.huawei.huaweilens";

    /**
     * Huawei AR APP main class name
     */
    public static final String HUAWEI_LEN_CLASS_NAME = "com.huawei.huaweilens.WelcomeActivity";

    /**
     * Huawei Market APP package name
     */
    public static final String HUAWEI_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    /**
     * Static helpers only.
     */
    private LaunchAppUtil() {
    }

    /**
     * Launch another app
     *
     * @param packageName Package name of APP
     */
    public static void startActivityByUser(Context context, String packageName) {
        // Only ActivityNotFoundException is caught. Any other exception reaches the caller.
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent =  packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Launch another app
     *
     * @param packageName Package name of APP
     * @param className Main entry class name
     */
    public static void startActivityByUser(Context context, String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Check whether the package name has been installed if
     * if it has been installed to start another APP
     * Otherwise jump to Huawei Mall APP
     *
     * @param packageName Package name of APP
     */
    public static void launchAppFromHuaweiMarket(Context context, String packageName) {
        // If the package is installed, it is launched. Otherwise the store detail page is opened
        // when the market package is installed. If neither is installed, nothing happens and no
        // event is recorded.
        if (checkAppInstalled(context, packageName)) {
            HiAnalyticToolsManager.getInstance().setProductEvent("1008");
            startActivityByUser(context, packageName);
        } else {
            if (checkAppInstalled(context, HUAWEI_MARKET_PACKAGE_NAME)) {
                HiAnalyticToolsManager.getInstance().setProductEvent("1007");
                launchAppDetail(context, packageName, HUAWEI_MARKET_PACKAGE_NAME);
            } else {
                return;
            }
        }
    }

    /**
     * Return the main entry class name of the specified package
     *
     * @param packageName Package name of APP
     */
    public static String getLaunchClassName(Context context, String packageName) {
        // Scans every launcher activity on the device and returns the first whose package matches.
        // Returns "" when none matches.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                return resolveInfo.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * Opens the market: details page for appPkg and does nothing when appPkg is empty. A non-empty
     * marketPkg restricts the intent to that app. Otherwise the system chooses a handler.
     */
    public static void launchAppDetail(Context context, String appPkg,
        String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // Needed so the call works from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Check if the package name is installed
     *
     * @return true: is installed，false: not installed
     */
    public static boolean checkAppInstalled(Context context, String appPkg) {
        // An empty name returns false without querying the package manager. An unknown package is
        // logged and also gives false.
        if (TextUtils.isEmpty(appPkg)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(appPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return packageInfo != null;
    }
}
