/*
 * Wraps the ARPromotion calls in a lazily created singleton that sends a scene string as the
 * header of every request. The scene type is worked out from the host package name the first time
 * init, getScene or getSceneBanner runs, and is then cached in mSceneType. Each query subscribes
 * on the io scheduler and delivers on the Android main thread. It passes the result to an optional
 * HttpRequestCallback as onSuccess followed by onFinish, or as onError.
 */
package com.huawei.ar.arscansdk.http.services;

import android.text.TextUtils;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.ar.arscansdk.http.BaseHttpManager;
import com.huawei.ar.arscansdk.http.BaseObserver;
import com.huawei.ar.arscansdk.http.HttpRequestCallback;
import com.huawei.ar.arscansdk.http.ServerConfigure;
import com.huawei.ar.arscansdk.http.interfaces.ARPromotion;
import com.huawei.ar.arscansdk.http.model.ImageDbInfoResp;
import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.ar.arscansdk.http.model.ResMappinginfoResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class ARPromotionService {
    /**
     * Header values for each scene; the banner variants select banner entries from the same toast
     * endpoint.
     */
    private static final String SCENE_AR = "arpromotion";

    private static final String SCENE_HONOR = "arpromotion-honor";

    private static final String SCENE_BANNER_AR = "arpromotion-banner";

    private static final String SCENE_BANNER_HONOR = "arpromotion-honor-banner";

    private static final String SCENE_AIRLENS = "arpromotion-airlens";

    private static final String SCENE_BANNER_AIRLENS = "arpromotion-airlens-banner";

    /**
     * Marks a scene type that has not yet been resolved from the package name.
     */
    private static final int SCENE_TYPE_NULL = -1;

    private static final int SCENE_TYPE_AR = 0;

    private static final int SCENE_TYPE_HONOR = 1;

    private static final int SCENE_TYPE_AIRLENS = 2;

    /**
     * ARPromotion对象
     */
    private static ARPromotionService instance;
    private final ARPromotion httpService;
    /**
     * Only updateSceneType writes this, and only while it is SCENE_TYPE_NULL, so once set it never
     * changes.
     */
    private int mSceneType = SCENE_TYPE_NULL;
    /**
     * Field initializers run before the constructor body, so httpManager already exists when
     * initHttpService is called.
     */
    private final BaseHttpManager httpManager = BaseHttpManager.getInstance(ServerConfigure.getInstance()
        .getBaseHttpAddress(), AppEnvironment.getInstance().getContext());

    private ARPromotionService() {
        httpService = httpManager.initHttpService(ARPromotion.class);
    }

    /**
     * 获取当前对象
     *
     * @return.
     */
    public static synchronized ARPromotionService getInstance() {
        if (instance == null) {
            instance = new ARPromotionService();
        }
        return instance;
    }

    /**
     * Resolves the scene type before the first request; this is optional, since getScene and
     * getSceneBanner resolve it too.
     */
    public void init() {
        updateSceneType();
    }

    private boolean isHonor() {
        String packageName = AppEnvironment.getInstance().getPackageName();
        // Locale.ENGLISH makes the match ignore case without depending on the device locale; a
        // null or empty name gives false.
        return !TextUtils.isEmpty(packageName) && packageName.toLowerCase(Locale.ENGLISH).contains("honor");
    }

    private boolean isAirLens() {
        String packageName = AppEnvironment.getInstance().getPackageName();
        // updateSceneType checks isHonor first, so a package name that matches both checks gets
        // the honor scene.
        return !TextUtils.isEmpty(packageName) && packageName.toLowerCase(Locale.ENGLISH).contains("lens");
    }

    private void updateSceneType() {
        // Example: for com.example.airlens, isHonor is false and isAirLens is true, so mSceneType
        // becomes SCENE_TYPE_AIRLENS and keeps that value.
        if (mSceneType == SCENE_TYPE_NULL) {
            if (isHonor()) {
                mSceneType = SCENE_TYPE_HONOR;
            } else if (isAirLens()) {
                mSceneType = SCENE_TYPE_AIRLENS;
            }else{
                mSceneType = SCENE_TYPE_AR;
            }
        }
    }

    /**
     * 获取当前的Scene
     *
     * @return.
     */
    public String getScene() {
        updateSceneType();
        // SCENE_TYPE_AR, and any other value, maps to SCENE_AR.
        return mSceneType == SCENE_TYPE_HONOR ? SCENE_HONOR : (mSceneType == SCENE_TYPE_AIRLENS ? SCENE_AIRLENS : SCENE_AR);
    }

    /**
     * 获取当前的SceneBanner
     *
     * @return.
     */
    private String getSceneBanner() {
        updateSceneType();
        return mSceneType == SCENE_TYPE_HONOR ? SCENE_BANNER_HONOR : (mSceneType == SCENE_TYPE_AIRLENS ? SCENE_BANNER_AIRLENS : SCENE_BANNER_AR);
    }

    /**
     * 查询模型文件校验包接口.
     * 数据库数据校验包
     *
     * @param callback 查询结果回调
     */
    public void checkDb(HttpRequestCallback<ImageDbInfoResp> callback) {
        // getScene runs on the calling thread while the request is built, before subscribeOn moves
        // the network call to the io scheduler.
        httpService.getImagedb(getScene())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ImageDbInfoResp>() {
                @Override
                public void onNext(ImageDbInfoResp value) {
                    // A null callback is allowed and drops the result; onFinish is sent only after
                    // success, never after onError.
                    if (callback != null) {
                        callback.onSuccess(value);
                        callback.onFinish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // super.onError runs first, so whatever BaseObserver does with errors happens
                    // before the callback sees them.
                    super.onError(error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
    }

    /**
     * 查询资源映射地址.
     *
     * @param materialName 目标名
     * @param callback     查询结果回调
     */
    public void queryMappingUrl(String materialName, HttpRequestCallback<ResMappinginfoResp> callback) {
        httpService.getMappingInfo(getScene(), materialName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResMappinginfoResp>() {
                @Override
                public void onNext(ResMappinginfoResp value) {
                    // The product event is recorded on every successful response, even when the
                    // callback is null.
                    HiAnalyticToolsManager.getInstance().setProductEvent("1002");
                    if (callback != null) {
                        callback.onSuccess(value);
                        callback.onFinish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
    }

    /**
     * 分页查询提示语信息.
     *
     * @param pageNum  页码
     * @param pageSize 每页大小
     * @param callback 请求响应
     */
    public void queryToast(int pageNum, int pageSize, HttpRequestCallback<QueryToastResp> callback) {
        // Uses the plain scene; queryBanner calls the same endpoint with the banner scene.
        httpService.queryToast(getScene(), pageNum, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<QueryToastResp>() {
                @Override
                public void onNext(QueryToastResp value) {
                    if (callback != null) {
                        callback.onSuccess(value);
                        callback.onFinish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
    }

    public void queryBanner(int pageNum, int pageSize, HttpRequestCallback<QueryToastResp> callback) {
        // The request and callback handling match queryToast; only the scene header, taken from
        // getSceneBanner, differs.
        httpService.queryToast(getSceneBanner(), pageNum, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<QueryToastResp>() {
                @Override
                public void onNext(QueryToastResp value) {
                    if (callback != null) {
                        callback.onSuccess(value);
                        callback.onFinish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
    }
}
