/*
 * Hosts the AR find screen: it places an ArFindFragment, runs a location service, and refreshes
 * the fragment's points of interest when the user has moved far enough or when the network
 * returns. Location fixes flow from LocationService to ArFindLocationListener. That listener
 * writes the shared CacheManager center and compares each fix against mSaveLng before calling
 * getPoiEveryType. A content observer on the allowed location providers sets isGpsEnable and
 * clears saved positions when GPS turns off, which gates that listener. Listeners and the network
 * receiver are registered in onResume and removed in onPause, while the service is only stopped in
 * onDestroy.
 */
package com.huawei.huaweilens.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.fragments.ArFindFragment;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.service.LocationService;
import com.huawei.huaweilens.utils.AlphaAnimationUtil;
import com.huawei.huaweilens.utils.KeyboardResizeWorkaround;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;

import map.baidu.ar.init.ArSdkManager;
import map.baidu.ar.init.MKGeneralListener;
import map.baidu.ar.utils.ArBDLocation;
import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

public class ArFindActivity extends BaseActivity implements KeyboardResizeWorkaround.RootViewSizeChangeListener{
    /**
     * Overlay fade-out delays in milliseconds; the longer one applies only to the first resume
     * after arriving from AR scan.
     */
    private static final long DELAY_TIMES_FROM_OTHER = 600;
    private static final long DELAY_TIMES_FROM_HOME = 1900;
    public static final String KEY_IS_FROM_AR_SCAN = "is_from_ar_scan";
    /**
     * Bounds in the units returned by SysUtil.getDistance; a move counts only when the distance is
     * strictly between MIN_DISTANCE and MAX_DISTANCE.
     */
    private static final int MAX_DISTANCE = 40;
    private static final int MIN_DISTANCE = 10;
    private boolean isFromArScan = false;
    private FrameLayout mLayoutArFindIn;
    /**
     * Position of the last point-of-interest fetch; null means the next fix is accepted without a
     * distance check.
     */
    private LatLng mSaveLng = null;
    private LocationService mLocationService;
    private ArFindLocationListener mLocationListener;
    private ArFindFragment mArFindFragment;
    /**
     * Written by the GPS observer and read by the location listener, which ignores fixes while
     * this is false.
     */
    private boolean isGpsEnable = true;
    private NetReceiver mNetWorkChangedReceiver;
    private MyDialog mNetWorkDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the activity, so location permission
        // may have been revoked in the meantime.
        if (savedInstanceState != null) {
            //重建的情况下
            if (!hasGpsPermission()) {
                finish();
            }
        }

        setContentView(R.layout.activity_ar_find);
        mLayoutArFindIn = (FrameLayout) findViewById(R.id.layoutArFindIn);
        setStatusBarTranslucent();
        Intent intent = getIntent();
        if (intent != null) {
            isFromArScan = intent.getBooleanExtra(KEY_IS_FROM_AR_SCAN, false);
        }
        initFragment();
        initLocationService();
        KeyboardResizeWorkaround.assistActivity(this, this);
    }

    private void initLocationService() {
        mLocationService = new LocationService(getApplicationContext());
        // The AR SDK pulls its positions through ArSdkManagerListener, which reads
        // mLocationService, so the service is created first.
        ArSdkManager.getInstance().initApplication(getApplication(), new ArSdkManagerListener());
        Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Unregistered in onDestroy; fires whenever the set of enabled location providers changes.
        getContentResolver().registerContentObserver(uri, false, mGpsMonitor);
    }

    private void initFragment() {
        // replace rather than add keeps a single fragment in the container.
        mArFindFragment = ArFindFragment.newInstance(isFromArScan);
        getSupportFragmentManager().beginTransaction().replace(R.id.ArFindFragment, mArFindFragment).commit();
    }

    private void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind the status and navigation bars, which are then made
            // transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private boolean hasGpsPermission() {
        // Runtime permissions exist only from API 23; older versions grant them at install, hence
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            return PermissionUtil.hasLocationPermission(this);
        } else {
            return true;
        }
    }


    @Override
    public void onSizeChanged(boolean isShown, int size) {
        if (mArFindFragment != null) {
            View navigationLayout = mArFindFragment.getNavigationLayout();
            if (navigationLayout == null) {
                return;
            }
            // The navigation layout is shown when isShown is true and hidden otherwise; a null
            // layout is left untouched.
            navigationLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        // Makes the overlay visible again so the fade-out posted from onResume has something to
        // hide on return.
        mLayoutArFindIn.setVisibility(View.VISIBLE);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // 更改息屏时间
        initLongTimer();
        // initLongTimer runs before super.onResume so that BaseActivity.onResume starts the new
        // 60-second timer rather than the old one.
        super.onResume();
        registerListener();
        setLayoutArFindInGone();
    }

    @Override
    protected void onPause() {
        // 更改息屏时间
        initNormalTimer();
        // The 30-second timer is installed before super.onPause, which cancels the shared timer,
        // so it is not counting while paused.
        super.onPause();
        // Only the listener is removed; the location service itself keeps running until onDestroy
        // stops it.
        unregisterListener();
    }

    @Override
    protected void onDestroy() {
        if (mLocationService != null) {
            mLocationService.stop();
        }
        getContentResolver().unregisterContentObserver(mGpsMonitor);
        super.onDestroy();
    }

    private void registerListener() {
        // The receiver instance is reused so unregisterListener removes the same object registered
        // here.
        if (mNetWorkChangedReceiver == null) {
            mNetWorkChangedReceiver = new NetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangedReceiver, intentFilter);

        if (mLocationListener == null) {
            mLocationListener = new ArFindLocationListener();
        }
        if (mLocationService != null) {
            mLocationService.registerListener(mLocationListener);
            // start is called on every resume, after the listener is attached.
            mLocationService.start();
        }
    }

    private void unregisterListener() {
        unregisterReceiver(mNetWorkChangedReceiver);
        if (mLocationService != null) {
            mLocationService.unregisterListener(mLocationListener);
        }
    }

    private void setLayoutArFindInGone() {
        // Example: arriving from AR scan, the first resume waits 1900 ms; isFromArScan is then
        // cleared, so every later resume waits 600 ms.
        long delayTime = isFromArScan ? DELAY_TIMES_FROM_HOME : DELAY_TIMES_FROM_OTHER;
        new Handler().postDelayed(() -> {
            AlphaAnimationUtil.alphaAnimationFadeOut(mLayoutArFindIn);
            isFromArScan = false;
        }, delayTime);
    }

    public void showNoNwtWorkDialog() {
        // Built lazily; the dismiss listener clears the field, so after each dismissal the next
        // call inflates a fresh dialog.
        if (mNetWorkDialog == null) {
            View layout = getLayoutInflater().inflate(R.layout.layout_no_net_sheet, null);
            TextView btn = layout.findViewById(R.id.tv_nonet_btn);
            mNetWorkDialog = new MyDialog(this, 0, 0, layout, R.style.DialogTheme, Gravity.BOTTOM);
            // Not cancelable, so only its button or a restored connection closes it.
            mNetWorkDialog.setCancelable(false);
            btn.setOnClickListener(v -> {
                if (mNetWorkDialog == null) {
                    return;
                }
                mNetWorkDialog.dismiss();
            });
            mNetWorkDialog.setOnDismissListener(dialog -> mNetWorkDialog = null);
        }
        mNetWorkDialog.show();
    }

    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Lost network shows the dialog; restored network closes it and fetches points of
            // interest again.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!SysUtil.isNetAvailable()) {
                    showNoNwtWorkDialog();
                    return;
                }
                if (mNetWorkDialog != null && mNetWorkDialog.isShowing()) {
                    mNetWorkDialog.dismiss();
                }
                if (mArFindFragment != null) {
                    mArFindFragment.getPoiEveryType();
                }
            }
        }
    }


    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Without location permission nothing changes, so isGpsEnable keeps its last value.
            if (!PermissionUtil.hasLocationPermission(ArFindActivity.this)) {
                return;
            }
            if (mLocationService == null || mArFindFragment == null) {
                return;
            }

            boolean enable = mLocationService.isGpsAvailable(ArFindActivity.this);
            isGpsEnable = enable;
            // Clearing mSaveLng makes the first fix after GPS returns trigger a fetch without a
            // distance check, and the shared center and fragment data are reset so the next fetch
            // starts empty.
            if (!enable) {
                // 清除之前的数据，重新获取
                mSaveLng = null;
                CacheManager.getInstance().center = null;
                mArFindFragment.resetPoiData();
            }
        }
    };

    private class ArSdkManagerListener implements MKGeneralListener {
        @Override
        public void onGetPermissionState(int iError) {
            // Any nonzero code is only logged; the screen carries on.
            if (iError != 0) {
                LogUtil.e("init ar sdk error");
            }
        }

        @Override
        public ArBDLocation onGetBDLocation() {
            // Returning null gives the SDK no position until the service exists.
            if (mLocationService == null) {
                return null;
            }
            return mLocationService.getLocation();
        }
    }

    private class ArFindLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped while GPS is off, so neither the center nor mSaveLng moves.
            if (location == null || !isGpsEnable) {
                return;
            }
            // 百度地图定位
            LatLng newLgn = new LatLng(location.getLatitude(), location.getLongitude());
            boolean isInRange = true;
            // Both points pass through CoordinateConverter.convertMC2LLp, with x taken as
            // longitude and y as latitude, before the distance is measured. Example: a distance of
            // 25 makes isInRange true, so mSaveLng moves and a fetch runs; 5 or 50 leaves mSaveLng
            // in place and fetches nothing.
            if (mSaveLng != null) {
                Point point1 = CoordinateConverter.convertMC2LLp(newLgn.longitude, newLgn.latitude);
                LatLng converted = new LatLng(point1.y, point1.x);
                Point point2 = CoordinateConverter.convertMC2LLp(mSaveLng.longitude, mSaveLng.latitude);
                LatLng l = new LatLng(point2.y, point2.x);
                double distance = SysUtil.getDistance(l.longitude, l.latitude, converted.longitude, converted.latitude);
                isInRange = distance > MIN_DISTANCE && distance < MAX_DISTANCE;
            }
            // The shared center follows every fix that passes the GPS check, even when no fetch
            // follows.
            CacheManager.getInstance().center = newLgn;
            //判断是否在10米至40米范围内
            if (mArFindFragment == null || !isInRange) {
                return;
            }
            mSaveLng = newLgn;
            mArFindFragment.getPoiEveryType();
        }
    }
}
