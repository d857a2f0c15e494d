/*
 * Notifies a listener when Wi-Fi becomes unavailable or available.
 */
package com.huawei.huaweilens.listener;

public interface NetWorkListener {

    void wifiDisable();

    void wifiEnbale();

}
