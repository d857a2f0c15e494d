/*
 * Records app analytics through one shared HiAnalyticsInstance. getInstance lazily creates the
 * manager, and its constructor builds that instance. Every other method builds a LinkedHashMap of
 * device id, model and call-specific fields, then hands it to the instance. Page methods report
 * pause and resume with the page name, and the three event methods send stream events of type
 * TYPE_TAG_0, with EVENT_1002 gated by a date string kept in SettingInfo. The instance field is
 * assigned only by the constructor, so the reporting methods rely on getInstance having built the
 * manager first.
 */
package com.huawei.huaweilens.hianalytic;

import static com.huawei.huaweilens.hianalytic.HianalyticConstant.*;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.baselibrary.Utils.DateUtils;
import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.huaweilens.manager.SettingInfo;
import com.huawei.huaweilens.utils.DeviceUtil;
import com.huawei.huaweilens.utils.MyUtils;

import java.util.LinkedHashMap;

public class HiAnalyticToolsManager {

    /**
     * Static and package-visible, yet assigned only by the private constructor, so it stays null
     * until the first getInstance call builds the manager.
     */
    static HiAnalyticsInstance instance;
    /**
     * volatile lets the unlocked null check in getInstance see a fully built manager written by
     * another thread.
     */
    private static volatile HiAnalyticToolsManager manager;

    private HiAnalyticToolsManager() {
        inithuawei();
    }

    public static HiAnalyticToolsManager getInstance() {
        if (manager == null) {
            synchronized (HiAnalyticToolsManager.class) {
                // Rechecked under the lock so that two threads racing past the first check do not
                // both run the constructor and build the analytics instance twice.
                if (manager == null) {
                    manager = new HiAnalyticToolsManager();
                }
            }
        }
        return manager;
    }

    /**
     * 华为统计工具 初始化
     */
    private static void inithuawei() {
        // The maintenance and operation configs are identical, each with the collection address,
        // the device IMEI and the Android id enabled. The diff config sets only the collection
        // address, and CREATE_TAG is passed to create.
        instance =
                new HiAnalyticsInstance.Builder(FoundEnvironment.getApplication())
                        //设置运维配置
                        .setMaintConf(
                                new HiAnalyticsConfig.Builder()
                                        //必须项，设置使用的的服务接入地址
                                        .setCollectURL(COLLECT_URL)
                                        //设置imei
                                        .setImei(DeviceUtil.getImei())
                                        //华为推送申请应用ID后分配的Android_id
                                        .setAndroidId("YOUR_APP_ID")
                                        //是否采集androidId
                                        .setEnableAndroidID(true)
                                        //是否采集imei
                                        .setEnableImei(true)
                                        .build()
                        )
                        //设置运营配置
                        .setOperConf(
                                new HiAnalyticsConfig.Builder()
                                        //必须项，设置使用的的服务接入地址
                                        .setCollectURL(COLLECT_URL)
                                        //设置imei
                                        .setImei(DeviceUtil.getImei())
                                        //华为推送申请应用ID后分配的Android_id
                                        .setAndroidId("YOUR_APP_ID")
                                        //是否采集androidId
                                        .setEnableAndroidID(true)
                                        //是否采集imei
                                        .setEnableImei(true)
                                        .build()
                        )
                        //通用配置
                        .setDiffConf(
                                new HiAnalyticsConfig.Builder()
                                        //必须项，设置使用的的服务接入地址
                                        .setCollectURL(COLLECT_URL)
                                        .build()
                        ).create(CREATE_TAG);
    }

    /**
     * 页面停留时调用
     */
    public void onPause(Context context, String page) {
        LogUtil.i("onPause:" + page);
        // LinkedHashMap keeps insertion order, so keys reach the instance as deviceid, model,
        // page; onResume builds the same three keys.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(MAP_IMEI, DeviceUtil.getImei());
        map.put(MAP_MODEL, MyUtils.getModel());
        map.put(MAP_PAGE_NAME, page);
        instance.onPause(context, map);
    }

    /**
     * 页面恢复显示时调用
     */
    public void onResume(Context context, String page) {
        LogUtil.i("onResume:" + page);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(MAP_IMEI, DeviceUtil.getImei());
        map.put(MAP_MODEL, MyUtils.getModel());
        map.put(MAP_PAGE_NAME, page);
        instance.onResume(context, map);
    }

    /**
     * @param EventID 点击事件 ID
     * @param click   点击事件 参数
     */
    public void setClickEvent(String EventID, String click) {
        LogUtil.i("用户统计:" + EventID);
        // Gate for EVENT_1002: if SettingInfo's active time equals the current
        // DateUtils.getNewDateStringTwo string, the call returns without reporting; otherwise that
        // string is stored before sending. For example, with D1 stored and D2 returned, the call
        // stores D2 and reports, and a repeat call while D2 is still returned stops here. Other
        // event ids skip this check.
        if (TextUtils.equals(EVENT_1002, EventID)) {
            if (SettingInfo.getInstance().getActive_time().equals(DateUtils.getNewDateStringTwo())) {
                return;
            } else {
                SettingInfo.getInstance().setActive_time(DateUtils.getNewDateStringTwo());
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(MAP_IMEI, DeviceUtil.getImei());
        map.put(MAP_MODEL, MyUtils.getModel());
        // The click argument goes in under MAP_CLICK; setProductEvent sends the same map without
        // this key.
        map.put(MAP_CLICK, click);
        instance.onStreamEvent(TYPE_TAG_0, EventID, map);
    }

    /**
     * @param EventID 点击事件 ID
     */
    public void setProductEvent(String EventID) {
        LogUtil.i("用户统计:" + EventID);
        // Same gate as in setClickEvent and the same SettingInfo field, so a 1002 sent by any of
        // the three event methods suppresses the others until the date string changes.
        if (TextUtils.equals(EVENT_1002, EventID)) {
            if (SettingInfo.getInstance().getActive_time().equals(DateUtils.getNewDateStringTwo())) {
                return;
            } else {
                SettingInfo.getInstance().setActive_time(DateUtils.getNewDateStringTwo());
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(MAP_IMEI, DeviceUtil.getImei());
        map.put(MAP_MODEL, MyUtils.getModel());
        instance.onStreamEvent(TYPE_TAG_0, EventID, map);
    }

    /**
     * @param EventID     扫描事件 ID
     * @param scan_type   扫描事件 扫描类型
     * @param scan_result 扫描事件 扫描结果
     */
    public void setScanEvent(String EventID, String scan_type, String scan_result) {
        // Passes empty strings for content and handle, so the map still carries all six keys.
        setScanEvent(EventID, scan_type, scan_result, "", "");
    }

    /**
     * @param EventID      扫描事件 ID
     * @param scan_type    扫描事件 扫描类型
     * @param scan_result  扫描事件 扫描结果
     * @param scan_content 扫描事件 扫描内容
     * @param scan_handle  扫描事件 后续操作
     */
    public void setScanEvent(String EventID, String scan_type, String scan_result, String scan_content, String scan_handle) {
        LogUtil.i("用户统计:" + EventID);
        if (TextUtils.equals(EVENT_1002, EventID)) {
            if (SettingInfo.getInstance().getActive_time().equals(DateUtils.getNewDateStringTwo())) {
                return;
            } else {
                SettingInfo.getInstance().setActive_time(DateUtils.getNewDateStringTwo());
            }
        }
        // Keys are inserted in a fixed order: device id, model, scan type, result, content,
        // handle.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(MAP_IMEI, DeviceUtil.getImei());
        map.put(MAP_MODEL, MyUtils.getModel());
        map.put(MAP_TYPE_SCAN, scan_type);
        map.put(MAP_SCAN_RESULT, scan_result);
        map.put(MAP_SCAN_CONTENT, scan_content);
        map.put(MAP_SCAN_HANDLE, scan_handle);
        instance.onStreamEvent(TYPE_TAG_0, EventID, map);
    }
}
