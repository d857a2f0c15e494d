package com.huawei.ar.arscansdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.ar.arscansdk.utils.PropertiesUtil;
import com.huawei.ar.arscansdk.utils.SharedPreferencesUtil;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and host-app facts the SDK sends with its requests, and the SDK settings read from the
 * assets file {@link #PROPERTIES_FILE}. Every getter returns a non-null value, since the values
 * go into HTTP headers.
 */
public final class AppEnvironment {
    /**
     * Assets file holding the server addresses (OFFICIAL_BASE_URL and the other keys).
     */
    private static final String PROPERTIES_FILE = "service.properties";

    /**
     * Identity of the SDK towards the AR promotion server.
     */
    private static final String APP_ID = "arscansdk-arpromotion";

    private static final String AR_ENGINE_PACKAGE = "com.huawei.arengine.service";

    private static final String PREFERENCES_NAME = "arscansdk_environment";

    private static final String APK_UUID_KEY = "apk_uuid";

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private Context mContext;

    private final PropertiesUtil mProperties = new PropertiesUtil();

    private String mApkUuid = "";

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and loads the properties and the install id.
     */
    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        mProperties.init(mContext, PROPERTIES_FILE);
        SharedPreferencesUtil preferences = new SharedPreferencesUtil(mContext, PREFERENCES_NAME);
        mApkUuid = preferences.getStringValue(APK_UUID_KEY);
        if (TextUtils.isEmpty(mApkUuid)) {
            mApkUuid = UUID.randomUUID().toString();
            preferences.putStringValue(APK_UUID_KEY, mApkUuid);
        }
    }

    /**
     * Version code of the installed AR Engine service, 0 when it is not installed.
     */
    public static int getAREngineVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(AR_ENGINE_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("AR Engine not installed");
            return 0;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getPropertyValue(String key) {
        return mProperties.getValue(key);
    }

    public String getAppId() {
        return APP_ID;
    }

    public String getPackageName() {
        return mContext == null ? "" : mContext.getPackageName();
    }

    public String getPackageVersion() {
        if (mContext == null) {
            return "";
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getEmuiVersion() {
        String version = BaseUtils.getEMUIVersion();
        return version == null ? "" : version;
    }

    public String getRomVersion() {
        return BaseUtils.getRomVersion();
    }

    public String getAndroidVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getTerminalType() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public String getHomeCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Random id made on first start and kept for the install.
     */
    public String getApkUuid() {
        return mApkUuid;
    }

    /**
     * A new id for each request.
     */
    public String getRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Whether a network is connected; false before init.
     */
    public boolean getNetWorkState() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
