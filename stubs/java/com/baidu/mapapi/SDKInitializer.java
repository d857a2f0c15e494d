// Stand-in for the Baidu map SDK's start-up (com.baidu.mapapi.SDKInitializer).
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context and the coordinate type the search and navigation stand-ins use.
 */
public class SDKInitializer {
    private static Context sContext;

    private static CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    /** The context given to {@link #initialize}, or null before it. */
    public static Context getContext() {
        return sContext;
    }
}
