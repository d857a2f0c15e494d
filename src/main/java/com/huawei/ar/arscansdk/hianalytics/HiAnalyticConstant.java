/*
 * Constants for analytics reporting: event IDs used as the event type, click and page values, and
 * the keys of the parameter maps HiAnalyticToolsManager builds. Also holds the tag used when
 * creating the analytics instance and the event type tags; the manager sends only TYPE_TAG_0.
 */
package com.huawei.ar.arscansdk.hianalytics;

/**
 * 华为分析服务埋点常量
 */
public interface HiAnalyticConstant {
    String CREATE_TAG = "AirScan";

    String EVENT_1000 = "1000";

    String EVENT_1001 = "1001";

    String EVENT_1002 = "1002";

    String EVENT_1003 = "1003";

    String EVENT_1005 = "1005";

    String EVENT_1006 = "1006";

    String EVENT_1007 = "1007";

    String EVENT_1008 = "1008";

    String EVENT_1009 = "1009";

    String EVENT_1013 = "1013";

    String EVENT_1020 = "1020";

    String CLICK_DOWNLOAD = "401";

    String CLICK_MORE = "402";

    String CLICK_TOAST = "403";

    String CLICK_BANNER = "404";

    String CLICK_AR_MORE = "405";

    String CLICK_NETWORK_SETUP = "406";

    String PAGE_SCAN = "01";

    String PAGE_INTRODUCTION = "02";

    /**
     * This key is filled with the app UUID from AppEnvironment, not a device identifier.
     */
    String MAP_IMEI = "deviceid";

    String MAP_MODEL = "model";

    String MAP_CLICK = "click";

    String MAP_TIME = "time";

    String MAP_TYPE_SCAN = "scan_type";

    String MAP_SCAN_RESULT = "scan_result";

    String MAP_SCAN_CONTENT = "scan_content";

    String MAP_PAGE_NAME = "page";

    String MAP_FLAG = "openFlag";

    String MAP_SCAN_HANDLE = "scan_handle";

    int TYPE_TAG_0 = 0;

    int TYPE_TAG_1 = 1;
}
