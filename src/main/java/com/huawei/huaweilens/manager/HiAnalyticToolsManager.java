/*
 * Lazily created singleton that sets up one HiAnalytics instance and offers a reporting method per
 * kind of event. Each report logs its arguments and returns at once when
 * FoundEnvironment.isHiAnalyticEnabled is false. Otherwise it builds an ordered map of fields,
 * most often the user uuid, device model and open flag plus keys for that event. It then sends the
 * same map as a stream event of type 0 and of type 1. onResume and onPause instead pass their map
 * to the instance's page hooks. Event 1002 is sent at most once per date string stored in
 * SettingInfo.
 */
package com.huawei.huaweilens.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.huaweilens.utils.DateUtil;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.LinkedHashMap;

/**
 * HiAnalytics analysis service
 */
public class HiAnalyticToolsManager {
    // HiAnalytics instance
    private static HiAnalyticsInstance INSTANCE;
    // Singleton
    private static volatile HiAnalyticToolsManager manager;
    /**
     * The static analytics instance is assigned here, so it exists before any reporting method can
     * be reached through getInstance.
     */
    private HiAnalyticToolsManager() {
        initHiAnalytic();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built manager visible to other
     * threads, and the second check inside the lock stops two racing first calls from building two
     * managers.
     */
    public static HiAnalyticToolsManager getInstance() {
        if (manager == null) {
            synchronized (HiAnalyticToolsManager.class) {
                if (manager == null) {
                    manager = new HiAnalyticToolsManager();
                }
            }
        }
        return manager;
    }


    private void initHiAnalytic() {
        // All three configs share the collect URL read under this properties key; the maintenance
        // and operation configs also turn on Android ID and IMEI reporting, while the diff config
        // sets only the URL.
        String urls = PropertiesUtil.getValue("COLLECT_URL");
        // Create 3 configs
        INSTANCE = new HiAnalyticsInstance.Builder(FoundEnvironment.getApplication())
                .setMaintConf(new HiAnalyticsConfig.Builder().setCollectURL(urls)
                        .setImei("").setAndroidId("YOUR_APP_ID")
                        .setEnableAndroidID(true).setEnableImei(true).build())
                .setOperConf(new HiAnalyticsConfig.Builder().setCollectURL(urls)
                        .setImei("").setAndroidId("YOUR_APP_ID")
                        .setEnableAndroidID(true).setEnableImei(true).build())
                .setDiffConf(new HiAnalyticsConfig.Builder().setCollectURL(urls).build())
                .create("AirLens");
    }

    /**
     * Upload Event
     *
     * @param eventId event id
     */
    public void uploadEvent(String eventId) {
        LogUtil.i("uploadEvent: " + eventId);
        // The enabled check comes before any map is built, so a disabled build costs only the log
        // line; every reporting method below repeats this check.
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        // For event 1002 the stored active time is compared with today's date string: the first
        // call of a day stores that date and reports, and later calls with the same date return
        // without sending.
        if (TextUtils.equals("1002", eventId)) {
            if (SettingInfo.getInstance().getActiveTime().equals(DateUtil.getNewDateStringTwo())) {
                return;
            } else {
                SettingInfo.getInstance().setActiveTime(DateUtil.getNewDateStringTwo());
            }
        }
        // LinkedHashMap keeps insertion order, so the fields reach the instance and any log in the
        // order they are put.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        // The same map object is passed for both stream types, so types 0 and 1 receive identical
        // fields.
        INSTANCE.onStreamEvent(0, eventId, map);
        INSTANCE.onStreamEvent(1, eventId, map);
    }

    /**
     * Collect events that specify a time
     *
     * @param event event id
     * @param time  time value
     */
    public void uploadEventTime(String event, int time) {
        LogUtil.i("uploadEventTime event: " + event + " time: " + time);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        // The int is sent as its decimal text, so 15 becomes "15".
        map.put("time", time + "");
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Uploading Translation Language Event Collection: Add event tracking code
     *
     * @param event        event id
     * @param sourceLang   source language
     * @param targetLang   target language
     */
    public void setTranslaterLangEvent(String event, String sourceLang, String targetLang) {
        LogUtil.i("TranslaterLangEvent event: " + event + " language: " + sourceLang);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        // Source and target languages are stored under the keys "601" and "602".
        map.put("601", sourceLang);
        map.put("602", targetLang);
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Upload a translation count event
     *
     * @param event        event id
     * @param key          statistical category
     * @param frequency    frequency
     */
    public void setTranslaterEvent(String event, String key, int frequency) {
        LogUtil.i("TranslaterSuccessEvent event: " + event + " frequency: " + frequency);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        // The caller chooses the key, so key "k" with frequency 3 adds "k"="3"; a key equal to one
        // of the three common keys replaces that value while keeping its first position.
        map.put(key, frequency + "");
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Upload button click event
     *
     * @param event event id
     * @param click button name
     */
    public void setClickEvent(String event, String click) {
        // Delegates with null id and name, and the four-argument version still puts those keys,
        // with null values.
        setClickEvent(event, click, null, null);
    }

    public void setClickEvent(String event, String click, String id, String name) {
        LogUtil.i("setClickEvent event: " + event + ", click: " + click + ", id: " + id + ", name: " + name);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("click", click);
        // id and name are put even when null, so the map always carries both keys.
        map.put("id", id);
        map.put("name", name);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Reporting Share Events
     *
     * @param event       event id
     * @param shareType   Sharing platform
     * @param resultType  Shared document type
     */
    public void setShareEvent(String event, String shareType, String resultType) {
        LogUtil.i("setShareEvent event: " + event + ", platform: " + shareType + ", mediaType: " + resultType);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        // The sharing platform and file type go under "platform" and "mediaType".
        map.put("platform", shareType);
        map.put("mediaType", resultType);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Report scan result
     *
     * @param event        event id
     * @param scanType     Scan type
     * @param scanResult   Whether the scan is successful or not
     * @param scanContent  Scan Results
     * @param scanHandle   Is it operable?
     * @param scanFunction Activation function
     */
    public void setScanEvent(String event, String scanType, String scanResult, String scanContent, String scanHandle,
                             String scanFunction) {
        // The full scan content is written to the log before the enabled check.
        LogUtil.i("setScanEvent event: " + event + ", type: " + scanType + ", result: " + scanResult + ", content: "
                + scanContent + ", handle: " + scanHandle + ", function: " + scanFunction);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("scan_type", scanType);
        map.put("scan_result", scanResult);
        map.put("scan_content", scanContent);
        map.put("scan_handle", scanHandle);
        map.put("scan_function", scanFunction);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Reporting Photo Events
     *
     * @param event    event id
     * @param photoStr Photo mode
     */
    public void setPhotoEvent(String event, String photoStr) {
        LogUtil.i("setPhotoEvent event: " + event + ", type: " + photoStr);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        // The photo mode string goes under "capture_type".
        map.put("capture_type", photoStr);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Reporting Video Events
     *
     * @param event    event id
     * @param videoStr video duration
     */
    public void setVideoEvent(String event, String videoStr) {
        LogUtil.i("setVideoEvent event: " + event + ", duration: " + videoStr);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        // The duration is passed through as the caller's string, with no conversion.
        map.put("video_duration", videoStr);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Report the service invocation status
     *
     * @param context      context used for the device id
     * @param event        event id
     * @param abilityId    The invoked service name
     * @param delayTime    Delayed response time
     * @param code         Connector return code
     */
    public void setHAGEvent(Context context,String event, String abilityId, String delayTime, String code) {
        LogUtil.i("setHAGEvent evtId: " + event + ", abilityId: " + abilityId + ", delay: "
                + delayTime + ", code: " + code);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // hiAnalytics Required parameters
        map.put("event_time", DateUtil.getDate());
        map.put("device_version", BaseUtils.getEMUIVersion());
        map.put("device_model", BaseUtils.getModel());
        map.put("device_id", SettingInfo.getInstance().getUserUuid());
        map.put("product", FoundEnvironment.getPackageName());
        map.put("product_version", FoundEnvironment.versionName());
        // Other required parameters
        map.put("service_type", "HAG");
        map.put("device_type", "0");
        // The service type, device type and product model are fixed values, the same for every
        // call.
        map.put("product_model", "扫码/识物");
        // HAG Service Parameters
        map.put("ability_id", abilityId);
        map.put("event_id", event);
        // The trace id is the first 32 characters of the UDID, a dash and the current
        // milliseconds; substring(0, 32) requires a UDID of at least 32 characters, or it throws
        // StringIndexOutOfBoundsException.
        map.put("trace_id",SysUtil.getUDID(context).substring(0,32)+"-"+System.currentTimeMillis());
        map.put("service_delay", delayTime);
        map.put("service_result", code);
        // The whole map, device id included, is logged before it is sent.
        LogUtil.i("map: " + map.toString());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Report onResume event
     * @param context The current context
     * @param page The name of the page to resume
     */
    public void onResume(Context context, String page) {
        LogUtil.i("onResume pageName: " + page);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("page", page);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        // The map goes to the instance's onResume page hook rather than a stream event; onPause
        // below builds the same fields for the matching page.
        INSTANCE.onResume(context, map);
    }

    /**
     * Report onPause event
     * @param context The current context
     * @param page The name of the page to pause
     */
    public void onPause(Context context, String page) {
        LogUtil.i("onPause pageName: " + page);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        map.put("page", page);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        // A pause report uses the same keys as the resume report, so both ends of a page visit
        // carry the same fields.
        INSTANCE.onPause(context, map);
    }

    /**
     * Qu Wan buy download events
     *
     * @param event       event id
     * @param productId   Paid commodity number
     * @param productName product name
     */
    public void setQuWanBuyDownEvent(String event, String productId, String productName) {
        LogUtil.i("setQuWanBuyDownEvent event: " + event + ", productId: " + productId + ", productName: " + productName);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        // The product id is sent under "modelId", not under a product key.
        map.put("modelId", productId);
        map.put("productName", productName);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }

    /**
     * Report the photo count event
     *
     * @param event event id
     * @param photoWordCount capture_wuwan_count
     */
    public void setPhotoCountEvent(String event, String photoWordCount) {
        LogUtil.i("setPhotoCountEvent event: " + event + ", count: " + photoWordCount);
        if (!FoundEnvironment.isHiAnalyticEnabled()) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceid", SettingInfo.getInstance().getUserUuid());
        map.put("model", BaseUtils.getModel());
        // The count string is sent as given under "capture_wuwan_count".
        map.put("capture_wuwan_count", photoWordCount);
        map.put("openFlag", SettingInfo.getInstance().getOpenFlag());
        INSTANCE.onStreamEvent(0, event, map);
        INSTANCE.onStreamEvent(1, event, map);
    }
}
