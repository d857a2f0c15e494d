/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the device id the SDK reports.
 */
package com.alipay.android.phone.inside.common.info;

import java.util.UUID;

/**
 * The client id of this device: a random id made once per process.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private final String clientId = UUID.randomUUID().toString();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getClientId() {
        return clientId;
    }
}
