package com.huawei.ar.arscansdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ar.arscansdk.utils.SharedPreferencesUtil;

import java.util.UUID;

/**
 * SDK settings kept for the analytics: the day of the last daily report and a per-process open
 * flag.
 */
public final class SettingInfo {
    private static final String PREFERENCES_NAME = "arscansdk_setting";

    private static final String ACTIVE_TIME_KEY = "active_time_key";

    private static final SettingInfo INSTANCE = new SettingInfo();

    private SharedPreferencesUtil mPreferences;

    private String mOpenFlag = "";

    private SettingInfo() {
    }

    public static SettingInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mPreferences = new SharedPreferencesUtil(context.getApplicationContext(), PREFERENCES_NAME);
    }

    /**
     * Made once per process, so all events of one start share it.
     */
    public String getOpenFlag() {
        if (TextUtils.isEmpty(mOpenFlag)) {
            mOpenFlag = UUID.randomUUID().toString();
        }
        return mOpenFlag;
    }

    /**
     * Date of the last daily report, "" when none or before init.
     */
    public String getActiveTime() {
        return mPreferences == null ? "" : mPreferences.getStringValue(ACTIVE_TIME_KEY);
    }

    public void setActiveTime(String activeTime) {
        if (mPreferences != null) {
            mPreferences.putStringValue(ACTIVE_TIME_KEY, activeTime);
        }
    }
}
