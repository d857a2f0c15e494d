/*
 * Passes each connectivity broadcast on to one listener as a connected or not-connected flag.
 */
package com.huawei.ar.arscansdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.ar.arscansdk.utils.SysUtil;

/**
 * Reports each connectivity change to its listener as connected or not.
 */
public class NetworkStatusChangedReceiver extends BroadcastReceiver {
    private OnNetworkChangedListener mListener;

    public void setNetworkChangedListener(OnNetworkChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, a broadcast is dropped.
        if (mListener != null) {
            // The current state is queried again instead of being read from the intent, so the
            // listener gets the state at the moment of delivery.
            mListener.onNetworkConnected(SysUtil.isNetworkAvailable(context));
        }
    }

    /**
     * Listener of connectivity changes.
     */
    public interface OnNetworkChangedListener {
        void onNetworkConnected(boolean connected);
    }
}
