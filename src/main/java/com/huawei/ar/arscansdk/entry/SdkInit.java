package com.huawei.ar.arscansdk.entry;

import android.content.Context;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.ar.arscansdk.common.SettingInfo;
import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.ar.arscansdk.http.services.ARPromotionService;
import com.huawei.ar.arscansdk.task.ImageDBTask;

/**
 * Sets up the SDK singletons before the scan screen uses them. The environment comes first, since
 * the server address and the analytics read it.
 */
public final class SdkInit {
    private static final SdkInit INSTANCE = new SdkInit();

    private SdkInit() {
    }

    public static SdkInit getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppEnvironment.getInstance().init(context);
        SettingInfo.getInstance().init(context);
        ImageDBTask.getInstance().init(context);
        HiAnalyticToolsManager.getInstance().init(context);
        ARPromotionService.getInstance().init();
    }
}
