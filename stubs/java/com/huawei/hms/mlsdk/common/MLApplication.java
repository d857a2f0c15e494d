// Stand-in for the ML SDK's application object; the app's Application class initialises it.
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's context and ML settings, shared by every analyzer.
 */
public class MLApplication {
    private static MLApplication instance;

    private final Context appContext;
    private final MLApplicationSetting appSetting;

    private MLApplication(Context context, MLApplicationSetting appSetting) {
        this.appContext = context;
        this.appSetting = appSetting;
    }

    /**
     * Called once from the app's Application.onCreate.
     */
    public static synchronized MLApplication initialize(Context context) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        instance = new MLApplication(appContext, MLApplicationSetting.fromResource(appContext));
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MLApplication is not initialized.");
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public MLApplicationSetting getAppSetting() {
        return appSetting;
    }

    public String getAppName() {
        return appContext.getPackageName();
    }

    /**
     * Key of this app's analyzer caches.
     */
    public String getUniqueKey() {
        return appSetting.getPackageName() + "/" + appSetting.getAppId();
    }

    /**
     * The app's identity as handed to the engines.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appid", appSetting.getAppId());
        bundle.putString("packagename", appSetting.getPackageName());
        bundle.putString("apikey", appSetting.getApiKey());
        return bundle;
    }
}
