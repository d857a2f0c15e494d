// Stand-in for the Baidu map SDK's start-up (com.baidu.mapapi.SDKInitializer).
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context; search answers only once it is set. Positions are always in
 * degrees (BD09LL).
 */
public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
    }

    /** The context given to {@link #initialize}, or null before it. */
    public static Context getContext() {
        return sContext;
    }
}
