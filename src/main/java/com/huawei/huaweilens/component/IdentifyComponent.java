/*
 * Runs the camera "identify" mode. It takes live camera frames or a gallery bitmap and looks for
 * scan codes, then runs ML Kit object detection and labelling. Each labelled object becomes a ring
 * on the split view. When a ring is chosen, the area around it is cropped, encoded as base64 and
 * sent to one or two inquiry services, and the results fill a bottom-sheet pager with up to three
 * tab fragments. The volatile dealType field is a state machine shared by the camera callback, a
 * single worker executor and the main Handler: 0 means idle scanning, 2 means an object round is
 * running, 3 means a code was found and 5 means a photo capture is running. Most reset paths set
 * it back to 0, clear mStopFrame and mKeepFrame, and restart the preview. Each network reply is
 * checked against requestIdList so that replies to cancelled requests are dropped.
 */
package com.huawei.huaweilens.component;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.model.InquiryAbilityReply;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.InquiryResultCommand;
import com.huawei.baselibrary.model.InquiryResultIntent;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.activity.WebViewActivity;
import com.huawei.huaweilens.adapter.ProductAdapter;
import com.huawei.huaweilens.adapter.SearchPagerAdapter;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.RingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.fragments.BottomCommonFragment;
import com.huawei.huaweilens.fragments.BottomGarbageFragment;
import com.huawei.huaweilens.fragments.BottomShoppingFragment;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.listener.GarbageFragmentCallback;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.listener.ShoppingCallback;
import com.huawei.huaweilens.manager.BottomCommonTabManager;
import com.huawei.huaweilens.manager.CameraCommonManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.mlkit.MLKitManager;
import com.huawei.huaweilens.mlkit.MLKitStreamManager;
import com.huawei.huaweilens.mlkit.MLObjectStableJudge;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;
import com.huawei.huaweilens.mlkit.model.MLKitModel;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.presenter.UploadIdentifyInfoPresenter;
import com.huawei.huaweilens.service.BaseService;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.CompatibleUtil;
import com.huawei.huaweilens.utils.DebugHelper;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 图像识别模块的处理类
 *
 */
public class IdentifyComponent extends ScanBaseComponent {
    /**
     * Page and tab index 0, the first tab. It is selected when the adapter is set up and again
     * after shopping and garbage results arrive.
     */
    private static final int VIEWPAGER_DEFAULT_INDEX = 0;
    /**
     * Message code that the main handler answers with an analytics event and a timeout toast; it
     * is kept apart from the code 1 used for object and scan-code hand-offs.
     */
    private static final int MSG_CALLBACK_TIME_OUT = 1002;
    /**
     * Minimum length passed to imageCropAndExpand when the area around a chosen ring is cut out,
     * so that a very small ring still yields a usable search image.
     */
    private static final int CROP_BITMAP_MIN_LENGTH = 200;

    /**
     * State shared across threads, which is why it is volatile. The camera and executor threads
     * write 2, 3 and 5, and the main thread writes 0 on most resets. Listeners and jobs re-read it
     * before acting so that they can drop work that has gone stale.
     */
    private volatile int dealType = 0;
    /**
     * Fetched lazily in dealWaste and then reused. It is destroyed and set to null in
     * inactiveComponent, so the next garbage check looks it up again.
     */
    private ClassifyService classifyService;
    private ImageView tabBgFirst;
    private ImageView tabBgSecond;
    private ImageView tabBgThree;
    private TextView tvTabFirst;
    private TextView tvTabSecond;
    private TextView tvTabThree;
    private Handler mMainHandler;
    private AnimationDrawable mLoadingAnim;
    private RingView defaultRingView;
    private RingView currentRingView;
    /**
     * The full frame, or the gallery image, that object detection runs on; every crop is cut from
     * it. A new capture, code scan or stable-object grab replaces it.
     */
    private Bitmap mCompleteBitmap;
    private RelativeLayout mTakeAndAlbumsView;
    private BottomCommonFragment bottomCommonFragment;
    private BottomShoppingFragment bottomShoppingFragment;
    private BottomGarbageFragment bottomGarbageFragment;
    private RelativeLayout mLoadingContainer;
    private BottomSheetBehavior picBottomSheetBehavior;
    private LinearLayout picLinearLayout;
    private ViewPager picViewPager;
    /**
     * The bitmap last sent to search, either the crop or the full frame. It is reused for the
     * small-image upload after a hit and for garbage feedback.
     */
    private Bitmap uploadBitmap;
    private MyDialog builder;
    /**
     * The objects the stability judge reported. objectJudgeSuccess stores them, and the main
     * handler's state-2 branch passes them to setObjectsResult.
     */
    private List<MLObject> mlObjects;
    private UploadIdentifyInfoPresenter mUploadPresenter;
    /**
     * The first template item of the latest encyclopedia-style reply, handed to
     * BottomCommonTabManager. It is reset to an empty ContentDef before each paired search.
     */
    private ContentDef commonItem;
    /**
     * The label type of the selected ring, taken from mlLabelerMap. It is -2 when there is no
     * mapping. It decides which searches run in searchCommonIdentify and which tabs addFragment
     * builds.
     */
    private int mClassifyType;
    /**
     * Set by the take-photo button or takePictureClick. The next camera frame that reaches
     * normalProgress uses it up and starts a still capture in state 5.
     */
    private boolean capturing = false;
    /**
     * Debug text about detected objects. DebugHelper appends to it, and it is never reset in this
     * class.
     */
    private StringBuilder mSbObject = new StringBuilder();
    /**
     * Debug text about labels and search outcomes. A new builder is made on each ring click, so it
     * covers one search round.
     */
    private StringBuilder mSbLabel = new StringBuilder();
    /**
     * The number of objects in the current round. callLabelerCount is compared with it to know
     * when every object has reported.
     */
    private int objectSize = 0;
    /**
     * Counts label completions, both successes and failures, for the current round. Only the first
     * three completions can add rings. Example: with 4 objects, up to 3 rings are drawn, and the
     * default ring is selected when the count reaches 4.
     */
    private int callLabelerCount = 0;
    /**
     * True between onPause and onResume. Result handlers check it so that nothing is drawn or
     * searched while the screen is paused.
     */
    private boolean onPause = false;
    /**
     * Ensures only one network-error dialog is shown at a time. hideNetError clears it.
     */
    private boolean isShowDialog = false;
    /**
     * Set by the cancel button on the loading view. Reply handlers check it and call
     * cancelRequest() to roll back to scanning instead of showing results.
     */
    private boolean cancelRequest = false;
    /**
     * True while the rings come from a gallery picture. It is passed to SplitView.addData and
     * cleared in clearRingView.
     */
    private boolean isPicture = false;
    private RelativeLayout mTakePhotoContainer;
    // 用于判断请求是否被取消
    private LinkedList<String> requestIdList = new LinkedList<>();
    // 选项卡fragment
    private List<Fragment> fragments = new ArrayList<>();
    private SearchPagerAdapter searchPagerAdapter;
    /**
     * Maps an ML Kit label name to a classify type. Names with no entry leave mClassifyType at -2.
     */
    private HashMap<String, Integer> mlLabelerMap;
    /**
     * Sent with uploads as "type;possibility". For example, a photo-search hit with possibility
     * "0.92" gives "-1;0.92".
     */
    private String modelRecInfo = "";
    private String possibility = "";
    /**
     * The item name from the latest successful reply. It is sent with uploads and cleared on each
     * ring click; it is volatile because an upload on another path reads it.
     */
    private volatile String inquiryTagInfo;
    /**
     * Makes the result card expand only once per search round. dealNormalAndWaste sets it to true,
     * and the first card shown sets it back to false.
     */
    private boolean showCommonCard = true;
    /**
     * Tab text size in dip for unselected tabs; textSizeCheck is the size for the selected tab.
     */
    private float textSizeUnCheck = 12;
    private float textSizeCheck = 16;
    /**
     * Built in the constructor. It links the garbage fragment's city-standard link and its
     * feedback upload to this component.
     */
    private GarbageFragmentCallback garbageFragment;

    /**
     * Receives object detection results for a whole bitmap. They are accepted only in state 0 (the
     * gallery path) or state 5 (a photo capture), so late results after a reset or during another
     * round are ignored.
     */
    private OnMLKitObjectListener mlKitObjectListener = new OnMLKitObjectListener() {
        @Override
        public void onObjectSuccess(List<MLObject> objects) {
            if (dealType == 0 || dealType == 5) {
                setObjectsResult(objects);
            }
        }

        @Override
        public void onObjectFailure() {
            // On failure, resets the counter and state, resumes the preview and lets frames flow
            // again, then shows an error toast.
            callLabelerCount = 0;
            dealType = 0;
            startPreview();
            mStopFrame = false;
            ToastUtil.showToastCenter(getActivity(), R.string.activity_camera_select_pic_error);
        }
    };

    /**
     * Every labeler outcome counts toward callLabelerCount. A success may also add a ring, while a
     * failure only counts.
     */
    private OnMLKitLabelerListener mlKitLabelerListener = new OnMLKitLabelerListener() {
        @Override
        public void onLabelerSuccess(MLObject mlObject, MLImageClassification mlImageClassification) {
            addRingViewItem(mlObject, mlImageClassification);
        }

        @Override
        public void onLabelerFailure() {
            addCallLabelerCount();
        }
    };

    /**
     * Driven by stream frames submitted in normalProgress. Stable objects start an object round
     * only while idle. A timeout with no objects acts like a tap on the photo button, and a
     * timeout with objects is handled like a stable result.
     */
    private OnObjectStableJudgeListener mObjectStableJudgeListener = new OnObjectStableJudgeListener() {
        @Override
        public void onObjectStableJudge(List<MLObject> mlObjects) {
            LogUtil.e("mObjectStableJudgeListener: stable judge");
            if (mlObjects != null && dealType == 0 && isActive()) {
                objectJudgeSuccess(mlObjects);
            }
        }

        @Override
        public void onObjectTimeOut(List<MLObject> mlObjects) {
            LogUtil.e("mObjectStableJudgeListener: time out");
            if (dealType == 0) {
                if (mlObjects == null || mlObjects.isEmpty()) {
                    LogUtil.e("mObjectStableJudgeListener: no object");
                    takePictureClick();
                } else {
                    LogUtil.e("mObjectStableJudgeListener: has object");
                    objectJudgeSuccess(mlObjects);
                }
            }
        }
    };

    /**
     * Click handler shared by the capture controls, the close buttons and the cancel button; each
     * view id is handled in the switch below.
     */
    private MyOnClickListener onlyClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                // Only sets flags. The capture itself happens when the next focused camera frame
                // reaches normalProgress.
                case R.id.common_identify_take_phone:
                    LogUtil.e("take photo dealType = " + dealType + " mStopFrame = " + mStopFrame);
                    mStopFrame = false;
                    // 标记为拍照模式
                    capturing = true;
                    break;
                case R.id.common_open_albums:
                    SysUtil.openPicturePicker(getActivity(), ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE);
                    break;
                // Hiding the no-product sheet makes bottomSheetCallback reset the state to 0 and
                // restart the preview.
                case R.id.common_confirm_none:
                    clearRingView();
                    mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                case R.id.common_jd_products_close:
                    // 标记正常模式下关闭结果界面，此后点击屏幕不会重新打开
                    mIsNormalCardCloseState = true;
                    mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                case R.id.iv_cancel_photo:
                    // Only raises the flag. Replies still in flight see it and call
                    // cancelRequest() to roll back.
                    cancelRequest = true;
                    break;
                case R.id.pic_close:
                    // 标记正常模式下关闭结果界面，此后点击屏幕不会重新打开
                    mIsNormalCardCloseState = true;
                    LogUtil.e(" mSplitView.clearALLView()");
                    clearRingView();
                    HiAnalyticToolsManager.getInstance().uploadEvent("1025");
                    // Because the close flag was set just above, processHiddenState treats this
                    // hide as a close and returns to scanning.
                    picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    LogUtil.e("SheetBehavior  pic_close : STATE_HIDDEN");
                    if (bottomGarbageFragment != null) {
                        // The input method manager is passed in so that the garbage fragment can
                        // hide its own keyboard.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            bottomGarbageFragment.hideKeyboard(imm);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One callback serves the products sheet, the no-product sheet and the picture-search sheet;
     * each case is picked by the sheet's view id.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // The last offset reported by onSlide; 1.0 means fully expanded. onStateChanged uses it to
        // decide whether to show the top menu again.
        float slideOffset;
        private int lastState;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            lastState = newState;
            // The top menu is hidden when a sheet is fully expanded. It comes back on any other
            // settled state unless the last slide ended fully expanded.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                hideTopMenu();
            } else if (newState != BottomSheetBehavior.STATE_SETTLING && slideOffset != 1.0f) {
                showTopMenu();
            }
            switch (bottomSheet.getId()) {
                case R.id.common_jd_bottom_sheet_layout:
                    processScanNewState(bottomSheet, newState);
                    break;
                case R.id.common_layout_jd_no_product_sheet:
                    // When the no-product sheet closes, the screen goes back to live scanning.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        mStopFrame = false;
                        mKeepFrame = 0;
                        dealType = 0;
                        mRecognisingView.setVisibility(View.VISIBLE);
                        startPreview();
                    }
                    break;
                case R.id.layout_pic_search:
                    processHiddenState(newState, picBottomSheetBehavior);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            this.slideOffset = slideOffset;
            // Peek heights are left alone while the sheet is settling, so the animation's own
            // offsets do not change them.
            if (lastState == BottomSheetBehavior.STATE_SETTLING) {
                return;
            }
            int height;
            // Once a sheet is dragged mostly out of view, the peek height drops to the minimum.
            // For example, an offset of -0.8 gives NOMAL_CARD_SHOW_PEEKHIGHT_MIN, while -0.3 keeps
            // the normal height.
            if (slideOffset < -0.6) {
                height = NOMAL_CARD_SHOW_PEEKHIGHT_MIN;
            } else {
                height = NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL;
            }

            switch (bottomSheet.getId()) {
                case R.id.common_jd_bottom_sheet_layout:
                    mProductsView.setPeekHeight(height);
                    break;
                case R.id.common_layout_jd_no_product_sheet:
                    mNoProducts.setPeekHeight(height);
                    break;
                case R.id.layout_pic_search:
                    picBottomSheetBehavior.setPeekHeight(height);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens a product. If a particular shopping app package is installed, the item's deep link is
     * opened, but only when some activity resolves it. Otherwise the item's web URL is opened.
     * Each branch records its own analytics event.
     */
    OnItemClickListener<ContentDef> onItemClickListener = (view, position, bean) -> {
        BaseActivity context = getActivity();

        boolean jdInstalled = FoundEnvironment.existPackage("com.jingdong.app.mall");
        LogUtil.d("isJDInstalled: " + jdInstalled);

        //是否安装京东APP
        if (jdInstalled) {
            String openType = bean.getDetailUrl().getDeepLink().getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openType));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                context.startActivity(intent);
            }
            HiAnalyticToolsManager.getInstance().uploadEvent("1027");
        } else {
            String url = bean.getDetailUrl().getWebURL();
            CommonUtil.openActionView(context, url);
            HiAnalyticToolsManager.getInstance().uploadEvent("1028");
        }
    };

    ShoppingCallback<ContentDef> shoppingCallback = new ShoppingCallback<ContentDef>() {

        @Override
        public void onItemClick(View view, int position, ContentDef bean) {

        }

        // Feedback from the shopping tab is uploaded together with the current modelRecInfo of the
        // round.
        @Override
        public void feedbackClick(String feedback, String note) {
            mUploadPresenter.uploadGarbageInfo(feedback, note, "", modelRecInfo, false);
        }
    };

    IdentifyComponent(BaseActivity act, IBase base) {
        super(act, base);
        // The garbage callback is created here because it calls instance methods and needs the
        // presenter created in activeComponent.
        garbageFragment = new GarbageFragmentCallback() {
            @Override
            public void toCityStandard() {
                standardClick();
            }

            @Override
            public void uploadInfo(String feedback, String note) {
                mUploadPresenter.garbageFeedback(uploadBitmap, feedback, note);
            }
        };
        mlLabelerMap = new MLKitModel().initMLKitModel();

        // Registers the three listeners on the shared MLKitManager singleton, so detection,
        // labelling and stability results from that manager come to this component.
        initMLKitManager();
    }

    private void initMLKitManager() {
        MLKitManager.getInstance().setOnMLKitObjectListener(mlKitObjectListener);
        MLKitManager.getInstance().setOnMLKitLabelerListener(mlKitLabelerListener);
        MLKitManager.getInstance().setOnObjectStableJudgeListener(mObjectStableJudgeListener);
    }

    @Override
    protected void init() {
        super.init();
        // The Handler is created with no Looper argument, so it binds to the calling thread's
        // looper; init must therefore run on the main thread before any frames arrive.
        initMainHandler();
    }

    @Override
    ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_IDENTIFY;
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum srcCompID, Intent intent) {
        // Messages from other components are ignored.
        return 0;
    }

    @Override
    protected void activeComponent() {
        LogUtil.e("activeComponent");
        mRootView.setVisibility(View.VISIBLE);
        // Frames stay stopped here. onResume clears mStopFrame to start processing.
        mStopFrame = true;
        cancelRequest = false;
        mRecognisingView.setVisibility(View.VISIBLE);
        mTakePhotoContainer.setVisibility(View.VISIBLE);
        // The presenter is created once and kept across later activations.
        if (mUploadPresenter == null) {
            mUploadPresenter = new UploadIdentifyInfoPresenter(getActivity());
        }
    }

    @Override
    protected void inactiveComponent() {
        LogUtil.e("inactiveComponent");
        // 停止展示框框
        mStopFrame = true;
        // 休眠View不展示
        mRootView.setVisibility(View.GONE);
        // 停止刷新框框
        mRecognisingView.setVisibility(View.GONE);
        // 隐藏图像View
        mPictureContainer.setVisibility(View.GONE);
        // 回收图像
        BitmapUtil.recycleBitmap(mPictureView);
        // 隐藏载入框
        mLoadingContainer.setVisibility(View.GONE);
        // The ML model and the worker thread are released below. Pending code-1 messages are
        // removed so that a queued object or scan-code hand-off is not handled after deactivation.
        mLoadingAnim.stop();
        // 关闭模型
        if (classifyService != null) {
            classifyService.destoryModel();
            classifyService = null;
        }
        // 关闭子线程；
        BaseSingleThreadExecutor.getInstance().shutDown();
        MLKitManager.getInstance().stop();
        // Removes only messages with what code 1; a queued timeout message is left in place.
        mMainHandler.removeMessages(1);
    }

    @Override
    void initView(LinearLayoutManager linearlayout) {
        LogUtil.e("initView");
        mRootView = (CoordinatorLayout) getActivity().findViewById(R.id.common_identify_view);
        mRecognisingView = (MLObjectRecognisingView) getActivity().findViewById(R.id.common_recognising_view);
        mJdScanResultLayout = (RelativeLayout) getActivity().findViewById(R.id.common_jd_bottom_sheet_layout);
        mProductsView = BottomSheetBehavior.from(mJdScanResultLayout);
        mJdScanRV = (RecyclerView) getActivity().findViewById(R.id.common_rv_products);
        // The products list scrolls vertically, and its sheet starts hidden at the normal peek
        // height.
        linearlayout.setOrientation(LinearLayoutManager.VERTICAL);
        mJdScanRV.setLayoutManager(linearlayout);
        mJdProductAdapter = new ProductAdapter(getActivity(), mProducts);
        mJdProductAdapter.setOnItemClickListener(itemClickListener);
        mJdScanRV.setAdapter(mJdProductAdapter);
        mProductsView.setHideable(true);
        mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
        mProductsView.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
        mProductsView.setBottomSheetCallback(bottomSheetCallback);
        mPictureView = (ImageView) getActivity().findViewById(R.id.common_select_picture_display);
        mPictureContainer = (RelativeLayout) getActivity().findViewById(R.id.common_display_image_parent_view);
        mSplitView = (SplitView) getActivity().findViewById(R.id.common_split_view);
        // These helpers must run after mSplitView and the sheets above are assigned, because
        // initIdentifyCard registers a listener on mSplitView.
        initLoadingView();
        initJdNoResult();
        initIdentifyCard();
        initTakePhotoContainer();
    }

    private void initLoadingView() {
        mLoadingContainer = (RelativeLayout) getActivity().findViewById(R.id.common_identify_loading);
        ImageView cancelPhoto = (ImageView) getActivity().findViewById(R.id.iv_cancel_photo);
        cancelPhoto.setOnClickListener(onlyClickListener);
        ImageView iv = (ImageView) getActivity().findViewById(R.id.iv_loading_product);
        iv.setOnClickListener(onlyClickListener);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws. The
        // animation is started and stopped around each search.
        mLoadingAnim = (AnimationDrawable) iv.getDrawable();
    }

    private void initTakePhotoContainer() {
        mTakePhotoContainer = (RelativeLayout) getActivity().findViewById(R.id.common_take_photo_container);
        ((ImageView) getActivity().findViewById(R.id.common_identify_take_phone)).setOnClickListener(onlyClickListener);
        ((ImageView) getActivity().findViewById(R.id.common_open_albums)).setOnClickListener(onlyClickListener);
        // The capture and album controls; onSizeChanged adjusts their bottom margin.
        mTakeAndAlbumsView = (RelativeLayout) getActivity().findViewById(R.id.take_albums_view);
    }

    private void initJdNoResult() {
        RelativeLayout noProduct = (RelativeLayout) getActivity().findViewById(R.id.common_layout_jd_no_product_sheet);
        noProduct.setVisibility(View.VISIBLE);
        View viewById = getActivity().findViewById(R.id.common_confirm_none);
        viewById.setOnClickListener(onlyClickListener);
        getActivity().findViewById(R.id.common_jd_products_close).setOnClickListener(onlyClickListener);
        // The no-product sheet is made visible, then hidden through its behaviour, so it can later
        // be expanded by setting its state.
        mNoProducts = BottomSheetBehavior.from(noProduct);
        mNoProducts.setHideable(true);
        mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
        mNoProducts.setBottomSheetCallback(bottomSheetCallback);
        mVirtualView = getActivity().findViewById(R.id.common_bottom_view_no);
    }

    private void initIdentifyCard() {
        // Tapping a ring starts a search round through clickSplitViewItem.
        mSplitView.setOnSplitViewItemClickListener(view -> clickSplitViewItem(view));
        picLinearLayout = (LinearLayout) getActivity().findViewById(R.id.layout_pic_search);
        picViewPager = (ViewPager) getActivity().findViewById(R.id.picViewPager);
        tvTabFirst = (TextView) getActivity().findViewById(R.id.tvTabFirst);
        tabBgFirst = (ImageView) getActivity().findViewById(R.id.first_tab_bg);
        tvTabSecond = (TextView) getActivity().findViewById(R.id.tvTabSecond);
        tvTabThree = (TextView) getActivity().findViewById(R.id.tvTabThree);
        tabBgSecond = (ImageView) getActivity().findViewById(R.id.second_tab_bg);
        tabBgThree = (ImageView) getActivity().findViewById(R.id.three_tab_bg);
        // Each tab label selects its page; initCurrentPage also restyles all three labels.
        tvTabFirst.setOnClickListener(view -> initCurrentPage(VIEWPAGER_DEFAULT_INDEX));
        tvTabSecond.setOnClickListener(view -> initCurrentPage(1));
        tvTabThree.setOnClickListener(view -> initCurrentPage(2));

        // Starts in the closed state, so the first hide of the picture sheet counts as a close.
        mIsNormalCardCloseState = true;
        getActivity().findViewById(R.id.pic_close).setOnClickListener(onlyClickListener);
        picBottomSheetBehavior = BottomSheetBehavior.from(picLinearLayout);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Runs once after the first layout pass, then removes itself and sets the sheet layout to
        // GONE. initBottomCommonTabBehavior makes it visible again when results arrive.
        picLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                picLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                picLinearLayout.setVisibility(View.GONE);
            }
        });
        initAdapter();
    }

    /**
     * Builds the pager with the common, shopping and garbage fragments. dealNormalAndWaste
     * rebuilds this list for each search.
     */
    private void initAdapter() {
        bottomCommonFragment = BottomCommonFragment.newInstance();
        bottomShoppingFragment = BottomShoppingFragment.newInstance();
        bottomShoppingFragment.setOnItemClickListener(onItemClickListener);
        bottomShoppingFragment.setCallBack(shoppingCallback);
        bottomGarbageFragment = BottomGarbageFragment.newInstance();
        bottomGarbageFragment.setCallBack(garbageFragment);
        fragments.add(bottomCommonFragment);
        fragments.add(bottomShoppingFragment);
        fragments.add(bottomGarbageFragment);

        searchPagerAdapter = new SearchPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        picViewPager.setAdapter(searchPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // recreate fragments.
        picViewPager.setOffscreenPageLimit(2);
        picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab styling in step when the user swipes. initCurrentPage sets the
                // same page again, and ViewPager does not report a reselection of the current
                // item, so this does not loop.
                initCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        picViewPager.setCurrentItem(VIEWPAGER_DEFAULT_INDEX);
    }

    /**
     * Handles a bitmap picked from the gallery. A null bitmap returns to scanning. A bitmap with a
     * code draws the code position. Any other bitmap goes to object detection, whose result
     * arrives in mlKitObjectListener and is accepted because dealType is still 0.
     */
    @Override
    void dealPictureFromGallery(Bitmap cutBitmap) {
        if (cutBitmap == null) {
            mStopFrame = false;
            mKeepFrame = 0;
            dealType = 0;
            mSplitView.clearALLView();
            mSplitView.setVisibility(View.GONE);
            startPreview();
            showBottomMenu();
            return;
        }

        if (hasScanCode(cutBitmap, true)) {
            drawScanPosition(true);
            return;
        }

        isPicture = true;
        HiAnalyticToolsManager.getInstance().uploadEvent("1022");
        mCompleteBitmap = cutBitmap;
        // Detection runs on the whole picture; the rings it yields later decide which area is
        // cropped.
        MLKitManager.getInstance().initMLKitObject(mCompleteBitmap);
    }

    /**
     * Closes the first open sheet in this order: no-product, products, picture search. Each branch
     * resets to scanning and returns true to consume the back press. With no sheet open, the base
     * class decides.
     */
    @Override
    public boolean onBackPressed() {
        mLoadingContainer.setVisibility(View.GONE);
        mLoadingAnim.stop();
        if (mNoProducts.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
            mKeepFrame = 0;
            mStopFrame = false;
            dealType = 0;
            if (mPictureContainer.getVisibility() == View.VISIBLE) {
                invisiblePicture();
            }
            mSplitView.clearALLView();
            mSplitView.setVisibility(View.GONE);
            mRecognisingView.setVisibility(View.VISIBLE);
            showBottomMenu();
            mTakePhotoContainer.setVisibility(View.VISIBLE);
            startPreview();
            return true;
        } else if (mProductsView.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // 标记正常模式下关闭结果界面，此后点击屏幕不会重新打开
            mIsNormalCardCloseState = true;
            mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
            mKeepFrame = 0;
            mStopFrame = false;
            dealType = 0;
            if (mPictureContainer.getVisibility() == View.VISIBLE) {
                invisiblePicture();
            }
            mSplitView.clearALLView();
            mSplitView.setVisibility(View.GONE);
            mRecognisingView.setVisibility(View.VISIBLE);
            showBottomMenu();
            mTakePhotoContainer.setVisibility(View.VISIBLE);
            startPreview();
            return true;
        } else if (picBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // 标记正常模式下关闭结果界面，此后点击屏幕不会重新打开
            mIsNormalCardCloseState = true;
            picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mKeepFrame = 0;
            mStopFrame = false;
            dealType = 0;
            if (mPictureContainer.getVisibility() == View.VISIBLE) {
                invisiblePicture();
            }
            mRecognisingView.setVisibility(View.VISIBLE);
            startPreview();
            mSplitView.clearALLView();
            mTakePhotoContainer.setVisibility(View.VISIBLE);
            mSplitView.setVisibility(View.GONE);
            showBottomMenu();
            return true;
        }
        return super.onBackPressed();
    }


    @Override
    void dismissDialog() {
        // The dialog has gone, so the bottom menu comes back and the state returns to idle.
        showBottomMenu();
        dealType = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        onPause = false;
        // mKeepFrame is 1 after dealObjects has run, so a result frame is kept and the camera is
        // not auto-started. In every other case the screen is reset to live scanning.
        if (mKeepFrame == 1) {
            mBaseFunc.disableCameraAutoStart(this);
        } else {
            showBottomMenu();
            mSplitView.clearALLView();
            mSplitView.setVisibility(View.GONE);
            mTakePhotoContainer.setVisibility(View.VISIBLE);
            mKeepFrame = 0;
            if (mPictureContainer.getVisibility() == View.VISIBLE) {
                invisiblePicture();
            }
            mRecognisingView.setVisibility(View.VISIBLE);
        }
        // Frames are allowed through in both branches.
        mStopFrame = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        onPause = true;
    }

    @Override
    public void onSizeChanged(boolean shown, int height) {
        LogUtil.e("onSizeChanged : callback");
        // Moves the capture and album row: 60dp from the bottom when the reported panel is shown,
        // 90dp when it is not.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTakeAndAlbumsView.getLayoutParams();
        if (shown) {
            relativeParams.bottomMargin = DensityUtil.dip2px(getActivity(), 60);
        } else {
            relativeParams.bottomMargin = DensityUtil.dip2px(getActivity(), 90);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initMainHandler() {
        // Handles hand-offs from worker threads. Code 1 comes from objectJudgeSuccess in state 2
        // or from scanCodeInNormal in state 3, and the branch is chosen by the current dealType.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        switch (dealType) {
                            // Stable objects: background work is stopped, the UI is frozen, and
                            // the objects saved by objectJudgeSuccess are processed.
                            case 2:
                                // 停止所有上报数据，接收数据的进程
                                BaseSingleThreadExecutor.getInstance().shutDown();
                                MLKitManager.getInstance().stop();
                                hideBottomMenu();
                                stopPreview();
                                setObjectsResult(mlObjects);
                                break;
                            // A code was found: the recognising overlay is swapped for a cleared
                            // split view and the code position is drawn.
                            case 3:
                                // 停止所有上报数据，接收数据的进程
                                BaseSingleThreadExecutor.getInstance().shutDown();
                                MLKitManager.getInstance().stop();
                                hideBottomMenu();
                                stopPreview();
                                mTakePhotoContainer.setVisibility(View.GONE);
                                mRecognisingView.setVisibility(View.GONE);
                                mSplitView.setVisibility(View.VISIBLE);
                                mSplitView.clearALLView();
                                drawScanPosition(false);
                                break;
                            default:
                                LogUtil.e("mainHandler is run default");
                                break;
                        }
                        break;
                    case MSG_CALLBACK_TIME_OUT:
                        HiAnalyticToolsManager.getInstance().uploadEvent("1113");
                        ToastUtil.showToastCenter(getActivity(),R.string.normal_service33);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Starts an object round. With null objects, a pause or an inactive component, it only returns
     * to scanning. Otherwise it resets the classify type and counters and moves to state 2. With
     * no network it shows the error dialog, with an empty list it searches the whole frame, and
     * otherwise it uploads the frame and labels each object.
     */
    private void setObjectsResult(List<MLObject> objects) {
        if (objects == null || onPause || !isActive()) {
            LogUtil.e("setObjectsResult : objects == null");
            mStopFrame = false;
            mKeepFrame = 0;
            dealType = 0;
            startPreview();
            return;
        }
        // 不设置默认标记
        mClassifyType = -2;
        initCallLabelerCount(objects);
        cancelRequest = false;
        dealType = 2;
        mRecognisingView.setVisibility(View.GONE);
        mTakePhotoContainer.setVisibility(View.GONE);
        // The state has already moved to 2 and the overlays are hidden, so the error dialog's OK
        // button (hideNetError) is what returns to scanning.
        if (!SysUtil.isNetAvailable()) {
            showNetError(R.string.net_error_now);
            return;
        }

        // With no rings to choose, the whole frame is searched at type -2. That routes to the
        // default shopping search with a shopping-only tab, and garbage classification also runs
        // because -2 is neither 105 nor 0.
        if (objects.isEmpty()) {
            dealNormalAndWaste(mCompleteBitmap);
            return;
        }

        // 所有文件在最开始上传
        mUploadPresenter.upLoadBitmap(mCompleteBitmap, inquiryTagInfo, modelRecInfo);
        dealObjects(objects);
    }

    /**
     * Labels each detected object. Objects that already carry a type identity and a possibility
     * are labelled directly, at 200 ms steps. The rest are cropped and sent to the labeler, at 300
     * ms steps, and the index carries over between the two loops. Example: A (type 2), B (type 0)
     * and C (type 3) run at 0 ms for A, 200 ms for C and 600 ms for B.
     */
    private void dealObjects(List<MLObject> objects) {
        if (onPause || !isActive()) {
            return;
        }
        // 参数全部组装好
        mKeepFrame = 1;
        long index = 0;

        List<MLObject> temp = new ArrayList<>();
        for (MLObject mlObject : objects) {
            DebugHelper.addDebugData(mSbObject, "Object分割标签：", mlObject.getTypeIdentity());
            if (mlObject.getTypeIdentity() != 0 && mlObject.getTypePossibility() != null) {
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLImageClassification mlLabel = MLKitManager.getInstance().setMLObject2Label(mlObject);
                        addRingViewItem(mlObject, mlLabel);
                    }
                }, index * 200);
                index++;
            } else {
                temp.add(mlObject);
            }
        }

        DebugHelper.addDebugData(mSbObject, "", "");

        for (MLObject object : temp) {
            mMainHandler.postDelayed(() -> {
                // If the crop returns null, the labeler is not called for that object, so it adds
                // nothing to callLabelerCount.
                Bitmap block = BitmapUtil.imageCrop(mCompleteBitmap, object.getBorder());
                if (block != null) {
                    MLKitManager.getInstance().initMLKitLabeler(object, block);
                }
            }, index * 300);
            index++;
        }
    }

    /**
     * Only the first three completions can add a ring; every call still counts. Example: with 5
     * objects, at most 3 rings appear, and the default is chosen when the count reaches 5.
     */
    private void addRingViewItem(MLObject mlObject, MLImageClassification mlLabel) {
        if (callLabelerCount < 3) {
            RingView ringView = mSplitView.addData(mlObject, mlLabel, isPicture);
            if (ringView != null) {
                updateDefaultView(ringView);
            }
        }
        addCallLabelerCount();
    }

    /**
     * The first ring becomes the default. Each later ring replaces it only when it lies closer to
     * the screen centre.
     */
    private void updateDefaultView(RingView ringView) {
        if (defaultRingView == null) {
            defaultRingView = ringView;
        } else if (isNear2Center(ringView)) {
            defaultRingView = ringView;
        }
    }

    /**
     * Compares the distance to the screen centre of the point SysUtil derives from each ring's
     * rect, using the new ring against the current default.
     */
    private boolean isNear2Center(RingView ringView) {
        return SysUtil.getPoints2CenterDistance(getActivity(), SysUtil.setRectToPointF(ringView.getRect()))
                < SysUtil.getPoints2CenterDistance(getActivity(), SysUtil.setRectToPointF(defaultRingView.getRect()));
    }

    private void addCallLabelerCount() {
        callLabelerCount++;
        // Exact equality fires the selection once per round. Any extra calls after the count
        // passes objectSize do not fire it again.
        if (callLabelerCount == objectSize) {
            LogUtil.e("onActivityResult :addCallLabelerCount");
            if (mSplitView.getRingViewSize() > 0) {
                setRingViewSelected();
            }
        }
    }

    /**
     * Selects the default ring after 300 ms, but only if the user has not selected a ring in the
     * meantime.
     */
    private void setRingViewSelected() {
        if (mSplitView == null || defaultRingView == null) {
            return;
        }
        mMainHandler.postDelayed(() -> {
            if (!mSplitView.isChildSelected()) {
                mSplitView.setItemSelected(defaultRingView);
            }
        }, 300);
    }

    /**
     * Falls back to the full frame when no crop is available.
     */
    private void searchCutBitMap(Bitmap cutBitmap) {
        if (cutBitmap != null) {
            searchByClassifyType(cutBitmap);
        } else {
            searchByClassifyType(mCompleteBitmap);
        }
    }

    /**
     * Encodes the image as base64 and starts the searches for the current classify type. If
     * encoding yields nothing, an error toast is shown and everything rolls back to scanning.
     */
    private void searchByClassifyType(Bitmap searchBitmap) {
        uploadBitmap = searchBitmap;
        String imageBase64Real = BitmapUtil.bitmap2Base64(searchBitmap);
        if (TextUtils.isEmpty(imageBase64Real)) {
            getActivity().runOnUiThread(() -> {
                ToastUtil.showToastCenter(getActivity(), R.string.activity_camera_select_pic_error);
                cancelRequest();
            });
            return;
        }
        searchCommonIdentify(imageBase64Real);
        LogUtil.e("searchByClassifyType real length:" + imageBase64Real.length());
    }

    /**
     * Full rollback to live scanning: it clears the cancel flag, rings, picture, loading view and
     * state, then restarts the preview.
     */
    private void cancelRequest() {
        cancelRequest = false;
        mStopFrame = false;
        mKeepFrame = 0;
        dealType = 0;
        mSplitView.clearALLView();
        mSplitView.setVisibility(View.GONE);
        mPictureContainer.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(mPictureView);
        showBottomMenu();
        mTakePhotoContainer.setVisibility(View.VISIBLE);
        mLoadingContainer.setVisibility(View.GONE);
        startPreview();
    }

    /**
     * Returns the overlay to scanning and clears the default ring. It also resets the stability
     * judge, so a fresh object has to settle again before a round starts.
     */
    private void clearRingView() {
        isPicture = false;
        mRecognisingView.setVisibility(View.VISIBLE);
        defaultRingView = null;
        LogUtil.e(" mSplitView.clearALLView()");
        mSplitView.clearALLView();
        showBottomMenu();
        mTakePhotoContainer.setVisibility(View.VISIBLE);
        mPictureContainer.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(mPictureView);
        MLObjectStableJudge.getInstance().resetJudge();
    }

    /**
     * Runs on the worker executor. The classify service is looked up by class name the first time.
     * The result of the call with argument 0 is discarded; the list from the call with argument 1
     * goes to displayGarbageFragment.
     */
    private void dealWaste(Bitmap cutBitmap) {
        if (classifyService == null) {
            BaseService baseService = ServiceManager.getService("com.huawei.huaweilens.service.ClassifyService", getActivity());
            if (baseService instanceof ClassifyService) {
                classifyService = (ClassifyService) baseService;
            }
        }
        classifyService.initModel();
        classifyService.getClassifyResult(cutBitmap, 0, SystemClock.uptimeMillis());
        List<Recognition> recognitions = classifyService.getClassifyResult(cutBitmap, 1, SystemClock.uptimeMillis());
        displayGarbageFragment(recognitions);
    }

    /**
     * Starts one search round for a bitmap. It returns in state 4. Otherwise it shows the loading
     * view, rebuilds the tab fragments from mClassifyType and starts the searches. For types 105
     * and 0 the pager is updated at once. For any other type, garbage classification first runs on
     * the executor, and displayGarbageFragment updates the pager afterwards.
     */
    private void dealNormalAndWaste(Bitmap cutBitmap) {
        if (dealType == 4) {
            return;
        }
        // 清空tag值
        mUploadPresenter.resetTag();
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadingAnim.start();
        // The fragment list is rebuilt for every round. The second and third tabs stay hidden
        // until addFragment or displayGarbageFragment reveals them.
        fragments.clear();
        tabBgFirst.setVisibility(View.VISIBLE);
        tvTabSecond.setVisibility(View.GONE);
        tvTabThree.setVisibility(View.GONE);
        tabBgThree.setVisibility(View.GONE);
        addFragment();
        showCommonCard = true;
        if (mClassifyType == 105 || mClassifyType == 0) {
            searchPagerAdapter.updateData(fragments);
        } else {
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dealWaste(cutBitmap);
                }
            });
        }
        searchCutBitMap(cutBitmap);
    }

    private void initCallLabelerCount(List<MLObject> mlObjects) {
        // Must run before labelling starts, so that completions of this round are counted against
        // this round's size.
        objectSize = mlObjects.size();
        callLabelerCount = 0;
    }

    @Override
    void dealStreamData(Image image) {
        LogUtil.e("dealStreamData");
        dealNormal(image);
    }

    /**
     * Handles each camera frame. Only state 0 does work: it queues a code scan, then drops the
     * frame if the camera is not focused and no capture is pending, or otherwise processes it.
     * Every path closes the Image so the camera can keep delivering frames.
     */
    private void dealNormal(final Image image) {
        if (dealType == 0) {
            scanCodeInNormal();
            // An unfocused frame with no capture pending also stops both ML Kit managers.
            if (!mBaseFunc.isCameraFocused() && !capturing) {
                stopMLKit();
                image.close();
                mStopFrame = false;
            } else {
                normalProgress(image);
            }
        } else {
            image.close();
        }
    }

    private void stopMLKit() {
        MLKitStreamManager.getInstance().stop();
        MLKitManager.getInstance().stop();
    }

    /**
     * A pending capture is turned into a still capture in state 5. The UI freeze is posted to the
     * main handler, and the bitmap work runs on the executor. Without a capture, the frame goes to
     * the stream manager, whose stability judge may later start an object round.
     */
    private void normalProgress(Image image) {
        if (capturing) {
            capturing = false;
            dealType = 5;
            // 隐藏动画，停止捕获，停止所有上报数据，接收数据的进程
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTakePhotoContainer.setVisibility(View.GONE);
                    hideBottomMenu();
                    stopPreview();
                }
            });
            processPhotoNormal();
            image.close();
        } else {
            MLKitStreamManager.getInstance().submitFrameForRecognise(image, 1);
            mStopFrame = false;
            image.close();
        }
    }

    /**
     * Capture job on the executor. A null bitmap returns to scanning. A code moves the state to 3
     * and draws its position. Any other frame goes to object detection, whose result
     * mlKitObjectListener accepts in state 5.
     */
    private void processPhotoNormal() {
        if (onPause || !isActive()) {
            return;
        }

        mStopFrame = true;
        LogUtil.e("processPhotoNormal");
        // shutDown is called before execute, so the capture job is submitted after earlier
        // executor work has been told to stop.
        BaseSingleThreadExecutor.getInstance().shutDown();
        MLKitManager.getInstance().stop();
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCompleteBitmap = getBitmapFromRgbBytes();
                if (mCompleteBitmap == null) {
                    dealType = 0;
                    mStopFrame = false;
                    mMainHandler.post(() -> {
                        mTakePhotoContainer.setVisibility(View.VISIBLE);
                        startPreview();
                    });
                    return;
                }

                if (hasScanCode(mCompleteBitmap, true)) {
                    // Another path may have changed the state while the bitmap was being built; in
                    // that case the code is not shown.
                    if (dealType != 5) {
                        return;
                    }

                    dealType = 3;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawScanPosition(false);
                        }
                    });
                } else {
                    LogUtil.e("take photo no code");
                    MLKitManager.getInstance().initMLKitObject(mCompleteBitmap);
                }
            }
        });
    }

    /**
     * Queues a code check for each idle frame. The job checks again for state 0, because the state
     * may change before it runs. A found code moves the state to 3 and sends code 1 to the main
     * handler.
     */
    private void scanCodeInNormal() {
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (dealType == 0) {
                    try {
                        mCompleteBitmap = getBitmapFromRgbBytes();
                    } catch (Exception e) {
                        return;
                    }

                    if (hasScanCode(mCompleteBitmap, false)) {
                        if (dealType != 0) {
                            return;
                        }

                        dealType = 3;
                        Message message = new Message();
                        message.what = 1;
                        mMainHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    private void takePictureClick() {
        // Clears an earlier cancel and arms a capture for the next focused frame.
        cancelRequest = false;
        // 标记为拍照模式
        capturing = true;
        HiAnalyticToolsManager.getInstance().setPhotoEvent("1021", "502");
    }

    /**
     * Starts a round from stable stream objects, but only from state 0. The frame is grabbed on
     * the executor. On success, code 1 takes the handler's state-2 branch, which calls
     * setObjectsResult with these objects. If no bitmap comes back, the state returns to 0.
     */
    private void objectJudgeSuccess(List<MLObject> mlObjects) {
        if (onPause) {
            return;
        }
        if (dealType == 0) {
            dealType = 2;
            this.mlObjects = mlObjects;
            BaseSingleThreadExecutor.getInstance().shutDown();

            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCompleteBitmap = getBitmapFromRgbBytes();
                    if (mCompleteBitmap != null) {
                        Message message = new Message();
                        message.what = 1;
                        mMainHandler.sendMessage(message);
                    } else {
                        dealType = 0;
                        mStopFrame = false;
                    }
                }
            });
        }
    }

    /**
     * Shows one non-cancelable bottom dialog with the given message and closes the result cards
     * first. Its button calls hideNetError, which returns to scanning.
     */
    protected void showNetError(int msgId) {
        if (!isShowDialog) {
            hideCards();
            isShowDialog = true;
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_no_net_sheet, null);
            ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(msgId);
            TextView okButton = (TextView) dialogView.findViewById(R.id.tv_nonet_btn);
            builder = new MyDialog(getActivity(), 0, 0, dialogView, R.style.DialogTheme, Gravity.BOTTOM);
            builder.setCancelable(false);
            builder.show();
            okButton.setOnClickListener(v -> hideNetError());
        }
    }

    /**
     * Runs only in state 2 and routes by mClassifyType. Some types send a shopping search and a
     * second search at the same time. Each request gets its own id from initRequestId and is added
     * to requestIdList. Types -1 and 105 search by photo only, type 0 runs the person search, and
     * any unmapped type runs shopping only.
     */
    private void searchCommonIdentify(String imageBase64Real) {
        if (dealType != 2) {
            return;
        }
        LogUtil.e("searchCommonIdentify : " + mClassifyType);

        switch (mClassifyType) {
            case -1:
                searchByPhoto(initRequestId("photo"), imageBase64Real);
                break;
            case 109:
                HiAnalyticToolsManager.getInstance().uploadEvent("1115");
                commonItem = new ContentDef();
                searchShopping(initRequestId("art"), imageBase64Real);
                searchArt(initRequestId("art"), imageBase64Real);
                break;
            case 0:
                HiAnalyticToolsManager.getInstance().uploadEvent("1104");
                searchPeople(initRequestId("people"), imageBase64Real);
                break;
            case 1:
                HiAnalyticToolsManager.getInstance().uploadEvent("1116");
                commonItem = new ContentDef();
                searchShopping(initRequestId("food"), imageBase64Real);
                searchByPhoto(initRequestId("food"), imageBase64Real);
                break;
            case 103:
                HiAnalyticToolsManager.getInstance().uploadEvent("1100");
                commonItem = new ContentDef();
                searchShopping(initRequestId("flowers"), imageBase64Real);
                searchByPhoto(initRequestId("flowers"), imageBase64Real);
                break;
            case 104:
                HiAnalyticToolsManager.getInstance().uploadEvent("1105");
                commonItem = new ContentDef();
                searchShopping(initRequestId("pet"), imageBase64Real);
                searchAnimal(initRequestId("pet"), imageBase64Real);
                break;
            case 106:
                HiAnalyticToolsManager.getInstance().uploadEvent("1108");
                commonItem = new ContentDef();
                searchShopping(initRequestId("automobile"), imageBase64Real);
                searchCar(initRequestId("automobile"), imageBase64Real);
                break;
            case 105:
                HiAnalyticToolsManager.getInstance().uploadEvent("1106");
                searchByPhoto(initRequestId("buildings"), imageBase64Real);
                break;
            default:
                searchShopping(initRequestId("shopping"), imageBase64Real);
                break;
        }
    }

    /**
     * Photo search. The id is registered so that replies can be matched, hagRequestTime records
     * when the request was sent, and both kinds of failure end in searchFail.
     */
    private void searchByPhoto(final String requestId, final String imageBase64Real) {
        requestIdList.add(requestId);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(getActivity(), imageBase64Real, requestId, "8", "100210121001", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse data, Object extra) {
                setSearchByPhotoResult(data, requestId);
            }

            @Override
            public void onFailure(String errorCode, String message, InquiryResponse response) {
                super.onFailure(errorCode, message, response);
                LogUtil.e("searchByPhoto onFailure");
                searchFail();
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.e(ex.getMessage());
                LogUtil.e("searchByPhoto onError");
                searchFail();
            }
        });
    }

    /**
     * getInquiryResultIntents returns null for an empty reply or for one whose intent serial
     * number was cancelled. The caller's own request id is then checked as well.
     */
    private void setSearchByPhotoResult(InquiryResponse data, String requestId) {
        List<InquiryResultIntent> intents = getInquiryResultIntents(data);

        if (CameraCommonManager.isCanceledRequest(requestIdList, requestId)) {
            return;
        }

        if (noneSearchResult(intents)) {
            LogUtil.e("setSearchByPhotoResult 以图搜图没有结果");
            searchFail();
        } else {
            LogUtil.e("setSearchByPhotoResult 以图搜图有结果");
            // For example, possibility "0.92" gives "-1;0.92".
            modelRecInfo = "-1;" + possibility;
            inquiryTagInfo = getItemName(intents);
            DebugHelper.addDebugData(mSbLabel, "", inquiryTagInfo);
            // Type 106 becomes 109, so initBottomCommonTabUI builds the common layout for this
            // photo result instead of the car layout.
            if (mClassifyType == 106) {
                mClassifyType = 109;
            }
            // 将结果加进底部tab
            setSearchBottomCommonResult(intents);
            setHiAnalyticSuccess(data, intents);
            mUploadPresenter.uploadSmallBitmap(uploadBitmap, inquiryTagInfo, modelRecInfo);
        }
    }

    /**
     * Expects the reply to nest at least one intent, ability, command and template item, and casts
     * them to these exact types; a different shape throws.
     */
    private void setSearchBottomCommonResult(List<InquiryResultIntent> intents) {
        // 获取到模板内容
        commonItem = (ContentDef) ((InquiryResultCommand) ((InquiryAbilityReply) intents.get(0).getAbilities().get(0))
                .getCommands().get(0)).getBody().getTemplateContent().getItems().get(0);

        // The item is stored even when the round is cancelled; only the UI update is skipped.
        if (cancelRequest) {
            cancelRequest();
            return;
        }
        initBottomCommonTabUI();
        initBottomCommonTabBehavior();
    }

    /**
     * Hides the loading view and shows the picture card once per round. The peek height is set to
     * the normal value plus 1 as a marker: processHiddenState sees that value and does not
     * re-collapse the sheet, and the next onSlide resets it.
     */
    private void initBottomCommonTabBehavior() {
        mLoadingContainer.setVisibility(View.GONE);
        mLoadingAnim.stop();
        if (cancelRequest) {
            cancelRequest();
            return;
        }
        if (!showCommonCard) {
            return;
        }
        showCommonCard = false;
        mIsNormalCardCloseState = false;
        picLinearLayout.setVisibility(View.VISIBLE);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        picBottomSheetBehavior.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL + 1);
    }

    private void initBottomCommonTabUI() {
        // For types other than 106, the tab's text decides the flag: if the first tab already
        // reads as the car tab, setupCommonUI receives true. Type 106 gets the car layout. The
        // first tab is selected afterwards in both cases.
        BottomCommonTabManager bottomCommonTabManager = new BottomCommonTabManager(getActivity(), bottomCommonFragment, mClassifyType, commonItem);
        boolean existTwo = true;
        if (mClassifyType != 106) {
            String carTab = getActivity().getString(R.string.layout_bottom_car_tab_car);
            CharSequence tabName = tvTabFirst.getText();
            boolean flag = carTab.equals(tabName);
            existTwo = !flag;
            bottomCommonTabManager.setupCommonUI(mClassifyType, !existTwo);
        } else {
            bottomCommonTabManager.setupCarsUI();
        }
        initCurrentPage(0);
    }

    /**
     * Handles the shopping reply. It drops replies to cancelled ids and rolls back if the user
     * cancelled. With no result in a shopping-only layout, the common fragment is swapped in at
     * position 0 and a photo search is retried with the same id. In any other layout the shopping
     * tab shows no data. A hit fills mProducts.
     */
    private void setSearchShoppingSuccess(InquiryResponse data, String requestId, String imageBase64Real) {
        List<InquiryResultIntent> intents = data.getResultIntents();
        LogUtil.e("setSearchShoppingSuccess");
        if (CameraCommonManager.isCanceledRequest(requestIdList, requestId)) {
            return;
        }
        if (cancelRequest) {
            cancelRequest();
            return;
        }
        if (noneSearchResult(intents)) {
            LogUtil.e("setSearchShoppingSuccess: 没有结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            if (!fragments.contains(bottomCommonFragment)) {
                tvTabFirst.setText(getActivity().getString(R.string.layout_bottom_art_tab_name_none));
                // In a shopping-only layout the list is [shopping], so this replaces the shopping
                // fragment with the common one before the photo retry.
                fragments.remove(0);
                fragments.add(0, bottomCommonFragment);
                searchPagerAdapter.updateData(fragments);
                searchByPhoto(requestId, imageBase64Real);
            } else {
                bottomShoppingFragment.noData();
            }
        } else {
            LogUtil.e("setSearchShoppingSuccess: 有结果");
            // The products are added to mProducts; setShoppingResult then picks the card or the
            // no-product sheet by its size.
            getShoppingData(data, mProducts);
            setShoppingResult();
            setHiAnalyticSuccess(data, intents);
        }
    }

    /**
     * A non-empty product list fills the shopping tab. An empty list opens the no-product sheet.
     */
    private void setShoppingResult() {
        if (mProducts.size() > 0) {
            dealLogicProducts();
        } else {
            showNoProducts();
        }
    }

    private void showNoProducts() {
        if (cancelRequest) {
            cancelRequest();
            return;
        }
        hideCards();
        mNoProducts.setState(BottomSheetBehavior.STATE_EXPANDED);
        HiAnalyticToolsManager.getInstance().uploadEvent("1026");
    }

    /**
     * In a shopping-only layout no common result will open the card, so it is opened here, after
     * any error dialog is dismissed. The shopping tab then gets the products and the first page is
     * selected.
     */
    private void dealLogicProducts() {
        if (!fragments.contains(bottomCommonFragment)) {
            LogUtil.e(" mSplitView.clearALLView()");
            hideNetError();
            initBottomCommonTabBehavior();
        }
        bottomShoppingFragment.setProducts(mProducts);
        picViewPager.setCurrentItem(VIEWPAGER_DEFAULT_INDEX);
    }

    /**
     * Person search reply. An empty reply falls back to photo search with the same id. A hit
     * records modelRecInfo (for example, type 0 with possibility "0.8" gives "0;0.8"), shows the
     * card and uploads the cropped image.
     */
    private void setSearchPeopleSuccess(InquiryResponse data, String requestId, String imageBase64Real) {
        List<InquiryResultIntent> intents = getInquiryResultIntents(data);

        if (CameraCommonManager.isCanceledRequest(requestIdList, requestId)) {
            return;
        }

        // 确定重试逻辑
        if (noneSearchResult(intents)) {
            LogUtil.e("-------people failed-------");
            DebugHelper.addDebugData(mSbLabel, "", "搜索人物百科无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            searchByPhoto(requestId, imageBase64Real);
        } else {
            LogUtil.e("-------people success-------");
            DebugHelper.addDebugData(mSbLabel, "", "搜索人物百科有结果");
            modelRecInfo = mClassifyType + ";" + possibility;
            inquiryTagInfo = getItemName(intents);
            DebugHelper.addDebugData(mSbLabel, "", inquiryTagInfo);
            setSearchBottomCommonResult(intents);
            setHiAnalyticSuccess(data, intents);
            mUploadPresenter.uploadSmallBitmap(uploadBitmap, inquiryTagInfo, modelRecInfo);
        }
    }

    /**
     * Follows the same nested path as setSearchBottomCommonResult and returns the first item's
     * name, so it needs the same reply shape.
     */
    private String getItemName(List<InquiryResultIntent> intents) {
        // 获取到模板内容
        ContentDef item = (ContentDef) ((InquiryResultCommand) ((InquiryAbilityReply) intents.get(0).getAbilities().get(0))
                .getCommands().get(0)).getBody().getTemplateContent().getItems().get(0);
        return item.getName();
    }

    private void removeRingViewSelected() {
        if (mSplitView == null || currentRingView == null) {
            return;
        }
        // Deselects the ring the user last tapped; nothing happens if no ring has been tapped.
        mSplitView.removeItemSelected(currentRingView);
    }

    /**
     * Every tab is first reset to the unselected style (black60 colour, 12dp text, background
     * hidden), then only the tab at index gets the selected style. An index outside 0 to 2 leaves
     * all three unselected, and the pager still moves to it.
     */
    private void initCurrentPage(int index) {
        CompatibleUtil.setTextViewColor(tvTabFirst, R.color.black60);
        tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black60);
        tvTabSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        CompatibleUtil.setTextViewColor(tvTabThree, R.color.black60);
        tvTabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        tabBgFirst.setVisibility(View.GONE);
        tabBgSecond.setVisibility(View.GONE);
        tabBgThree.setVisibility(View.GONE);
        if (index == 0) {
            CompatibleUtil.setTextViewColor(tvTabFirst, R.color.black);
            tabBgFirst.setVisibility(View.VISIBLE);
            tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        if (index == 1) {
            CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black);
            tabBgSecond.setVisibility(View.VISIBLE);
            tvTabSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        if (index == 2) {
            CompatibleUtil.setTextViewColor(tvTabThree, R.color.black);
            tabBgThree.setVisibility(View.VISIBLE);
            tvTabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        picViewPager.setCurrentItem(index);
    }

    private void hideCards() {
        // Setting the close flag first means the picture sheet's hide is handled as a close, which
        // returns to scanning.
        mIsNormalCardCloseState = true;
        mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Reacts to the picture sheet being hidden. After a user close it resets to scanning and
     * restores the normal peek height. Any other hide, such as swiping it away, re-shows the sheet
     * collapsed at the minimum peek height. That step is skipped while the peek height still
     * carries the normal-plus-1 marker set when the card is first shown.
     */
    private void processHiddenState(int newState, BottomSheetBehavior sheetBehavior) {
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            if (mIsNormalCardCloseState) {
                mStopFrame = false;
                mKeepFrame = 0;
                dealType = 0;
                startPreview();
                sheetBehavior.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
            } else {
                int peekHeight = sheetBehavior.getPeekHeight();
                if (peekHeight == NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL + 1) {
                    return;
                }
                sheetBehavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_MIN);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    /**
     * Called from the executor and posts its work to the main thread. The garbage tab is added
     * only when the first result's highest confidence is above 0.7. Example: for type 104 the list
     * is [common, shopping], so a confidence of 0.85 puts the garbage label on the third tab. An
     * empty or null result list changes nothing.
     */
    private void displayGarbageFragment(final List<Recognition> results) {
        if (results != null && results.size() > 0) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("displayGarbageFragment: >  " + results.get(0).getConfidenceMax());
                    // 设置垃圾分类阈值
                    if (results.get(0).getConfidenceMax() > 0.7) {
                        // A one-page list gets the garbage label on the second tab; a two-page
                        // list gets it on the third tab.
                        if (fragments.size() == 1) {
                            tvTabSecond.setVisibility(View.VISIBLE);
                            tvTabSecond.setText(R.string.normal_service25);
                        }
                        if (fragments.size() == 2) {
                            tvTabThree.setVisibility(View.VISIBLE);
                            tvTabThree.setText(R.string.normal_service25);
                        }
                        fragments.add(bottomGarbageFragment);
                        searchPagerAdapter.updateData(fragments);
                        bottomGarbageFragment.showResultsInBottomSheet(results, false, "", "");
                        picViewPager.setCurrentItem(VIEWPAGER_DEFAULT_INDEX);
                    } else {
                        // Below the threshold the pager is still refreshed with the pages built
                        // for this round.
                        searchPagerAdapter.updateData(fragments);
                    }
                }
            });
            HiAnalyticToolsManager.getInstance().setClickEvent("1014", "" + MyFunction.NORMAL);
        }
    }

    /**
     * Maps mClassifyType to the first tab's title and a layout. Layout 1 is common plus shopping,
     * layout 2 is common only, and layout 3 is shopping only. Layout 3 is the default, and it
     * covers -2.
     */
    public void addFragment() {
        switch (mClassifyType) {
            case 106:
                addFragmentByType(getActivity().getString(R.string.layout_bottom_car_tab_car), 1);
                break;
            case 103:
            case 1:
            case 109:
                addFragmentByType(getActivity().getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case -1:
                addFragmentByType(getActivity().getString(R.string.layout_bottom_art_tab_name_none), 2);
                break;
            case 105:
                addFragmentByType(getActivity().getString(R.string.layout_bottom_art_tab_name_none), 2);
                break;
            case 104:
                addFragmentByType(getActivity().getString(R.string.normal_service2), 1);
                break;
            case 0:
                addFragmentByType(getActivity().getString(R.string.normal_service4), 2);
                break;
            default:
                addFragmentByType(getActivity().getString(R.string.layout_bottom_art_tab_shopping), 3);
                break;
        }
    }

    private void addFragmentByType(String fragmentName, int type) {
        // An unknown layout adds no page, but the first tab's title and styling are still applied.
        switch (type) {
            case 1:
                fragments.add(bottomCommonFragment);
                fragments.add(bottomShoppingFragment);
                tvTabSecond.setVisibility(View.VISIBLE);
                tvTabSecond.setText(R.string.layout_bottom_art_tab_shopping);
                break;
            case 2:
                fragments.add(bottomCommonFragment);
                break;
            case 3:
                fragments.add(bottomShoppingFragment);
                break;
            default:
                LogUtil.e("addFragment run in default");
                break;
        }
        tvTabFirst.setText(fragmentName);
        tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black60);
        CompatibleUtil.setTextViewColor(tvTabThree, R.color.black60);
        tabBgThree.setVisibility(View.GONE);
        tabBgSecond.setVisibility(View.GONE);
    }

    /**
     * 人物搜索
     *
     * @param requestId 网络请求Id
     * @param imageBase64Real base64
     */
    private void searchPeople(final String requestId, final String imageBase64Real) {
        requestIdList.add(requestId);
        hagRequestTime = System.currentTimeMillis();
        // Both failure callbacks end in searchFail. An empty success reply is retried as a photo
        // search by setSearchPeopleSuccess.
        PublicManager.inquiry(getActivity(), imageBase64Real, requestId, "8", "100210121003", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse data, Object extra) {
                setSearchPeopleSuccess(data, requestId, imageBase64Real);
            }

            @Override
            public void onFailure(String errorCode, String message, InquiryResponse response) {
                super.onFailure(errorCode, message, response);
                LogUtil.e("searchPeople onFailure");
                searchFail();
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.e(ex.getMessage());
                LogUtil.e("searchPeople onError");
                searchFail();
            }
        });
    }

    /**
     * 商品搜索
     *
     * @param requestId 网络请求Id
     * @param imageBase64Real base64
     */
    private void searchShopping(final String requestId, final String imageBase64Real) {
        requestIdList.add(requestId);
        hagRequestTime = System.currentTimeMillis();
        // The empty interface code is passed exactly as other searches pass theirs.
        PublicManager.inquiry(getActivity(), imageBase64Real, requestId, "8", "", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse data, Object extra) {
                setSearchShoppingSuccess(data, requestId, imageBase64Real);
                HiAnalyticToolsManager.getInstance().uploadEvent("1024");
            }

            @Override
            public void onFailure(String errorCode, String message, InquiryResponse response) {
                super.onFailure(errorCode, message, response);
                // In a shopping-only layout a failure ends the round with the error dialog. When a
                // common page exists, only the shopping tab shows no data, because the paired
                // search can still fill the card.
                if (!fragments.contains(bottomCommonFragment)) {
                    LogUtil.e("searchShopping onFailure");
                    searchFail();
                } else {
                    bottomShoppingFragment.noData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.e(ex.getMessage());
                if (!fragments.contains(bottomCommonFragment)) {
                    LogUtil.e("searchShopping onError");
                    searchFail();
                } else {
                    bottomShoppingFragment.noData();
                }
            }
        });
        // Records one event each time a shopping request is sent, separate from the event recorded
        // on success.
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
    }

    /**
     * 动物百科搜索
     *
     * @param requestId 网络请求Id
     * @param imageBase64Real base64
     */
    private void searchAnimal(final String requestId, final String imageBase64Real) {
        // Passes this interface code to searchBottomCommon; the reply handling is shared.
        searchBottomCommon(requestId, "100210121002", imageBase64Real);
    }

    /**
     * 汽车百科搜索
     *
     * @param requestId 网络请求Id
     * @param imageBase64Real base64
     */
    private void searchCar(final String requestId, final String imageBase64Real) {
        // Passes this interface code to searchBottomCommon; the reply handling is shared.
        searchBottomCommon(requestId, "101110021001", imageBase64Real);
    }

    /**
     * 公用搜索
     *
     * @param requestId 网络请求Id
     * @param interfaceCode String
     * @param imageBase64Real base64
     */
    private void searchBottomCommon(final String requestId, final String interfaceCode, final String imageBase64Real) {
        // Registers the id so replies can be matched and sends the inquiry with the given
        // interface code. Both kinds of failure end in searchFail.
        requestIdList.add(requestId);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(getActivity(), imageBase64Real, requestId, "8", interfaceCode, new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse data, Object extra) {
                setSearchBottomCommonSuccess(data, requestId, imageBase64Real);
            }

            @Override
            public void onFailure(String errorCode, String message, InquiryResponse response) {
                super.onFailure(errorCode, message, response);
                LogUtil.e("searchBottomCommon onError");
                searchFail();
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.e(ex.getMessage());
                LogUtil.e("onError onError");
                searchFail();
            }
        });
    }

    /**
     * Same flow as the person search. An empty reply falls back to photo search with the same id.
     * A hit records modelRecInfo and the item name, shows the card and uploads the cropped image.
     */
    private void setSearchBottomCommonSuccess(InquiryResponse data, String requestId, String imageBase64Real) {
        List<InquiryResultIntent> intents = getInquiryResultIntents(data);

        if (CameraCommonManager.isCanceledRequest(requestIdList, requestId)) {
            return;
        }

        // 确定重试逻辑
        if (noneSearchResult(intents)) {
            LogUtil.e("-------bottom common failed-------");
            DebugHelper.addDebugData(mSbLabel, "", "搜索多卡片无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            searchByPhoto(requestId, imageBase64Real);
        } else {
            LogUtil.e("-------bottom common success-------");
            DebugHelper.addDebugData(mSbLabel, "", "搜索多卡片有结果");
            modelRecInfo = mClassifyType + ";" + possibility;
            inquiryTagInfo = getItemName(intents);
            DebugHelper.addDebugData(mSbLabel, "", inquiryTagInfo);
            setSearchBottomCommonResult(intents);
            setHiAnalyticSuccess(data, intents);
            mUploadPresenter.uploadSmallBitmap(uploadBitmap, inquiryTagInfo, modelRecInfo);
        }
    }

    /**
     * Ids come from CameraCommonManager; each call makes the id for one request.
     */
    private String initRequestId(String requestTag) {
        return CameraCommonManager.initRequestId(requestTag);
    }

    /**
     * Acts only while the dialog is shown. It dismisses the dialog and fully returns to live
     * scanning.
     */
    private void hideNetError() {
        if (isShowDialog) {
            builder.dismiss();
            isShowDialog = false;
            mSplitView.clearALLView();
            mSplitView.setVisibility(View.GONE);
            closeNoProductSheet();
            mPictureContainer.setVisibility(View.GONE);
            mRecognisingView.setVisibility(View.VISIBLE);
            BitmapUtil.recycleBitmap(mPictureView);
            startPreview();
            mStopFrame = false;
            dealType = 0;
            mKeepFrame = 0;
        }
    }

    /**
     * Resets the state to scanning and deselects the ring the user tapped; the sheet itself is not
     * touched here.
     */
    private void closeNoProductSheet() {
        dealType = 0;
        mStopFrame = false;
        mKeepFrame = 0;
        mRecognisingView.setVisibility(View.VISIBLE);
        removeRingViewSelected();
    }

    private void searchArt(final String requestId, final String imageBase64Real) {
        // Passes this interface code to searchBottomCommon; the reply handling is shared.
        searchBottomCommon(requestId, "100210121007", imageBase64Real);
    }

    /**
     * Returns null for a cancelled request or a response without intents, and callers pass that
     * into noneSearchResult.
     */
    private List<InquiryResultIntent> getInquiryResultIntents(InquiryResponse data) {
        // 服务器返回数据处理
        List<InquiryResultIntent> intents = data.getResultIntents();
        if (intents == null || intents.isEmpty()) {
            return null;
        }
        // The first intent's serial number is checked against requestIdList as the request id of
        // this reply.
        String intentSN = intents.get(0).getIntentSN();

        // 如果是已经取消的请求 不处理
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSN)) {
            // Frames are allowed through again when a reply belongs to a cancelled request.
            mStopFrame = false;
            return null;
        }
        return intents;
    }

    /**
     * Stops the loading view and rolls back if the user cancelled. The network-error dialog is
     * shown in either case.
     */
    private void searchFail() {
        LogUtil.e("searchFail");
        mLoadingContainer.setVisibility(View.GONE);
        mLoadingAnim.stop();
        if (cancelRequest) {
            cancelRequest();
        }
        showNetError(R.string.net_error_and_wait);
        HiAnalyticToolsManager.getInstance().uploadEvent("1038");
    }

    @Override
    protected void dealScanProducts() {
        super.dealScanProducts();
        // The bottom menu is hidden after the base class shows the scanned products.
        hideBottomMenu();
    }

    /**
     * A ring tap starts a search round. It clears the previous tags and hides the card, then maps
     * the ring's label name to a type, with -2 when there is no name or no mapping. It cuts the
     * ring area out of the full frame, expanded to at least CROP_BITMAP_MIN_LENGTH, and searches
     * it. Example: a label mapped to 104 gives shopping plus animal searches and common and
     * shopping tabs.
     */
    private void clickSplitViewItem(RingView view) {
        if (view == null || onPause || !isActive()) {
            return;
        }
        modelRecInfo = "";
        inquiryTagInfo = "";
        currentRingView = view;
        if (picLinearLayout != null) {
            picLinearLayout.setVisibility(View.GONE);
        }
        // 每次点击先重置为默认分类标记
        mClassifyType = -2;
        // Starting from the default means a null label name, or a name missing from the map (a
        // null lookup), leaves mClassifyType at -2.
        Integer tag = mClassifyType;
        mSbLabel = new StringBuilder();
        if (view.getMLKitLabel().getName() != null) {
            DebugHelper.addDebugData(mSbLabel, "label分割标签：", view.getMLKitLabel().getName());
            possibility = view.getMLKitLabel().getPossibility() + "";
            tag = mlLabelerMap.get(view.getMLKitLabel().getName());
        }
        if (tag != null) {
            mClassifyType = tag;
        }
        DebugHelper.addDebugData(mSbLabel, "label映射HAG标签类型：", mClassifyType);
        Bitmap cutBitmap = BitmapUtil.imageCropAndExpand(mCompleteBitmap, view.getRect(), CROP_BITMAP_MIN_LENGTH);
        dealNormalAndWaste(cutBitmap);
    }

    @Override
    protected void noShoppingProduct() {
        // After the base class handles the no-product case, the overlay and state return to live
        // scanning.
        super.noShoppingProduct();
        mSplitView.clearALLView();
        mSplitView.setVisibility(View.GONE);
        mRecognisingView.setVisibility(View.VISIBLE);
        mStopFrame = false;
        mKeepFrame = 0;
        dealType = 0;
        startPreview();
    }

    private void standardClick() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1004");
        // The page address comes from the cached city config: item for English, itemDesc for other
        // languages. A null cached city would throw here.
        ConfigResult.ConfigList cacheCity = SettingInfo.getInstance().getCacheCity();
        String itemDesc = cacheCity.getItemDesc();
        String item = cacheCity.getItem();
        String url = SysUtil.isEnglish(getActivity()) ? item : itemDesc;
        WebViewActivity.startAty(getActivity(), url);
    }

    @Override
    boolean setUIExclusive() {
        // Returning false means this component does not claim the UI exclusively.
        return false;
    }
}
