/*
 * Stand-in for the maker's in-app payment kit entry point: hands out the client, which answers unpaid.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point of the payment kit.
 */
public final class Iap {
    /**
     * The client handed out. Only test code (in this package, under src/test) puts a paying client here; the
     * app and its settings cannot.
     */
    static IapClient client = new IapClient();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return client;
    }

    public static IapClient getIapClient(Context context) {
        return client;
    }
}
