/*
 * Runs a keyword search for points of interest around the cached map center, shows the matches in
 * a paged pull-to-refresh list, and starts walking navigation to a tapped match. Text changes and
 * pull-to-refresh search page 0, and load-more raises mPageNum before searching again. Each
 * response reaches PoiResultListener, which replaces or extends mPoiDatas, the list the adapter
 * reads, and sets the adapter's numeric state that gates refresh and load-more. A tap initializes
 * the walk engine, plans a route from the engine's success callback, then opens
 * WNaviGuideActivity. isInNavigation blocks further taps until a failure callback or the return
 * from that activity clears it.
 */
package com.huawei.huaweilens.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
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
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.PoiSearchAdapter;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.customview.SearchEditText;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

/**
 * Poi 周边搜索页面
 */
public class PoiSearchActivity extends com.huawei.baselibrary.base.BaseActivity {
    /**
     * 设置检索的半径
     */
    public static final int RADIUS = 500;

    private Context mContext;

    private ImageView mBackView;

    private SearchEditText mSearchView;

    private SwipeRefreshLayout mRefreshView;

    private RecyclerView mResultView;

    private MyDialog mNoNetWorkDialog;

    private PoiSearchAdapter mSearchAdapter;

    private PoiSearch mPoiSearch;

    /**
     * Created once and handed to the adapter, so it is only cleared and refilled in place, each
     * time followed by notifyDataSetChanged.
     */
    private List<PoiInfo> mPoiDatas;

    /**
     * Zero-based page index sent with each request; the result handlers read it to decide whether
     * a response replaces the list (0) or is appended to it.
     */
    private int mPageNum;

    /**
     * Set before the walk engine starts so that taps during the asynchronous init and route
     * planning are ignored.
     */
    private boolean isInNavigation = false;

    /**
     * Built in searchNearby from the converted center and used as the walking start point, so it
     * stays null until a search has got past the center check.
     */
    private LatLng mCenterPosition;

    /**
     * Latest search text; the result handlers drop responses while it is empty.
     */
    private String mSearchName;

    /**
     * Makes the analytics event on text change fire only once per activity instance.
     */
    private boolean hasSearched;

    @Override
    protected int getContentViewId() {
        SysUtil.setStatusBarColor(this, R.color.white);
        return R.layout.layout_search_for_poi;
    }

    @Override
    protected void init() {
        mContext = this;
        initView();
        initListener();
    }

    private void initView() {
        // If newInstance throws, it is retried only when the application object exists and isInit
        // reports false, after initNet has run.
        try {
            mPoiSearch = PoiSearch.newInstance();
        } catch (Exception e) {
            LogUtil.w("init poi search error: " + e.getMessage());
            HwLenApplication application = (HwLenApplication) getApplication();
            if (application != null && !application.isInit()) {
                application.initNet();
                mPoiSearch = PoiSearch.newInstance();
            }
        }
        mPoiSearch.setOnGetPoiSearchResultListener(new PoiResultListener());
        mBackView = findViewById(R.id.poi_back_view);
        mSearchView = findViewById(R.id.poi_search_edit);
        mRefreshView = findViewById(R.id.poi_refresh_view);
        mResultView = findViewById(R.id.poi_search_result_view);
        // The list must exist before initRecyclerView, which passes this same reference to the
        // adapter.
        mPoiDatas = new ArrayList<>();
        initRecyclerView();
    }

    private void initListener() {
        mBackView.setOnClickListener(v -> {
            hideSoftInput();
            onBackPressed();
        });
        // Every text change empties the list and stops any fling before the list is emptied,
        // whatever the new text is.
        mSearchView.setAfterTextChangedListener(content -> {
            LogUtil.d("afterTextChanged: content is " + content);
            mResultView.stopScroll();
            mPoiDatas.clear();
            mSearchAdapter.notifyDataSetChanged();
            mSearchName = content;
            if (!hasSearched) {
                HiAnalyticToolsManager.getInstance().uploadEvent("1055");
                hasSearched = true;
            }
            // Empty text hides the list without a request; any response still in flight is then
            // not added, because dealNotFound and dealNoError return early on an empty
            // mSearchName.
            if (TextUtils.isEmpty(mSearchName)) {
                mRefreshView.setVisibility(View.INVISIBLE);
            } else {
                // Resetting to page 0 makes the response replace the list rather than append to
                // it.
                mPageNum = 0;
                if (SysUtil.isNetAvailable()) {
                    LogUtil.d("the search state is:" + mSearchAdapter.getState());
                    mRefreshView.setVisibility(View.VISIBLE);
                    mRefreshView.setRefreshing(true);
                    searchNearby(mSearchName, mPageNum);
                } else {
                    mRefreshView.setRefreshing(false);
                    showNoNetWorkDialog();
                }
            }
        });
    }

    private void initRecyclerView() {
        mRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.gray3),
                ContextCompat.getColor(this, R.color.gray3));
        mRefreshView.setOnRefreshListener(() -> {
            if (SysUtil.isNetAvailable()) {
                // Refresh proceeds only in states 0, 3 or 4; in states 1 and 2, set when a refresh
                // or load-more request is sent, the gesture is ignored and the spinner runs on
                // until that response arrives.
                if (mSearchAdapter.getState() == 0
                        || mSearchAdapter.getState() == 3
                        || mSearchAdapter.getState() == 4) {
                    mPoiDatas.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    mPageNum = 0;
                    LogUtil.d("swipeRefreshLayout onRefresh");
                    mSearchAdapter.setState(1);
                    searchNearby(mSearchName, mPageNum);
                }
            } else {
                mRefreshView.setRefreshing(false);
                showNoNetWorkDialog();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mResultView.setLayoutManager(layoutManager);
        mSearchAdapter = new PoiSearchAdapter(mContext, mPoiDatas);
        mResultView.setAdapter(mSearchAdapter);
        // Load-more is skipped in state 4, which the handlers set when a page comes back empty or
        // short. Example: page 0 returns 10 items, a tap raises mPageNum to 1, sets state 2 and
        // asks for the second page.
        mSearchAdapter.setOnLoadMoreInterface(() -> {
            LogUtil.i("load more is click!");
            if (mSearchAdapter.getState() != 4) {
                mPageNum++;
                mSearchAdapter.setState(2);
                searchNearby(mSearchName, mPageNum);
            }
        });
        // The start point is whatever mCenterPosition the last search stored.
        mSearchAdapter.setOnItemClickLisener(poiInfo -> {
            if (SysUtil.isFastClick() || isInNavigation) {
                return;
            }
            hideSoftInput();
            isInNavigation = true;
            initWalkEngine(mCenterPosition, poiInfo.getLocation());
        });
        addRecycleScrollListener();
    }

    private void addRecycleScrollListener() {
        mResultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // isOnBottom marks that a downward scroll reached the end of the list; mDy holds the
            // last vertical delta from onScrolled.
            boolean isOnBottom = false;
            int mDy = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A fling that starts while already at the bottom is stopped at once.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && isOnBottom) {
                    recyclerView.stopScroll();
                    mSearchView.setShowDeleteBtn(true);
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Clearing mDy when a drag begins lets a later SETTLING state with mDy still 0
                    // mean no scroll has happened since that drag.
                    mDy = 0;
                }
                // The delete button of the search field shows when scrolling is idle or settling
                // without movement, and hides while the list is actually moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mSearchView.setShowDeleteBtn(true);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING && mDy == 0) {
                    mSearchView.setShowDeleteBtn(true);
                } else {
                    mSearchView.setShowDeleteBtn(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {
                    super.onScrolled(recyclerView, dx, dy);
                    mDy = dy;
                    if (dy > 0) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (manager == null) {
                            return;
                        }
                        int itemCount = manager.getChildCount();
                        int totalItemCount = manager.getItemCount();
                        int pastVisibleItems = manager.findFirstVisibleItemPosition();
                        // The last item is in view when visible children plus the first visible
                        // position reach the item count, and canScrollVertically(1) confirms there
                        // is no room left. Example: 10 items, 6 visible from position 4 gives 6 +
                        // 4 = 10.
                        if (itemCount + pastVisibleItems >= totalItemCount && !recyclerView.canScrollVertically(1)) {
                            recyclerView.stopScroll();
                            isOnBottom = true;
                        }
                    } else {
                        // Any upward or zero delta clears the bottom flag.
                        isOnBottom = false;
                    }
                } catch (Exception e) {
                    LogUtil.w("recycle view scroll error: " + e.getMessage());
                    // On any exception the bottom flag is cleared, so the next fling is not
                    // stopped.
                    isOnBottom = false;
                }
            }
        });
    }

    private void searchNearby(String searchName, int pageNum) {
        // Without a cached center there is nothing to search around, so the spinner is stopped,
        // the paging state set by the caller is undone and the request is dropped.
        if (CacheManager.getInstance().center == null) {
            mRefreshView.setRefreshing(false);
            if (pageNum > 0) {
                mPageNum = pageNum - 1;
            }
            if (mSearchAdapter.getState() == 1 || mSearchAdapter.getState() == 2) {
                mSearchAdapter.setState(3);
            }
            ToastUtil.showToast(mContext, getString(R.string.poi_unable_to_get_location));
            return;
        }
        // The cached center's longitude and latitude go through convertMC2LLp; the Point's y
        // becomes the LatLng latitude and its x the longitude.
        Point centerPos = CoordinateConverter.convertMC2LLp(CacheManager.getInstance().center.longitude,
                CacheManager.getInstance().center.latitude);
        LogUtil.d("the center position is x: " + centerPos.x + ", y: " + centerPos.y);
        mCenterPosition = new LatLng(centerPos.y, centerPos.x);
        searchNearbyProcess(searchName, mCenterPosition, pageNum);
    }

    /**
     * Sends one nearest-first request limited to RADIUS meters around latLng for the given page;
     * the answer arrives later through PoiResultListener.onGetPoiResult.
     */
    private void searchNearbyProcess(String name, LatLng latLng, int pageNum) {
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
                .keyword(name)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(latLng)
                .radius(RADIUS)
                .radiusLimit(true)
                .pageNum(pageNum)
                .scope(2); // 设置检索结果详细程度。 取值为1 或空，则返回基本信息；取值为2，返回检索POI详细信息
        mPoiSearch.searchNearby(poiNearbySearchOption);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, including the return from navigation, and waits 500 ms before
        // focusing the field and raising the keyboard.
        mSearchView.postDelayed(() -> showSoftInput(), 500);
    }

    private void showSoftInput() {
        if (mSearchView != null) {
            mSearchView.setFocusable(true);
            mSearchView.setFocusableInTouchMode(true);
            mSearchView.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested first, because showSoftInput acts on the view that has focus.
            inputManager.showSoftInput(mSearchView, 0);
        }
    }

    private void hideSoftInput() {
        if (mSearchView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    /**
     * 引擎初始化
     */
    private void initWalkEngine(LatLng startLatLng, LatLng endLatLng) {
        try {
            // Route planning starts only from the init success callback. Exceptions thrown by
            // initNaviEngine are logged, and isInNavigation is cleared in that case.
            WalkNavigateHelper.getInstance().initNaviEngine(this, new IWEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    LogUtil.i("WalkNavigate engineInitSuccess");
                    ToastUtil.showToast(mContext, R.string.show_tip_baidu);
                    // 引擎初始化成功后，开始路径规划
                    routePlanWithWalkParam(startLatLng, endLatLng);
                }

                @Override
                public void engineInitFail() {
                    // Clearing the flag and uninitializing the engine let a later tap run the
                    // whole init again.
                    isInNavigation = false;
                    LogUtil.i("WalkNavigate engineInitFail:");
                    ToastUtil.showToast(mContext, R.string.normal_service17);
                    WalkNavigateHelper.getInstance().unInitNaviEngine();
                }
            });
        } catch (Exception e) {
            isInNavigation = false;
            LogUtil.w("start WalkNavigate error: " + e.getMessage());
        }
    }

    /**
     * 构造路线规划参数，开始路径规划
     */
    private void routePlanWithWalkParam(LatLng startLatLngBd, LatLng endLatLngBd) {
        WalkRouteNodeInfo startNode = new WalkRouteNodeInfo();
        startNode.setLocation(startLatLngBd);
        WalkRouteNodeInfo endNode = new WalkRouteNodeInfo();
        endNode.setLocation(endLatLngBd);
        // Both nodes carry only a location; the start is mCenterPosition as passed in from the
        // item click.
        WalkNaviLaunchParam walkParam = new WalkNaviLaunchParam().startNodeInfo(startNode).endNodeInfo(endNode);

        // 导航模式
        walkParam.extraNaviMode(1);

        WalkNavigateHelper.getInstance().routePlanWithRouteNode(walkParam, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                LogUtil.i("WalkNavigate onRoutePlanStart");
            }

            @Override
            public void onRoutePlanSuccess() {
                LogUtil.i("WalkNavigate onRoutePlanSuccess");
                // 路径规划成功，开始导航
                HiAnalyticToolsManager.getInstance().uploadEvent("1061");
                Intent intent = new Intent(mContext, WNaviGuideActivity.class);
                startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_NAVIGATION_PAGE);
            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError error) {
                // Every planning failure clears the flag, so the list can be tapped again, and
                // then picks a toast by error kind.
                isInNavigation = false;
                LogUtil.i("WalkNavigate onRoutePlanFail");
                // 路径规划失败
                switch (error) {
                    case DISTANCE_LESS_THAN_30M:
                        ToastUtil.showToast(mContext, R.string.normal_service18);
                        // "The walking route planning fails because the straight-line distance between the start
                        // point and end point is less than 30 meters."
                        break;
                    case DISTANCE_MORE_THAN_50KM:
                        // "The walking route planning fails because the straight-line distance between the start
                        // point and end point is more than 50 kilometers."
                        ToastUtil.showToast(mContext, R.string.normal_service19);
                        break;
                    default:
                        ToastUtil.showToast(mContext, R.string.normal_service17);
                        break;
                }
            }
        });
    }

    /**
     * The dialog is built on first need and reused while it exists; dismissing it nulls the field,
     * so the next call builds a fresh one. Because it cannot be cancelled, the button is the way
     * out, and it only dismisses without repeating the search.
     */
    public void showNoNetWorkDialog() {
        if (mNoNetWorkDialog == null) {
            View noNetWorkView = getLayoutInflater().inflate(R.layout.layout_no_net_sheet, null);
            TextView btnRetry = noNetWorkView.findViewById(R.id.tv_nonet_btn);
            mNoNetWorkDialog = new MyDialog(mContext, 0, 0, noNetWorkView, R.style.DialogTheme, Gravity.BOTTOM);
            mNoNetWorkDialog.setCancelable(false);
            btnRetry.setOnClickListener(v -> {
                if (mNoNetWorkDialog == null) {
                    return;
                }
                mNoNetWorkDialog.dismiss();
            });
            mNoNetWorkDialog.setOnDismissListener(dialog -> mNoNetWorkDialog = null);
        }
        mNoNetWorkDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the navigation request code clears the flag; other results leave it as it is.
        if (requestCode == ActReqCode.ACT_REQ_CODE_NAVIGATION_PAGE) {
            isInNavigation = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The search object is destroyed and the dialog and keyboard closed before the base class
        // tears down the activity.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mNoNetWorkDialog != null && mNoNetWorkDialog.isShowing()) {
            mNoNetWorkDialog.dismiss();
            mNoNetWorkDialog = null;
        }
        hideSoftInput();
        super.onDestroy();
    }

    private class PoiResultListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Any response moves states 1 and 2 to 3, ending the pending request; the branches
            // below may then raise it to 4.
            if (mSearchAdapter.getState() > 0) {
                mSearchAdapter.setState(3);
            }
            // A null result is handled the same as a not-found result.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                dealNotFound();
                return;
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                dealNoError(poiResult);
            } else {
                LogUtil.w("get poi error: " + poiResult.error);
                mRefreshView.setRefreshing(false);
                ToastUtil.showToast(mContext, R.string.poi_search_for_no_result);
            }
            // After a response with data for a non-empty query, the list is shown, the spinner
            // stopped and the view refreshed; on an error response this redraws the pages already
            // loaded.
            if (!TextUtils.isEmpty(mSearchName) && !mPoiDatas.isEmpty()) {
                mRefreshView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
                mSearchAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Detail and indoor callbacks are left empty because only nearby searches are issued.
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }

        /**
         * Not found on page 0 empties and hides the list; on a later page the earlier pages stay,
         * and in both cases state 4 stops further load-more.
         */
        public void dealNotFound() {
            LogUtil.i("get poi not found");
            if (TextUtils.isEmpty(mSearchName)) {
                return;
            }
            if (mPageNum == 0) {
                mPoiDatas.clear();
                mRefreshView.setVisibility(View.INVISIBLE);
                mSearchAdapter.notifyDataSetChanged();
            }
            mSearchAdapter.setState(4);
            ToastUtil.showToast(mContext, R.string.poi_search_for_no_result);
        }

        /**
         * The spinner is stopped first so that every path below leaves it off.
         */
        public void dealNoError(PoiResult poiResult) {
            mRefreshView.setRefreshing(false);
            List<PoiInfo> poiInfoList = poiResult.getAllPoi();
            if (poiInfoList.isEmpty()) {
                LogUtil.w("poi list is empty");
                // An empty later page only ends paging; an empty first answer shows a toast
                // instead.
                if (!mPoiDatas.isEmpty()) {
                    mSearchAdapter.setState(4);
                } else {
                    ToastUtil.showToast(mContext, R.string.setting_load_more4);
                }
                return;
            }
            if (TextUtils.isEmpty(mSearchName)) {
                return;
            }
            // Page 0 replaces the list, later pages append. Example: page 0 brings 10 items and
            // state stays 3; page 1 brings 4, the list holds 14 and state becomes 4.
            if (mPageNum == 0) {
                mPoiDatas.clear();
            }
            mPoiDatas.addAll(poiResult.getAllPoi());
            // fewer than a full page means there is nothing more to load
            if (poiResult.getAllPoi().size() < 10) {
                mSearchAdapter.setState(4);
            }
        }
    }
}
