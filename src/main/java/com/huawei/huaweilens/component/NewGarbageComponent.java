/*
 * Runs a camera-based garbage classification screen. Each accepted preview frame is converted to
 * ARGB, masked to a 224×224 circular crop and passed to ClassifyService. When the confidence and
 * elapsed-time rules in isCanOutputResult pass, the top recognition is shown in a bottom sheet
 * with up to four alternative suggestions and a free-text correction box. The lookup data comes
 * from chained network calls: the supported-city list settles mLocalCityInfo, then policyCallback
 * fills mGarbageInfoMap page by page and tagCallback adds similar-tag hints, while mCacheStatus
 * tells the frame path whether a result may be shown. isRecognizing gates frames and stays true
 * while a result is on screen, until restartGarbage clears it.
 */
package com.huawei.huaweilens.component;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.media.Image;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ClassResult;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.model.TagResult;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.activity.SettingCityActivity;
import com.huawei.huaweilens.activity.WebViewActivity;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.model.CacheStatus;
import com.huawei.huaweilens.model.GarbageInfo;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.service.LocationService;
import com.huawei.huaweilens.utils.AnimationsContainer;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BounceScrollView;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.CompatibleUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.GlideUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.LowApiSize;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import com.huawei.huaweilens.utils.UploadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Camera component for the classification screen, and also the single click listener for every
 * button that bindView wires up.
 */
public class NewGarbageComponent extends BaseComponent implements View.OnClickListener {
    /**
     * 一张图，直接出结果的类型
     */
    private static final int ONE_IMAGE_RESULT = 0;

    /**
     * 融合用户输入直接出结果的类型
     */
    private static final int FUSION_RESULT = 1;

    /**
     * 垃圾分类识别服务
     */
    private ClassifyService mClassifyService;

    /**
     * Minimum time in ms since mFirstRecCycleStartTime before the fused result is requested.
     * During the first 1000 ms of a cycle only single-image calls are made and the gate is
     * reopened.
     */
    private static final int WAIT_TIME = 1 * 1000;

    /**
     * The 224×224 model input, redrawn in processGarbage for each accepted frame. saveBitmaps also
     * writes this same bitmap to disk when a result appears.
     */
    private Bitmap mCroppedBitmap = null;

    /**
     * Full preview-sized ARGB bitmap, refilled from mGarbageBytes before it is drawn into the
     * crop.
     */
    private Bitmap mGarbageFrameBitmap = null;

    /**
     * Preview width in pixels. It stays 0 until setImageMatrix obtains a preview size, and both
     * processCamera methods drop frames while it is 0.
     */
    private int mPreviewWidth = 0;

    private int mPreviewHeight = 0;

    /**
     * Holds the Y, U and V planes copied by BytesUtil.fillBytes on the Camera2 path, which the
     * converter lambda reads later.
     */
    private byte[][] mYuvBytes = new byte[3][];

    /**
     * ARGB pixel buffer with one int per preview pixel, so a 1280×720 preview gives 921,600 ints.
     * It is allocated once, on the first frame after the size is known, and is not resized
     * afterwards.
     */
    private int[] mGarbageBytes = null;

    /**
     * Frame gate. A frame sets it on entry, and it is cleared when the frame is skipped or yields
     * no result. It stays true after a result is shown, so every later frame returns early until
     * restartGarbage resets it.
     */
    private boolean isRecognizing = false;

    /**
     * Wall-clock time of the last classification call. processGarbage only requires the difference
     * to be positive, which skips a second frame only when it arrives within the same millisecond.
     */
    private long mLastProcessedTimeMs = System.currentTimeMillis();

    /**
     * Uptime in ms at which the current recognition cycle started, with -1 meaning no cycle is
     * running. It is reset to -1 when a result is shown and in restartGarbage, so the 1 s, 2 s and
     * 5 s windows count from the next accepted frame.
     */
    private long mFirstRecCycleStartTime = -1;

    /**
     * Maps the full preview frame onto the 224×224 crop, including the camera-to-screen rotation
     * computed in setImageMatrix.
     */
    private Matrix mFrameToCropTransform;

    /**
     * Latest fused result list. Index 0 is treated as the top entry, and the suggestion logic
     * needs at least five entries.
     */
    private List<Recognition> mGarbageResults;

    /**
     * The recognition currently shown in the sheet. guess replaces it with a chosen suggestion, so
     * later uploads and redisplays use that suggestion.
     */
    private Recognition mRecognitionResult = null;

    /**
     * Title that is never offered as a suggestion in any updateListForm method.
     */
    private static final String RECOGNITION_TITLE_OTHERS = "others";

    /**
     * 高置信度阈值
     */
    private static final float GARBAGE_RECOGNIZE_TIME_CONFIDENCE_MAX = 0.7f;

    /**
     * 中置信度阈值
     */
    private static final float GARBAGE_RECOGNIZE_TIME_CONFIDENCE_MIN = 0.5f;

    /**
     * 出结果阶段1时间，中置信度阈值无条件出结果
     */
    private static final int GARBAGE_RECOGNIZE_TIME_1 = 2 * 1000;

    /**
     * 出结果阶段2时间，低置信度阈值无条件出结果
     */
    private static final int GARBAGE_RECOGNIZE_TIME_2 = 5 * 1000;

    /**
     * 动画加载图层时间
     */
    private static final int GARBAGE_LOADING_LAYOUT_DURATION = 1100;

    /**
     * 动画图片id
     */
    private static final int[] ROTATE_LIST = {R.drawable.yuanquan1, R.drawable.yuanquan2, R.drawable.yuanquan3, R.drawable.yuanquan4,
            R.drawable.yuanquan5, R.drawable.yuanquan6, R.drawable.yuanquan7, R.drawable.yuanquan8, R.drawable.yuanquan9,
            R.drawable.yuanquan10, R.drawable.yuanquan11, R.drawable.yuanquan12};

    /**
     * 加载过程中动画图像
     */
    private RelativeLayout mAnimationLayout;

    /**
     * 最外层动画图片
     */
    private ImageView mRotateView;

    /**
     * 上面动画图片
     */
    private ImageView mRotateViewTop;

    /**
     * 下面的动画图片
     */
    private ImageView mRotateViewBottom;

    /**
     * iamgeview for debug, display the bitmap sent to tensorflow as input
     */
    private ImageView mDebugImageView;

    /**
     * The framesvie for searching
     */
    private AnimationsContainer.FramesSequenceAnimation mGarbageAnim;

    /**
     * Screen root, made visible in activeComponent and hidden in inactiveComponent.
     */
    private View mRootView;

    private View mFeedbackArea;

    /**
     * Spacer that is shown while the soft keyboard is up (see onSizeChanged), and again when the
     * component becomes active.
     */
    private View mBottomView;

    /**
     * Bottom loading strip. It is hidden whenever a result is shown and shown again on dismissal
     * or after the delay in setGarbageLayout.
     */
    private LinearLayout mGarbageLoadingLayout;

    private EditText mFeedbackContent;

    /**
     * Shown by the layout listener in bindView only while the sheet's top edge is in the lower
     * half of the screen.
     */
    private View mFeedbackTempView;

    /**
     * "取消"纠错提交
     */
    private TextView mFeedBackCancel;

    /**
     * "完成"纠错提交
     */
    private TextView mFeedBackComplete;

    /**
     * Root of the result bottom sheet. Its BottomSheetBehavior drives expand and hide, and
     * startPropertyAnimation slides it vertically.
     */
    private RelativeLayout mGarbageResultRootLayout;

    /**
     * 控制view手势冲突，取消从手势条以外的地方向上滑动
     */
    private RelativeLayout mGarbageGestureLayout;

    private LinearLayout mGarbageResultLayout;

    private ImageView mGarbageCloseBtn;

    private ImageView mGarbageLogo;

    private TextView mGarbageName;

    private TextView mCityStander;

    private TextView mGarbageItem5;

    private TextView mGarbageItem1;

    private TextView mGarbageItem2;

    private TextView mGarbageItem3;

    private TextView mGarbageItem4;

    private ImageView mLoadingLayout;

    /**
     * Frame animation taken from the garbage_loading ImageView's drawable. It is started and
     * stopped together with the rotating scan layers.
     */
    private AnimationDrawable mLoadingAnim;

    private BounceScrollView mScrollView;

    /**
     * 垃圾分类推荐区目标view,如果显示推荐区，需要隐藏
     */
    private LinearLayout mTipsLayout;

    /**
     * the rotation of the camera image to the screen image will always be one of 0, 90, 180 or 270 degrees
     */
    private int mRotation;

    /**
     * Local path of the last saved crop, set by mSaveCallback. Both upload paths (dismissal and
     * correction) send it.
     */
    private String mFilePath;

    private PreferencesUtils mPreferencesUtils;

    /**
     * 存储本地城市名称
     */
    private static final String LOCAL_CITY_INFO = "local_city_info";

    /**
     * 预览分辨率
     */
    private LowApiSize mPreviewSize;

    /**
     * 当前选择城市信息
     */
    private ConfigResult.ConfigList mLocalCityInfo;

    /**
     * Conversion job for the most recent accepted frame. It captures that frame's buffers and
     * strides, is rebuilt for each accepted frame, and is executed by getGarbageData on the thread
     * that delivered the frame.
     */
    private Runnable mImageConverter;

    /**
     * 缓存数据状态
     */
    private CacheStatus mCacheStatus = CacheStatus.UNKNOW;
    
    /**
     * Visible window height reported by onSizeChanged. The cancel and complete handlers treat a
     * value above three quarters of the screen height as "keyboard already closed".
     */
    private int mSeeHeight = 0;

    /**
     * Stays true while no result has been shown since the last dismissal. It controls the one-time
     * slide-in of the sheet. When false, a result is on screen, so onResume keeps the camera from
     * auto-starting and refreshCityStandard closes the sheet.
     */
    private boolean isNeedToShowResultLayout = true;

    private BottomSheetBehavior mGarbageSheetBehavior;

    /**
     * Garbage lookup data for the current city, keyed by the English tag name (geteName).
     * Recognition titles and similar-tag names are looked up against these keys.
     */
    private Map<String, GarbageInfo> mGarbageInfoMap = new HashMap<>();

    /**
     * Suggestion names, kept in step with mItemList so that position i in both lists describes
     * suggestion button i+1.
     */
    private List<String> mItemNameList = new ArrayList<>();

    private List<Recognition> mItemList = new ArrayList<>();

    private List<ConfigResult.ConfigList> mSupportCityList = new ArrayList<>();

    /**
     * Set whenever a result is displayed. onBottomHide consumes it to upload "<title>,1" once, and
     * clickComplete clears it so that a correction upload is not followed by a second one.
     */
    private boolean isNeedUpload = false;

    /**
     * Every tag record received so far. While it is non-empty, addTags skips the tag download.
     */
    private List<TagResult.TagData> mCacheTags = new ArrayList<>();

    /**
     * 2-国标，1-地方城市
     */
    private static final String CONFIG_STANDARD = "2";

    /**
     * 2-国标，1-地方城市
     */
    private static final String CONFIG_CITY = "1";

    /**
     * 显示默认三点菜单布局
     */
    private static final String SHOW_DEFAULT_MENU = "show_default";

    /**
     * Focus state sampled once per frame in localProcessCameraData. Unfocused frames are released
     * without classification.
     */
    private boolean isCameraFocused = false;

    /**
     * Identifier returned by UploadFileUtils.requestInfo for the saved crop, sent with every
     * upload from this screen.
     */
    private String imgUniqueFlag = "";

    /**
     * Package-private, so only code in this package can create the component. All view and data
     * setup happens later, in init.
     */
    NewGarbageComponent(BaseActivity context, IBase base) {
        super(context, base);
    }

    /**
     * Looks up every view first, then calls bindView, which needs mGarbageSheetBehavior created
     * here, and finally initData, which starts the network and model setup.
     */
    @Override
    protected void init() {
        mRootView = getActivity().findViewById(R.id.garbage_root_layout);
        // imageview for debug tensorflow input
        mDebugImageView = (ImageView) getActivity().findViewById(R.id.garbage_test_img);

        // set loading bg && frame rotate layout
        mLoadingLayout = (ImageView) getActivity().findViewById(R.id.garbage_loading_bg);
        // The garbage_loading ImageView must hold an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        mLoadingAnim =
                (AnimationDrawable) ((ImageView) getActivity().findViewById(R.id.garbage_loading)).getDrawable();
        mAnimationLayout = (RelativeLayout) getActivity().findViewById(R.id.garbage_rlAnimation);
        mRotateView = (ImageView) getActivity().findViewById(R.id.garbage_rotate_out);
        mRotateViewTop = (ImageView) getActivity().findViewById(R.id.garbage_rotate_top);
        mRotateViewBottom = (ImageView) getActivity().findViewById(R.id.garbage_rotate_bottom);
        mGarbageLoadingLayout = (LinearLayout) getActivity().findViewById(R.id.garbage_bottom_loading);
        mBottomView = getActivity().findViewById(R.id.garbage_result_testView);

        // set grabage layout
        mGarbageResultRootLayout = (RelativeLayout) getActivity().findViewById(R.id.garbage_result_layout);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the layout is a
        // CoordinatorLayout child carrying that behavior.
        mGarbageSheetBehavior = BottomSheetBehavior.from(mGarbageResultRootLayout);
        mGarbageResultRootLayout.setVisibility(View.GONE);
        mGarbageGestureLayout = (RelativeLayout) getActivity().findViewById(R.id.garbage_gesture_layout);
        mGarbageResultLayout = (LinearLayout) getActivity().findViewById(R.id.garbage_result_item);
        mGarbageCloseBtn = (ImageView) getActivity().findViewById(R.id.garbage_result_close);
        mGarbageLogo = (ImageView) getActivity().findViewById(R.id.garbage_result_wasteImage);
        mGarbageName = (TextView) getActivity().findViewById(R.id.garbage_result_city_tips);
        mCityStander = (TextView) getActivity().findViewById(R.id.garbage_city_stander);
        mGarbageItem5 = (TextView) getActivity().findViewById(R.id.garbage_result_recommend_item_5);
        mGarbageItem1 = (TextView) getActivity().findViewById(R.id.garbage_result_recommend_item_1);
        mGarbageItem2 = (TextView) getActivity().findViewById(R.id.garbage_result_recommend_item_2);
        mGarbageItem3 = (TextView) getActivity().findViewById(R.id.garbage_result_recommend_item_3);
        mGarbageItem4 = (TextView) getActivity().findViewById(R.id.garbage_result_recommend_item_4);
        mScrollView = (BounceScrollView) getActivity().findViewById(R.id.garbage_result_scrollView);

        // set correction layout
        mFeedbackArea = getActivity().findViewById(R.id.garbage_result_feedback);
        mFeedbackContent = (EditText) getActivity().findViewById(R.id.garbage_result_feedback_content);
        mFeedbackTempView = getActivity().findViewById(R.id.garbage_result_feedback_tempView);

        mFeedBackCancel = (TextView) getActivity().findViewById(R.id.garbage_result_feedback_cancel);
        mFeedBackComplete = (TextView) getActivity().findViewById(R.id.garbage_result_feedback_complete);
        mTipsLayout = (LinearLayout) getActivity().findViewById(R.id.garbage_result_recommend_area);

        bindView();
        initData();
    }

    @Override
    ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_GARBAGE_CLASSIFY;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isNeedToShowResultLayout) {
            disableCameraAutoStart();
        }
        garbageOnResume();
    }

    @Override
    public void onSizeChanged(boolean isSoftShowing, int seeHeight) {
        super.onSizeChanged(isSoftShowing, seeHeight);
        mBottomView.setVisibility(isSoftShowing ? View.VISIBLE : View.GONE);
        mSeeHeight = seeHeight;
    }

    private void bindView() {
        mGarbageResultRootLayout.setOnClickListener(this);
        mGarbageCloseBtn.setOnClickListener(this);
        mCityStander.setOnClickListener(this);
        mGarbageItem5.setOnClickListener(this);
        mGarbageItem1.setOnClickListener(this);
        mGarbageItem2.setOnClickListener(this);
        mGarbageItem3.setOnClickListener(this);
        mGarbageItem4.setOnClickListener(this);

        // Screen height is read once here and captured by the listener. On a 2340 px screen the
        // spacer therefore appears whenever the sheet top lies below 1170 px.
        final int h = SysUtil.getMetrics(getActivity()).heightPixels;
        // This global-layout listener is never removed, so it re-evaluates the spacer on every
        // layout pass of the window.
        mGarbageItem3.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (mGarbageResultRootLayout.getTop() > h / 2) {
                    mFeedbackTempView.setVisibility(View.VISIBLE);
                } else {
                    mFeedbackTempView.setVisibility(View.GONE);
                }
            });

        mFeedBackCancel.setOnClickListener(this);
        mFeedBackComplete.setOnClickListener(this);

        // The sheet must be hideable so it can start, and later return to, STATE_HIDDEN.
        // BottomCallback reacts to those transitions.
        mGarbageSheetBehavior.setHideable(true);
        mGarbageSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mGarbageSheetBehavior.setBottomSheetCallback(new BottomCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.garbage_result_recommend_item_5:
                correctionClick();
                HiAnalyticToolsManager.getInstance().uploadEvent("1009");
                break;
            case R.id.garbage_result_recommend_item_1:
                correctionItemClick(v, 0);
                HiAnalyticToolsManager.getInstance().uploadEvent("1005");
                break;
            case R.id.garbage_result_recommend_item_2:
                HiAnalyticToolsManager.getInstance().uploadEvent("1006");
                correctionItemClick(v, 1);
                break;
            case R.id.garbage_result_recommend_item_3:
                HiAnalyticToolsManager.getInstance().uploadEvent("1007");
                correctionItemClick(v, 2);
                break;
            case R.id.garbage_result_recommend_item_4:
                HiAnalyticToolsManager.getInstance().uploadEvent("1008");
                correctionItemClick(v, 3);
                break;
            case R.id.garbage_result_feedback_cancel:
                feedBackCancelClick();
                break;
            // 纠错完成按钮点击
            case R.id.garbage_result_feedback_complete:
                feedBackCompleteClickCheck();
                break;
            case R.id.garbage_result_close:
                onBottomHide();
                break;
            case R.id.garbage_city_stander:
                standerClick();
                break;
            default:
                break;
        }
    }

    /**
     * Preferences must exist before getLocalCityInfo reads them. loadConfig(null, true) then
     * fetches the city list and, on success, calls checkCity, which in turn starts the policy and
     * tag downloads.
     */
    private void initData() {
        mPreferencesUtils = new PreferencesUtils();
        getLocalCityInfo();
        ((LocationService) ServiceManager.getService("com.huawei.huaweilens.service.LocationService", getActivity()))
                .getLocalCity(getActivity(), null);
        loadConfig(null, true);

        mClassifyService = (ClassifyService) ServiceManager.getService("com.huawei.huaweilens.service.ClassifyService",
                getActivity());
        mClassifyService.initModel();
    }

    /**
     * Loads the saved city. When none is stored, it falls back to a fixed default entry so the
     * later item and item-description lookups have values.
     */
    private void getLocalCityInfo() {
        mLocalCityInfo = mPreferencesUtils.getObject(LOCAL_CITY_INFO, ConfigResult.ConfigList.class);
        if (mLocalCityInfo == null) {
            mLocalCityInfo = new ConfigResult.ConfigList();
            mLocalCityInfo.setItemDesc("上海");
            mLocalCityInfo.setItem("shanghai");
        }
    }

    /**
     * 检查城市更新，识别当前城市与选择城市是否一致，一致为不更新
     */
    private void checkCity() {
        String localCity = CacheManager.getInstance().localCity;
        LogUtil.i(" 当前城市：" + localCity);
        for (ConfigResult.ConfigList info : mSupportCityList) {
            String id = info.getItemDesc();
            String localId = mLocalCityInfo.getItemDesc();
            if (SysUtil.isEnglish(getActivity())) {
                id = info.getItem();
                localId = mLocalCityInfo.getItem();
            }
            if (localCity.equalsIgnoreCase(id)) {
                if (!localCity.equalsIgnoreCase(localId)) {
                    mLocalCityInfo = info;
                    // 切换城市后，保存当前城市信息
                    mPreferencesUtils.saveObject(LOCAL_CITY_INFO, mLocalCityInfo);
                    break;
                }
            }
        }
        refreshCityStandard();
    }

    /**
     * 1.切换城市后刷新 标准选择地点 2.刷新垃圾分类city数据
     */
    private void refreshCityStandard() {
        readCsvMap();
        if (mGarbageResultRootLayout.getVisibility() == View.VISIBLE && !isNeedToShowResultLayout) {
            onBottomHide();
        }
        String cityName = mLocalCityInfo.getItemDesc();
        dispatchMessage(ComponentIdEnum.COMP_ID_TOP_MENU, "update_city_name", cityName);
    }

    /**
     * 读取垃圾分类数据
     */
    private void readCsvMap() {
        mCacheStatus = CacheStatus.LOADING;
        mGarbageInfoMap.clear();
        if (!SysUtil.isNetAvailable()) {
            mCacheStatus = CacheStatus.NET_ERROR;
            return;
        }
        // 从第一页开始获取policyList
        PublicManager.policy(mLocalCityInfo.getItem(), 0, policyCallback);
    }

    /**
     * 检查缓存数据，缓存未成功时重新加载
     */
    private void checkCacheData() {
        if (!SysUtil.isNetAvailable()) {
            mCacheStatus = CacheStatus.NET_ERROR;
            return;
        }
        if (mCacheStatus == CacheStatus.NET_ERROR || mCacheStatus == CacheStatus.UNKNOW) {
            loadConfig(null, true);
        }
    }

    @Override
    protected void activeComponent() {
        mRootView.setVisibility(View.VISIBLE);
        showTopMenu();
        //TopMenuComponent显示侧边栏按钮
        dispatchMessage(ComponentIdEnum.COMP_ID_TOP_MENU, "show_menu_layout", null);
        setGarbageLayout();
        startGarbageAnim();
        isNeedToShowResultLayout = true;
    }

    @Override
    protected void inactiveComponent() {
        mRootView.setVisibility(View.GONE);
        stopGarbageAnim();
        // TopMenuComponent关闭侧边栏按钮，显示默认按钮
        dispatchMessage(ComponentIdEnum.COMP_ID_TOP_MENU, "show_menu_layout", SHOW_DEFAULT_MENU);
    }

    /**
     * Builds three scan layers: a 12-frame sequence on the outer view looping every 6000 ms, the
     * clockwise rotation on the middle view, and the counter-clockwise rotation on the inner view.
     */
    private void startGarbageAnim() {
        if (mLoadingAnim != null && !mLoadingAnim.isRunning()) {
            mLoadingAnim.start();
        }
        Animation animationTop = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.scan_rotate_counter_clockwise);
        animationTop.setInterpolator(new LinearInterpolator());
        animationTop.setFillAfter(false);

        Animation animationBottom = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.scan_rotate_clockwise);
        animationBottom.setInterpolator(new LinearInterpolator());
        animationBottom.setFillAfter(false);
        // the outermost layer of rotating animation
        if (mRotateView != null) {
            mGarbageAnim = AnimationsContainer.getInstance().createProgressDialogAnim(mRotateView, ROTATE_LIST);
            mGarbageAnim.setDuration(6000L);
            mGarbageAnim.setLoop(true);
            mGarbageAnim.start();
        }
        // the middle layer of rotating animation
        if (mRotateViewTop != null) {
            mRotateViewTop.startAnimation(animationBottom);
        }

        // the innermost layer of rotating animation
        if (mRotateViewBottom != null) {
            mRotateViewBottom.startAnimation(animationTop);
        }
    }

    /**
     * Undoes startGarbageAnim layer by layer and also hides the debug image. Null checks let it
     * run before the views exist.
     */
    private void stopGarbageAnim() {
        if (mDebugImageView != null) {
            mDebugImageView.setVisibility(View.GONE);
        }
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        if (mGarbageAnim != null) {
            mGarbageAnim.stop();
        }
        if (mRotateViewTop != null) {
            mRotateViewTop.clearAnimation();
        }
        if (mRotateViewBottom != null) {
            mRotateViewBottom.clearAnimation();
        }
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum componentId, Intent intent) {
        if (intent == null) {
            return -1;
        }
        String action = intent.getAction();
        if (action == null) {
            return -1;
        }
        switch (action) {
            case "enter_city_settings":
                loadConfig(CONFIG_CITY, false);
                break;
            case "click_back":
                onBackPressed();
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] data) {
        if (mPreviewSize == null) {
            setImageMatrix();
        }
        checkCacheData();
        isCameraFocused = mBaseFunc.isCameraFocused();
        if (image != null) {
            processCamera2(image);
        } else {
            processCamera1(data);
        }
    }

    /**
     * Copies the planes now but defers the colour conversion into mImageConverter, which
     * processGarbage runs. The strides are captured per frame, and the U plane's stride values are
     * used for both chroma planes.
     */
    private void processCamera2(Image image) {
        // 原始frame宽高
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            return;
        }
        if (mGarbageBytes == null) {
            mGarbageBytes = new int[mPreviewWidth * mPreviewHeight];
        }

        // Frames arriving while a cycle holds the gate are dropped. The buffer was allocated above
        // even when the frame is dropped.
        if (isRecognizing) {
            return;
        }
        isRecognizing = true;

        Image.Plane[] planes = image.getPlanes();
        BytesUtil.fillBytes(planes, mYuvBytes);
        final int yRowStride = planes[0].getRowStride();
        final int uvRowStride = planes[1].getRowStride();
        final int uvPixelStride = planes[1].getPixelStride();
        // image2argb
        mImageConverter =
                () -> ImageUtil.convertYUV420ToARGB8888(
                    mYuvBytes[0],
                    mYuvBytes[1],
                    mYuvBytes[2],
                    mPreviewWidth,
                    mPreviewHeight,
                    yRowStride,
                    uvRowStride,
                    uvPixelStride,
                    mGarbageBytes);

        // An unfocused frame releases the gate at once, so the next frame can try again.
        if (isCameraFocused) {
            processGarbage();
        } else {
            isRecognizing = false;
        }
    }

    /**
     * Camera1 path for a semi-planar YUV frame. The lambda captures this frame's data array, so
     * the conversion reads the frame that passed the gate.
     */
    private void processCamera1(byte[] data) {
        LogUtil.e("previewWidth : " + mPreviewWidth + ", " + mPreviewHeight + ", isProcessFrame: " + isRecognizing);
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            return;
        }
        if (data == null) {
            return;
        }
        if (mGarbageBytes == null) {
            mGarbageBytes = new int[mPreviewWidth * mPreviewHeight];
        }

        if (isRecognizing) {
            return;
        }
        isRecognizing = true;

        // image2argb
        mImageConverter = () -> {
                final int previewWidth = this.mPreviewWidth;
                ImageUtil.convertYUV420SPToARGB8888(data, previewWidth, mPreviewHeight, mGarbageBytes);
            };

        if (isCameraFocused) {
            processGarbage();
        } else {
            isRecognizing = false;
        }
    }

    /**
     * Converts the pending frame and draws it into the circular crop. It then calls the classifier
     * in two modes and, once WAIT_TIME has passed in the cycle, checks whether the fused result
     * may be shown.
     */
    private void processGarbage() {
        getGarbageData();
        if (mGarbageBytes == null) {
            isRecognizing = false;
            return;
        }

        // Row stride equals the preview width because mGarbageBytes is packed one int per pixel
        // with no padding.
        mGarbageFrameBitmap.setPixels(mGarbageBytes, 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);
        // 裁剪图片圆形
        final Canvas canvas = new Canvas(mCroppedBitmap);
        final Paint paint = new Paint();
        // The circle centred at (112,112) with radius 112 fills the 224×224 crop. Drawing the
        // frame with SRC_IN then keeps frame pixels only inside the circle, and the area outside
        // stays transparent.
        canvas.drawCircle(112, 112, 112, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mGarbageFrameBitmap, mFrameToCropTransform, paint);

        // 根据相机旋转角度来调整图像方向
        BitmapUtil.adjustPhotoRotation(mGarbageFrameBitmap, mRotation);
        if (System.currentTimeMillis() - this.mLastProcessedTimeMs > 0) {
            if (mFirstRecCycleStartTime == -1) {
                mFirstRecCycleStartTime = SystemClock.uptimeMillis();
            }
            // 开启识别
            this.mLastProcessedTimeMs = System.currentTimeMillis();
            // The single-image call's return value is not used. Only the FUSION_RESULT call below
            // reads a list back.
            mClassifyService.getClassifyResult(mCroppedBitmap, ONE_IMAGE_RESULT, SystemClock.uptimeMillis());
            // With a cycle starting at uptime 10,000 ms, frames before 11,000 ms only make the
            // single-image call and release the gate. A frame at 11,050 ms gets the fused list and
            // goes through checkResult.
            if (SystemClock.uptimeMillis() - mFirstRecCycleStartTime >= WAIT_TIME) {
                // 获取waitTime内的融合识别结果
                mGarbageResults = mClassifyService.getClassifyResult(mCroppedBitmap, FUSION_RESULT, SystemClock.uptimeMillis());
                showDebugBitmap(mCroppedBitmap);
                // A true result keeps the gate closed so no new frames are processed while the
                // result sheet is displayed.
                isRecognizing = checkResult();
            } else {
                isRecognizing = false;
            }
        }
    }

    /**
     * 1.判断网络异常 2.判断缓存进度
     */
    private boolean checkResult() {
        if (!SysUtil.isNetAvailable()) {
            LogUtil.e(" 无网络：");
            mCacheStatus = CacheStatus.NET_ERROR;
            showGarbageResult(false);
            return false;
        }

        if (mCacheStatus == CacheStatus.FINISH) {
            boolean outputResult = isCanOutputResult(mGarbageResults);
            if (outputResult) {
                // info类型识别结果
                mRecognitionResult = mGarbageResults.get(0);
                LogUtil.i("有结果:" + mRecognitionResult.getConfidenceMax());
                mFirstRecCycleStartTime = -1;
                showGarbageResult(true);
            } else {
                return false;
            }
        } else if (mCacheStatus == CacheStatus.LOADING) {
            LogUtil.i("正在加载数据");
            return false;
        } else {
            LogUtil.e("缓存数据异常:");
            showGarbageResult(false);
            return false;
        }
        return true;
    }

    /**
     * 更新参数 输出识别垃圾结果 未达到条件的未显示结果，从新识别
     */
    private boolean isCanOutputResult(List<Recognition> list) {
        boolean outputResult = false;
        if (list == null || list.isEmpty()) {
            outputResult = false;
        } else {
            // 获取最大值
            float maxConfidence = list.get(0).getConfidenceMax();
            if (maxConfidence > GARBAGE_RECOGNIZE_TIME_CONFIDENCE_MAX) {
                // 置信度超过0.7，直接识别
                outputResult = true;
            } else if ((SystemClock.uptimeMillis() - mFirstRecCycleStartTime > GARBAGE_RECOGNIZE_TIME_1)
                    && (maxConfidence > GARBAGE_RECOGNIZE_TIME_CONFIDENCE_MIN)) {
                // 阶段1：2s后，置信度>0.5,识别
                outputResult = true;
            } else if (SystemClock.uptimeMillis() - mFirstRecCycleStartTime > GARBAGE_RECOGNIZE_TIME_2) {
                // 阶段2：5s后，开始识别
                outputResult = true;
            } else {
                outputResult = false;
            }
        }
        LogUtil.i(" outputResult:" + outputResult);
        return outputResult;
    }

    /**
     * 重新开启分类工作
     */
    private void restartGarbage() {
        showProgressBar();
        mFirstRecCycleStartTime = -1;
        mClassifyService.cleanRecordBuffer();
        isRecognizing = false;
    }

    /**
     * 底部加载框 1.开启预览 2.显示加载动画
     */
    private void showProgressBar() {
        startPreview();
        // start bottom classification module
        mGarbageLoadingLayout.setVisibility(View.VISIBLE);
        mAnimationLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Executes the conversion for the current frame on the caller's thread. It is a no-op until a
     * frame has created mImageConverter.
     */
    private void getGarbageData() {
        if (this.mImageConverter != null) {
            this.mImageConverter.run();
        }
    }

    /**
     * 1.初始化预览size 2.设置旋转度数
     */
    private void setImageMatrix() {
        mPreviewSize = mBaseFunc.getPreviewSize();
        if (mPreviewSize == null) {
            return;
        }
        mPreviewWidth = mPreviewSize.getWidth();
        mPreviewHeight = mPreviewSize.getHeight();
        LogUtil.i("  previewWidth" + mPreviewWidth + " previewHeight" + mPreviewHeight);

        // The rotation of the camera image to the screen image will always be one of 0, 90, 180 or 270 degrees.
        mRotation = mBaseFunc.getCameraRotation();
        int screenRotation = mRotation - SysUtil.getScreenOrientation(getActivity());
        LogUtil.i("Camera orientation relative to screen canvas:" + screenRotation);
        mGarbageFrameBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
        // 224×224 matches the circle drawn in processGarbage and the crop size passed to
        // getTransformationMatrix.
        mCroppedBitmap = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
        mFrameToCropTransform =
                ImageUtil.getTransformationMatrix(
                mPreviewWidth, mPreviewHeight, 224, 224, screenRotation, true);
        mFrameToCropTransform.invert(new Matrix());
    }

    /**
     * Hides the debug ImageView that would display the bitmap sent to tensorflow.
     *
     * @param bitmap bitmap to display
     */
    private void showDebugBitmap(final Bitmap bitmap) {
        getActivity().runOnUiThread(() -> mDebugImageView.setVisibility(View.GONE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClassifyService != null) {
            mClassifyService.destoryModel();
        }
    }

    // 纠错，显示意见反馈输入区域
    private void correctionClick() {
        mGarbageResultLayout.setVisibility(View.GONE);
        mGarbageLogo.setVisibility(View.GONE);
        mFeedbackArea.setVisibility(View.VISIBLE);
        showKeyboard(mFeedbackContent);
    }

    /**
     * 弹出软件盘
     *
     * @param editText 输入框
     */
    private void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    // 推荐选项点击事件
    private void correctionItemClick(View view, int position) {
        if (view.isSelected()) {
            selectedNone(view);
        } else {
            selectedItem(view, position);
        }
    }

    /**
     * Redisplays mRecognitionResult with the "maybe" wording. After a guess this is the last
     * chosen suggestion, not the frame's original top result.
     */
    private void selectedNone(View view) {
        view.setSelected(false);
        CompatibleUtil.setTextViewColor((TextView) view, R.color.black);
        if (mRecognitionResult != null) {
            showResultsInBottomSheet(mRecognitionResult, false , "", "");
        }
    }

    // 底部推荐选项点击
    private void selectedItem(View view, int position) {
        layoutViewClick();
        view.setSelected(true);
        CompatibleUtil.setTextViewColor((TextView) view, R.color.white);
        guess(position);
    }

    /**
     * 设置所有预测View背景色
     */
    private void layoutViewClick() {
        mGarbageItem1.setSelected(false);
        mGarbageItem2.setSelected(false);
        mGarbageItem3.setSelected(false);
        mGarbageItem4.setSelected(false);

        mGarbageItem1.setTextColor(Color.BLACK);
        mGarbageItem2.setTextColor(Color.BLACK);
        mGarbageItem3.setTextColor(Color.BLACK);
        mGarbageItem4.setTextColor(Color.BLACK);
    }

    /**
     * 底部推荐选项显示，Item 1~4 results set & progressbar of UI set
     */
    private void guess(int position) {
        if (mGarbageResults == null || mGarbageResults.size() < 5 || position >= mItemList.size()) {
            return;
        }
        mRecognitionResult = mItemList.get(position);
        // 当前textView被选中时
        showResultsInBottomSheet(mItemList.get(position), true, getClassification(mItemNameList.get(position), 3, false), mItemNameList.get(position));
        // Re-expands the sheet without scheduling the sideways scroll hint again.
        showBottomLayer(false);
    }

    /**
     * Resets the sheet for a new scan: it clears the input, scrolls back, hides the keyboard and
     * slides the sheet down by its full height. It uploads the pending "<title>,1" record once,
     * then restarts recognition.
     */
    private void onBottomHide() {
        isNeedToShowResultLayout = true;
        // 加载
        mGarbageLoadingLayout.setVisibility(View.VISIBLE);
        mFeedbackContent.setText("");
        mScrollView.scrollTo(0, 0);
        hideKeyboard();
        startPropertyAnimation(0, mGarbageResultRootLayout.getMeasuredHeight());

        if (isNeedUpload) {
            isNeedUpload = false;
            // The title comes from mRecognitionResult, so when a suggestion was chosen the upload
            // names that suggestion.
            String uploadInfo = mRecognitionResult.getTitle() + ",1";
            String model = SysUtil.getModelInfo(mGarbageResults);
            UploadFileUtils.uploadImageInfo(getActivity(), uploadInfo, "GarbageClassification", imgUniqueFlag, model, mFilePath);
        }
        restartGarbage();
    }

    // 判断点击"取消"按钮
    private void feedBackCancelClick() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1010");
        hideKeyboard();
        int h = SysUtil.getMetrics(getActivity()).heightPixels;
        if (mSeeHeight > h * 3 / 4) {
            clickCancel();
        } else {
            // A new Handler binds to the calling thread's looper, which is the main thread for
            // these click callbacks.
            new Handler().postDelayed(this::clickCancel, 200);
        }
    }

    // 点击"取消"按钮后,清空输入，恢复结果布局
    private void clickCancel() {
        mFeedbackContent.setText("");
        mFeedbackArea.setVisibility(View.GONE);
        mGarbageResultLayout.setVisibility(View.VISIBLE);
        mGarbageLogo.setVisibility(View.VISIBLE);
        startPropertyAnimation(getActivity().getResources().getDimensionPixelOffset(R.dimen.feedback_back_delta_h), 0);
    }

    /**
     * Clearing focus before hiding stops the field from pulling the keyboard back up.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            mFeedbackContent.clearFocus();
            inputManager.hideSoftInputFromWindow(mFeedbackContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //弹框告知用户将要上传数据，是否继续
    private void feedBackCompleteClickCheck() {
        if (SettingInfo.getInstance().isCheckSecleted()) {
            feedBackCompleteClick();
        } else {
            mGarbageResultRootLayout.setVisibility(View.GONE);
            DialogUtil.getInstance().showNormalDialog(getActivity(),
                    getActivity().getResources().getString(R.string.plan_title_text_grab),
                () -> {
                        mGarbageResultRootLayout.setVisibility(View.VISIBLE);
                        feedBackCancelClick();
                    },
                () -> {
                        mGarbageResultRootLayout.setVisibility(View.VISIBLE);
                        SettingInfo.getInstance().setCheckSecleted(true);
                        feedBackCompleteClick();
                    });
        }
    }

    // 判断点击"完成"按钮
    private void feedBackCompleteClick() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1011");
        String contentIn = mFeedbackContent.getText().toString();
        if (!TextUtils.isEmpty(contentIn)) {
            hideKeyboard();
            int h = SysUtil.getMetrics(getActivity()).heightPixels;
            if (mSeeHeight > h * 3 / 4) {
                clickComplete(contentIn);
            } else {
                new Handler().postDelayed(() -> clickComplete(contentIn), 200);
            }
        }
    }

    // 纠错完成后,根据输入内容匹配并显示结果
    private void clickComplete(String contentIn) {
        // Cleared first so the onBottomHide call below does not also send the "<title>,1" upload.
        isNeedUpload = false;
        mGarbageResultLayout.setVisibility(View.GONE);
        mGarbageLogo.setVisibility(View.GONE);
        boolean isMatch = false;
        for (GarbageInfo garbageInfoChinese : mGarbageInfoMap.values()) {
            if (garbageInfoChinese == null) {
                continue;
            }
            if (contentIn.equalsIgnoreCase(garbageInfoChinese.geteName()) || contentIn.equals(garbageInfoChinese.getName())) {
                isMatch = true;
                showHasResultLayout(garbageInfoChinese);
                break;
            }
        }
        if (!isMatch) {
            onBottomHide();
            ToastUtil.showToast(getActivity(), R.string.garbage_hint_thank_for_feedback);
        }
        // 拍照意见反馈
        String feedBack = contentIn + ",3";
        String model = SysUtil.getModelInfo(mGarbageResults);
        UploadFileUtils.uploadImageInfo(getActivity(), feedBack, "GarbageClassification", imgUniqueFlag, model, mFilePath);
        HiAnalyticToolsManager.getInstance().uploadEvent("1003");
    }

    /**
     * Shows a typed match without the suggestion row, reusing the "maybe" prefix and loading the
     * icon from the server base address.
     */
    private void showHasResultLayout(GarbageInfo garbageInfoChinese) {
        mFeedbackArea.setVisibility(View.GONE);
        // 隐藏布局
        mTipsLayout.setVisibility(View.GONE);
        LogUtil.i("showHasResultLayout recognition.getTitle():" + garbageInfoChinese.getName());
        mGarbageName.setText(String.format(Locale.ENGLISH, "%s%s", getActivity().getString(R.string.garbage_hint_maybe_is), garbageInfoChinese.getName()));
        GlideUtil.glideUrlToImageAndCache(getActivity(), mGarbageLogo,
                Api.getBaseHttpAddress() + garbageInfoChinese.getIconUrl());
        mGarbageResultLayout.setVisibility(View.VISIBLE);
        mGarbageLogo.setVisibility(View.VISIBLE);
    }

    /**
     * 属性动画，结果图片或是地域标准显示
     *
     * @param fromY y坐标起始点
     * @param toY y坐标终点
     */
    private void startPropertyAnimation(int fromY, int toY) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mGarbageResultRootLayout, "translationY", fromY, toY);
        translationY.setDuration(400);
        translationY.start();
    }

    // 国家标准点击事件
    private void standerClick() {
        if (SysUtil.isFastClick()) {
            return;
        }
        HiAnalyticToolsManager.getInstance().uploadEvent("1004");
        if (mSupportCityList.isEmpty()) {
            //获取列表失败再点击，需要拉取数据再显示标准链接
            loadConfig(CONFIG_STANDARD, false);
        } else {
            WebViewActivity.startActivityByParam(getActivity(), mLocalCityInfo.getExtraParam());
        }
    }

    /**
     * 1.第一次比较城市 2.进入城市列表
     *
     * @param type 跳转类型
     * @param isLoadFirst 是否第一次加载
     */
    private void loadConfig(String type, boolean isLoadFirst) {
        PublicManager.getSupportCityList(new HttpRequestCallback<ConfigResult>() {
                @Override
                public void onSuccess(ConfigResult result, Object obj) {
                    // 获取城市列表
                    mSupportCityList.clear();
                    CacheManager.getInstance().cityList.clear();
                    mSupportCityList.addAll(result.getConfigList());
                    CacheManager.getInstance().cityList.addAll(mSupportCityList);
                    if (isLoadFirst) {
                        checkCity();
                    } else {
                        // 判断跳转城市标准
                        enterSettings();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    refreshCityStandard();
                    LogUtil.w("getSupportCityList error:" + throwable.getMessage());
                }

                // type and the other parameters are captured from loadConfig, so each request
                // remembers which screen to open.
                private void enterSettings() {
                    // 数据为空，不去处理
                    if (mSupportCityList.isEmpty()) {
                        return;
                    }
                    if (CONFIG_CITY.equals(type)) {
                        startSettingCity();
                    } else if (CONFIG_STANDARD.equals(type)) {
                        WebViewActivity.startActivityByParam(getActivity(), mLocalCityInfo.getExtraParam());
                    }
                }
            });
    }

    /**
     * Logs the click, then opens city selection with a type extra of "1".
     */
    private void startSettingCity() {
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "402");
        Intent intent = new Intent(getActivity(), SettingCityActivity.class);
        intent.putExtra("type", "1");
        getActivity().startActivity(intent);
    }

    /**
     * 显示垃圾结果，更新界面
     *
     * @param recognizeus 是否有识别结果
     */
    private void showGarbageResult(boolean recognizeus) {
        if (recognizeus) {
            showResultLayout();
        } else {
            getActivity().runOnUiThread(() -> ToastUtil.showToast(getActivity(), getActivity().getString(R.string.net_error_and_wait)));
        }
    }

    /**
     * 布局，显示结果，需要在UI线程中显示
     */
    private void showResultLayout() {
        getActivity().runOnUiThread(() -> {
                if (mRecognitionResult != null) {
                    showResultsInBottomSheet(mRecognitionResult, false, "", "");
                    showResultsInCorrection(mRecognitionResult, mGarbageResults);
                    showBottomLayer(true);
                    saveBitmaps();
                    HiAnalyticToolsManager.getInstance().uploadEvent("1014");
                }
            });
    }

    /**
     * 1.获取textView 宽度，滑动到0 2.监听ScrollView宽度，如果大于textView总宽度，不进行显示动画
     */
    private void showBottomLayer(boolean isMeasure) {
        mGarbageSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        int peekHeight = mGarbageGestureLayout.getMeasuredHeight();
        mGarbageSheetBehavior.setPeekHeight(peekHeight);
        if (!isMeasure) {
            return;
        }
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int scrollViewWidth = mScrollView.getWidth();
                TextView[] views = new TextView[] {
                        mGarbageItem1, mGarbageItem2, mGarbageItem3, mGarbageItem4, mGarbageItem5
                    };
                // The estimate is five dp_8 margins plus 4 px plus the widths of the first four
                // items; item 5 is left out of the sum.
                int totalWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_8) * views.length + 4;
                for (int i = 0; i < views.length - 1; i++) {
                    int width = views[i].getWidth();
                    totalWidth += width;
                }
                if (totalWidth >= scrollViewWidth) {
                    // Destination is negative when the content overflows. With a 1000 px view and
                    // 1300 px content, all five items move 300 px left and back.
                    int destination = scrollViewWidth - mScrollView.getChildAt(0).getWidth();
                    for (TextView view : views) {
                        showAnimator(view, destination);
                    }
                }
            }
        });
    }

    /**
     * Item左右移动一次，第二次回到移动之前的位置
     *
     * @param view 需要动画的view
     * @param destination view终点位置
     */
    private void showAnimator(View view, int destination) {
        // Moves to the destination over 600 ms, then reverses once to return to 0, for 1200 ms in
        // total.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0F, destination);
        translationX.setDuration(600);
        translationX.setRepeatMode(ValueAnimator.REVERSE);
        translationX.setRepeatCount(1);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.start();
    }

    @UiThread
    private void showResultsInBottomSheet(Recognition cachedRecognition, boolean isForced, String name, String enName) {
        LogUtil.i("showResultsInBottomSheet");
        isNeedUpload = true;
        mGarbageLoadingLayout.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
        // hide progressbar
        hideProgressBar();
        // 显示结果
        mGarbageResultRootLayout.setVisibility(View.VISIBLE);
        // 显示推荐区
        mTipsLayout.setVisibility(View.VISIBLE);
        // 显示关闭按钮
        mGarbageCloseBtn.setVisibility(View.VISIBLE);
        // 隐藏意见反馈
        mFeedbackArea.setVisibility(View.GONE);
        if (cachedRecognition == null) {
            return;
        }
        if (cachedRecognition.getTitle() == null) {
            return;
        }
        LogUtil.i("recognition.getTitle():" + cachedRecognition.getTitle());
        setGarbageName(cachedRecognition, name, isForced);
        LogUtil.i("enName: "+ enName + "title: " + cachedRecognition.getTitle());
        setGarbageLogo(cachedRecognition, enName);

        // 出提示语后，属性动画，只产生一次
        if (this.isNeedToShowResultLayout) {
            isNeedToShowResultLayout = false;
            startPropertyAnimation(getActivity().getResources().getDimensionPixelOffset(R.dimen.scan_complete_delta_h), 0);
        }

        // 当识别成功或为重新识别之后,开启结果layout，走正常逻辑
        mGarbageResultLayout.setVisibility(View.VISIBLE);
        mGarbageLogo.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void setGarbageName(Recognition cachedRecognition, String name, boolean isForced) {
        if (TextUtils.isEmpty(name)) {
            if (isForced) {
                mGarbageName.setText(getActivity().getString(R.string.garbage_hint_this_is)
                        + getClassification(cachedRecognition.getTitle(), 3, false));
            } else {
                mGarbageName.setText(getActivity().getString(R.string.garbage_hint_maybe_is)
                        + getClassification(cachedRecognition.getTitle(), 3, false));
            }
        } else {
            mGarbageName.setText(getActivity().getString(R.string.garbage_hint_this_is) + name);
        }
    }

    @UiThread
    private void showResultsInCorrection(Recognition cachedRecognition, List<Recognition> cachedGarbageList) {
        layoutViewClick();
        mItemNameList.clear();
        mItemList.clear();
        if (cachedGarbageList == null || cachedGarbageList.size() < 5) {
            return;
        }
        GarbageInfo garbageInfo = mGarbageInfoMap.get(cachedRecognition.getTitle());
        if (garbageInfo != null) {
            LogUtil.i(garbageInfo.toString());
            if (!TextUtils.isEmpty(garbageInfo.getTag1()) && !TextUtils.isEmpty(garbageInfo.getTag2())) {
                updateListFormTwo(garbageInfo, cachedRecognition);
            } else if (!TextUtils.isEmpty(garbageInfo.getTag1())) {
                updateListFormOne(garbageInfo, cachedRecognition);
            } else {
                updateListFormNone(cachedRecognition);
            }
        } else {
            // 无预测标签
            updateListFormNone(cachedRecognition);
        }
        // 更新UI
        updateData();
    }

    /**
     * The first slot is tag1's name paired with the top recognition. The rest are results other
     * than tag1, "others" and the displayed title; for example, [bottle, can, others, cup, box]
     * with tag1 cup and bottle shown gives [cup, can, box].
     */
    private void updateListFormOne(GarbageInfo garbageInfo, Recognition recognition) {
        mItemNameList.add(garbageInfo.getTag1());
        mItemList.add(mGarbageResults.get(0));
        for (int i = 0; i < mGarbageResults.size(); i++) {
            if (!TextUtils.equals(garbageInfo.getTag1(), mGarbageResults.get(i).getTitle())
                    && !TextUtils.equals(RECOGNITION_TITLE_OTHERS, mGarbageResults.get(i).getTitle())
                    && !TextUtils.equals(recognition.getTitle(), mGarbageResults.get(i).getTitle())) {
                mItemNameList.add(mGarbageResults.get(i).getTitle());
                mItemList.add(mGarbageResults.get(i));
            }
        }
    }

    /**
     * Both tag slots are paired with the top recognition. With tag1 cup, tag2 can and bottle
     * shown, [bottle, can, others, cup, box] gives [cup, can, box].
     */
    private void updateListFormTwo(GarbageInfo garbageInfo, Recognition recognition) {
        // 有预测标签
        mItemNameList.add(garbageInfo.getTag1());
        mItemNameList.add(garbageInfo.getTag2());
        mItemList.add(mGarbageResults.get(0));
        mItemList.add(mGarbageResults.get(0));
        for (int i = 0; i < mGarbageResults.size(); i++) {
            if (!TextUtils.equals(garbageInfo.getTag1(), mGarbageResults.get(i).getTitle())
                    && !TextUtils.equals(RECOGNITION_TITLE_OTHERS, mGarbageResults.get(i).getTitle())
                    && !TextUtils.equals(garbageInfo.getTag2(), mGarbageResults.get(i).getTitle())
                    && !TextUtils.equals(recognition.getTitle(), mGarbageResults.get(i).getTitle())) {
                mItemNameList.add(mGarbageResults.get(i).getTitle());
                mItemList.add(mGarbageResults.get(i));
            }
        }
    }

    /**
     * Indexes 0 to 2 are read without a size check, and button 4 is left blank when only three
     * names exist.
     */
    private void updateData() {
        mGarbageItem1.setText(getClassification(mItemNameList.get(0), 3, false));
        mGarbageItem2.setText(getClassification(mItemNameList.get(1), 3, false));
        mGarbageItem3.setText(getClassification(mItemNameList.get(2), 3, false));
        mGarbageItem4.setText(mItemNameList.size() > 3 ? getClassification(mItemNameList.get(3), 3, false) : "");
    }

    /**
     * Uses the fused results in order, skipping the displayed title and "others".
     */
    private void updateListFormNone(Recognition cachedRecognition) {
        for (int i = 0; i < mGarbageResults.size(); i++) {
            if (!TextUtils.equals(cachedRecognition.getTitle(), mGarbageResults.get(i).getTitle())
                    && !TextUtils.equals(RECOGNITION_TITLE_OTHERS, mGarbageResults.get(i).getTitle())) {
                mItemNameList.add(mGarbageResults.get(i).getTitle());
                mItemList.add(mGarbageResults.get(i));
            }
        }
    }

    /**
     * A non-empty enName, as passed by guess, selects the icon. Otherwise the recognition's title
     * does. The logo is left as it was when no entry or no icon path exists.
     */
    private void setGarbageLogo(Recognition cachedRecognition, String enName) {
        GarbageInfo garbageInfoChinese = null;
        if (!TextUtils.isEmpty(enName)) {
            garbageInfoChinese = mGarbageInfoMap.get(enName);
        }else {
            garbageInfoChinese = mGarbageInfoMap.get(cachedRecognition.getTitle());
        }
        if (garbageInfoChinese == null || garbageInfoChinese.getIconUrl() == null) {
            return;
        }
        GlideUtil.glideUrlToImageAndCache(getActivity(), mGarbageLogo, Api.getBaseHttpAddress() + garbageInfoChinese.getIconUrl());
    }

    /**
     * Stops the camera preview while a result is shown. showProgressBar is its counterpart.
     */
    private void hideProgressBar() {
        // bottom layout hide
        mGarbageLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mAnimationLayout.setVisibility(View.INVISIBLE);
        stopPreview();
    }

    /**
     * 1-垃圾类别，3-物品名称
     */
    private String getClassification(String cachedTitle, int garbageType, boolean isEnglish) {
        GarbageInfo garbageInfo = mGarbageInfoMap.get(cachedTitle);
        if (garbageInfo == null) {
            return cachedTitle;
        } else if (garbageType == 1 && isEnglish) {
            return garbageInfo.geteType();
        } else if (garbageType == 1 && !isEnglish) {
            return garbageInfo.getType();
        } else if (garbageType == 3 && isEnglish) {
            return garbageInfo.geteName();
        } else if (garbageType == 3 && !isEnglish) {
            return garbageInfo.getName();
        } else {
            return cachedTitle;
        }
    }

    /**
     * Saves only with upload consent and storage permission. The file name is the current time in
     * ms plus a fixed suffix.
     */
    private void saveBitmaps() {
        if (SettingInfo.getInstance().isCheckSecleted() && PermissionUtil.hasSDPermission(getActivity())) {
            String preview = System.currentTimeMillis() + "grabage_preview.jpg";
            ImageUtil.saveBitmap(getActivity(), mCroppedBitmap, preview, mSaveCallback);
        }
    }
    /**
     * obj is the saved file's name. Joining it to the cache path gives mFilePath, which is
     * registered to obtain imgUniqueFlag.
     */
    private HttpRequestCallback<String> mSaveCallback = new HttpRequestCallback<String>() {
        @Override
        public void onSuccess(String result, Object obj) {
                LogUtil.i("save bitmap onSuccess");
                mFilePath = FileUtil.CACHE_PATH + File.separator + obj;
                // 获取图片唯一标识
                imgUniqueFlag = UploadFileUtils.requestInfo(getActivity(), mFilePath, "GarbageClassification");
            }
    };

    /**
     * Hides the loading strip, then shows it after 1100 ms unless a result has expanded the sheet
     * by then.
     */
    private void setGarbageLayout() {
        // bottom layout hide
        mGarbageLoadingLayout.setVisibility(View.GONE);
        // set delay to show bottom loading  LOADING_DURATION
        new Handler().postDelayed(() -> {
                if (mGarbageSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    mGarbageLoadingLayout.setVisibility(View.VISIBLE);
                }
            }, GARBAGE_LOADING_LAYOUT_DURATION);
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // 当底部结果已经显示
        if (mGarbageResultRootLayout.getVisibility() == View.VISIBLE) {
            mGarbageResultRootLayout.setVisibility(View.GONE);
            onBottomHide();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Dragging the sheet immediately forces STATE_HIDDEN, so any drag dismisses it instead of
     * resizing it. Reaching HIDDEN runs onBottomHide, and the peek height is refreshed on each
     * state change.
     */
    class BottomCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            int peekHeight = mGarbageGestureLayout.getMeasuredHeight();
            mGarbageSheetBehavior.setPeekHeight(peekHeight);
            processGarbageNewState(newState);
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
        }

        private void processGarbageNewState(int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                onBottomHide();
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mGarbageSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    /**
     * 垃圾分类 policy api 的CallBack
     */
    private HttpRequestCallback<ClassResult> policyCallback = new HttpRequestCallback<ClassResult>() {
        @Override
        public void onSuccess(ClassResult result, Object obj) {
            // 遍历result，获取GarbageInfo，放进map值
            for (ClassResult.ClassData classList : result.getPolicyList()) {
                GarbageInfo garbageInfoChinese = new GarbageInfo();
                garbageInfoChinese.setName(classList.getTagDesc());
                garbageInfoChinese.seteName(classList.getTagName());
                garbageInfoChinese.setType(classList.getType());
                garbageInfoChinese.seteType(classList.getTypeEn());
                garbageInfoChinese.setIconUrl(classList.getIconLocation());
                mGarbageInfoMap.put(garbageInfoChinese.geteName(), garbageInfoChinese);
            }

            int startIndex = result.getStartIndex();
            LogUtil.i("startIndex: "+ startIndex + "standardCity: " + mLocalCityInfo.getItemDesc());
            if (startIndex > 0) {
                PublicManager.policy(mLocalCityInfo.getItem(), startIndex, policyCallback);
            } else {
                // 缓存成功
                mCacheStatus = CacheStatus.FINISH;
                addTags();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // UNKNOW makes checkCacheData restart the city and policy chain on the next camera
            // frame.
            mCacheStatus = CacheStatus.UNKNOW;
        }

        // Tags are downloaded only while mCacheTags is empty, and nothing in this class clears it.
        private void addTags() {
            if (mCacheTags.isEmpty()) {
                PublicManager.tags(0, tagCallback);
            }
        }
    };

    /**
     * 垃圾分类tag callback
     */
    private HttpRequestCallback<TagResult> tagCallback = new HttpRequestCallback<TagResult>() {
        // count is the number of similar tags for a record: the first becomes tag1 and the second
        // tag2, so count 1 fills only tag1. Records whose name is not in the map are skipped.
        // Paging follows startIndex, as for policies.
        @Override
        public void onSuccess(TagResult result, Object obj) {
            // 遍历tag列表，补充相似标签
            for (TagResult.TagData tagData : result.getTagList()) {
                mCacheTags.add(tagData);
                GarbageInfo garbageInfo = mGarbageInfoMap.get(tagData.getTagName());
                List<TagResult.SimilarTag> similarTagList = tagData.getSimilarTag();
                int count = tagData.getCount();
                if (count > 0 && garbageInfo != null) {
                    garbageInfo.setTag1(similarTagList.get(0).getTagName());
                    count -= 1;
                    if (count > 0) {
                        garbageInfo.setTag2(similarTagList.get(1).getTagName());
                    }
                    mGarbageInfoMap.put(garbageInfo.geteName(), garbageInfo);
                }
            }

            int startIndex = result.getStartIndex();
            if (startIndex > 0) {
                PublicManager.tags(startIndex, tagCallback);
            } else {
                // 缓存结束
                LogUtil.e("数据缓存结束");
                mCacheStatus = CacheStatus.FINISH;
            }
        }
    };

    @Override
    boolean setUIExclusive() {
        return true;
    }

    /**
     * Compares the saved city's description with the current one and reloads only on a change, so
     * a choice made in another screen takes effect here.
     */
    private void garbageOnResume() {
        ConfigResult.ConfigList localCityInfo = mPreferencesUtils.getObject(LOCAL_CITY_INFO, ConfigResult.ConfigList.class);
        if (localCityInfo != null && !TextUtils.equals(mLocalCityInfo.getItemDesc(), localCityInfo.getItemDesc())) {
            mLocalCityInfo = localCityInfo;
            refreshCityStandard();
        }
    }

    /**
     * 向组件分发消息
     */
    private void dispatchMessage(ComponentIdEnum targetId, String action, String extra) {
        Intent msgIntent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            msgIntent.setAction(action);
            if (!TextUtils.isEmpty(extra)) {
                msgIntent.putExtra(action, extra);
            }
        }
        mBaseFunc.dispatchMsg(this, targetId, 113, msgIntent);
    }

}
