/*
 * Lazily created singleton that persists user settings through PreferencesUtils, each under one of
 * the key constants. Most getters re-read the stored value on every call and copy it into a field,
 * and setters write the preference before updating the field, so the preference is what counts.
 * The city and the user UUID are instead cached in memory once loaded. openFlag is generated once
 * per instance and never stored, so it changes with each new process.
 */
package com.huawei.baselibrary.common;

import android.text.TextUtils;

import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.PreferencesUtils;

/**
 * 配置信息
 */
public class SettingInfo {
    /**
     * Null until getCacheCity or setCacheCity runs; after that, reads come from this field rather
     * than from preferences.
     */
    ConfigResult.ConfigList cacheCity;
    public static final String CITY_KEY = "city_key";
    public static final String AGREE_KEY = "agree_key";
    public static final String AGREE_BAIDU_KEY = "agree_baidu_key";
    public static final String CHECK_KEY = "check_key";
    public static final String ALL_PER_KEY = "all_per_key";
    public static final String SHOW_TIME_KEY = "show_time_key";
    public static final String ACTIVE_TIME_KEY = "active_time_key";
    public static final String UUID_KEY = "uuid_key";
    public static final String DEFAULT_PAY_KEY = "default_pay_key";
    public static final String NCP_REDDOT_KEY = "ncp_redDot_key";
    public static final int GPS_REQUEST_CODE = 998;
    public static final int BAIDU_REQUEST_CODE = 1098;
    private int pay = 0;
    private boolean isAgreeArFind;
    String openFlag = "";
    private String userUuid = "";
    private String show_time = "";
    private String active_time = "";
    private boolean isAllPer = false;
    private boolean isAgree = false;
    private boolean isCheckSecleted = false;
    private boolean isClickRedDot = false;

    /**
     * Key used by isAgreeArFind and setAgreeArFind, separate from AGREE_KEY and AGREE_BAIDU_KEY.
     */
    private static final String PREFERENCE_KEY_IS_AGREE = "agree_ar_find";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile SettingInfo settingInfo;
    PreferencesUtils mPreferencesUtils;

    private SettingInfo() {
        mPreferencesUtils = new PreferencesUtils();
    }

    public static SettingInfo getInstance() {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads that both saw null from creating two instances.
        if (settingInfo == null) {
            synchronized (SettingInfo.class) {
                if (settingInfo == null) {
                    settingInfo = new SettingInfo();
                }
            }
        }
        return settingInfo;

    }


    public ConfigResult.ConfigList getCacheCity() {
        if (cacheCity == null) {
            // With nothing stored, a Shanghai default is built and saved through setCacheCity, so
            // later reads, in this process or the next, find it in preferences.
            if (mPreferencesUtils.getObject(CITY_KEY, ConfigResult.ConfigList.class) == null) {
                cacheCity = new ConfigResult.ConfigList();
                cacheCity.setItemDesc("上海");
                cacheCity.setItem("shanghai");
                setCacheCity(cacheCity);
            } else {
                cacheCity = mPreferencesUtils.getObject(CITY_KEY, ConfigResult.ConfigList.class);
            }
        }
        return cacheCity;
    }

    public void setCacheCity(ConfigResult.ConfigList
                                     cache) {
        mPreferencesUtils.saveObject(CITY_KEY, cache);
        this.cacheCity = cache;
    }

    public String getOpenFlag() {
        if (TextUtils.isEmpty(openFlag)) {
            // Generated from BaseUtils.getUUid on first use and kept only in memory.
            openFlag = BaseUtils.getUUid();
        }
        return openFlag;
    }

    /**
     * 获取用户的UUID
     */
    public String getUserUuid() {
        // Lookup order is memory, then preferences, then a newly generated id that is saved at
        // once. On a first run both are empty, so a new id is created and stored, and later
        // process starts load that same id.
        if (TextUtils.isEmpty(userUuid)) {
            userUuid = mPreferencesUtils.getString(UUID_KEY);
            if (TextUtils.isEmpty(userUuid)) {
                userUuid = BaseUtils.getUUid();
                mPreferencesUtils.saveString(UUID_KEY, userUuid);
            }
        } else {
            // When the id is already loaded, the in-memory value is written back on every call,
            // keeping preferences in step with it.
            mPreferencesUtils.saveString(UUID_KEY, userUuid);
        }
        return userUuid;
    }

    public String getShowTime() {
        show_time = mPreferencesUtils.getString(SHOW_TIME_KEY);
        return show_time;
    }

    public void setShowTime(String show_time_) {
        mPreferencesUtils.saveString(SHOW_TIME_KEY, show_time_);
        this.show_time = show_time_;
    }

    public String getActiveTime() {
        active_time = mPreferencesUtils.getString(ACTIVE_TIME_KEY);
        return active_time;
    }

    public void setActiveTime(String active_time_) {
        mPreferencesUtils.saveString(ACTIVE_TIME_KEY, active_time_);
        this.active_time = active_time_;
    }

    public boolean isAllPer() {
        isAllPer = mPreferencesUtils.getBoolean(ALL_PER_KEY, false);
        return isAllPer;
    }

    public void setAllPer(boolean isAllPer) {
        mPreferencesUtils.saveBoolean(ALL_PER_KEY, isAllPer);
        this.isAllPer = isAllPer;
    }

    public boolean isAgree() {
        isAgree = mPreferencesUtils.getBoolean(AGREE_KEY, false);
        return isAgree;
    }

    public void setAgree(boolean isAgree) {
        mPreferencesUtils.saveBoolean(AGREE_KEY, isAgree);
        this.isAgree = isAgree;
    }

    public boolean isAgreeBaidu() {
        isAgree = mPreferencesUtils.getBoolean(AGREE_BAIDU_KEY, false);
        return isAgree;
    }

    public void setAgreeBaidu(boolean isAgree) {
        mPreferencesUtils.saveBoolean(AGREE_BAIDU_KEY, isAgree);
        this.isAgree = isAgree;
    }

    public boolean isCheckSecleted() {
        isCheckSecleted = mPreferencesUtils.getBoolean(CHECK_KEY, false);
        return isCheckSecleted;
    }

    public void setCheckSecleted(boolean isCheckSecleted) {
        mPreferencesUtils.saveBoolean(CHECK_KEY, isCheckSecleted);
        this.isCheckSecleted = isCheckSecleted;
    }


    /**
     * Saves first, then updates the field; getDefaultPay ignores the field and re-reads the
     * preference.
     */
    public void setDefaultPay(int pay) {
        mPreferencesUtils.saveInt(DEFAULT_PAY_KEY, pay);
        this.pay = pay;
    }

    public int getDefaultPay() {
        pay = mPreferencesUtils.getInt(DEFAULT_PAY_KEY);
        return pay;
    }

    public boolean isAgreeArFind() {
        isAgreeArFind = mPreferencesUtils.getBoolean(PREFERENCE_KEY_IS_AGREE, false);
        return isAgreeArFind;
    }

    public void setAgreeArFind(boolean isAgreeArFind) {
        mPreferencesUtils.saveBoolean(PREFERENCE_KEY_IS_AGREE, isAgreeArFind);
        this.isAgreeArFind = isAgreeArFind;
    }

    public boolean isClickRedDot() {
        isClickRedDot = mPreferencesUtils.getBoolean(NCP_REDDOT_KEY, false);
        return isClickRedDot;
    }

    public void setClickRedDot(boolean isAgreeArFind) {
        mPreferencesUtils.saveBoolean(NCP_REDDOT_KEY, isAgreeArFind);
        this.isAgreeArFind = isAgreeArFind;
    }

}
