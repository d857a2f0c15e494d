/*
 * Resolves the server base addresses and the analytics URL from properties held by AppEnvironment.
 * A fixed environment constant decides whether the OFFICIAL_ or the TEST_ keys are read.
 * getInstance returns a single, eagerly created instance.
 */
package com.huawei.ar.arscansdk.http;

import com.huawei.ar.arscansdk.common.AppEnvironment;

/**
 * ServerConfigure
 */
public class ServerConfigure {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static ServerConfigure instance = new ServerConfigure();

    /**
     * Fixed to FORMAL, so each getter reads an OFFICIAL_ key. The TEST_ branches run only if this
     * constant is changed, and DEVELOP or SAFE would also take them, since only FORMAL is checked.
     */
    private static final EvnInfo EVN_INFO = EvnInfo.FORMAL;

    private ServerConfigure() {

    }

    /**
     * getInstance
     *
     * @return ServerConfigure
     */
    public static ServerConfigure getInstance() {
        return instance;
    }

    /**
     * getBaseHttpAddress
     *
     * @return String
     */
    public String getBaseHttpAddress() {
        if (EVN_INFO == EvnInfo.FORMAL) {
            // The return value is whatever AppEnvironment holds under this key, with no further
            // checking here.
            return AppEnvironment.getInstance().getPropertyValue("OFFICIAL_BASE_URL");
        } else {
            return AppEnvironment.getInstance().getPropertyValue("TEST_BASE_URL");
        }
    }

    /**
     * getScanBaseAddress
     *
     * @return String
     */
    public String getScanBaseAddress() {
        if (EVN_INFO == EvnInfo.FORMAL) {
            return AppEnvironment.getInstance().getPropertyValue("OFFICIAL_SCAN_BASE_URL");
        } else {
            return AppEnvironment.getInstance().getPropertyValue("TEST_SCAN_BASE_URL");
        }
    }

    /**
     * getAnalyticsCollectUrl
     *
     * @return String
     */
    public String getAnalyticsCollectUrl() {
        if (EVN_INFO == EvnInfo.FORMAL) {
            return AppEnvironment.getInstance().getPropertyValue("OFFICIAL_ANALYTICS_COLLECT_URL");
        } else {
            return AppEnvironment.getInstance().getPropertyValue("TEST_ANALYTICS_COLLECT_URL");
        }
    }

    /**
     * does nothing
     */
    public void init() {

    }

    /**
     * EvnInfo
     */
    public static enum EvnInfo {
        /** test environment */
        TEST,

        /** develop environment */
        DEVELOP,

        /** safe environment */
        SAFE,

        /** Online Environment */
        FORMAL;
    }
}
