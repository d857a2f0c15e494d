/*
 * Sets up app-wide services when the process starts, and gives the device ID to callers when the
 * phone-state permission is granted.
 */
package com.huawei.huaweilens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.a_2;
import android.telephony.TelephonyManager;

import com.huawei.baselibrary.common.FoundEnvironment;

public class HwLenApplication extends Application {



    /**
     * Returns an empty string when the permission check does not report PERMISSION_GRANTED or no
     * TelephonyManager is available; otherwise returns whatever getDeviceId gives.
     */
    @SuppressLint("HardwareIds")
    public String getImei() {
        if (a_2.b(HwLenApplication.this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager != null ? telephonyManager.getDeviceId() : "";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FoundEnvironment.inject(this, false, "YOUR_APP_ID", "hueweiLens");

        a.a.a.a_2.a(HwLenApplication.this);
    }





}
