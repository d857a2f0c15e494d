/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the host product the SDK was set up for; the SDK is never set up here.
 */
package com.alipay.android.phone.inside.common.info;

/**
 * The product id and version the SDK reports.
 */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** The product id given at set-up; empty, as there is none. */
    public String getProductId() {
        return "";
    }

    /** The product version given at set-up; empty, as there is none. */
    public String getProductVersion() {
        return "";
    }
}
