/*
 * Gives location in two ways. The first is a Baidu LocationClient, configured in init() for
 * high-accuracy bd09 fixes every 2 seconds; callers start and stop it and register listeners on
 * it, and getLocation() copies its cached fix. The second is a one-shot Android LocationManager
 * path. It picks a last-known fix, reverse-geocodes it on a background thread, and stores the city
 * name in CacheManager before calling back. isGpsAvailable reads the system location settings
 * instead of either client.
 */
package com.huawei.huaweilens.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.listener.OnLocationCallBack;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.List;
import java.util.Locale;

import map.baidu.ar.utils.ArBDLocation;

/**
 * 定位服务：百度定位及系统定位
 */
@SuppressLint("MissingPermission")
public class LocationService extends BaseService {

    // 百度定位客户端
    private LocationClient locationClient;

    public LocationService(Context context) {
        super(context);
    }

    /*初始化定位核心*/
    @Override
    public void init() {
        // Runs from the BaseService constructor, so the Baidu methods below can call the client
        // directly.
        locationClient = new LocationClient(context);
        locationClient.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * gps是否可用
     **/
    public boolean isGpsAvailable(Context context) {
        // From KitKat on, any mode other than off counts as available, so battery-saving mode
        // without GPS also returns true.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int locationMode = android.provider.Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = android.provider.Settings.Secure.getInt(
                        context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                LogUtil.e(e.getMessage());
                // A missing setting is treated as location being unavailable.
                return false;
            }
            return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Older releases expose the enabled providers as one comma-separated string, and this
            // counts as available only when the gps provider name appears in it.
            String locationProviders = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return locationProviders.contains(LocationManager.GPS_PROVIDER);
        }
    }

    /*获取当前城市*/
    public void getLocalCity(Context mContext, OnLocationCallBack locationCallBack) {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Nothing happens and the callback never fires when there is no LocationManager or no
        // location permission.
        if (locationManager == null) {
            return;
        }
        if (PermissionUtil.hasLocationPermission(mContext)) {
            getLocalCityByLocation(getLocation(locationManager), mContext,
                    locationCallBack);
        }
    }

    /**
     * 获取位置
     *
     * @param locationManager locationManager
     * @return 位置
     */
    private Location getLocation(LocationManager locationManager) {
        Location location;
        // Only enabled providers are considered because the second argument is true, and the
        // result is empty or null when none matches the loose criteria.
        String bestProvider = locationManager.getBestProvider(getCriteria(),
                true);
        if (TextUtils.isEmpty(bestProvider)) {
            return null;
        }
        location = locationManager.getLastKnownLocation(bestProvider);
        // If the chosen provider has no cached fix, every provider is searched for its most
        // accurate cached fix.
        if (null == location) {
            location = getLocationFromAllProviders(locationManager);
        }
        return location;
    }

    /**
     * 获取当前位置经纬度
     */
    public ArBDLocation getLocation() {
        // Reads the client's cached fix without requesting a new one and returns null when it has
        // none. Only longitude and latitude are copied, still in the bd09 system set in the
        // options.
        BDLocation bdLocation = locationClient.getLastKnownLocation();
        if (bdLocation == null) {
            return null;
        }

        ArBDLocation arBDLocation = new ArBDLocation();
        arBDLocation.setLongitude(bdLocation.getLongitude());
        arBDLocation.setLatitude(bdLocation.getLatitude());

        return arBDLocation;
    }


    /**
     * 从所有位置源中获取精度最高的一个位置
     *
     * @param locationManager locationManager
     * @return 位置
     */
    private Location getLocationFromAllProviders(LocationManager locationManager) {
        Location location = null;
        for (String provider : locationManager.getAllProviders()) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation == null) {
                LogUtil.e("airlens provider" + provider + " null");
                continue;
            }
            // A lower getAccuracy() value is a tighter radius, so given fixes of 30 m and 12 m the
            // 12 m one wins. Providers with no cached fix are skipped, and the result stays null
            // if none has one.
            if (location == null || lastKnownLocation.getAccuracy() < location.getAccuracy()) {
                location = lastKnownLocation;
            }
        }
        return location;
    }

    /**
     * 根据位置获取当前城市
     *
     * @param location     当前位置
     * @param context      上下文
     * @param locationBack 获取成功回调
     */
    private void getLocalCityByLocation(final Location location, final Context context, final OnLocationCallBack locationBack) {
        if (location == null) {
            LogUtil.e("getLocalCityByLocation: location is null");
            return;
        }
        // Geocoder lookups block, so this runs on a new thread, which means the callback is
        // invoked on that thread and not on the main thread.
        new Thread() {
            @Override
            public void run() {
                List<Address> listAddress = getAddress(location, context);
                // When no address comes back, the cached city is left as it was and the callback
                // is skipped.
                if (!SysUtil.listEmpty(listAddress)) {
                    CacheManager.getInstance().localCity = listAddress.get(0).getLocality();
                    // A trailing 市 is stripped before storing, e.g. 深圳市 becomes 深圳; any other
                    // locality is stored unchanged. The callback fires either way.
                    if (CacheManager.getInstance().localCity != null
                            && CacheManager.getInstance().localCity.endsWith("市")) {
                        CacheManager.getInstance().localCity = CacheManager.getInstance().localCity
                                .substring(0, CacheManager.getInstance().localCity.length() - 1);
                    }
                    if (locationBack != null) {
                        locationBack.onLocationSuccess();
                    }
                }

            }
        }.start();


    }

    /*获取地址信息*/
    private List<Address> getAddress(Location location, Context context) {
        List<Address> listAddress = null;
        if (location != null) {
            try {
                Geocoder mGeocoder = new Geocoder(context, Locale.getDefault());
                // Asks for at most one result, so only the best match's locality is used.
                listAddress = mGeocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                // Any exception from the geocoder leaves the list null, which the caller treats as
                // no address.
                return listAddress;
            }
        }
        return listAddress;
    }

    private Criteria getCriteria() {
        // Coarse, low-power, no-cost criteria with no speed, bearing or altitude needs, so that a
        // cheap provider can qualify.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    //////////////////////////////////////// baidu定位服务 ////////////////////////////////////////

    /**
     * 默认定位参数：高精度模式，开启GPS，每间隔2s定位一次
     *
     * @return 定位参数
     */
    private LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setCoorType("bd09");//设置返回的定位结果坐标系
        mOption.setScanSpan(2 * 1000);//设置发起定位请求的间隔
        mOption.setOpenGps(true);//设置使用gps
        mOption.setLocationNotify(true);//设置当GPS有效时输出GPS结果
        mOption.setIgnoreKillProcess(false);//设置在stop的时候不忽略kill定位进程
        mOption.SetIgnoreCacheException(false);
        mOption.setWifiCacheTimeOut(5 * 60 * 1000);//设置WiFi缓存有效期
        mOption.setEnableSimulateGps(false);//设置是否需要GPS仿真结果
        mOption.setIsNeedLocationDescribe(true);
        return mOption;
    }

    /**
     * 开启定位
     */
    public void start() {
        // Calling start on a client that is already running calls restart() instead of start().
        if (!isStart()) {
            locationClient.start();
        } else {
            restart();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Does nothing when the client is not running.
        if (isStart()) {
            locationClient.stop();
        }
    }

    /**
     * 是否已启动
     *
     * @return 启动返回true 没启动返回false
     */
    private boolean isStart() {
        // Also returns false when the client is null.
        return null != locationClient && locationClient.isStarted();
    }

    /**
     * 注册监听器
     *
     * @param listener 定位监听器
     */
    public void registerListener(BDAbstractLocationListener listener) {
        // Null listeners are ignored and not passed to the client. Registered listeners receive
        // the client's periodic results after start().
        if (listener != null) {
            locationClient.registerLocationListener(listener);
        }
    }

    /**
     * 反注册监听器
     *
     * @param listener 定位监听器
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * 重新定位
     */
    private void restart() {
        if (locationClient != null) {
            locationClient.restart();
        }
    }


}
