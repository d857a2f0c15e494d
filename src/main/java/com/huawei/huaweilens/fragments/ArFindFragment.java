/*
 * Shows a camera page that overlays nearby points of interest as AR labels and radar points, in
 * two modes: normal keyword POIs from the map SDK's nearby search, or NCP places from a remote
 * service. onViewCreated builds the label list, views, category popup and sensor manager in that
 * order. onResume then attaches a fresh camera view, starts the sensor and reloads POIs for the
 * current mPoiType. Search results and NCP responses are merged into the shared poiInfos list,
 * deduplicated by uid, then regrouped into mPoiMapList and poiLatLngs, which the radar and the
 * sensor-driven label overlay both read. Tapping a label opens a detail dialog, and detailStates
 * lets only one detail lookup run at a time.
 */
package com.huawei.huaweilens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.NcpPlace;
import com.huawei.baselibrary.model.NcpPlaceDetail;
import com.huawei.baselibrary.model.NcpSwitchInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.activity.PoiSearchActivity;
import com.huawei.huaweilens.activity.SettingActivity;
import com.huawei.huaweilens.activity.WNaviGuideActivity;
import com.huawei.huaweilens.adapter.PoiEditAdapter;
import com.huawei.huaweilens.customview.FindArRadarView;
import com.huawei.huaweilens.customview.FirstStartArFindDialog;
import com.huawei.huaweilens.findar.FindArAnimatorController;
import com.huawei.huaweilens.findar.FindArCamGLRender;
import com.huawei.huaweilens.findar.FindArCamGLView;
import com.huawei.huaweilens.findar.FindArRadarHelper;
import com.huawei.huaweilens.findar.HwSensorManager;
import com.huawei.huaweilens.findar.PoiSearchController;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.model.PoiEditInfo;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.TextViewUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import map.baidu.ar.ArPageListener;
import map.baidu.ar.model.ArLatLng;
import map.baidu.ar.model.ArPoiInfo;
import map.baidu.ar.model.PoiInfoImpl;
import map.baidu.ar.utils.TypeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * AR poi finding page
 *
 */
public class ArFindFragment extends Fragment
    implements PopupWindow.OnDismissListener, PoiEditAdapter.OnItemClickLisener {
    /**
     * Preference key read by checkFirstStart; it defaults to true, so the intro dialog shows until
     * false is saved.
     */
    private static final String PREFERENCE_FIRST_START = "isFirst";
    private static final int HIDDEN_VIEW_DURATION = 200;
    /**
     * Delay in milliseconds before the camera view is attached when the page is opened from the AR
     * scan page (see checkStatusFromArScan).
     */
    private static final int SHOW_VIEW_DURATION = 400;

    /**
     * Maps a risk-type name from the NCP place detail to a badge icon. Five names share three
     * icons, and the three middle levels all use the medium icon. Names not in the map fall back
     * to the low-risk icon in getRiskImageViewDrawable.
     */
    private static final Map<String, Integer> POI_RISK_COLOR_MAP = new HashMap<>();

    static {
        POI_RISK_COLOR_MAP.put("低风险", R.mipmap.ic_poi_ncp_edit_risk_low);
        POI_RISK_COLOR_MAP.put("中偏低", R.mipmap.ic_poi_ncp_edit_risk_medium);
        POI_RISK_COLOR_MAP.put("中风险", R.mipmap.ic_poi_ncp_edit_risk_medium);
        POI_RISK_COLOR_MAP.put("中偏高", R.mipmap.ic_poi_ncp_edit_risk_medium);
        POI_RISK_COLOR_MAP.put("高风险", R.mipmap.ic_poi_ncp_edit_risk_high);
    }

    /**
     * Key words
     */
    public static final String KEY_IS_FROM_AR_SCAN = "is_from_ar_scan";

    /**
     * Extra key checked on the settings result; when it is present with RESULT_OK, the hosting
     * activity is closed with RESULT_OK too.
     */
    public static final String INTENT_BACK_PAGE = "backPage";

    /**
     * Request code for the settings screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_CLOSE_FIND_AR = 1000;

    /**
     * Bottom navigation layout
     */
    private View mNavigationLayout;

    /**
     * Control view
     */
    private View mSearchLayout;
    private Context mContext;
    private View mLoadingView;
    private Button mNCPSwitchBtn;
    private RelativeLayout mBottomNCPLayout;
    private ImageView mLeftArrowWhite;
    private ImageView mRightArrowWhite;

    /**
     * SearchList
     */
    private ArrayList<PoiInfoImpl> poiInfos = new ArrayList<>();
    /**
     * Raw NCP places kept alongside their PoiInfoImpl entries in poiInfos, so that a tapped
     * label's uid can be resolved back to the full place for the detail dialog.
     */
    private ArrayList<NcpPlace> mNcpPoiInfos = new ArrayList<>();

    /**
     * Radar
     */
    private View mNCPSwitchView;
    private FindArRadarView mFindArRadarView;
    /**
     * Grouping of poiInfos built by FindArRadarHelper.getPoiList from the cached center. It is
     * rebuilt after each result batch and passed to the camera view to place labels.
     */
    private SparseArray<List<PoiInfoImpl>> mPoiMapList;
    /**
     * Radar points flattened from mPoiMapList; the list is cleared and refilled in place rather
     * than replaced.
     */
    private List<ArLatLng> poiLatLngs = new ArrayList<>();
    private TextView mNcpLocation;
    private ImageView mNcpRisk;
    private TextView mNcpTipLarge;
    private TextView mNcpTipMuch;
    private TextView mNcpTipHight;
    private TextView mNcpTipNearby;

    /**
     * First-start intro dialog; while it is visible, showLoadingDialog keeps the no-POI overlay
     * hidden.
     */
    private FirstStartArFindDialog mLoadingDialog;

    /**
     * Top Label
     */
    private RecyclerView recyclerView;

    private ImageView ncpClose;

    private RelativeLayout sideLayout;

    private TextView typeAll;

    private List<PoiEditInfo> poiEditInfos = new ArrayList<>();

    private Activity activity;

    private RelativeLayout camRl;

    private RelativeLayout mArPoiItemRl;

    private PopupWindow popupWindow;

    private PoiEditAdapter editAdapter;

    private ImageView mRadarIcon;

    private TextView mRadarText;
    private RelativeLayout mBottomNCPOneLayout;
    private RelativeLayout mBottomNCPTwoLayout;
    private RelativeLayout mBottomNCPThreeLayout;
    private RelativeLayout mBottomNCPFourLayout;
    private RelativeLayout mBottomNCPZeroLayout;
    /**
     * The five bottom layouts in order four, three, two, one, zero; setNcpLayoutListVisible shows
     * only the one matching the risk item count.
     */
    private ArrayList<RelativeLayout> mNcpLayoutList = new ArrayList<>();
    /**
     * Tip views looked up inside whichever bottom layout is current, in order nearby, large, much,
     * hight; they are filled by index from the risk items.
     */
    private ArrayList<TextView> mNcpTipList = new ArrayList<>();
    /**
     * Risk filter items from the last place detail. Its size selects the bottom layout, so it must
     * be filled before configureNcpTipList runs.
     */
    private List<String> mRiskItemList = new ArrayList<>();
    /**
     * Last shown azimuths
     */
    private float mTextLastAzimuth = 0;
    private float mIconLastAzimuth = 0;

    /**
     * ARCamera
     */
    private FindArCamGLView mCamGLView;
    /**
     * Set on each resume; setEventTime uses it to report how long the page was visible.
     */
    long startTime;

    long endTime;
    private PoiDetailDialogFragment mDetailDialogFragment;
    private NcpPoiDetailDialogFragment mNcpPoiDetailDialogFragment;
    private String currentType;

    private PoiSearchController mPoiSearchController;
    private HwSensorManager mSensor;

    private LinearLayout mBottomLableLayout;
    private int detailStates = 0; //当前poi的详情是否正在获取, 0/false:未在获取， 1/true:正在获取
    private boolean isFromArScan = false; // 是否是从AR扫描页跳转过来的
    /**
     * Current mode, NORMAL or NCP. It chooses the data source and how labels and radar points are
     * drawn, and the result callbacks drop batches that belong to the other mode.
     */
    FindArCamGLRender.PoiType mPoiType = FindArCamGLRender.PoiType.POI_TYPE_NORMAL;
    /**
     * Set when the NCP switch is toggled while the bottom sheet is expanded. The sheet is
     * collapsed first, and the NCP panel visibility is applied once the collapse finishes.
     */
    private boolean isNeedBottomLayout = false;
    private BottomSheetBehavior mBottomSheet;

    /**
     * Single click handler shared by the settings, NCP close, NCP switch, search and category
     * views; it dispatches on the view id.
     */
    private MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View view) {
            switch (view.getId()) {
                case R.id.more_setting:
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    // Started for a result so that onActivityResult can close this page after
                    // settings.
                    startActivityForResult(intent, REQUEST_CODE_CLOSE_FIND_AR);
                    break;
                case R.id.ncp_close:
                    ncpCloseBtnOnClick();
                    break;
                case R.id.poi_ncp_switch_btn:
                    ncpSwitchBtnOnClick();
                    break;
                case R.id.poi_search_view:
                    enterPoiSearch();
                    break;
                case R.id.tv_all:
                    // Opens the category popup under the label, shifted 22 pixels left, shows the
                    // dim side background and flips the arrow icon; onDismiss restores both.
                    popupWindow.showAsDropDown(typeAll, -22, 0);
                    sideLayout.setVisibility(View.VISIBLE);
                    TextViewUtil.setTextDrawable(activity, R.mipmap.ic_menu_top, typeAll);
                    break;
                default:
                    break;
            }
        }

        private void enterPoiSearch() {
            HiAnalyticToolsManager.getInstance().uploadEvent("1054");
            startActivity(new Intent(getActivity(), PoiSearchActivity.class));
        }
    };

    /**
     * Factory that stores the flag in the arguments; onViewCreated reads it back, so the flag
     * survives re-creation of the fragment.
     */
    public static ArFindFragment newInstance(boolean isFromArScan) {
        ArFindFragment arFindFragment = new ArFindFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_AR_SCAN, isFromArScan);
        arFindFragment.setArguments(args);
        return arFindFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter, the sensor manager and the popup's layout manager.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("onCreate");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ar_find, container, false);

        // hide mLoadingView
        if (mLoadingView != null) {
            // On the first inflation mLoadingView is still null. On a later one the field still
            // refers to the previous view's overlay.
            mLoadingView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        // Arguments are absent when the fragment is created without newInstance; isFromArScan then
        // stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromArScan = bundle.getBoolean(KEY_IS_FROM_AR_SCAN);
        }

        initRecyclerView(); // 初始化分类字段
        // Order matters here. initRecyclerView fills poiEditInfos before initView builds the
        // adapter from it, and initView creates editAdapter and typeAll before initPopWindow
        // attaches them to the popup.
        initView(view);
        initPopWindow(); // 初始化弹出式字段布局
        initSensor();
        checkFirstStart();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume");
        super.onResume();
        // Drops the camera view and labels left from before the pause, so the camera view added
        // next is the only one in camRl.
        removeAllViews();
        checkStatusFromArScan();
        startSensor();
        // Reloads POIs for the current mode after clearing earlier results.
        getPoiEveryType();
        startTime = System.currentTimeMillis();
        // Clears the detail guard so that a lookup left pending before the pause cannot block
        // taps.
        detailStates = 0;
        // Refreshes whether the NCP switch is offered; the response shows or hides it through
        // setNCPSwitchShow.
        PublicManager.getNcpSwitchInfo(getNCPSwitchCallback);
        HiAnalyticToolsManager.getInstance().uploadEvent("1050");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("onPause");
        // Reports the time since startTime before the camera stops.
        setEventTime();
        if (mCamGLView != null) {
            // The view stays in camRl; onResume removes it and adds a new one.
            mCamGLView.stopCam();
        }
        stopSensor();
    }

    private void startSensor() {
        if (mSensor != null) {
            mSensor.startSensor();
        }
    }

    private void stopSensor() {
        if (mSensor != null) {
            mSensor.stopSensor();
        }
    }

    /**
     * 字段添加函数
     */
    private void initRecyclerView() {
        // Appends one PoiEditInfo per entry of the poi_edit array to poiEditInfos; onDetach clears
        // the list so a later call starts from empty.
        String[] type = getActivity().getResources().getStringArray(R.array.poi_edit);
        List<String> labels = Arrays.asList(type);
        for (int i = 0; i < labels.size(); i++) {
            PoiEditInfo poiEditInfo = new PoiEditInfo();
            poiEditInfo.setType(labels.get(i));
            // The first label ("all") starts highlighted, and like a tap on it selects every type.
            poiEditInfo.setSelected(true);
            if (i == 0) {
                poiEditInfo.setNeedBg(true);
            }
            poiEditInfos.add(poiEditInfo);
        }
    }

    private void initView(View view) {
        // Sizes the status-bar spacer to the device's status bar height so that content starts
        // below it.
        int height = SysUtil.getStatusBarHeight(HwLenApplication.getInstance().getApplicationContext());
        View layout = view.findViewById(R.id.viewStatus);
        layout.getLayoutParams().height = height;

        mPoiSearchController = new PoiSearchController(getActivity());
        mPoiSearchController.setPoiSearchControllerListener(new PoiSearchListener());

        ImageView more = view.findViewById(R.id.more_setting);

        mBottomLableLayout = view.findViewById(R.id.layout_poi_edit_bottom_sheet);
        // The category sheet; bottomSheetCallback applies deferred NCP panel changes when it
        // collapses.
        mBottomSheet = BottomSheetBehavior.from(mBottomLableLayout);
        mBottomSheet.setBottomSheetCallback(bottomSheetCallback);

        camRl = view.findViewById(R.id.cam_rl);
        mArPoiItemRl = view.findViewById(R.id.ar_poi_item_rl);
        mFindArRadarView = view.findViewById(R.id.poi_radar_item);
        mRadarIcon = view.findViewById(R.id.iv_compass_hand);
        mRadarText = view.findViewById(R.id.tv_compass_direction);
        mNavigationLayout = view.findViewById(R.id.ar_find_bottom);
        more.setOnClickListener(myOnClickListener);
        mLoadingView = view.findViewById(R.id.ar_find_loading_layout);
        mLeftArrowWhite = view.findViewById(R.id.img_left_arrow_white);
        mRightArrowWhite = view.findViewById(R.id.img_right_arrow_white);
        FindArAnimatorController.setAnimator(mLeftArrowWhite, mRightArrowWhite);
        // Built from the still-empty poiInfos so that mPoiMapList is non-null before the first
        // results arrive.
        mPoiMapList = FindArRadarHelper.getPoiList(poiInfos, CacheManager.getInstance().center, mPoiType);
        mBottomNCPLayout = view.findViewById(R.id.include_layout_poi_ncp_bottom);
        mNCPSwitchBtn = view.findViewById(R.id.poi_ncp_switch_btn);
        mNCPSwitchBtn.setOnClickListener(myOnClickListener);
        mNCPSwitchView = view.findViewById(R.id.include_layout_ncp_switch);
        mNcpLocation = view.findViewById(R.id.poi_ncp_location);
        mNcpRisk = view.findViewById(R.id.poi_ncp_tip_img);
        // Must run before configureNcpTipList, which looks up tip views inside one of these
        // layouts; with no risk items yet, that is the zero layout.
        initNcpLayoutArr(view);
        configureNcpTipList();

        sideLayout = view.findViewById(R.id.poi_side_bg);
        typeAll = view.findViewById(R.id.tv_all);
        typeAll.setOnClickListener(myOnClickListener);
        // The adapter works on poiEditInfos, and its getSelected result decides which keyword
        // searches getNormalPoi runs.
        editAdapter = new PoiEditAdapter(mContext, poiEditInfos);
        editAdapter.setOnItemClickLisener(this);
        ncpClose = view.findViewById(R.id.ncp_close);
        ncpClose.setOnClickListener(myOnClickListener);

        TextView tvSearchView = view.findViewById(R.id.poi_search_view);
        tvSearchView.setOnClickListener(myOnClickListener);
        mSearchLayout = view.findViewById(R.id.ar_find_search_view);
    }

    private void initPopWindow() {
        // Inflated without a parent because it becomes the popup's content.
        View viewPopWindow = LayoutInflater.from(activity).inflate(R.layout.item_my_spinner, null);
        recyclerView = viewPopWindow.findViewById(R.id.lst_poi);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(editAdapter);
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(viewPopWindow);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background together with setFocusable(true) lets a tap outside dismiss the
        // popup, which triggers onDismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)));
        popupWindow.setFocusable(true);
        // Starts with the down arrow; the click handler sets the up arrow while the popup is open.
        TextViewUtil.setTextDrawable(activity, R.mipmap.ic_menu_bottom, typeAll);
        editAdapter.setOnItemClickLisener(this);
        popupWindow.setOnDismissListener(this);
    }

    private void configureNcpTipList() {
        // Cleared first because this runs again each time the risk items change, and the views may
        // then come from a different layout.
        mNcpTipList.clear();
        RelativeLayout bottomNCPLayout = getBottomNCPLayout();
        mNcpTipNearby = bottomNCPLayout.findViewById(R.id.poi_ncp_tip_nearby);
        mNcpTipLarge = bottomNCPLayout.findViewById(R.id.poi_ncp_tip_Large);
        mNcpTipMuch = bottomNCPLayout.findViewById(R.id.poi_ncp_tip_much);
        mNcpTipHight = bottomNCPLayout.findViewById(R.id.poi_ncp_tip_Hight);
        mNcpTipList.add(mNcpTipNearby);
        mNcpTipList.add(mNcpTipLarge);
        mNcpTipList.add(mNcpTipMuch);
        mNcpTipList.add(mNcpTipHight);
    }

    private void initNcpLayoutArr(View view) {
        mBottomNCPFourLayout = view.findViewById(R.id.include_layout_poi_ncp_four_bottom);
        mBottomNCPThreeLayout = view.findViewById(R.id.include_layout_poi_ncp_three_bottom);
        mBottomNCPTwoLayout = view.findViewById(R.id.include_layout_poi_ncp_two_bottom);
        mBottomNCPOneLayout = view.findViewById(R.id.include_layout_poi_ncp_one_bottom);
        mBottomNCPZeroLayout = view.findViewById(R.id.include_layout_poi_ncp_zeor_bottom);
        mNcpLayoutList.add(mBottomNCPFourLayout);
        mNcpLayoutList.add(mBottomNCPThreeLayout);
        mNcpLayoutList.add(mBottomNCPTwoLayout);
        mNcpLayoutList.add(mBottomNCPOneLayout);
        mNcpLayoutList.add(mBottomNCPZeroLayout);
    }

    public View getNavigationLayout() {
        return mNavigationLayout;
    }

    /**
     * Empties results and radar points. The radar is given the now-empty list so old points
     * disappear before new results arrive.
     */
    public void resetPoiData() {
        poiInfos.clear();
        poiLatLngs.clear();
        if (mFindArRadarView != null) {
            mFindArRadarView.setPointsArr(poiLatLngs, mPoiType);
        }
        if (mPoiMapList != null) {
            mPoiMapList.clear();
        }
    }

    private void ncpCloseBtnOnClick() {
        // Acts only when the switch is on, so close can only turn NCP mode off.
        if (!mNCPSwitchBtn.isSelected()) {
            return;
        }
        ncpSwitchBtnOnClick();
    }

    private void ncpSwitchBtnOnClick() {
        // Toggled first; isVisible below holds the new state.
        mNCPSwitchBtn.setSelected(!mNCPSwitchBtn.isSelected());
        boolean isVisible = mNCPSwitchBtn.isSelected();
        mSearchLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        // While the sheet is expanded, the panel change is deferred: the flag is set and the
        // collapse callback shows or hides the panel. In states other than expanded and collapsed,
        // the panel is left as it is.
        if (mBottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            isNeedBottomLayout = true;
            mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (mBottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            if (isVisible) {
                mBottomNCPLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomNCPLayout.setVisibility(View.GONE);
            }
        }
        final String currentPosition = CacheManager.getInstance().currentPosition;
        if (currentPosition != null) {
            String locationText = getString(R.string.text_ncp_position) + currentPosition;
            mNcpLocation.setText(locationText);
        }
        // The hint lives in the no-POI overlay. It gets the NCP tip text in NCP mode and the
        // normal action tip otherwise.
        TextView tvHint = mLoadingView.findViewById(R.id.txt_hint);
        int imgRes = R.mipmap.ic_poi_ncp_off;
        FindArCamGLRender.PoiType poiType = FindArCamGLRender.PoiType.POI_TYPE_NORMAL;
        String text = getResources().getString(R.string.poi_action_tips);
        typeAll.setVisibility(View.VISIBLE);
        if (isVisible) {
            typeAll.setVisibility(View.GONE);
            // Fetches the current place's risk detail; its callback sets the risk icon and the tip
            // layout.
            PublicManager.getNcpPlaceDetail(getNcpPlaceDetailCallback);
            poiType = FindArCamGLRender.PoiType.POI_TYPE_NCP;
            mNCPSwitchBtn.setBackgroundResource(R.mipmap.ic_poi_ncp_on);
            text = getString(R.string.text_ncp_tips);
            imgRes = R.mipmap.ic_poi_ncp_on;
        }
        mNCPSwitchBtn.setBackgroundResource(imgRes);
        mPoiType = poiType;
        tvHint.setText(text);
        // Reloads for the new mode, which clears the previous mode's results.
        getPoiEveryType();
    }

    /**
     * Each call inflates a new camera view and adds it to camRl; onResume calls removeAllViews
     * first so that views do not pile up.
     */
    public void initCamGLView() {
        if (getActivity() == null) {
            return;
        }
        mCamGLView = (FindArCamGLView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_cam_view, null);
        mCamGLView.addOnLayoutChangeListener(
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Acts only on the first layout pass that gives a nonzero height (oldBottom is 0),
                // so later layout changes leave the height alone. It also returns if the view was
                // released.
                if (bottom == 0 || oldBottom != 0 || mCamGLView == null) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = TypeUtils.safeCast(mCamGLView.getLayoutParams(),
                    RelativeLayout.LayoutParams.class);

                if (layoutParams == null) {
                    return;
                }

                // Pins the height to the first measured size; for example, top 0 and bottom 1920
                // give a fixed height of 1920 pixels.
                layoutParams.height = bottom - top;
                mCamGLView.requestLayout();
            });
        camRl.addView(mCamGLView);
    }

    private void checkStatusFromArScan() {
        // The flag is cleared so that only the first resume after arriving from the scan page
        // waits SHOW_VIEW_DURATION (400 ms); later resumes attach the view at once.
        if (isFromArScan) {
            isFromArScan = false;
            Handler handler = new Handler();
            handler.postDelayed(
                this::initCamGLView,
                SHOW_VIEW_DURATION);
        } else {
            initCamGLView();
        }
    }

    private void initSensor() {
        // Orientation updates go to HoldPositionListenerImp. The sensor runs only between
        // startSensor in onResume and stopSensor in onPause or on destroy.
        mSensor = new HwSensorManager(mContext, new HoldPositionListenerImp());
    }

    public void getPoiEveryType() {
        // Returns before the views are built, since editAdapter is set in initView.
        if (editAdapter == null) {
            return;
        }

        resetPoiData();
        getPoiByPoiType(mPoiType);

        if (mNCPSwitchView.getVisibility() == View.GONE) {   // 疫情开关未显示时，重新获取开关状态
            PublicManager.getNcpSwitchInfo(getNCPSwitchCallback);
        }
    }

    private void getPoiByPoiType(FindArCamGLRender.PoiType poiType) {
        switch (poiType) {
            case POI_TYPE_NORMAL:
                getNormalPoi();
                break;
            case POI_TYPE_NCP:
                getNCPPoi();
                break;
            default:
                getNormalPoi();
                break;
        }
    }

    private void getNormalPoi() {
        mPoiType = FindArCamGLRender.PoiType.POI_TYPE_NORMAL;
        // Runs one nearby search per selected label. Each result arrives separately in
        // PoiSearchListener and is merged into poiInfos.
        List<String> types = editAdapter.getSelected();
        for (String poiType : types) {
            searchPoi(poiType);
        }
    }

    private void getNCPPoi() {
        // Requires the NCP switch to be offered and a cached center; otherwise nothing loads and
        // the lists stay empty.
        if (mNCPSwitchView.getVisibility() == View.GONE) {
            return;
        }

        if (CacheManager.getInstance().center == null) {
            return;
        }

        mPoiType = FindArCamGLRender.PoiType.POI_TYPE_NCP;
        resetPoiData();
        mNcpPoiInfos.clear();
        // Results arrive in getNearbyNCPCallback, which drops them if the mode has changed back to
        // normal in the meantime.
        PublicManager.getNCPInfos(getNearbyNCPCallback);
    }

    private void searchPoi(String keyWord) {
        mPoiSearchController.searchNearbyProcess(keyWord, CacheManager.getInstance().center, 0);
    }

    @Override
    public void onDismiss() {
        // Hides the dim side background and restores the down arrow, whether the popup was closed
        // by a selection or by a tap outside.
        sideLayout.setVisibility(View.INVISIBLE);
        TextViewUtil.setTextDrawable(activity, R.mipmap.ic_menu_bottom, typeAll);
    }

    @Override
    public void itemClick(List<String> types) {
        // A null list closes the popup without changing the label or reloading.
        if (types == null) {
            popupWindow.dismiss();
            return;
        }

        // More than one selected type shows the "all" label; exactly one shows that type's title.
        if (types.size() > 1) {
            typeAll.setText(activity.getResources().getString(R.string.poi_label_all));
        } else {
            typeAll.setText(editAdapter.getTitle(PoiEditAdapter.KEYWORDS, types.get(0)));
        }
        HiAnalyticToolsManager.getInstance().setClickEvent("1065", typeAll.getText().toString());
        resetPoiData();
        // Reloads with the new selection in the current mode.
        getPoiByPoiType(mPoiType);
        popupWindow.dismiss();
    }

    private void adjustArrow(float azimuth) {
        if (mRadarIcon == null) {
            return;
        }

        // Rotates around the icon's center from the last shown azimuth to the new one; for
        // example, going from 10 to 40 animates a 30-degree turn.
        Animation an = new RotateAnimation(mIconLastAzimuth, azimuth,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        mIconLastAzimuth = azimuth;

        // 17 ms is about one frame, and fillAfter keeps the icon at the final angle until the next
        // update.
        an.setDuration(17);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        mRadarIcon.startAnimation(an);
    }

    private void showLoadingDialog(boolean isShow) {
        // Shows the overlay only when it is requested and the first-start dialog is not visible;
        // otherwise the overlay is hidden.
        if (isShow && (mLoadingDialog == null || !mLoadingDialog.isVisible())) {
            // Even when requested, the overlay stays hidden under an open detail dialog, the
            // category popup, or the NCP panel while the sheet is expanded.
            if (getDetailDialogFragmentIsShow()
                || getNcpDetailDialogFragmentIsShow()
                || isShowPupopwindow()
                || (mNCPSwitchBtn.isSelected() && mBottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
                mLoadingView.setVisibility(View.GONE);
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
            }

        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the dialog fragment exists, has a dialog and that dialog is showing.
     */
    private boolean getDetailDialogFragmentIsShow() {
        if (mDetailDialogFragment == null) {
            return false;
        }
        Dialog dialog = mDetailDialogFragment.getDialog();
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    private boolean getNcpDetailDialogFragmentIsShow() {
        if (mNcpPoiDetailDialogFragment == null) {
            return false;
        }
        Dialog dialog = mNcpPoiDetailDialogFragment.getDialog();
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    private boolean isShowPupopwindow() {
        if (popupWindow == null) {
            return false;
        }

        return popupWindow.isShowing();
    }

    /**
     * currentType holds the city field of the tapped label, which for normal POIs is the search
     * keyword; it is passed to the dialog together with the search center.
     */
    private void showPOI(PoiDetailResult result) {
        mDetailDialogFragment = PoiDetailDialogFragment.newInstance(result, currentType,
            mPoiSearchController.getCenterPosition());
        // The walk button plans a walking route; onRoutePlanSuccess then opens the navigation
        // page.
        mDetailDialogFragment.setClickWalkListener(new ClickWalkListener());
        mDetailDialogFragment.show(getChildFragmentManager(), "showPoiDetail");
    }

    private void showNcpPoiDetailByUid(String uid) {
        if (mBottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Cleared here because NCP details need no network call; selectItem set the flag to 1 just
        // before.
        detailStates = 0;
        NcpPlace place = findNcpPlaceByUid(uid);
        if (place == null) {
            return;
        }
        mNcpPoiDetailDialogFragment = NcpPoiDetailDialogFragment.newInstance(place);
        mNcpPoiDetailDialogFragment.show(getChildFragmentManager(), "showPoiDetail");
        HiAnalyticToolsManager.getInstance().setClickEvent("1064", uid);
    }

    /**
     * Scans linearly for the first place whose id equals uid; returns null when the list is empty
     * or nothing matches.
     */
    private NcpPlace findNcpPlaceByUid(String uid) {
        if (mNcpPoiInfos.size() == 0) {
            return null;
        }

        NcpPlace place = null;
        for (NcpPlace ncpPlace : mNcpPoiInfos) {
            if (ncpPlace.getId().equals(uid)) {
                place = ncpPlace;
                break;
            }
        }

        return place;
    }

    /**
     * Releases the camera and the sensor. mCamGLView is set to null so that sensor callbacks still
     * in the queue return early.
     */
    private void finishCamInternal() {
        resetPoiData();
        if (mCamGLView != null) {
            mCamGLView.stopCam();
            mCamGLView = null;
        }
        removeAllViews();
        stopSensor();
    }

    private void removeAllViews() {
        if (camRl != null) {
            camRl.removeAllViews();
        }
        if (mArPoiItemRl != null) {
            mArPoiItemRl.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i("onDestroy");
        super.onDestroy();
        if (mPoiSearchController != null) {
            mPoiSearchController.destroy();
        }
        finishCamInternal();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // initRecyclerView appends to this list on each onViewCreated; clearing it here keeps a
        // reattached instance from doubling the labels.
        if (poiEditInfos != null) {
            poiEditInfos.clear();
        }
    }

    private void setEventTime() {
        endTime = System.currentTimeMillis();
        // Counts whole seconds; for example, 2500 ms gives 2. Stays shorter than one second are
        // not reported.
        int time = (int) (endTime - startTime) / 1000;
        if (time < 1) {
            return;
        }
        HiAnalyticToolsManager.getInstance().uploadEventTime("1051", time);
    }

    /**
     * Picks the bottom layout by risk item count: null or empty gives the zero layout, one to four
     * give the matching layout, and more than four fall back to the zero layout.
     */
    private RelativeLayout getBottomNCPLayout() {
        if (mRiskItemList == null || mRiskItemList.size() == 0) {
            return mBottomNCPZeroLayout;
        } else {
            switch (mRiskItemList.size()) {
                case 1:
                    return mBottomNCPOneLayout;
                case 2:
                    return mBottomNCPTwoLayout;
                case 3:
                    return mBottomNCPThreeLayout;
                case 4:
                    return mBottomNCPFourLayout;
                default:
                    return mBottomNCPZeroLayout;
            }
        }
    }

    private void setNcpLayoutListVisible() {
        RelativeLayout selectedLayout = getBottomNCPLayout();
        for (RelativeLayout layout : mNcpLayoutList) {
            if (layout == selectedLayout) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    private Integer getRiskImageViewDrawable(String riskType) {
        // Null and unknown names both fall back to the low-risk icon.
        if (riskType == null) {
            return POI_RISK_COLOR_MAP.get("低风险");
        }

        Integer temp = POI_RISK_COLOR_MAP.get(riskType);
        if (temp == null) {
            return POI_RISK_COLOR_MAP.get("低风险");
        } else {
            return temp;
        }
    }

    private void setNCPSwitchShow(boolean isVisible) {
        // The switch is hidden first, then shown only if the flag is set and both the current
        // position and the center are cached. Without a location it stays hidden even when
        // enabled.
        mNCPSwitchView.setVisibility(View.GONE);
        if (isVisible) {
            final String currentPosition = CacheManager.getInstance().currentPosition;
            LatLng center = CacheManager.getInstance().center;
            if (currentPosition != null && center != null) {
                mNCPSwitchView.setVisibility(View.VISIBLE);
                HiAnalyticToolsManager.getInstance().uploadEvent("1062");
            }
        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1063");
        }
    }

    private void checkFirstStart() {
        boolean isFirst;
        PreferencesUtils preferencesUtils = new PreferencesUtils();
        isFirst = preferencesUtils.getBoolean(PREFERENCE_FIRST_START, true);
        if (isFirst) {
            mLoadingDialog = new FirstStartArFindDialog();
            mLoadingDialog.show(getChildFragmentManager(), "firstDialog");
            // Captured so that the delayed task dismisses this particular dialog even if the field
            // changes.
            final FirstStartArFindDialog loadingDialog = mLoadingDialog;
            new Handler().postDelayed(() -> {
                // The isAdded check and dismissAllowingStateLoss keep the 3-second task from
                // failing after the dialog has left or the state has been saved.
                if (loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }, 3000L);
            // Saved right after showing, so the dialog appears only on the first start.
            preferencesUtils.saveBoolean(PREFERENCE_FIRST_START, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CLOSE_FIND_AR) {
            // The activity finishes whenever isAgreeBaidu is false, whatever the result code.
            if (!SettingInfo.getInstance().isAgreeBaidu()) {
                activity.finish();
            }
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            // Only a result carrying the back-page extra closes the host with RESULT_OK.
            if (data.getStringExtra(INTENT_BACK_PAGE) == null) {
                return;
            }
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Completes the NCP panel change that ncpSwitchBtnOnClick deferred.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    if (!isNeedBottomLayout) {  // 若不需要疫情面板
                        return;
                    }
                    // Cleared so that later collapses by the user do not touch the panel.
                    isNeedBottomLayout = false;

                    boolean isNCPSwitch = mNCPSwitchBtn.isSelected();
                    // Reads the switch state at collapse time, so a second toggle during the
                    // animation decides the result.
                    mBottomNCPLayout.setVisibility(isNCPSwitch ? View.VISIBLE : View.GONE);
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Receives orientation updates. The remapped values drive the compass icon and the AR labels,
     * and the accelerometer values drive the direction text.
     */
    private class HoldPositionListenerImp implements HwSensorManager.OnHoldPositionListener {
        /**
         * Starts at -1 so the first update always passes the throttle.
         */
        long recentTime = -1;

        @Override
        public void onOrientationWithRemap(float[] values) {
            if (mCamGLView == null || mArPoiItemRl == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Allows one update per interval: 150 ms on API 21 and below, 100 ms above.
            if (currentTime - recentTime < getTime()) {
                return;
            }
            recentTime = currentTime;
            float azimuth = FindArRadarHelper.normalizeDegree(values);

            adjustArrow(azimuth);

            // With no results the label overlay is hidden, but the compass has already turned.
            if (poiInfos.isEmpty()) {
                mArPoiItemRl.setVisibility(View.GONE);
                return;
            }
            // Passes the raw orientation and the grouped POIs so the camera view lays out labels
            // in mArPoiItemRl; taps come back through a new ArPageListenerImp.
            mCamGLView.setFindArSensorState(values, getLayoutInflater(), mArPoiItemRl, new ArPageListenerImp(),
                mPoiMapList, getActivity(), mPoiType);
            mArPoiItemRl.setVisibility(View.VISIBLE);
        }

        private int getTime() {
            if (Build.VERSION.SDK_INT <= 21) {
                return 150;
            }

            return 100;
        }

        @Override
        public void onOrientationWithAccelerometer(float[] values) {
            // Floored to whole degrees; for example, 123.7 followed by 123.2 both give 123, so the
            // second update leaves the text as it is.
            float azimuth = (float) Math.floor(values[0]);

            if (Math.abs(azimuth - mTextLastAzimuth) < 0.0000001f) {
                return;
            }
            mRadarText.setText(FindArRadarHelper.formatAzimuthToString(azimuth));

            mTextLastAzimuth = azimuth;
        }
    }

    /**
     * Callbacks from the camera view's label layout.
     */
    private class ArPageListenerImp implements ArPageListener {
        @Override
        public void noPoiInScreen(boolean flag) {
            // A true flag means no label is on screen, which asks for the hint overlay.
            showLoadingDialog(flag);
        }

        @Override
        public void selectItem(Object object) {
            if (SysUtil.isFastClick()) {
                return;
            }
            if (object instanceof PoiInfoImpl) {
                PoiInfoImpl bean = (PoiInfoImpl) object;
                String id = bean.getPoiInfo().uid;
                String city = bean.getPoiInfo().city;
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                currentType = city;
                // Lets one detail lookup run at a time. Further taps are ignored until a detail
                // result, showNcpPoiDetailByUid or onResume resets the flag.
                if (detailStates == 0) {
                    detailStates = 1;
                    switch (mPoiType) {
                        case POI_TYPE_NORMAL:
                            mPoiSearchController.searchPoiDetailByUid(id);
                            break;
                        case POI_TYPE_NCP:
                            showNcpPoiDetailByUid(id);
                            break;
                        default:
                            mPoiSearchController.searchPoiDetailByUid(id);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Receives map SDK search results and merges them into the shared lists.
     */
    @SuppressWarnings({"PMD.FieldNamingConventions", "PMD.AvoidInstantiatingObjectsInLoops"})
    private class PoiSearchListener implements PoiSearchController.PoiSearchControllerListener {
        @Override
        public void onGetPoiResult(PoiResult result, String keyWord) {
            // Null and not-found results are logged and dropped; any other error is dropped too,
            // so only NO_ERROR goes on.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                LogUtil.w("get poi no such result!");
                return;
            }
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                LogUtil.w("get poi error:" + result.error);
                return;
            }
            dealNoError(result, keyWord);
        }

        void dealNoError(PoiResult result, String keyWord) {
            // Drops batches that arrive after switching to NCP mode, so normal POIs never mix with
            // NCP places.
            if (mPoiType != FindArCamGLRender.PoiType.POI_TYPE_NORMAL) {
                return;
            }
            if (result.getAllPoi().isEmpty()) {
                LogUtil.w("poi list is empty");
                return;
            }
            for (PoiInfo poiInfo : result.getAllPoi()) {
                // Skips POIs that a search for an earlier keyword already added with the same uid.
                if (exists(poiInfo)) {
                    continue;
                }
                ArPoiInfo info = new ArPoiInfo();
                ArLatLng latLngMc = new ArLatLng(poiInfo.location.latitude, poiInfo.location.longitude);
                info.name = poiInfo.name;
                info.location = latLngMc;
                info.uid = poiInfo.getUid();
                // The keyword goes into city; selectItem later passes it on as the detail dialog's
                // type.
                info.city = keyWord;

                PoiInfoImpl impl = new PoiInfoImpl();
                impl.setPoiInfo(info);

                poiInfos.add(impl);
            }
            // Regrouped from all of poiInfos after each batch, because several keyword searches
            // fill the list one by one.
            mPoiMapList = FindArRadarHelper.getPoiList(poiInfos, CacheManager.getInstance().center, mPoiType);
            poiLatLngs.clear();
            poiLatLngs.addAll(FindArRadarHelper.getPoiLatLngList(mPoiMapList));
            mFindArRadarView.setPointsArr(poiLatLngs, mPoiType);
        }

        // True when an entry with the same non-empty uid is present; a POI without a uid never
        // matches.
        boolean exists(PoiInfo info) {
            for (PoiInfoImpl poiInfoImpl : poiInfos) {
                if (TextUtils.isEmpty(poiInfoImpl.getPoiInfo().uid)) {
                    continue;
                }
                if (poiInfoImpl.getPoiInfo().uid.equals(info.uid)) {
                    LogUtil.d("has poi id is :" + info.uid + ", name is :" + info.name);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1052");
            // Reset before the error check so that a failed lookup does not block later taps.
            detailStates = 0;
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                LogUtil.w("get poi detail error");
                ToastUtil.showToast(getActivity(), R.string.get_poi_detail_error);
                return;
            }

            // When getLabelEnable returns true, an expanded sheet is collapsed before the dialog
            // opens.
            if (mCamGLView.getLabelEnable() && (mBottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
                mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            showPOI(result);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            detailStates = 0;
        }

        @Override
        public void onRoutePlanSuccess() {
            Intent intent = new Intent(getActivity(), WNaviGuideActivity.class);
            startActivity(intent);
        }

        @Override
        public void engineInitSuccess() {

        }
    }

    private class ClickWalkListener implements PoiDetailDialogFragment.OnClickWalkButton {
        @Override
        public void onClickWalk(LatLng point) {
            mPoiSearchController.initWalkEngine(point);
        }
    }

    /**
     * Loads nearby NCP places in NCP mode and merges them into the same lists that normal results
     * use.
     */
    private HttpRequestCallback<List<NcpPlace>> getNearbyNCPCallback = new HttpRequestCallback<List<NcpPlace>>() {
        @Override
        public void onSuccess(List<NcpPlace> response, @Nullable Object tag) {
            if (mPoiType != FindArCamGLRender.PoiType.POI_TYPE_NCP) {
                return;
            }
            for (NcpPlace ncpPlace : response) {
                if (ncpExists(ncpPlace)) {
                    continue;
                }
                ArPoiInfo info = new ArPoiInfo();
                // Coordinates come as [longitude, latitude]; entries without exactly two values
                // are skipped.
                float[] lonAndLat = ncpPlace.getGeometry().getCoordinates();

                if (lonAndLat.length != 2) {
                    continue;
                }
                if (ncpPlace.getConfirmPatientCount() != 0) {
                    // A nonzero confirmed count is carried in phoneNum as text with a unit suffix;
                    // zero leaves phoneNum unset.
                    info.phoneNum = String.format(Locale.ENGLISH, "%d人", ncpPlace.getConfirmPatientCount());
                }
                // Swapped into latitude-first order; for example, [116.4, 39.9] gives latitude
                // 39.9 and longitude 116.4.
                ArLatLng latLngMc = new ArLatLng(lonAndLat[1], lonAndLat[0]);
                info.location = latLngMc;
                info.name = ncpPlace.getShowName();
                info.uid = ncpPlace.getId();
                info.city = ncpPlace.getCity();
                info.address = ncpPlace.getAddress();
                PoiInfoImpl impl = new PoiInfoImpl();
                impl.setPoiInfo(info);
                poiInfos.add(impl);
                // Added to both lists so that findNcpPlaceByUid can resolve the label's uid later.
                mNcpPoiInfos.add(ncpPlace);
            }

            mPoiMapList = FindArRadarHelper.getPoiList(poiInfos, CacheManager.getInstance().center, mPoiType);
            poiLatLngs.clear();
            poiLatLngs.addAll(FindArRadarHelper.getPoiLatLngList(mPoiMapList));
            mFindArRadarView.setPointsArr(poiLatLngs, mPoiType);
        }

        // Same uid test as exists, compared against the place id.
        boolean ncpExists(NcpPlace ncpPlace) {
            for (PoiInfoImpl impl : poiInfos) {
                if (TextUtils.isEmpty(impl.getPoiInfo().uid)) {
                    continue;
                }
                if (TextUtils.isEmpty(impl.getPoiInfo().uid)) {
                    continue;
                }
                if (impl.getPoiInfo().uid.equals(ncpPlace.getId())) {
                    LogUtil.d("has ncp poi, id is :" + ncpPlace.getId() + ", name is :" + ncpPlace.getName());
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.w("get ncp poi error: " + throwable);
            super.onError(throwable);
        }
    };

    private HttpRequestCallback<NcpSwitchInfo> getNCPSwitchCallback = new HttpRequestCallback<NcpSwitchInfo>() {
        @Override
        public void onSuccess(NcpSwitchInfo response, @Nullable Object tag) {
            // Goes on when retMsg is "Success" or retCode is "0"; it returns only if both differ.
            if (!"Success".equals(response.getRetMsg()) && !"0".equals(response.getRetCode())) {
                LogUtil.d("onSuccess : retMsg != Success, retCode != 0");
                return;
            }

            // The value under "pestInfoSwitch" must be the string "1" to show the switch; any
            // other value, including a missing one, hides it.
            String switchStatus = (String) response.getConfig().get("pestInfoSwitch");

            if ("1".equals(switchStatus)) {
                setNCPSwitchShow(true);
            } else {
                setNCPSwitchShow(false);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.w("get ncp switch status error: " + throwable);
            super.onError(throwable);
            // A failed request hides the switch, which also keeps getNCPPoi from loading.
            setNCPSwitchShow(false);
        }
    };

    private HttpRequestCallback<NcpPlaceDetail> getNcpPlaceDetailCallback = new HttpRequestCallback<NcpPlaceDetail>() {
        @Override
        public void onSuccess(NcpPlaceDetail info, @Nullable Object tag) {
            if (info == null) {
                LogUtil.d("onSuccess : NcpPlaceDetail info is null");
                return;
            }
            String risk = info.getRiskTypeName();
            mNcpRisk.setImageResource(getRiskImageViewDrawable(risk));
            // Refilled from this response; its size picks the layout shown next.
            mRiskItemList.clear();

            List<String> tipItemList = info.getRiskFilterItems();
            if (tipItemList == null || tipItemList.size() == 0) {
                setNcpLayoutListVisible();
            } else {
                mRiskItemList.addAll(tipItemList);
                // The layout is switched first, then the tip views are looked up again inside it.
                setNcpLayoutListVisible();
                configureNcpTipList();
                for (int i = 0; i < mNcpTipList.size(); i++) {
                    TextView textView = mNcpTipList.get(i);
                    // Each visible tip view gets the item at its own index.
                    if (textView.getVisibility() != View.GONE) {
                        textView.setText(tipItemList.get(i));
                    }
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.w("get ncp place detail error: " + throwable);
            super.onError(throwable);
            // On failure the count resets to zero and the zero layout is shown.
            mRiskItemList.clear();
            setNcpLayoutListVisible();
        }
    };
}
