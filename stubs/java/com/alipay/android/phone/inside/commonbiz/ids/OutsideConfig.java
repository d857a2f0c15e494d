/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the settings the host app hands over; none here.
 */
package com.alipay.android.phone.inside.commonbiz.ids;

import com.alipay.android.phone.inside.commonbiz.ids.model.LocationInfo;

/**
 * Settings the host app gives the SDK.
 */
public final class OutsideConfig {
    private OutsideConfig() {
    }

    /** The location the host app gave; null, as it gives none here. */
    public static LocationInfo getLocationInfo() {
        return null;
    }
}
