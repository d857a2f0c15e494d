/*
 * Wraps one lazily created HiAnalyticsInstance in an eagerly built singleton and reports stream
 * events and page resume/pause through it. Every reporting method first returns when
 * FoundEnvironment.isHiAnalyticEnabled() is false. Otherwise it builds an ordered map with the app
 * UUID, terminal model and open flag plus event-specific fields, and sends it with TYPE_TAG_0.
 * init must run before any reporting call made while analytics is enabled, because those methods
 * use the instance field directly. Repeated init calls keep the first instance.
 */
package com.huawei.ar.arscansdk.hianalytics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.ar.arscansdk.common.SettingInfo;
import com.huawei.ar.arscansdk.http.ServerConfigure;
import com.huawei.ar.arscansdk.http.services.ARPromotionService;
import com.huawei.ar.arscansdk.utils.DateUtils;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;

import java.util.LinkedHashMap;

/**
 * 华为分析实现类
 */

public class HiAnalyticToolsManager implements HiAnalyticConstant {
    private static final boolean IS_NEED_MAINTAIN = false;

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static HiAnalyticToolsManager manager =
            new HiAnalyticToolsManager();

    /**
     * Null until init, then never replaced.
     */
    private HiAnalyticsInstance instance;

    private HiAnalyticToolsManager() {
    }

    public static HiAnalyticToolsManager getInstance() {
        return manager;
    }

    private String getModel() {
        return AppEnvironment.getInstance().getTerminalType();
    }

    /**
     * The Android ID given to the SDK is the app ID and scene joined by a dash. For example, app
     * ID "abc" and scene "s1" give "abc-s1".
     */
    private String getApplicationId() {
        return AppEnvironment.getInstance().getAppId() + "-"
                + ARPromotionService.getInstance().getScene();
    }

    /**
     * 产品事件上报
     *
     * @param type 事件type
     */
    public void setProductEvent(String type) {
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        // EVENT_1001 is sent at most once per date string. If the stored active time equals
        // today's date the call returns; otherwise today's date is stored first, then the event is
        // sent.
        if (TextUtils.equals(EVENT_1001, type)) {
            if (SettingInfo.getInstance().getActiveTime().equals(
                    DateUtils.getDateString())) {
                // 每天上报一次
                return;
            }
            SettingInfo.getInstance().setActiveTime(DateUtils.getDateString());
        }

        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<String, String>();
        // Every event map starts with device ID and model and carries the open flag; LinkedHashMap
        // keeps that insertion order.
        linkedHashMap.put(MAP_IMEI, AppEnvironment.getInstance().getApkUuid());
        linkedHashMap.put(MAP_MODEL, getModel());
        linkedHashMap.put(MAP_FLAG, SettingInfo.getInstance().getOpenFlag());
        instance.onStreamEvent(TYPE_TAG_0, type, linkedHashMap);
    }

    /**
     * 时长事件上报
     *
     * @param type 事件type
     * @param time value
     */
    public void setTimeEvent(String type, String time) {
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<String, String>();
        linkedHashMap.put(MAP_IMEI, AppEnvironment.getInstance().getApkUuid());
        linkedHashMap.put(MAP_MODEL, getModel());
        linkedHashMap.put(MAP_FLAG, SettingInfo.getInstance().getOpenFlag());
        // The duration is passed through as the caller's string, unparsed.
        linkedHashMap.put(MAP_TIME, time);
        instance.onStreamEvent(TYPE_TAG_0, type, linkedHashMap);
    }

    /**
     * 点击事件上报
     *
     * @param type  事件type
     * @param value value
     */
    public void setClickEvent(String type, String value) {
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<String, String>();
        linkedHashMap.put(MAP_IMEI, AppEnvironment.getInstance().getApkUuid());
        linkedHashMap.put(MAP_MODEL, getModel());
        // The click value goes in before the open flag, so the map order is device ID, model,
        // click, flag.
        linkedHashMap.put(MAP_CLICK, value);
        linkedHashMap.put(MAP_FLAG, SettingInfo.getInstance().getOpenFlag());
        instance.onStreamEvent(TYPE_TAG_0, type, linkedHashMap);
    }

    /**
     * 扫描事件上报
     *
     * @param type    事件type
     * @param mapType 扫描类型
     * @param result  扫描结果
     * @param mapUrl  扫描出的内容
     */
    public void setScanEvent(String type, String mapType, String result,
                             String mapUrl, String handleResult) {
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<String, String>();
        linkedHashMap.put(MAP_IMEI, AppEnvironment.getInstance().getApkUuid());
        linkedHashMap.put(MAP_MODEL, getModel());
        // Scan fields are added in a fixed order, and the handling result is inserted before the
        // open flag.
        linkedHashMap.put(MAP_TYPE_SCAN, mapType);
        linkedHashMap.put(MAP_SCAN_RESULT, result);
        linkedHashMap.put(MAP_SCAN_CONTENT, mapUrl);
        linkedHashMap.put(MAP_SCAN_HANDLE, handleResult);
        linkedHashMap.put(MAP_FLAG, SettingInfo.getInstance().getOpenFlag());
        instance.onStreamEvent(TYPE_TAG_0, type, linkedHashMap);
    }

    /**
     * Page-visit start: flag is stored under the page key, for example PAGE_SCAN, and passed with
     * the context to the instance's onResume.
     */
    public void onResume(Context context, String flag) {
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<String, String>();
        linkedHashMap.put(MAP_IMEI, AppEnvironment.getInstance().getApkUuid());
        linkedHashMap.put(MAP_MODEL, getModel());
        linkedHashMap.put(MAP_PAGE_NAME, flag);
        linkedHashMap.put(MAP_FLAG, SettingInfo.getInstance().getOpenFlag());
        instance.onResume(context, linkedHashMap);
    }

    /**
     * Mirrors onResume with the same map layout, so the SDK can pair the two calls for the same
     * page.
     */
    public void onPause(Context context, String flag) {
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap =
                new LinkedHashMap<String, String>();
        linkedHashMap.put(MAP_IMEI, AppEnvironment.getInstance().getApkUuid());
        linkedHashMap.put(MAP_MODEL, getModel());
        linkedHashMap.put(MAP_PAGE_NAME, flag);
        linkedHashMap.put(MAP_FLAG, SettingInfo.getInstance().getOpenFlag());
        instance.onPause(context, linkedHashMap);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Makes init idempotent; the context of later calls is ignored.
        if (instance != null) {
            return;
        }
        // One collect URL serves all three configs. The maintenance and operation configs also
        // send an empty IMEI, the app/scene Android ID and both enable flags; the diff config sets
        // only the URL.
        String collectUrl = ServerConfigure.getInstance().getAnalyticsCollectUrl();
        instance = new HiAnalyticsInstance.Builder(context)
                .setMaintConf(new HiAnalyticsConfig.Builder()
                        .setCollectURL(collectUrl).setImei("")
                        .setAndroidId(getApplicationId())
                        .setEnableAndroidID(true)
                        .setEnableImei(true).build())
                .setOperConf(new HiAnalyticsConfig.Builder()
                        .setCollectURL(collectUrl).setImei("")
                        .setAndroidId(getApplicationId())
                        .setEnableAndroidID(true).setEnableImei(true).build())
                .setDiffConf(new HiAnalyticsConfig.Builder()
                        .setCollectURL(collectUrl).build())
                .create(CREATE_TAG);
    }
}
