/*
 * Runs the garbage-classification card on the host activity: it binds the card's views, loads the
 * classification dictionary for the current city standard, and shows recognition results,
 * candidate corrections and free-text feedback in a bottom sheet. The dictionary comes either from
 * CacheManager or from paged PublicManager.policy requests, and a paged PublicManager.tags pass
 * then attaches up to two similar tags to each entry. mMap (keyed by each entry's English tag
 * name), nameList and mCacheStatus are shared by loading, display and feedback. setCallback must
 * come before readCsvMap or any display method, and initView before any method that touches views.
 * What the user picks or types is sent through the callback's uploadInfo as "title,1" or "text,3",
 * after which the callback's restart is called.
 */
package com.huawei.huaweilens.component;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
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
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.SettingCityActivity;
import com.huawei.huaweilens.activity.WebViewActivity;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.GarbageCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.model.CacheStatus;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.model.TestDataBean;
import com.huawei.huaweilens.utils.AnimationsContainer;
import com.huawei.huaweilens.utils.BounceScrollView;
import com.huawei.huaweilens.utils.CompatibleUtil;
import com.huawei.huaweilens.utils.DateUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.GlideUtil;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 垃圾识别
 *
 * 垃圾识别UI封装，由外部拼装
 */
public class GarbageComponent {
    /**
     * Host hooks that receive dictionary updates, show or hide shared layout, pause or restart the
     * camera and upload feedback; readCsvMap and most display paths dereference it, so setCallback
     * must run first.
     */
    private GarbageCallback mCallback;
    private final AppCompatActivity mActivity;
    private RelativeLayout mGarbageLayout;
    private RelativeLayout garbageGestureLayout, garbageResultRootLayout;
    private LinearLayout mGarbageLoadingLayout, mTipsLayout;
    private AnimationsContainer.FramesSequenceAnimation anim;

    /**
     * When true, showResultsInBottomSheet slides the card in. Candidate clicks clear it so that
     * re-rendering an already visible card does not replay the entrance, and onBottomHide sets it
     * back to true.
     */
    private boolean isAnimal = true;
    // 没有以上选项
    private boolean noneAbove = false;
    /**
     * Set by startSettingCity and consumed once by garbageOnResume, so the city standard is only
     * re-checked on the resume that follows the settings screen.
     */
    private boolean toCitySetting = false;
    // 结果卡片是否已隐藏
    private boolean isHidden = true;
    // 可见区域高度，用于判断键盘是否弹起
    private int mSeeHeight = 0;
    // 城市标准[local]
    private static final String CONFIG_CITY = "1";
    // 垃圾品类标准[stanhard]
    private static final String CONFIG_STANDARD = "2";
    // 上传的标签信息，反馈和点选共用
    private String tagInfo = "";

    /**
     * tempView is shown or hidden from mNeedShow each time the card or the feedback dialog
     * appears; feedbackTempView is toggled by the layout listener in bindView.
     */
    private View tempView, feedbackTempView;
    // 垃圾分类标准名称（显示用）
    private String stanhard;
    // 品类英文字段（用于获取后台图标信息）
    private String standardEn;
    private ImageView mRotateView, mRotateViewBottom, mRotateViewTop;
    /**
     * Supplied by setNeedShow from outside; decides whether tempView is shown whenever the result
     * card is drawn.
     */
    private boolean mNeedShow = false;

    //检测到的垃圾条目
    private TextView ivGarbageName;
    private AnimationDrawable mLoadingAnim;
    // 加载背景
    private ImageView mGarbageLoadingBg;

    private TextView moreInfo;
    // 候选垃圾品类
    private TextView tvGarbageItem1, tvGarbageItem2, tvGarbageItem3, tvGarbageItem4, tvGarbageItem5;
    // 点击图片关闭
    private ImageView ivGarbageCloseBtn;
    private ImageView ivGarbageLogo;

    private BounceScrollView scrollView;

    private View feedbackArea;
    private EditText feedbackContent;
    private TextView feedBackCancel;
    private TextView feedBackComplete;

    /**
     * Bound to the constructing thread's looper; it runs the 200 ms delayed cancel and complete
     * actions once the keyboard has had time to close.
     */
    private Handler mMainHandler;

    /**
     * Recognition most recently passed to showResultsInBottomSheet, even when it was null;
     * selectedNone re-renders it when a candidate is deselected.
     */
    private Recognition myResult = null;
    /**
     * Last non-null Recognition shown; its title becomes the default "title,1" tag uploaded when
     * the card closes without an explicit pick.
     */
    private Recognition updateResult = null;
    private RelativeLayout rlAnimation;

    // 调试图片
    private ImageView mDebugImage;
    // 数据Map存储
    private Map mMap = new HashMap();
    // 数据列表存储
    private List<String> nameList = new ArrayList<>();
    // 城市配置信息
    private ConfigResult.ConfigList standardEntity;
    // 待检测配置信息
    private ConfigResult.ConfigList checkEntity;

    /**
     * Full recognition list from showResultsInCorrection; candidates are built only when it holds
     * at least five entries, and guess repeats that check.
     */
    private List<Recognition> m_results = null;
    // 候选条目名称
    private List<String> itemList = new ArrayList<>();
    // 候选条目对应的识别结果
    private List<Recognition> itemList2 = new ArrayList<>();

    // 结果 bottom sheet
    private LinearLayout garbageResultLayout;
    /**
     * Drives the result sheet; state changes go to mBottomCallback, and setting STATE_HIDDEN ends
     * up in onBottomHide.
     */
    private BottomSheetBehavior garbageSheetBehavior;

    // 状态监听
    private CacheStatus mCacheStatus = CacheStatus.UNKNOW;

    // 分类数据分页起始位置
    private int startIndex = 0;
    // 标签分页起始位置
    private int tagIndex = 0;
    // 可信标签缓存
    private List<TagResult.TagData> cacheTags = new ArrayList<>();

    /**
     * The no-argument Handler binds to the current thread's looper, so the component has to be
     * built on a thread that has one, normally the main thread.
     */
    public GarbageComponent(AppCompatActivity activity) {
        mActivity = activity;
        mMainHandler = new Handler();
    }

    /**
     * Must run after the activity's content view holds these ids. The loading image's drawable is
     * cast to AnimationDrawable, so the layout must give it a frame animation.
     */
    public void initView() {
        mGarbageLayout = mActivity.findViewById(R.id.garbage_root_layout);

        mGarbageLoadingBg = mActivity.findViewById(R.id.loading_bg);
        mLoadingAnim = (AnimationDrawable) ((ImageView) mActivity.findViewById(R.id.loading)).getDrawable();

        mDebugImage = mActivity.findViewById(R.id.test_img);
        rlAnimation = mActivity.findViewById(R.id.rlAnimation);
        mRotateView = mActivity.findViewById(R.id.iv_rotateOut);
        mRotateViewTop = mActivity.findViewById(R.id.iv_rotate_top);
        mRotateViewBottom = mActivity.findViewById(R.id.iv_rotate_bottom);
        mGarbageLoadingLayout = mActivity.findViewById(R.id.bottom_loading);
        tempView = mActivity.findViewById(R.id.testView);
        garbageResultRootLayout = mActivity.findViewById(R.id.bottom_sheet_layout);
        // The behavior is taken from the root layout, so that view must be a direct child of a
        // CoordinatorLayout carrying a bottom-sheet behavior; it starts GONE until a result is
        // shown.
        garbageSheetBehavior = BottomSheetBehavior.from(garbageResultRootLayout);
        garbageResultRootLayout.setVisibility(View.GONE);
        garbageGestureLayout = mActivity.findViewById(R.id.gesture_layout);
        garbageResultLayout = mActivity.findViewById(R.id.bottom_sheet);
        ivGarbageCloseBtn = mActivity.findViewById(R.id.recognition_close);
        ivGarbageLogo = mActivity.findViewById(R.id.wasteImage);
        ivGarbageName = mActivity.findViewById(R.id.detected_item);
        moreInfo = mActivity.findViewById(R.id.moreinfo);
        tvGarbageItem5 = mActivity.findViewById(R.id.correction);
        tvGarbageItem1 = mActivity.findViewById(R.id.correction_item1);
        tvGarbageItem2 = mActivity.findViewById(R.id.correction_item2);
        tvGarbageItem3 = mActivity.findViewById(R.id.correction_item3);
        tvGarbageItem4 = mActivity.findViewById(R.id.correction_item4);
        scrollView = mActivity.findViewById(R.id.scrollView);
        feedbackArea = mActivity.findViewById(R.id.feedback);
        feedbackContent = mActivity.findViewById(R.id.feedbackContent);
        feedbackTempView = mActivity.findViewById(R.id.feedbackTempView);
        feedBackCancel = mActivity.findViewById(R.id.feedback_cancel);
        feedBackComplete = mActivity.findViewById(R.id.feedback_complete);
        mTipsLayout = mActivity.findViewById(R.id.guessArea);
        // 控件绑定
        bindView();
    }

    /**
     * One shared listener dispatches every click by view id. After binding, the sheet is made
     * hideable and put in STATE_HIDDEN so the card starts off screen.
     */
    private void bindView() {
        garbageResultRootLayout.setOnClickListener(mGarbageListener);
        ivGarbageCloseBtn.setOnClickListener(mGarbageListener);
        moreInfo.setOnClickListener(mGarbageListener);
        tvGarbageItem5.setOnClickListener(mGarbageListener);
        tvGarbageItem1.setOnClickListener(mGarbageListener);
        tvGarbageItem2.setOnClickListener(mGarbageListener);
        tvGarbageItem3.setOnClickListener(mGarbageListener);
        tvGarbageItem4.setOnClickListener(mGarbageListener);
        // 切换4个条目时候显示临时底部
        final int ly = SysUtil.getMetrics(mActivity).heightPixels;
        // Runs on every layout pass of the tree. For example, with a 2000 px display, a sheet top
        // of 1200 is greater than 1000, so the temporary bottom view is shown; at a top of 800 it
        // is hidden.
        tvGarbageItem3.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (garbageResultRootLayout.getTop() > ly / 2) {
                feedbackTempView.setVisibility(View.VISIBLE);
            } else {
                feedbackTempView.setVisibility(View.GONE);
            }
        });
        feedBackCancel.setOnClickListener(mGarbageListener);
        feedBackComplete.setOnClickListener(mGarbageListener);
        // 设置可以隐藏
        garbageSheetBehavior.setHideable(true);
        // 隐藏结果
        garbageSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // 设置监听
        garbageSheetBehavior.setBottomSheetCallback(mBottomCallback);
    }

    /**
     * 隐藏调试图片
     */
    public void setTestImg(Bitmap bitmap) {
        mDebugImage.setVisibility(View.GONE);
    }

    /**
     * 读取当前城市的分类数据
     *  优先使用缓存，否则分页请求
     *  全部加载后开始下一步
     */
    public void readCsvMap() {
        // 避免空返回的标志在前
        mCacheStatus = CacheStatus.LOADING;
        standardEntity = SettingInfo.getInstance().getCacheCity();
        stanhard = standardEntity.getItemDesc();
        standardEn = standardEntity.getItem();
        // 增加多语言 change default stanhard
        if (SysUtil.isEnglish(mActivity)) {
            stanhard = standardEn;
        }
        LogUtil.e("default city： " + stanhard);
        startIndex = 0;
        // 标签清零
        tagIndex = 0;
        nameList.clear();
        mMap.clear();
        // 获取缓存
        Map map = CacheManager.getInstance().maplistMaps.get(standardEn);
        // A cached map for this standard counts as complete. Its entries and the shared name list
        // are copied and the status goes straight to FINISH, with no network call and no tag pass.
        if (map != null && !map.isEmpty()) {
            mMap.putAll(map);
            nameList.addAll(CacheManager.getInstance().listName);
            mCallback.updateMap(mMap, nameList);
            // 缓存完成
            mCacheStatus = CacheStatus.FINISH;
        } else {
            //发送网络请求
            if (SysUtil.isNetAvailable()) {
                // Starts paging at index 0; policyCallback keeps requesting until the server
                // returns a next index of zero or less.
                PublicManager.policy(standardEn, startIndex, policyCallback);
            } else {
                // 断网
                mCacheStatus = CacheStatus.NET_ERROR;
            }
        }
    }

    /**
     * Each page is turned into TestDataBean entries keyed by English tag name and stored in the
     * shared per-standard cache map, so later readCsvMap calls find them. Every page replaces
     * nameList with the whole cached name list and pushes the growing map to the callback, so the
     * UI can use partial data while loading continues.
     */
    private HttpRequestCallback<ClassResult> policyCallback = new HttpRequestCallback<ClassResult>() {
        @Override
        public void onSuccess(ClassResult data, Object obj) {
            List<ClassResult.ClassData> dataList = data.getPolicyList();
            // 为缓存准备
            Map map = CacheManager.getInstance().maplistMaps.get(standardEn);
            if (map == null) {
                map = new HashMap<>();
                CacheManager.getInstance().maplistMaps.put(standardEn, map);
            }
            // id1 fields hold the top-level type and id3 fields the item name, each in Chinese and
            // English; getClassification reads them back by level and language.
            for (ClassResult.ClassData scanInfo : dataList) {
                TestDataBean bean = new TestDataBean();
                bean.id1_CN = scanInfo.getType();
                bean.id1_EN = scanInfo.getTypeEn();
                bean.id3_CN = scanInfo.getTagDesc();
                bean.id3_EN = scanInfo.getTagName();
                bean.iconLocation = scanInfo.getIconLocation();
                map.put(bean.id3_EN, bean);
                // 缓存名称列表
                CacheManager.getInstance().listName.add(bean.id3_CN);
            }
            // 添加列表
            mMap.putAll(map);
            nameList.clear();
            nameList.addAll(CacheManager.getInstance().listName);
            mCallback.updateMap(mMap, nameList);
            // 下一页起始位置
            startIndex = data.getStartIndex();
            LogUtil.i("startIndex: " + startIndex + "stanhard: " + stanhard);
            if (startIndex > 0) {
                PublicManager.policy(standardEn, startIndex, policyCallback);
            } else {
                // 缓存完成
                mCacheStatus = CacheStatus.FINISH;
                // 加载相似标签
                addTags();
            }
        }

        // Marks the status UNKNOW and drops the partly built cache map for this standard, so
        // checkCacheData can trigger a fresh readCsvMap instead of treating a truncated map as a
        // cache hit.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // 未知错误
            mCacheStatus = CacheStatus.UNKNOW;
            CacheManager.getInstance().maplistMaps.remove(standardEn);
        }
    };

    /**
     *  增加title校对： 规则字典
     */
    private void addTags() {
        if (cacheTags.isEmpty()) {
            PublicManager.tags(tagIndex, tagCallback);
        }
    }

    /**
     * For each tag that has a dictionary entry, the first similar tag goes into possible_L3_1 and,
     * when count is at least 2, the second into possible_L3_2. For example, count 1 fills only the
     * first; count 0 or a missing entry leaves the bean unchanged. Reading index 0 or 1 assumes
     * the similar-tag list holds at least count items.
     */
    private HttpRequestCallback<TagResult> tagCallback = new HttpRequestCallback<TagResult>() {
        @Override
        public void onSuccess(TagResult data, Object obj) {
            for (TagResult.TagData scanInfo : data.getTagList()) {
                // 添加到缓存
                cacheTags.add(scanInfo);
                // 获取对应标签信息
                TestDataBean bean = (TestDataBean) mMap.get(scanInfo.getTagName());
                List<TagResult.SimilarTag> tmpList = scanInfo.getSimilarTag();
                int count = scanInfo.getCount();
                // 数量检查，避免越界
                if (bean != null && count > 0) {
                    // 获取相似标签
                    bean.possible_L3_1 = tmpList.get(0).getTagName();
                    count--;
                    if (count > 0) {
                        bean.possible_L3_2 = tmpList.get(1).getTagName();
                    }
                    // resave to ram
                    mMap.put(bean.id3_EN, bean);
                }
            }
            mCallback.updateMap(mMap, nameList);
            // Same paging rule as policyCallback: a positive index fetches the next tag page,
            // anything else ends loading and sets FINISH.
            tagIndex = data.getStartIndex();
            if (tagIndex > 0) {
                PublicManager.tags(tagIndex, tagCallback);
            } else {
                LogUtil.e("数据缓存结束");
                mCacheStatus = CacheStatus.FINISH;
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * 事件处理监听
     */
    private View.OnClickListener mGarbageListener = view -> {
        switch (view.getId()) {
            case R.id.recognition_close:
                onBottomHide(true);
                break;
            case R.id.moreinfo:
                stanhardClick();
                break;
            case R.id.correction_item1:
                isAnimal = false;
                HiAnalyticToolsManager.getInstance().uploadEvent("1005");
                correctionItemClick(view, 0);
                break;
            case R.id.correction_item2:
                isAnimal = false;
                HiAnalyticToolsManager.getInstance().uploadEvent("1006");
                correctionItemClick(view, 1);
                break;
            case R.id.correction_item3:
                isAnimal = false;
                HiAnalyticToolsManager.getInstance().uploadEvent("1007");
                correctionItemClick(view, 2);
                break;
            case R.id.correction_item4:
                isAnimal = false;
                HiAnalyticToolsManager.getInstance().uploadEvent("1008");
                correctionItemClick(view, 3);
                break;
            case R.id.correction:
                HiAnalyticToolsManager.getInstance().uploadEvent("1009");
                correctionClick();
                break;
            case R.id.feedback_cancel:
                feedBackCancelClick();
                break;
            case R.id.feedback_complete:
                feedBackCompleteClickCheck();
                break;
            default:
                break;
        }
    };

    /**
     * 结果卡片状态监听
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // The peek height is reset to the gesture area's measured height on every state change,
        // because that height is only known after layout.
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            int height = garbageGestureLayout.getMeasuredHeight();
            garbageSheetBehavior.setPeekHeight(height);
            processGarbageNewState(newState);
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
        }
    };

    /**
     * （下）点击条目
     * @param view 条目对象
     * @param i    条目ID
     */
    private void correctionItemClick(View view, int i) {
        if (view.isSelected()) { // 解除选中，变成黑色
            selectedNone(view);
        } else { // 确认选中哪个，变成白色
            selectedItem(view, i);
        }
    }

    /**
     * myResult is whatever was last shown, which after a candidate pick is that candidate's
     * Recognition, so deselecting shows it again with the "maybe is" prefix.
     */
    private void selectedNone(View view) {
        view.setSelected(false);
        // 初始化条目颜色
        CompatibleUtil.setTextViewColor((TextView) view, R.color.black);
        if (myResult != null) {
            showResultsInBottomSheet(myResult, false, "", "");
        }
    }

    /**
     * （中）显示当前结果
     *  1.识别结果(切换到确认)
     *  2.可选条目（切换到编辑)
     *
     * @param recognition 识别结果
     * @param isConfirm   确认(UI：确认（第一个条目）)
     * @param itemCN      原始cn条目文本
     * @param title       原始标题
     *
     */
    @SuppressLint("SetTextI18n")
    @UiThread
    public void showResultsInBottomSheet(Recognition recognition, boolean isConfirm, String itemCN, String title) {
        LogUtil.i("showResultsInBottomSheet");
        myResult = recognition;
        // 关掉loading界面
        mCallback.setPublicLayout(View.GONE);
        mGarbageLoadingLayout.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
        hideProgressBar();
        // 显示垃圾数据
        garbageResultRootLayout.setVisibility(View.VISIBLE);
        mTipsLayout.setVisibility(View.VISIBLE);
        // 显示关闭按钮
        ivGarbageCloseBtn.setVisibility(View.VISIBLE);
        feedbackArea.setVisibility(View.GONE);

        if (mNeedShow) {
            tempView.setVisibility(View.VISIBLE);
        } else {
            tempView.setVisibility(View.GONE);
        }

        if (recognition != null) {
            LogUtil.i("recognition.getTitle():" + recognition.getTitle());

            updateResult = recognition;

            if (recognition.getTitle() != null) {
                if (TextUtils.isEmpty(itemCN)) {
                    if (isConfirm) {
                        ivGarbageName.setText(mActivity.getString(R.string.garbage_hint_this_is)
                                + getClassification(recognition.getTitle(), 3, false));
                    } else {
                        ivGarbageName.setText(mActivity.getString(R.string.garbage_hint_maybe_is)
                                + getClassification(recognition.getTitle(), 3, false));
                    }
                } else {
                    ivGarbageName.setText(mActivity.getString(R.string.garbage_hint_this_is) + itemCN);
                }
                LogUtil.i("enName: " + title + "title: " + recognition.getTitle());
                // 英文展示时候
                TestDataBean result = null;
                if (!TextUtils.isEmpty(title)) {
                    result = (TestDataBean) mMap.get(title);
                } else {// 中文使用时候
                    result = (TestDataBean) mMap.get(recognition.getTitle());
                }

                if (result != null && result.iconLocation != null) {
                    GlideUtil.glideUrlToImageAndCache(mActivity, ivGarbageLogo, Api.getBaseHttpAddress() + result.iconLocation);
                }

                if (isAnimal) {
                    // Slides the card up from the scan_complete_delta_h offset to its resting
                    // position; isHidden is cleared only together with this animation.
                    startPropertyAnimation(mActivity.getResources().getDimensionPixelOffset(R.dimen.scan_complete_delta_h), 0, false, 0);//出现
                    isHidden = false;
                }
                garbageResultLayout.setVisibility(View.VISIBLE);
                ivGarbageLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * （中） 条目校准切换
     * @param rec      识别结果
     * @param m_result 具体条目
     */
    @UiThread
    public void showResultsInCorrection(Recognition rec, List<Recognition> m_result) {
        // 更新结果
        m_results = m_result;
        layoutViewClick();
        // 初始化备选条目
        itemList.clear();
        itemList2.clear();
        if (m_results != null && m_results.size() >= 5) {
            TestDataBean data = (TestDataBean) mMap.get(rec.getTitle());
            if (data != null) {
                LogUtil.i(data.toString());
                // 有两个候选
                if (!TextUtils.isEmpty(data.possible_L3_1) && !TextUtils.isEmpty(data.possible_L3_2)) {
                    updateListFormTwo(data, rec);
                    // 有一个候选
                } else if (!TextUtils.isEmpty(data.possible_L3_1)) {
                    updateListFormOne(data, rec);
                } else {
                    // 没有，直接填充
                    updateListFormNone(rec);
                }
            } else {// 没有，直接填充
                updateListFormNone(rec);
            }
            // updateData reads indexes 0 to 2, and index 3 only when itemList holds four entries.
            updateData();
        }
    }

    /**
     * （中）反馈内容存在于数据中时，显示对应结果
     */
    private void showHasResultLayout(String fileName) {
        feedbackArea.setVisibility(View.GONE);
        mTipsLayout.setVisibility(View.GONE);
        if (mNeedShow) {
            tempView.setVisibility(View.VISIBLE);
        } else {
            tempView.setVisibility(View.GONE);
        }
        LogUtil.i("showHasResultLayout recognition.getTitle():" + fileName);
        ivGarbageName.setText(String.format(Locale.ENGLISH, "%s%s", mActivity.getString(R.string.garbage_hint_maybe_is), fileName));

        for (Object value : mMap.values()) {
            if (value instanceof TestDataBean) {
                TestDataBean dataBean = (TestDataBean) value;
                if (fileName.equals(dataBean.id3_CN) || fileName.equals(dataBean.id3_EN)) {
                    GlideUtil.glideUrlToImageAndCache(mActivity, ivGarbageLogo, Api.getBaseHttpAddress() + dataBean.iconLocation);
                    break;
                }
            }
        }
        garbageResultLayout.setVisibility(View.VISIBLE);
        ivGarbageLogo.setVisibility(View.VISIBLE);
    }

    /**
     * Fourth slot shows an empty string when only three candidates exist; each slot shows the
     * Chinese name, or the raw title when the dictionary has no entry.
     */
    private void updateData() {
        tvGarbageItem1.setText(getClassification(itemList.get(0), 3, false));
        tvGarbageItem2.setText(getClassification(itemList.get(1), 3, false));
        tvGarbageItem3.setText(getClassification(itemList.get(2), 3, false));
        tvGarbageItem4.setText(itemList.size() > 3 ? getClassification(itemList.get(3), 3, false) : "");
    }

    /**
     * （中） 候选条目填充
     */
    private void updateListFormNone(Recognition rec) {
        // 清除重复，填充参数列表
        for (int i = 0; i < m_results.size(); i++) {
            // 过滤重复
            if (!TextUtils.equals(rec.getTitle(), m_results.get(i).getTitle())
                    // 过滤其他类
                    && !TextUtils.equals("others", m_results.get(i).getTitle())) {
                itemList.add(m_results.get(i).getTitle());
                itemList2.add(m_results.get(i));
            }
        }
    }

    /**
     * The similar tag comes first and is paired with the top result's Recognition, because it may
     * not appear in the model output; each add to itemList has a matching add to itemList2, so
     * both lists always have the same length.
     */
    private void updateListFormOne(TestDataBean bean, Recognition rec) {
        itemList.add(bean.possible_L3_1);
        itemList2.add(m_results.get(0));
        // 清除重复，填充参数列表
        for (int i = 0; i < m_results.size(); i++) {
            if (!TextUtils.equals(bean.possible_L3_1, m_results.get(i).getTitle())
                    // 过滤其他类
                    && !TextUtils.equals("others", m_results.get(i).getTitle())
                    // 过滤当前识别条目
                    && !TextUtils.equals(rec.getTitle(), m_results.get(i).getTitle())) {
                itemList.add(m_results.get(i).getTitle());
                itemList2.add(m_results.get(i));
            }
        }
    }

    /**
     * Example: rec A with similar tags B and C, results A, B, others, D, E. itemList becomes B, C,
     * D, E and itemList2 pairs them with results 0, 0, 3 and 4, so the first two candidates reuse
     * the top Recognition while showing their own names.
     */
    private void updateListFormTwo(TestDataBean bean, Recognition rec) {
        itemList.add(bean.possible_L3_1);
        itemList.add(bean.possible_L3_2);
        itemList2.add(m_results.get(0));
        itemList2.add(m_results.get(0));
        // 清除重复，填充参数列表
        for (int i = 0; i < m_results.size(); i++) {
            // 过滤重复
            if (!TextUtils.equals(bean.possible_L3_1, m_results.get(i).getTitle())
                    // 过滤其他类
                    && !TextUtils.equals("others", m_results.get(i).getTitle())
                    // 过滤重复
                    && !TextUtils.equals(bean.possible_L3_2, m_results.get(i).getTitle())
                    // 过滤当前识别条目
                    && !TextUtils.equals(rec.getTitle(), m_results.get(i).getTitle())) {
                itemList.add(m_results.get(i).getTitle());
                itemList2.add(m_results.get(i));
            }
        }
    }


    /**
     * 隐藏进度条（只是显示底单，并且关掉loading）
     */
    private void hideProgressBar() {
        mGarbageLoadingLayout.setVisibility(View.GONE);
        garbageResultRootLayout.setVisibility(View.VISIBLE);
        mGarbageLoadingBg.setVisibility(View.INVISIBLE);
        rlAnimation.setVisibility(View.INVISIBLE);
        // 暂停相机预览
        mCallback.onPauseCamera();
    }

    /**
     * @param title    原始名称
     * @param level    获取第几项参数
     * @param isEnglis 获取分类中英文
     * @return 相关分类
     */
    private String getClassification(String title, int level, boolean isEnglis) {
        TestDataBean result = (TestDataBean) mMap.get(title);
        // 数据未加载完成时返回原名称
        if (result == null) {
            return title;
        } else if (level == 1 && isEnglis) {
            return result.id1_EN;
        } else if (level == 1 && !isEnglis) {
            return result.id1_CN;
        } else if (level == 3 && isEnglis) {
            return result.id3_EN;
        } else if (level == 3 && !isEnglis) {
            return result.id3_CN;
        }
        return title;
    }

    /**
     * 选择数据，并显示到界面
     * @param view    dirty
     * @param which   which one selected
     */
    private void selectedItem(View view, int which) {
        layoutViewClick();
        view.setSelected(true);
        CompatibleUtil.setTextViewColor((TextView) view, R.color.white);
        guess(which);
    }

    /**
     * 重置候选条目的选中状态
     */
    private void layoutViewClick() {
        tvGarbageItem1.setSelected(false);
        tvGarbageItem2.setSelected(false);
        tvGarbageItem3.setSelected(false);
        tvGarbageItem4.setSelected(false);
        tvGarbageItem1.setTextColor(Color.BLACK);
        tvGarbageItem2.setTextColor(Color.BLACK);
        tvGarbageItem3.setTextColor(Color.BLACK);
        tvGarbageItem4.setTextColor(Color.BLACK);
    }

    /**
     * 点击候选条目，切换推测结果
     * @param which   which would be set
     */
    private void guess(int which) {
        if (m_results != null && m_results.size() >= 5 && which < itemList2.size()) {
            showResultsInBottomSheet(itemList2.get(which), true, getClassification(itemList.get(which), 3, false), itemList.get(which));
            showBottomLayer(false);
            // 记录选择信息
            if (TextUtils.isEmpty(tagInfo)) {
                tagInfo = updateResult.getTitle() + ",1";
            }
        }
    }

    /**
     * 最终显示结果
     */
    public void showBottomLayer(boolean isHasMore) {
        garbageSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        int height = garbageGestureLayout.getMeasuredHeight();
        garbageSheetBehavior.setPeekHeight(height);
        if (isHasMore) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //获取到宽度后将Listener移除
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int scrollWidth = scrollView.getWidth();
                    TextView[] items;
                    items = new TextView[]{tvGarbageItem1, tvGarbageItem2, tvGarbageItem3, tvGarbageItem4, tvGarbageItem5};

                    int viewWidth = 0;//内部元素宽度和
                    // Estimated row width: the widths of the first four items, plus 4, plus five
                    // dp_8 gaps. For example, if item widths sum to 900 and dp_8 were 24 px, the
                    // total is 900 + 4 + 120 = 1024, which is not below a 1000 px scroll width, so
                    // the hint runs.
                    int space = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp_8) * 5;
                    for (int i = 0; i < items.length - 1; i++) {
                        viewWidth += items[i].getWidth();
                    }
                    viewWidth += items.length - 1;
                    viewWidth += space;
                    // 不足一屏，跳过
                    if (viewWidth < scrollWidth) {
                        return;
                    }
                    // Negative when the content is wider than the scroll view. For example, 1000
                    // minus a 1300 px child gives -300, moving every item 300 px left and back.
                    int moveLength = scrollWidth - scrollView.getChildAt(0).getWidth();
                    for (View view : items) {
                        showAnimator(view, moveLength);
                    }
                }
            });
        }
    }

    /**
     * 控件左右移动动画
     * @param view        待移动视图
     * @param moveLength  移动长度，负数
     */
    private void showAnimator(View view, int moveLength) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, moveLength);
        animator.setDuration(600L);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 新状态监听
     */
    private void processGarbageNewState(int newState) {
        // Dragging forces the sheet hidden at once, so any drag dismisses it; reaching
        // STATE_HIDDEN then runs the same reset as the close button.
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {// 隐藏后复位
            onBottomHide(true);
        } else if (BottomSheetBehavior.STATE_DRAGGING == newState) {// 拖动时直接隐藏
            garbageSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    // 取消显示动画
    public void onBottomHide(boolean isHidden) {
        LogUtil.i("onBottomHide" + isHidden);
        // 恢复出现动画
        isAnimal = true;
        // 显示加载进度
        mGarbageLoadingLayout.setVisibility(View.VISIBLE);
        // 清除编辑内容
        feedbackContent.setText("");
        //归位重置
        scrollView.scrollTo(0, 0);
        // 收起键盘
        hideKeyboard();
        if (isHidden) {
            int height = garbageResultRootLayout.getMeasuredHeight();
            startPropertyAnimation(0, height, false, height);
            // 隐藏
            this.isHidden = true;
        }
        if (!noneAbove) {
            if (TextUtils.isEmpty(tagInfo) && updateResult != null) {//上传自动分析结果
                tagInfo = updateResult.getTitle() + ",1";
            }
            mCallback.uploadInfo(tagInfo, "GarbageClassification");
            tagInfo = "";
        }
        noneAbove = false;
        mCallback.restart();
    }

    // 结果卡片纵向平移动画
    private void startPropertyAnimation(int value, int value2, boolean isAlpha, int height) {
        ObjectAnimator oAnimator = ObjectAnimator.ofFloat(garbageResultRootLayout, "translationY", value, value2);
        oAnimator.setDuration(400);
        oAnimator.start();
    }

    /**
     * 外部监听事件拼装
     *
     * @param callback 拼装回调
     */
    public void setCallback(GarbageCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 查看分类标准
     */
    public void stanhardClick() {
        if (SysUtil.isFastClick()) {
            return;
        }
        HiAnalyticToolsManager.getInstance().uploadEvent("1004");
        if (CacheManager.getInstance().cityMaps.isEmpty()) {
            loadConfig(CONFIG_STANDARD);
        } else {
            WebViewActivity.startAty(mActivity, stanhard);
        }
    }

    /**
     * 加载配置，完成后按类型跳转
     *
     * @param type 1：城市设置；2：分类标准
     */
    public void loadConfig(String type) {
        PublicManager.config(new HttpRequestCallback<String>() {
            @Override
            public void onFinish() {
                LogUtil.i("onFinish() ");
                if (CONFIG_CITY.equals(type)) {
                    if (!CacheManager.getInstance().cityList.isEmpty()) {
                        startSettingCity();
                    }
                } else if (CONFIG_STANDARD.equals(type) && !CacheManager.getInstance().cityMaps.isEmpty()) {
                    WebViewActivity.startAty(mActivity, stanhard);
                }
            }

            @Override
            public void onSuccess(String data, Object obj) {
            }
        });
    }

    /**
     * Sets toCitySetting before leaving, so garbageOnResume knows to compare the stored city when
     * this activity comes back.
     */
    public void startSettingCity() {
        toCitySetting = true;
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "402");
        Intent intent =  new Intent(mActivity, SettingCityActivity.class);
        intent.putExtra("type", "1");
        mActivity.startActivity(intent);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            feedbackContent.clearFocus();
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; focus is cleared first so the field
            // does not reopen the keyboard.
            imm.hideSoftInputFromWindow(feedbackContent.getWindowToken(), 2);
        }
    }

    /**
     * 点击取消时，键盘弹起则延迟200ms处理
     */
    private void feedBackCancelClick() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1010");
        hideKeyboard();
        int sh = SysUtil.getMetrics(mActivity).heightPixels;
        if (mSeeHeight > sh * 3 / 4) {
            clickCancel();
        } else {
            mMainHandler.postDelayed(() -> clickCancel(), 200L);
        }
    }

    /**
     * Restores the result view in place of the feedback form and slides the card from the
     * feedback_back_delta_h offset back to rest.
     */
    private void clickCancel() {
        //清除编辑内容
        feedbackContent.setText("");
        feedbackArea.setVisibility(View.GONE);
        garbageResultLayout.setVisibility(View.VISIBLE);
        ivGarbageLogo.setVisibility(View.VISIBLE);
        startPropertyAnimation(mActivity.getResources().getDimensionPixelOffset(R.dimen.feedback_back_delta_h), 0, false, 0);
    }

    /**
     * Swaps the result content for the feedback form and opens the keyboard on the input field.
     */
    private void correctionClick() {
        garbageResultLayout.setVisibility(View.GONE);
        ivGarbageLogo.setVisibility(View.GONE);
        feedbackArea.setVisibility(View.VISIBLE);
        showKeyboard(feedbackContent);
    }

    /**
     * Makes the field focusable before requesting focus, since showSoftInput only acts on a
     * focused view.
     */
    private void showKeyboard(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * 输入复审
     */
    private void feedBackCompleteClickCheck() {
        if (SettingInfo.getInstance().isCheckSecleted()) {
            feedBackCompleteClick();
        } else {
            garbageResultRootLayout.setVisibility(View.GONE);
            DialogUtil.getInstance().showNormalDialog(mActivity, mActivity.getResources().getString(R.string.plan_title_text_grab),
                    () -> {
                        if (mNeedShow) {
                            tempView.setVisibility(View.VISIBLE);
                        } else {
                            tempView.setVisibility(View.GONE);
                        }

                        garbageResultRootLayout.setVisibility(View.VISIBLE);
                        feedBackCancelClick();
                    }, () -> {
                        if (mNeedShow) {
                            tempView.setVisibility(View.VISIBLE);
                        } else {
                            tempView.setVisibility(View.GONE);
                        }
                        garbageResultRootLayout.setVisibility(View.VISIBLE);
                        SettingInfo.getInstance().setCheckSecleted(true);
                        feedBackCompleteClick();
                    });
        }
    }

    /**
     * 提交反馈输入
     * 点击完成时，键盘弹起则延迟200ms处理
     */
    private void feedBackCompleteClick() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1011");
        String contextFeed = feedbackContent.getText().toString();
        if (!TextUtils.isEmpty(contextFeed)) {
            hideKeyboard();
            int sh = SysUtil.getMetrics(mActivity).heightPixels;
            if (mSeeHeight > sh * 3 / 4) {
                clickComplete(contextFeed);
            } else {
                mMainHandler.postDelayed(() -> clickComplete(contextFeed), 200L);
            }
        }
    }

    /**
     * Sets noneAbove first so that the next onBottomHide skips its own upload. An exact,
     * case-sensitive match against nameList shows that item on the card; no match closes the card
     * and shows a thank-you toast. Either way the typed text is uploaded once as "text,3".
     */
    public void clickComplete(String contextFeed) {
        noneAbove = true;
        garbageResultLayout.setVisibility(View.GONE);
        ivGarbageLogo.setVisibility(View.GONE);

        boolean showHasRes = false;
        for (String cn : nameList) {
            if (contextFeed.equals(cn)) {
                showHasRes = true;
                break;
            }
        }

        if (showHasRes) {//数据中存在data
            showHasResultLayout(contextFeed);
        } else {
            onBottomHide(true);
            ToastUtil.showToast(mActivity, R.string.garbage_hint_thank_for_feedback);
        }

        tagInfo = contextFeed + ",3";
        mCallback.uploadInfo(tagInfo, "GarbageClassification");
        tagInfo = "";
        HiAnalyticToolsManager.getInstance().uploadEvent("1003");
    }

    /**
     * 显示圆圈在背景区域
     */
    public void startGarbageAnim() {
        if (mLoadingAnim != null && !mLoadingAnim.isRunning()) {
            mLoadingAnim.start();
        }
        Animation rotateOutAnim = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.scan_rotate_counter_clockwise);
        rotateOutAnim.setInterpolator(new LinearInterpolator());
        rotateOutAnim.setFillAfter(false);

        Animation rotateOutAnimTop = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.scan_rotate_clockwise);
        rotateOutAnimTop.setInterpolator(new LinearInterpolator());
        rotateOutAnimTop.setFillAfter(false);

        if (null != mRotateView) {
            anim = AnimationsContainer.getInstance().createProgressDialogAnim(mRotateView, new int[]{
                    R.drawable.yuanquan1, R.drawable.yuanquan2, R.drawable.yuanquan3, R.drawable.yuanquan4,
                    R.drawable.yuanquan5, R.drawable.yuanquan6, R.drawable.yuanquan7, R.drawable.yuanquan8,
                    R.drawable.yuanquan9, R.drawable.yuanquan10, R.drawable.yuanquan11, R.drawable.yuanquan12
            });
            anim.setDuration(6000L);
            anim.setLoop(true);
            anim.start();
        }
        if (null != mRotateViewTop) {
            mRotateViewTop.startAnimation(rotateOutAnimTop);
        }
        if (null != mRotateViewBottom) {
            mRotateViewBottom.startAnimation(rotateOutAnim);
        }
    }

    /**
     * Stops only the frame animation stored by the latest start call and clears the rotations; it
     * also hides the debug image.
     */
    public void stopGarbageAnim() {
        if (mDebugImage != null) {
            mDebugImage.setVisibility(View.GONE);
        }

        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }

        if (null != anim) {
            anim.stop();
        }
        if (null != mRotateViewTop) {
            mRotateViewTop.clearAnimation();
        }
        if (null != mRotateViewBottom) {
            mRotateViewBottom.clearAnimation();
        }
    }

    /**
     * 检查缓存数据，网络可用且未加载成功时重读
     */
    public void checkCacheData() {
        if (SysUtil.isNetAvailable()) {
            // 提供网络时，有机会重读
            if (mCacheStatus == CacheStatus.NET_ERROR || mCacheStatus == CacheStatus.UNKNOW) {
                readCsvMap();
            }
        } else {
            // 断网状态设定
            mCacheStatus = CacheStatus.NET_ERROR;
        }
    }

    // 传递监听需求
    public void setNeedShow(boolean needShow, int seeHeight) {
        mNeedShow = needShow;
        mSeeHeight = seeHeight;
    }

    /**
     * 根据定位城市检查是否需要切换城市标准
     */
    public void checkCity() {
        if (PermissionUtil.hasCoarseLocationPermission(mActivity)) {
            standardEntity = SettingInfo.getInstance().getCacheCity();
            stanhard = standardEntity.getItemDesc();
            standardEn = standardEntity.getItem();
            // 增加多语言
            if (SysUtil.isEnglish(mActivity)) {
                stanhard = standardEn;
            }

            String cityMatchOfLatLngStr = CacheManager.getInstance().localCity;
            LogUtil.i(" 当前城市：" + cityMatchOfLatLngStr);
            // 当天已提示过或未获取到位置时不处理
            if (TextUtils.equals(SettingInfo.getInstance().getShowTime(), DateUtil.getNewDateStringTwo())
                    || TextUtils.isEmpty(cityMatchOfLatLngStr)) {
                LogUtil.e("弹窗已弹出或未获取到当前位置");
            } else {
                boolean needChangeCity = false;
                if (!CacheManager.getInstance().cityList.isEmpty()) {
                    for (ConfigResult.ConfigList list : CacheManager.getInstance().cityList) {
                        String item = list.getItemDesc();
                        if (SysUtil.isEnglish(mActivity)) {
                            item = list.getItem();
                        }
                        if (cityMatchOfLatLngStr.equalsIgnoreCase(item)
                                && !cityMatchOfLatLngStr.equalsIgnoreCase(stanhard)) {
                            checkEntity = list;
                            needChangeCity = true;
                            break;
                        }
                    }
                }
                // 切换城市
                if (needChangeCity) {
                    changeCity();
                }
            }
        } else {
            LogUtil.e("check ACCESS Permissions failed");
        }
        // 更新显示的城市标准
        mCallback.setCityStandard(stanhard);
    }

    /**
     * Stores the matched entry and today's date, so checkCity's date check allows at most one
     * automatic switch per day. It then reloads the dictionary and tells the host to move on to
     * the next image with recognition marked unfinished.
     */
    private void changeCity() {
        // 城市列表变更确认
        standardEntity = checkEntity;
        stanhard = standardEntity.getItemDesc();
        standardEn = standardEntity.getItem();
        // 增加多语言
        if (SysUtil.isEnglish(mActivity)) {
            stanhard = standardEn;
        }
        SettingInfo.getInstance().setCacheCity(standardEntity);
        SettingInfo.getInstance().setShowTime(DateUtil.getNewDateStringTwo());
        refreshCityStandard();
        mCallback.forNextImage();
        mCallback.isRecogeFinished(false);
    }

    /**
     * handle stanhard update
     */
    private void refreshCityStandard() {
        readCsvMap();
        // 更新完成后，显示到主UI
        mCallback.setCityStandard(stanhard);
        // 隐藏结果卡片
        if (garbageResultRootLayout.getVisibility() == View.VISIBLE && !isHidden) {
            onBottomHide(true);
        }
    }

    /**
     * @return 结果卡片是否隐藏
     */
    public boolean isHidden() {
        return isHidden;
    }

    /**
     * 缓存、网络及分解启动通常较慢，添加缓存成功判定；
     * @return 可开启状态
     */
    public CacheStatus cacheStatus() {
        return mCacheStatus;
    }

    /**
     * 设置缓存状态
     */
    public void setCacheStatus(CacheStatus cacheStatus) {
        this.mCacheStatus = cacheStatus;
    }

    /**
     * 隐藏结果卡片
     */
    public void hideGarbageCard() {
        garbageSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public boolean isVisible() {
        return garbageResultRootLayout.getVisibility() == View.VISIBLE;
    }

    public void setGarbageVisible(int visible) {
        mGarbageLayout.setVisibility(visible);
    }

    public void setResultVisible(int visible) {
        garbageResultRootLayout.setVisibility(visible);
    }

    public void setTempViewVisible(int visible) {
        tempView.setVisibility(visible);
    }

    public void setLoadingVisible(int visible) {
        mGarbageLoadingLayout.setVisibility(visible);
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the loading layout's parent must be a
     * RelativeLayout.
     */
    public void setLoadingLayoutParams(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGarbageLoadingLayout.getLayoutParams();
        params.bottomMargin = margin;
        mGarbageLoadingLayout.setLayoutParams(params);
    }

    public void showProgressBar() {
        mGarbageLoadingLayout.setVisibility(View.VISIBLE);
        rlAnimation.setVisibility(View.VISIBLE);
        mGarbageLoadingBg.setVisibility(View.VISIBLE);
    }

    public void setIsAnima(boolean isAnima) {
        this.isAnimal = isAnima;
    }

    /**
     * 显示垃圾识别布局，延迟显示加载区域
     */
    public void setGarbageLayout() {
        mGarbageLoadingLayout.setVisibility(View.GONE);
        new Handler().postDelayed(() -> {
            if (garbageSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                mGarbageLoadingLayout.setVisibility(View.VISIBLE);
            }
        }, 1100L);
        mGarbageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only on the first resume after city settings and only when the stored city's
     * name, in the UI language, differs from the shown standard; in that case the dictionary is
     * reloaded and any open card is closed.
     */
    public boolean garbageOnResume() {
        if (toCitySetting) {
            toCitySetting = false;
            standardEntity = SettingInfo.getInstance().getCacheCity();
            String cacheCnCity = SysUtil.isEnglish(mActivity) ? standardEntity.getItem() : standardEntity.getItemDesc();
            if (!TextUtils.equals(stanhard, cacheCnCity)) {
                stanhard = cacheCnCity;
                refreshCityStandard();
                return true;
            }
        }
        return false;
    }
}
