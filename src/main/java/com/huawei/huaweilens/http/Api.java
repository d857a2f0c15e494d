/*
 * Holds the three service base addresses as process-wide static strings, each read from
 * PropertiesUtil under its own key when the class is first loaded. Callers read them through the
 * getters and may replace them at runtime through the setters.
 */
package com.huawei.huaweilens.http;

import com.huawei.huaweilens.utils.PropertiesUtil;

/**
 * http请求地址类
 *
 */
public class Api {
    private static final String TEST_KEY = "TEST_BASE_URL";
    private static String baseHttpAddress = PropertiesUtil.getValue("OFFICAL_BASE_URL");
    private static String scanBaseAddress = PropertiesUtil.getValue("OFFICAL_BASE_URL_SCAN");
    private static String orderBaseAddress = PropertiesUtil.getValue("OFFICAL_BASE_URL_ORDER");

    private Api() {
    }

    public static String getBaseHttpAddress() {
        return baseHttpAddress;
    }

    public static String getScanBaseAddress() {
        return scanBaseAddress;
    }

    /**
     * A null argument is ignored, so the address keeps its earlier value. The order and base
     * setters follow the same rule.
     */
    public static void setScanBaseAddress(String scanBaseAddress) {
        if (scanBaseAddress != null) {
            Api.scanBaseAddress = scanBaseAddress;
        }
    }

    public static void setOrderBaseAddress(String orderBaseAddress) {
        if (orderBaseAddress != null) {
            Api.orderBaseAddress = orderBaseAddress;
        }
    }

    public static String getOrderBaseAddress() {
        return orderBaseAddress;
    }

    public static void setBaseHttpAddress(String baseHttpAddress) {
        if (baseHttpAddress != null) {
            Api.baseHttpAddress = baseHttpAddress;
        }
    }
}
