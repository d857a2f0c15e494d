// Stand-in for the Baidu panorama SDK's engine manager (com.baidu.lbsapi.BMapManager).
package com.baidu.lbsapi;

import android.content.Context;

/**
 * Starts the panorama engine. The real SDK checks the app key against Baidu's server; that
 * check cannot be made here, so the listener is told {@link #PERMISSION_CHECK_NOT_POSSIBLE}.
 */
public class BMapManager {
    /** Key-check code given when the key server cannot be reached. */
    public static final int PERMISSION_CHECK_NOT_POSSIBLE = -1;

    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    /**
     * Starts the engine and reports the key check to the listener.
     *
     * @return true when the engine started (a context was given)
     */
    public boolean init(MKGeneralListener listener) {
        if (context == null) {
            return false;
        }
        if (listener != null) {
            listener.onGetPermissionState(PERMISSION_CHECK_NOT_POSSIBLE);
        }
        return true;
    }
}
