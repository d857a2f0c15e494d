/*
 * Eagerly created singleton that holds app-wide mutable state shared between screens: a bitmap,
 * request and upload maps keyed by string, location, account tokens, city configuration, product
 * selection, video shooting flags and size percentages. Most fields are public and are read and
 * written directly by callers. Only displayName changes are announced, through
 * PropertyChangeSupport to registered listeners. The rule list is private and changes only through
 * addRuleList and setRuleList.
 */
package com.huawei.huaweilens.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.baselibrary.model.PurchaseProductInfo;
import com.huawei.baselibrary.model.RuleList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CacheManager is a cached data management class
 */
public class CacheManager {
    /**
     * Built when the class loads, so every getInstance call returns this same object.
     */
    private static final CacheManager CACHE_MANAGER = new CacheManager();
    public Bitmap bmp;
    public Map<String, ImageInfo> uploadInfos;
    public Map<String, PostRequestBody> infos;
    public String localCity;
    public LatLng center;

    public String displayName;
    public String openId;
    public String accessToken, appAccessToken;
    public String currentPosition;
    public Map<String, ConfigResult.ConfigList> cityMaps;
    public List<ConfigResult.ConfigList> cityList;
    public Map<String, Map> maplistMaps;
    public List<String> listName;
    public List<String> downloadModelmaps;
    public List<PurchaseProductInfo.Productinfos> purchaseProductInfos;
    public int viewPageItemNow;
    public int viewPageItemSelect;
    public String selectedProductId;
    public List<String> selectedProductIdList;
    public String lastSelectedProductId;
    public String photoOrShooting;
    public String tempUnityVidePath;
    public boolean isShootingVideoPause;
    public boolean isShootingVideoOver;
    public boolean isFirstPressVideoButton; // The default is true
    public double widthPercent;
    public double heightPercent;
    public Context context;
    /**
     * Uses this cache as the event source for displayName change events.
     */
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private List<RuleList> ruleList;

    /**
     * Collections start empty and most strings start as "", so readers of those fields need no
     * null check; bmp, center, openId, both tokens, tempUnityVidePath and context stay null, and
     * both percentages stay 0.0 until set.
     */
    private CacheManager() {
        uploadInfos = new HashMap<>();
        infos = new HashMap<>();
        localCity = "";
        displayName = "";
        currentPosition = "";
        cityMaps = new HashMap<>();
        cityList = new ArrayList<>();
        maplistMaps = new HashMap<>();
        listName = new ArrayList<>();
        downloadModelmaps = new ArrayList<>();
        purchaseProductInfos = new ArrayList<>();
        viewPageItemNow = 0;
        viewPageItemSelect = 0;
        selectedProductId = "";
        selectedProductIdList = new ArrayList<>();
        lastSelectedProductId = "";
        photoOrShooting = "photo";
        isShootingVideoPause = true;
        isShootingVideoOver = false;
        isFirstPressVideoButton = true;
        ruleList = new ArrayList<>();
    }

    public static CacheManager getInstance() {
        return CACHE_MANAGER;
    }

    /**
     * Returns the live list held by the cache, so a caller that changes it changes the cached
     * rules.
     */
    public List<RuleList> getRuleList() {
        return ruleList;
    }

    /**
     * Appends to the existing rules, so calling twice with the same list stores each rule twice;
     * null is ignored.
     */
    public void addRuleList(List<RuleList> lists) {
        if (lists != null) {
            ruleList.addAll(lists);
        }
    }

    public void setRuleList(List<RuleList> lists) {
        // Clears before adding, so passing null empties the rules rather than keeping the old
        // ones.
        ruleList.clear();
        if (lists != null) {
            ruleList.addAll(lists);
        }
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public void setTempUnityVidePath(String path) {
        this.tempUnityVidePath = path;
    }

    public String getTempUnityVidePath() {
        return tempUnityVidePath;
    }

    public String getAppAccessToken() {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // The event fires before the field is assigned, so a listener calling getDisplayName
        // during the event still sees the old value; changing "" to "" fires nothing because
        // PropertyChangeSupport skips equal non-null values.
        changes.firePropertyChange("displayName", this.displayName, displayName);
        this.displayName = displayName;
    }

    /**
     * Registered listeners receive the displayName events fired by setDisplayName.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changes.removePropertyChangeListener(listener);
    }

}
