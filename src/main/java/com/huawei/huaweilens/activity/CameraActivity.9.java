package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hiar.AREnginesApk;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.SearchPagerAdapter;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.RingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanRecommendFragment;
import com.huawei.huaweilens.fragments.BottomGarbageFragment;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.service.BaseService;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.utils.ARScanSingleThread;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.DebugHelper;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.LowApiSize;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * camera
 * The main page camera implementation of the overall project business
 */
public abstract class CameraActivity extends BaseActivity implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener,
        CompoundButton.OnCheckedChangeListener, AbstractCameraConnectionFragment.CameraSwitcher,
        EasyPermissions.PermissionCallbacks {
    private View bottomView;
    private BottomSheetBehavior mBottomMenuBehavior;
    private RelativeLayout photoLayout;
    public MyFunction localFunction;
    protected MyFunction lastFunction;
    private Toolbar toolbar;
    private TextView barTitle;
    private TextView tvTabSecond;
    private TextView tvTabThree;
    private View mengCeng;
    private ImageView rightView;
    private SplitView splitView;
    private RingView defaultRingView;
    private RingView currentRingView;
    private View llBackHome;

    // one frame picture
    private Bitmap completeBitmap;
    private List<MLObject> mlObjects;
    private boolean photoCanceled = false;
    private boolean onPause = false;
    private ImageView ivOpenPhotoBtn;

    protected GarbageComponent garbageComponent;
    private TextRecogComponent textRecogComponent;
    private GameComponent gameComponent;
    EntertainComponent entertainComponent;
    protected ScanCodeComponent scanComponent;

    private BottomSheetBehavior mBottomArscanBehavior;
    private View mRlBottomArscan;

    private ArScanRecommendFragment mFgArScan;
    private ImageView tabBgFirst;
    private ImageView tabBgThree;
    private ViewPager picViewPager;
    private LinearLayout picLinearLayout;
    private BottomGarbageFragment bottomGarbageFragment;

    private SearchPagerAdapter searchPagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    private HashMap<String, Integer> mlLabelerMap = new HashMap<>();
    private TextView tvPhotoGuide;
    private ImageView ivLogo;
    private TextView tvScanType;
    private ImageView ivPhoneBtn;
    private ImageView ivIdentifySelectPic;
    private RelativeLayout displayPictureParent;

    private TextView tvDebug;
    private TextView tvCityBtn;
    private ImageView imgFindSupport;
    private MLObjectRecognisingView viewMLObjectRecognisingView;
    private int objectSize = 0;
    // Picture or camera recognition
    private boolean isPicture = false;

    /*call the number of back labelers*/
    private int callLabelerCount = 0;

    // Game name
    private String mGameName;
    // The classification type of the selected object
    private int mClassifyType;
    private String mSmallPhotoPath;
    private String mCompressSmallPhotoPath;

    // Classification service
    protected ClassifyService classifyService;
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    // Whether the dialog is currently displayed
    protected boolean isShowDialog = false;
    // The pixels of the current preview frame
    public int[] rgbBytes = null;
    private boolean isInquirying = false;
    private boolean needShow = false;
    // Inquiring about whether to display the common problem card
    private boolean showCommonCard = true;

    private static final int NORMALEXEXUTION = 0;
    private static final int OBJECTJUDGESUCCESS = 2;
    private static final int FINISHPICJUDGE = 4;
    private static final int MAXDISTANCE = 200;
    /**
     * Selection state for detected objects: objectJudgeSuccess only acts while this is
     * NORMALEXEXUTION and then moves it to OBJECTJUDGESUCCESS, so later detections are ignored
     * until enterNormal resets it. At FINISHPICJUDGE, dealNormalAndWaste returns without doing
     * anything.
     */
    private volatile int dealType = NORMALEXEXUTION;

    protected static Handler mainHandler;
    /*Switching the page whether to keep recognizing the picture*/
    private boolean isKeepProcessFrame = false;

    private StringBuilder sbObject = new StringBuilder();
    private StringBuilder sbLabel = new StringBuilder();
    public String modelRecInfo;
    public String possibility;
    public String imgUniqueFlag;
    private volatile String inquiryTagInfo;

    /**
     * A null bitmap is ignored. The file names are fixed, so every call overwrites the same files.
     * Saves run one after another on the single-thread executor.
     */
    private void uploadSmallBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mSmallPhotoPath = "/0photo.jpg";
                mCompressSmallPhotoPath = "/0compress.jpg";
                ImageUtil.saveBitmap(CameraActivity.this, bitmap, mSmallPhotoPath, null);
                uploadPhoto(false);
            }
        });
    }

    /**
     * The compressed image is copied over the original path, and the request uses that path. If
     * the copy fails, the error is logged and the request is still sent.
     */
    private void joinGoodPlanUploadInfo(String mUserFeedbackImagePath, String mCompressUserFeedbackImagePath) {
        try {
            FileUtil.copy(new File(mCompressUserFeedbackImagePath), new File(mUserFeedbackImagePath));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        requestInfo(mUserFeedbackImagePath, "airlens-normal");
    }

    /**
     * get the preview picture
     */
    private void saveCompleteBitmap() {
        // rgbBytes must already hold the current frame, with at least previewWidth * previewHeight
        // pixels, so getRgbBytes has to run first. ARGB_4444 stores each pixel in 16 bits.
        completeBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444);
        completeBitmap.setPixels(rgbBytes, 0, previewWidth, 0, 0, previewWidth, previewHeight);
        // The 90 degree rotation swaps the sides, so a 640x480 preview becomes a 480x640 bitmap.
        // Ring rects and crops are taken from this rotated bitmap.
        completeBitmap = BitmapUtil.adjustPhotoRotation(completeBitmap, 90);
    }

    private void objectJudgeSuccess(List<MLObject> mlObjects) {
        // No frame is captured while a dialog or the bottom menu is up, or while the activity is
        // paused.
        if (isShowDialog || isBottomMenuUp()) {
            return;
        }

        if (onPause) {
            return;
        }
        // Only the first success after a reset captures a frame. Later calls fall through until
        // dealType is set back to NORMALEXEXUTION.
        if (dealType == NORMALEXEXUTION) {
            dealType = OBJECTJUDGESUCCESS;
            // Get RGB information
            getRgbBytes();
            // Store the current frame
            saveCompleteBitmap();
            focusFrame();
            this.mlObjects = mlObjects;
            // Do not identify by default
            mClassifyType = -2;
            // Hide the top image area
            if (localFunction == MyFunction.NORMAL) {
                // The top image area is hidden only in NORMAL mode. Other modes keep their UI.
                setFirstMenuVisible(View.GONE);
                barTitle.setVisibility(View.GONE);
                ivPhoneBtn.setVisibility(View.GONE);
                ivIdentifySelectPic.setVisibility(View.GONE);
                tvPhotoGuide.setVisibility(View.GONE);
            }
            // The next step is handed to the main thread through what = 1.
            Message message = new Message();
            message.what = 1;
            mainHandler.sendMessage(message);
        }
    }

    private void addCallLabelerCount() {
        callLabelerCount++;
        // This fires once per batch, when the labeler result count reaches the size set by
        // initCallLabelerCount. With zero objects the count starts above the size after the first
        // increment, so it never matches and nothing is selected.
        if (callLabelerCount == objectSize) {
            LogUtil.e("onActivityResult :addCallLabelerCount");

            if (splitView.getRingViewSize() > 0) {
                setRingViewSelected(); // Returning results from the labeler, check the ring view, default select
            }
        }
    }

    private void addRingViewItem(MLObject object, MLImageClassification label) {
        if (isShowDialog) {
            return;
        }
        // The count goes up for every labeler result, even one that adds no view, so only the
        // first three results of a batch can add a RingView.
        if (localFunction == MyFunction.NORMAL && callLabelerCount < 3) {
            // Create RingView pattern
            RingView item = splitView.addData(object, label, isPicture);
            // Select the recommended aperture
            if (item != null) {
                updateDefaultView(item);
            }
        }
        addCallLabelerCount();
    }

    /**
     * The first item becomes the default. A later item replaces it only when it is strictly closer
     * to the screen center, so on a tie the earlier item stays.
     */
    private void updateDefaultView(RingView splitviewItem) {
        if (defaultRingView == null) {
            defaultRingView = splitviewItem;
            return;
        }
        if (isNear2Center(splitviewItem)) {
            defaultRingView = splitviewItem;
        }
    }

    /**
     * The center of the new RINGVIEW lens is close to the center of the lens
     *
     * @param newRingView newRingView
     * @return true if it is closer than the default mirror, otherwise false
     */
    private boolean isNear2Center(RingView newRingView) {
        float newDistance = SysUtil.getPoints2CenterDistance(this,
                SysUtil.setRectToPointF(newRingView.getRect()));
        float defaultDistance = SysUtil.getPoints2CenterDistance(this,
                SysUtil.setRectToPointF(defaultRingView.getRect()));
        return newDistance < defaultDistance;
    }

    /**
     * This must run before the labeler results for the batch arrive, or addCallLabelerCount
     * compares against the previous batch's size.
     */
    private void initCallLabelerCount(List<MLObject> mlObjects) {
        objectSize = mlObjects.size();
        callLabelerCount = 0;
    }

    private void clickSplitViewItem(RingView ringView) {
        if (ringView == null || isShowDialog) {
            return;
        }
        // The identifiers of the previous selection are cleared so that a new inquiry does not
        // carry old values.
        imgUniqueFlag = "";
        modelRecInfo = "";
        inquiryTagInfo = "";
        isKeepProcessFrame = true;
        currentRingView = ringView;
        cancelClick(false);
        if (null != picLinearLayout) {
            picLinearLayout.setVisibility(View.GONE);
        }
        mClassifyType = -2;
        Integer classType = -2;
        sbLabel = new StringBuilder();
        if (ringView.getMLKitLabel().getName() != null) {
            DebugHelper.addDebugData(sbLabel, "label分割标签：", ringView.getMLKitLabel()
                    .getName());
            possibility = "" + ringView.getMLKitLabel().getPossibility();
            // Map.get returns null for a name with no mapping. The null check below stops
            // auto-unboxing from throwing, and mClassifyType stays -2.
            classType = mlLabelerMap.get(ringView.getMLKitLabel()
                    .getName());
        }

        if (classType != null) {
            mClassifyType = classType;
        }
        DebugHelper.addDebugData(sbLabel, "label映射HAG标签类型：", mClassifyType);
        // Crops completeBitmap around the selected ring's rect, with MAXDISTANCE passed as the
        // expansion limit.
        Bitmap bitmap = BitmapUtil.imageCropAndExpand(completeBitmap, currentRingView.getRect(),
                MAXDISTANCE);
        dealNormalAndWaste(bitmap);
    }

    /**
     * 处理普通识别和垃圾识别
     */
    private void dealNormalAndWaste(Bitmap bitmap) {
        if (dealType == CameraActivity.FINISHPICJUDGE) {
            return;
        }
        fragments.clear();
        tabBgFirst.setVisibility(View.VISIBLE);
        tvTabSecond.setVisibility(View.GONE);
        tvTabThree.setVisibility(View.GONE);
        tabBgThree.setVisibility(View.GONE);
        addFragment();
        showCommonCard = true;
        // Types 105 and 0 skip the waste classifier, so the pager is filled at once with the
        // single fragment. For any other type, the pager update is left to displayGarbageFragment.
        if (mClassifyType != 105 && mClassifyType != 0) {
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dealWaste(bitmap);
                }
            });
        } else {
            searchPagerAdapter.updateData(fragments);
        }
        // This runs on the calling thread while dealWaste may still be running on the executor
        // thread.
        searchCutBitMap(bitmap);
    }

    /**
     * Search for truncations if there are truncations, or search for panoramas if not
     *
     * @param bitmap bitmap
     */
    private void searchCutBitMap(Bitmap bitmap) {
        if (bitmap != null) {
            searchByClassifyType(bitmap);
        } else {
            searchByClassifyType(completeBitmap);
        }
    }

    /**
     * deal waste
     *
     * @param bitmap bitmap
     */
    protected void dealWaste(Bitmap bitmap) {
        // The service is looked up once and cached on first use. This method runs on the
        // single-thread executor, not on the UI thread.
        if (classifyService == null) {
            BaseService service = ServiceManager.getService("com.huawei.huaweilens.service.ClassifyService",
                    CameraActivity.this);
            if (service instanceof ClassifyService) {
                classifyService = (ClassifyService) service;
            }
        }
        classifyService.getClassifyResult(bitmap, 0, SystemClock
                .uptimeMillis());
        final List<Recognition> results = classifyService.getClassifyResult(bitmap, 1, SystemClock.uptimeMillis());
        displayGarbageFragment(results);
    }

    /**
     * When the returned results are greater than 0.7 cards, the card is displayed and the operation steps are followed
     *
     * @param results Return result
     */
    private void displayGarbageFragment(final List<Recognition> results) {

        // With null or empty results nothing is posted, so the pager keeps whatever data it had
        // before.
        if (null != results && results.size() > 0) {

            mainHandler.post(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    LogUtil.e("displayGarbageFragment: >  " + results.get(0).getConfidenceMax
                            ());
                    // Only the first result's maximum confidence is compared against 0.70.
                    if (results.get(0).getConfidenceMax() > 0.70) {
                        // The garbage card goes after the existing fragments: with one it becomes
                        // the second tab, with two the third.
                        if (fragments.size() == 1) {
                            tvTabSecond.setVisibility(View.VISIBLE);
                            tvTabSecond.setText(R.string.normal_service25);
                        }
                        if (fragments.size() == 2) {
                            tvTabThree.setVisibility(View.VISIBLE);
                            tvTabThree.setText(R.string.normal_service25);
                        }
                        // fragments is only changed inside this posted runnable, so the change
                        // happens on the main thread.
                        fragments.add(bottomGarbageFragment);
                        searchPagerAdapter.updateData(fragments);
                        garbageComponent.checkCity();

                        bottomGarbageFragment.showResultsInBottomSheet(results, false, "", "");
                        // The pager always returns to the first page after the garbage tab is
                        // added.
                        picViewPager.setCurrentItem(0);
                    } else {
                        searchPagerAdapter.updateData(fragments);

                    }
                }
            });
            // The event is sent for any non-empty result, whether or not it passed the threshold.
            HiAnalyticToolsManager.getInstance().setClickEvent("1014", "" +
                    localFunction);
        }
    }

    // Switches from the current mode to the given one
    private void switchFunction(MyFunction setFunction, final MyFunction localFun) {

        // Leaving NORMAL stops both single-thread executors before the new mode starts.
        if (localFunction == MyFunction.NORMAL) {
            shutDown();
        }
        // Coming from AR scan, hide the no-result view
        if (setFunction == MyFunction.ARSCAN) {
            findViewById(R.id.rl_activity_camera_no_result).setVisibility(View.GONE);
        }
        /*Coming from the game, switch back to the back camera*/
        if (setFunction == MyFunction.GAME) {
            // After leaving the game, the switch back to the back camera is delayed by 500 ms.
            mainHandler.postDelayed(this::switchToBack, 500L);
        }

        /*如果当前不是ar寻物模式则将最后一个具体模式记录下来*/
        if (localFunction != localFun && localFunction != MyFunction.ARFIND) {
            lastFunction = localFunction;
        }

        // This is set before the enter* methods run, so they and later frame callbacks see the new
        // mode.
        localFunction = localFun;

        /*关闭AR寻物查看物体的弹框*/
        showArScanLayout(View.GONE);
        closeFunctionPrompt();
        LogUtil.e("switchFunction --> " + localFunction);
        setEventTime();

        // Ring views from the old mode are cleared before the new mode's UI is set up.
        clearRingView();

        switch (localFun) {
            case GARBAGE:
                enterGarbage(setFunction);
                break;
            case SCAN:
                enterScan(setFunction);
                break;
            case NORMAL:
                enterNormal(setFunction);
                break;
            case ARSCAN:
                enterArScan();
                break;
            case TRANSLATE:
                enterTextIdentify();
                break;
            case GAME:
                enterGame();
                break;
            case FUN:
                enterFunPlay();
                break;
            default:
                break;
        }
    }

    public void toEntertain() {
        // This may be called from another thread, so the switch runs on the UI thread. The mode
        // being left is passed as setFunction.
        runOnUiThread(() -> {
                    if (localFunction == MyFunction.FUN) {
                        return;
                    }
                    // The running inquiry is dropped before the switch to FUN. If the mode is
                    // already FUN, nothing changes.
                    isInquirying = false;
                    switchFunction(localFunction, MyFunction.FUN);
                }
        );
    }

    public void enterArFun() {
        closeFunctionPrompt();
        // AR fun needs the AR Engine app. Without it, a download prompt is shown instead.
        if (AREnginesApk.isAREngineApkReady(this)) {
            quWanClick();
        } else {
            DialogUtil.getInstance().showAREngineApkDiaglog(this, getString(R.string.download_ar_engine_apk));
        }
    }

    public void enterArFind() {
        poiClickCheck();
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void enterScan(MyFunction setFunction) {
        setTorchMargin(0f);
        if (setFunction == MyFunction.ARSCAN) {
            scanComponent.setScanlayoutVisibility(View.GONE);
        }
        setFirstMenuVisible(View.GONE);
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "404");
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        startScan();
    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        // Runtime permission requests exist only from Android M. On earlier versions the camera
        // permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasCameraPermission(this)) {
                PermissionUtil.requestCameraPermission(this);
            }
        }
    }

    private void enterTextIdentify() {
        setTorchMargin(100f);
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        tvCityBtn.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        // The pixel buffer from recognition mode is dropped, so saveCompleteBitmap needs it to be
        // filled again.
        rgbBytes = null;
        textRecogComponent.setLayoutVisible();
        entertainComponent.setLayoutGone();
        gameComponent.inactivate();
        photoLayout.setVisibility(View.GONE);
        rightView.setVisibility(View.VISIBLE);
        ivOpenPhotoBtn.setVisibility(View.GONE);
        imgFindSupport.setVisibility(View.GONE);
        llBackHome.setVisibility(View.GONE);
        setFunctionPrompt(R.string.translator);
        HiAnalyticToolsManager.getInstance().uploadEvent("1202");
    }

    /*AR玩模式*/
    private void enterFunPlay() {
        setTorchMargin(100f);
        // Set function prompt
        setFunctionPrompt(R.string.ar_fun);
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        rgbBytes = null;
        textRecogComponent.setLayoutGone();
        ivLogo.setVisibility(View.VISIBLE);
        tvCityBtn.setVisibility(View.GONE);
        entertainComponent.setLayoutVisible();
        bottomView.setBackgroundColor(getResources().getColor(R.color.white80));
        photoLayout.setVisibility(View.GONE);
        rightView.setVisibility(View.VISIBLE);
        ivOpenPhotoBtn.setVisibility(View.GONE);
        imgFindSupport.setVisibility(View.GONE);
        llBackHome.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().uploadEvent("1202");
    }

    private void enterGame() {
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        rgbBytes = null;
        gameComponent.activate(mGameName);

        ivOpenPhotoBtn.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        llBackHome.setVisibility(View.VISIBLE);
        tvScanType.setText("");
    }

    private void enterGarbage(MyFunction setFunction) {
        setTorchMargin(0f);
        if (setFunction == MyFunction.ARSCAN) {
            garbageComponent.setGarbageVisible(View.GONE);
        }
        if (splitView.getRingViewSize() > 0) {
            // The default is reset together with the views, so updateDefaultView never measures
            // against a removed ring.
            defaultRingView = null;
            splitView.clearALLView();// Clean up the last mode
        }
        setFirstMenuVisible(View.GONE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "405");
        HiAnalyticToolsManager.getInstance().uploadEvent("1001");
        stopMLKit();
        startWaste();
    }

    private void enterNormal(MyFunction setFunction) {
        setTorchMargin(100f);
        if (setFunction == MyFunction.ARSCAN) {
            photoLayout.setVisibility(View.GONE);
        }
        if (setFunction == MyFunction.FUN) {
            entertainComponent.setLayoutGone();
        }
        // Resetting dealType lets objectJudgeSuccess capture a frame again.
        dealType = NORMALEXEXUTION;
        viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);

        setFunctionPrompt(R.string.identify);
        HiAnalyticToolsManager.getInstance().uploadEvent("1101");
        garbageComponent.stopGarbageAnim();
        resetPhotoUI();
        setFragment();
    }

    public void enterArScan() {
        setTorchMargin(0f);
        // Shutting down the executor drops pending classification and upload work from the
        // previous mode.
        BaseSingleThreadExecutor.getInstance().shutDown();
        setFirstMenuVisible(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        if (splitView.getRingViewSize() > 0) {
            defaultRingView = null;
            splitView.clearALLView();
        }
        stopMLKit();
        startArScan();
    }

    /**
     * Stops both background executors used for recognition and AR scan.
     */
    private void shutDown() {
        BaseSingleThreadExecutor.getInstance().shutDown();
        ARScanSingleThread.getInstance().shutDown();

    }

    /**
     * 发起用户反馈结果回馈
     */
    private void uploadInquiryResult() {
        PublicManager.postInquiryResult(imgUniqueFlag,
                modelRecInfo,
                inquiryTagInfo + ",4",
                null);
    }

    private void showDebugData() {
        mainHandler.post(() -> {
            // The builders are read when the runnable runs, not when it is posted, so a sbLabel
            // replaced in between is the one shown.
            if (null == sbObject || null == sbLabel) {
                return;
            }
            String sb = sbObject.toString() + sbLabel.toString();
            tvDebug.setText(sb);
        });
    }

    /**
     * Returns the current mode to its idle preview state and shows the given tip as a toast.
     */
    private void initScanStatus(int help_info_tip) {
        // Stop auto-focus
        unFocusFrame();
        // Clear splitview view
        clearRingView();
        // Only SCAN and NORMAL have mode-specific reset steps. Other modes only get the common
        // steps below.
        switch (localFunction) {
            case SCAN:
                // Treat as preview mode
                readyForNextImage();
                scanComponent.setScanlayoutVisibility(View.VISIBLE);
                break;
            case NORMAL:
                // Restoring the Photo Button to the Initial State
                resetPhotoUI();
                // Remove the selected effect of the ring view
                removeRingViewSelected();
                photoLayout.setVisibility(View.VISIBLE);
                viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
                break;
        }
        isInquirying = false;
        // Hide the normal query card
        displayPictureParent.setVisibility(View.GONE);
        mengCeng.setVisibility(View.GONE);
        ToastUtil.showToast(CameraActivity.this, help_info_tip, R.layout.translator_toast, R.id.tv_my_toast);
    }

    public void showBottomArscan() {
        mainHandler.post(() -> {
            // needShow is read when the posted runnable runs. The sheet itself is shown at once on
            // the calling thread.
            if (needShow) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundColor(getResources().getColor(R.color.white95));
            }
        });
        mRlBottomArscan.setVisibility(View.VISIBLE);
        mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        setBottomArscanPeekHeight();
    }

    public void hideBottomArscan() {
        bottomView.setBackgroundColor(getResources().getColor(R.color.white80));
        mRlBottomArscan.setVisibility(View.GONE);
    }

    private void setBottomArscanPeekHeight() {
        // The peek height is 90 dp converted to pixels, for example 270 px at a density of 3.0.
        mBottomArscanBehavior.setPeekHeight(DensityUtil.dip2px(CacheManager.getInstance().context, 90));
    }

    private void setBottomArScanFragment() {
        // replace removes any fragment already in the container before adding mFgArScan.
        getSupportFragmentManager().beginTransaction().replace(R.id.vp_bottom_arscan, mFgArScan).commit();
    }

    public interface AliSdkNotSupportCallback {
        void onAliNotSupported(String arscanStr);
    }

    protected abstract int getLayoutId();

    protected abstract LowApiSize getDesiredPreviewFrameSize();

    protected abstract void onPreviewSizeChosen(final LowApiSize size, final int rotation);

    protected abstract void processImage();

    protected abstract void setUseNNAPI(final boolean isChecked);

}
