/*
 * Sets up shared services at process start and offers process-wide helpers. onCreate stores the
 * singleton, gives CacheManager the application context, initializes the ML SDK and
 * FoundEnvironment, and turns on analytics when the hard-coded build number passes the version
 * check. The map engine is set up lazily through initNet, and the init flag makes repeated calls
 * do nothing. A public activities list lets screens register and unregister themselves, so
 * finishAllActivity can close them together.
 */
package com.huawei.huaweilens.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.huaweilens.manager.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class HwLenApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static HwLenApplication app;

    private BMapManager mBMapManager = null;
    private boolean init = false;

    public List<Activity> activities = new ArrayList<>();
    /**
     * Receives the map SDK's key check result: 0 logs success, and any other code logs an
     * authorization error.
     */
    static class PanuGeneralListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int iError) {
            if (iError == 0) {
                LogUtil.i("key认证成功");
            } else {
                LogUtil.e("arsdk 验证异常，请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常");
            }
        }
    }

    public static HwLenApplication getInstance() {
        return app;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        CacheManager.getInstance().context = getApplicationContext();
        MLApplication.initialize(this);

        FoundEnvironment.inject(this, false, "YOUR_APP_ID", "hueweiLens");
        if (isHiAnalyticEnabled()){
            FoundEnvironment.enabledHiAnalytic();
        }

        HiAnalyticTools
                .enableLog(this);
    }

    // Enabled when the build number (last part of the version) is at least 300
    private boolean isHiAnalyticEnabled(){
        String version = "1.9.0.302";
        String[] strs = version.split("\\.");
        int bulidVer = 0;
        if(strs!=null&&strs.length==4){
            bulidVer = Integer.valueOf(strs[strs.length-1]);
        }
        return bulidVer>=300 ;

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
        // secondary dex files can load during onCreate.
        MultiDex.install(base);
    }

    /**
     * 初始化网络
     */
    public void initNet() {
        // The init flag makes this block run once; later calls return at once, and isInit reports
        // true.
        if (!init) {
            initEngineManager(this);
            SDKInitializer.initialize(this);
            /**
             * 使用经纬度坐标系
             */
            SDKInitializer.setCoordType(CoordType.BD09LL);
            init = true;
        }
    }

    private void initEngineManager(Context context) {
        // The manager is created only once and then reused, but init is called each time this
        // method runs.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A false return from init is only logged, and initNet still sets init to true afterwards.
        if (!mBMapManager.init(new PanuGeneralListener())) {
            LogUtil.d("BMapManager  初始化错误!");
        }
        LogUtil.d("initEngineManager");
    }

    /**
     * 是否已经初始化
     */
    public boolean isInit() {
        return init;
    }

    public void addActivity(Activity ativity){
        if(activities == null){
            return;
        }
        activities.add(ativity);
    }

    public void removeActivity(Activity activity){
        if(activities == null){
            return;
        }
        activities.remove(activity);
    }

    public void finishAllActivity(){
        if(activities == null){
            return;
        }
        // Each registered activity gets finish(), then the list is emptied so it holds no
        // references to the finished activities.
        for (Activity activity : activities){
            activity.finish();
        }
        activities.clear();
    }
}
