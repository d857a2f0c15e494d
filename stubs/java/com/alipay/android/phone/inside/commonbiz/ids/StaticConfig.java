/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the channel the host app set up; none here.
 */
package com.alipay.android.phone.inside.commonbiz.ids;

/**
 * Settings given at SDK set-up.
 */
public final class StaticConfig {
    private StaticConfig() {
    }

    /** The channel of the host app; empty, as the SDK is not set up here. */
    public static String getChannel() {
        return "";
    }
}
