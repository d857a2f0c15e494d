/*
 * Keeps app settings (default pay choice, remember flag, two time strings, permission and
 * agreement flags, a check flag, open count and city) in one lazily created shared instance backed
 * by PreferencesUtils. Every getter except getVersinEntity reads the stored value again, caches it
 * in the matching field and returns it, so a value saved elsewhere is seen on the next call. Every
 * setter except setVersinEntity writes through to preferences and also updates the field. The
 * VersinEntity is held only in memory and never stored.
 */
package com.huawei.huaweilens.manager;

import com.huawei.baselibrary.Utils.PreferencesUtils;
import com.huawei.huaweilens.http.publicmodel.VersinEntity;

public class SettingInfo {
    /**
     * Preference keys used by the getters and setters below; changing a string leaves any value
     * already saved under the old key unread.
     */
    public static final String DEFAULT_PAY_KEY = "default_pay_key";
    public static final String REMEMBER_KEY = "remember_key";
    public static final String SHOW_TIME_KEY = "show_time_key";
    public static final String ACTIVE_TIME_KEY = "active_time_key";
    public static final String ALL_PER_KEY = "all_per_key";
    public static final String AGREE_KEY = "agree_key";
    public static final String CANCEL_KEY = "cancel_key";
    public static final String OPEN_NUM_KEY = "open_num_key";
    public static final String LOCAL_CITY_KEY = "local_city_key";
    public static final String CITY_STENDARD_KEY = "local_city_key";
    public static final String CHECK_KEY = "check_key";

    /**
     * These fields only mirror the last value read or written; the getters overwrite them from
     * preferences, so assigning a field directly has no lasting effect.
     */
    private int pay = 0;
    private boolean remember = false;
    private String show_time = "";
    private String active_time = "";
    private boolean isAllPer = false;
    private boolean isAgree = false;
    private boolean isCheckSecleted = true;
    private VersinEntity versinEntity;
    int oppNmu = 0;//打开次数
    PreferencesUtils mPreferencesUtils = new PreferencesUtils();
    private static SettingInfo settingInfo;
    String cityStandard;

    private SettingInfo(){}
    /**
     * Creates the instance on first call; the second null check inside the lock stops two threads
     * that both passed the first check from building two instances.
     */
    public static SettingInfo getInstance() {
        if (settingInfo == null) {
            synchronized (SettingInfo.class) {
                if (settingInfo == null) {
                    settingInfo = new SettingInfo();
                }
            }
        }
        return settingInfo;
    }

    public  int getDefaultPay() {
        pay = mPreferencesUtils.getInt(DEFAULT_PAY_KEY);
        return pay;
    }

    public String getCityStandard() {
        // Falls back to 上海 when nothing is stored under the key.
        cityStandard =  mPreferencesUtils.getString(CITY_STENDARD_KEY,"上海");
        return cityStandard;
    }

    public String getShow_time() {
        show_time = mPreferencesUtils.getString(SHOW_TIME_KEY);
        return show_time;
    }

    public String getActive_time() {
        active_time = mPreferencesUtils.getString(ACTIVE_TIME_KEY);
        return active_time;
    }



    public boolean isAllPer() {
        isAllPer = mPreferencesUtils.getBoolean(ALL_PER_KEY,false);
        return isAllPer;
    }

    public boolean isAgree() {
        isAgree = mPreferencesUtils.getBoolean(AGREE_KEY,false);
        return isAgree;
    }

    /**
     * Not backed by preferences, so it holds only what setVersinEntity stored during this process
     * and is null until then.
     */
    public VersinEntity getVersinEntity() {
        return versinEntity;
    }

    public int getOppNmu() {
        oppNmu = mPreferencesUtils.getInt(OPEN_NUM_KEY);
        return oppNmu;
    }

    public boolean getRemember() {
        remember = mPreferencesUtils.getBoolean(REMEMBER_KEY,false);
        return remember;
    }

    public boolean isCheckSecleted() {
         // Defaults to true, the same as the field's initial value, so an unset flag reads as
         // selected.
         isCheckSecleted = mPreferencesUtils.getBoolean(CHECK_KEY,true);
        return isCheckSecleted;
    }

    public void setCheckSecleted(boolean checkSecleted) {
        mPreferencesUtils.saveBoolean(CHECK_KEY, checkSecleted);
        isCheckSecleted = checkSecleted;
    }

    public void setVersinEntity(VersinEntity versinEntity) {
        this.versinEntity = versinEntity;
    }


    public void setDefaultPay(int pay) {
        mPreferencesUtils.saveInt(DEFAULT_PAY_KEY,pay);
        this.pay = pay;
    }

    public void setShow_time(String show_time) {
        mPreferencesUtils.saveString(SHOW_TIME_KEY,show_time);
        this.show_time = show_time;
    }

    public void setActive_time(String active_time) {
        mPreferencesUtils.saveString(ACTIVE_TIME_KEY,active_time);
        this.active_time = active_time;
    }

    public void setAllPer(boolean allPer) {
        mPreferencesUtils.saveBoolean(ALL_PER_KEY,allPer);
        isAllPer = allPer;
    }

    public void setAgree(boolean agree) {
        mPreferencesUtils.saveBoolean(AGREE_KEY,agree);
        isAgree = agree;
    }



    public void setRemember(boolean remember) {
        this.remember = remember;
        mPreferencesUtils.saveBoolean(REMEMBER_KEY,remember);
    }

    public void setOppNmu(int oppNmu) {
        mPreferencesUtils.saveInt(OPEN_NUM_KEY,oppNmu);
        this.oppNmu = oppNmu;
    }

    public void setCityStandard(String cityStandard) {
        mPreferencesUtils.saveString(CITY_STENDARD_KEY, cityStandard);
        this.cityStandard = cityStandard;
    }
}
