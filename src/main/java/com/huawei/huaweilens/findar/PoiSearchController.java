/*
 * Runs map-SDK nearby POI searches and walking navigation for one activity. searchNearbyProcess
 * converts the given coordinate, stores it as the centre, and starts a distance-sorted nearby
 * search limited to RADIUS. Results reach the single PoiSearchControllerListener through an inner
 * listener that tags them with the keyword. initWalkEngine starts the navigation engine and, on
 * success, plans a walking route from the stored centre to a given end point. A nearby search must
 * therefore run first to set the centre. destroy releases the search object.
 */
package com.huawei.huaweilens.findar;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.ToastUtil;

import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

public class PoiSearchController {
    /**
     * This attribute is the radius of the search.
     */
    private static final int RADIUS = 500;

    private Activity mActivity;

    private PoiSearchControllerListener mPoiSearchControllerListener;

    private LatLng mCenterPosition;

    private PoiSearch mPoiSearch;

    /**
     * Scope, page capacity and walk mode go straight to the SDK options. Their setters must be
     * called before the search or route plan they should affect.
     */
    private int mSearchScope = 1;

    private int mPageCapacity = 10;

    private int mWalkMode = 1;


    /**
     * If creating the search object throws, the application's network is initialised and creation
     * is retried, but only when the application reports it is not yet initialised. Otherwise
     * mPoiSearch stays null and the search methods return early. The retry sits outside the try,
     * so a second exception propagates. The activity's application must be an HwLenApplication.
     */
    public PoiSearchController(Activity activity) {
        this.mActivity = activity;
        try {
            mPoiSearch = PoiSearch.newInstance();
        } catch (Exception e) {
            LogUtil.w("init poi search error: " + e.getMessage());
            HwLenApplication hwLenApplication = (HwLenApplication) activity.getApplication();
            if (!hwLenApplication.isInit()) {
                hwLenApplication.initNet();
                mPoiSearch = PoiSearch.newInstance();
            }
        }
    }

    public void setSearchScope(int scope) {
        this.mSearchScope = scope;
    }

    public void setPoiSearchControllerListener(PoiSearchControllerListener poiSearchControllerListener) {
        this.mPoiSearchControllerListener = poiSearchControllerListener;
    }

    public void setWalkMode(int walkMode) {
        this.mWalkMode = walkMode;
    }

    public void setPageCapacity(int pageCapacity) {
        this.mPageCapacity = pageCapacity;
    }

    public LatLng getCenterPosition() {
        return mCenterPosition;
    }

    /**
     * Exceptions thrown while starting the engine are only logged. On success the method shows a
     * toast, plans the route, notifies the listener and uploads an analytics event. On failure it
     * shows a toast and un-initialises the engine.
     */
    public void initWalkEngine(final LatLng endLatLng) {
        try {
            WalkNavigateHelper.getInstance().initNaviEngine(mActivity, new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    LogUtil.i("WalkNavigate engineInitSuccess");
                    ToastUtil.showToast(mActivity, R.string.show_tip_baidu);
                    routePlanWithWalkParam(endLatLng);
                    if (mPoiSearchControllerListener != null) {
                        mPoiSearchControllerListener.engineInitSuccess();
                    }
                    HiAnalyticToolsManager.getInstance().uploadEvent("1053");
                }

                @Override
                public void engineInitFail() {
                    LogUtil.i("WalkNavigate engineInitFail");
                    ToastUtil.showToast(mActivity, R.string.normal_service17);
                    WalkNavigateHelper.getInstance().unInitNaviEngine();
                }
            });
        } catch (Exception e) {
            LogUtil.w("start WalkNavigate error: " + e.getMessage());
        }
    }

    /**
     * Returns silently on an empty keyword, a null coordinate, or a search object that failed to
     * initialise.
     */
    public void searchNearbyProcess(String keyword, LatLng latLng, int page) {
        if (TextUtils.isEmpty(keyword) || latLng == null || mPoiSearch == null) {
            return;
        }
        // The converter takes longitude first and returns a point whose x is used as longitude and
        // y as latitude. That converted point becomes the centre for the search and for later
        // route planning.
        Point point = CoordinateConverter.convertMC2LLp(latLng.longitude, latLng.latitude);
        mCenterPosition = new LatLng(point.y, point.x);
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword(keyword)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(mCenterPosition)
                .radius(RADIUS)
                .radiusLimit(true)
                .pageNum(page)
                .pageCapacity(mPageCapacity)
                .scope(mSearchScope);
        // A new listener is installed on each search, so results carry the keyword of the most
        // recent call.
        GetPoiSearchResultListener resultListener = new GetPoiSearchResultListener();
        if (!TextUtils.isEmpty(keyword)) {
            resultListener.setType(keyword);
        }
        mPoiSearch.setOnGetPoiSearchResultListener(resultListener);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * Detail results go to the listener installed by the last searchNearbyProcess call. No
     * listener is set here, and the uid is passed unchecked.
     */
    public void searchPoiDetailByUid(String uid) {
        if (mPoiSearch == null) {
            return;
        }
        PoiDetailSearchOption poiDetailSearchOption = new PoiDetailSearchOption().poiUid(uid);
        mPoiSearch.searchPoiDetail(poiDetailSearchOption);
    }

    /**
     * The start node uses mCenterPosition, which stays null until searchNearbyProcess has run. A
     * success is forwarded to the listener, while a failure only shows a toast.
     */
    private void routePlanWithWalkParam(LatLng endLatLng) {
        WalkRouteNodeInfo startNodeInfo = new WalkRouteNodeInfo();
        startNodeInfo.setLocation(mCenterPosition);
        WalkRouteNodeInfo endNodeInfo = new WalkRouteNodeInfo();
        endNodeInfo.setLocation(endLatLng);
        WalkNaviLaunchParam walkParam = new WalkNaviLaunchParam().startNodeInfo(startNodeInfo).endNodeInfo(endNodeInfo);
        walkParam.extraNaviMode(mWalkMode);
        WalkNavigateHelper.getInstance().routePlanWithRouteNode(walkParam, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                LogUtil.i("WalkNavigate onRoutePlanStart");
            }

            @Override
            public void onRoutePlanSuccess() {
                LogUtil.i("WalkNavigate onRoutePlanSuccess");
                if (mPoiSearchControllerListener != null) {
                    mPoiSearchControllerListener.onRoutePlanSuccess();
                }
            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError walkRoutePlanError) {
                LogUtil.i("WalkNavigate onRoutePlanFail");
                // Too-short and too-long distances get their own messages, and every other error
                // gets the generic one also used for engine failure.
                switch (walkRoutePlanError) {
                    case DISTANCE_LESS_THAN_30M:
                        ToastUtil.showToast(mActivity, R.string.normal_service18);
                        break;
                    case DISTANCE_MORE_THAN_50KM:
                        ToastUtil.showToast(mActivity, R.string.normal_service19);
                        break;
                    default:
                        ToastUtil.showToast(mActivity, R.string.normal_service17);
                        break;
                }
            }
        });
    }

    public void destroy() {
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    /**
     * Two detail overloads match the two detail result types the SDK delivers.
     */
    public interface PoiSearchControllerListener {
        void onGetPoiResult(PoiResult poiResult, String type);

        void onGetPoiDetailResult(PoiDetailResult poiDetailResult);

        void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult);

        void onRoutePlanSuccess();

        void engineInitSuccess();
    }

    /**
     * Each callback reads the outer listener field at call time, so a listener swapped in later
     * receives results of earlier searches. Indoor results are dropped.
     */
    private class GetPoiSearchResultListener implements OnGetPoiSearchResultListener {
        private String type;

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (mPoiSearchControllerListener != null) {
                mPoiSearchControllerListener.onGetPoiResult(poiResult, type);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (mPoiSearchControllerListener != null) {
                mPoiSearchControllerListener.onGetPoiDetailResult(poiDetailResult);
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            // do nothing
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            if (mPoiSearchControllerListener != null) {
                mPoiSearchControllerListener.onGetPoiDetailResult(poiDetailSearchResult);
            }
        }
    }
}
