/*
 * Runs the fun-play screen: a Unity player sits over a Huawei AR Engine session, with a
 * recommended-model strip, an expandable model-list dialog, photo capture and segmented video
 * recording that is merged at the end. Unity calls back into the public methods such as putModle,
 * enterEdit, exitEdit, destroyAsset, photoGraphOver, startVideoRecord and
 * setCameraRenderTextureID, and these toggle the overlay views or drive a UnityRecorder. Each
 * finished video segment adds its file to tempVideoPaths and its tick count to tempPauseTimes, so
 * the two lists stay index-aligned, while CountDownRunnable advances process every 100 ms toward
 * MAX_PROCESS. When shooting ends, startCompose joins the segments on a worker thread and
 * performShootingOver resets the state and opens the preview. Permission, purchase and catalog
 * results come in through the EasyPermissions, IAP and presenter callbacks and are routed to
 * whichever model panel is visible.
 */
package com.huawei.huaweilens.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.model.CatalogInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.AREnginesApk;
import com.huawei.hiar.AREnginesSelector;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARWorldTrackingConfig;
import com.huawei.hiar.exceptions.ARUnSupportedConfigurationException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableEmuiNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.arengine.CameraPermissionHelper;
import com.huawei.huaweilens.arengine.DisplayRotationHelper;
import com.huawei.huaweilens.arengine.VirtualObject;
import com.huawei.huaweilens.customview.BasePopupWindow;
import com.huawei.huaweilens.customview.ModelListDialog;
import com.huawei.huaweilens.fragments.ImagePreviewFragment;
import com.huawei.huaweilens.fragments.RecommendModelFragment;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.listener.DownloadModelCallback;
import com.huawei.huaweilens.listener.PayCallBack;
import com.huawei.huaweilens.listener.PopupWindowCallback;
import com.huawei.huaweilens.listener.QuwanCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.presenter.FunPresenterImpl;
import com.huawei.huaweilens.unity.UnityContants;
import com.huawei.huaweilens.unity.UnityFragment;
import com.huawei.huaweilens.unity.UnityPlayerNew;
import com.huawei.huaweilens.unity.UnityRecorderHelper;
import com.huawei.huaweilens.unity.UnityUtil;
import com.huawei.huaweilens.unity.unityrecorder.encoder.IRecordCallback;
import com.huawei.huaweilens.unity.unityrecorder.encoder.TextureHelper;
import com.huawei.huaweilens.unity.unityrecorder.encoder.gles.Texture2dProgram;
import com.huawei.huaweilens.unity.unityrecorder.render.UnityRecorder;
import com.huawei.huaweilens.utils.AlphaAnimationUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.InduceDialog;
import com.huawei.huaweilens.utils.PopupWindowManger;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import com.huawei.huaweilens.utils.VideoComposerUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import map.baidu.ar.utils.ScreenUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 趣玩启动界面
 */
public class QuWanActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, DownloadModelCallback, PopupWindowCallback,
        QuwanCallback, IRecordCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Log tag used by the recorder callbacks; other logging goes through LogUtil.
     */
    private static final String TAG = "unity QuWanActivity";
    /**
     * Request code for the photo storage permissions; onPermissionsDenied uses it to pick the
     * "save" message, and any other code gets the "record" message.
     */
    private static final int PERMISSIONS_STORAGE_CODE = 0X0004;
    /**
     * Request code for the video permissions (audio plus storage) sent by requestStartShootVideo.
     */
    private static final int PERMISSIONS_AUDIO_CODE = 0X0005;
    /**
     * Preferences key counting how often the put-model guide has been shown; initData loads it
     * into putModelTimes, and putModle offers the guide only while the count is below 3.
     */
    private static final String INTO_TIMES_PUT_MODEL = "into_times_put_model";

    /**
     * Static, so it outlives this activity instance within the process; once showPutModleGuide
     * sets it, putModle stops offering the guide until the process restarts.
     */
    private static boolean hasShowInducePutModle;
    private ConstraintLayout induceSecond;
    private RecommendModelFragment recommendModelFragment;
    private FrameLayout layoutRecommend;
    private ModelListDialog modelListDialog;
    private LinearLayout llBack;

    /**
     * Catalog list from the presenter, replaced in getCatalogsSuccess; setRecommendData and
     * showModelDialog index and pass it, so it must be non-empty before the dialog or page sync is
     * used.
     */
    private List<CatalogInfo.Catalog> titleList = new ArrayList<>();
    /**
     * Set when the purchase result reports success and consumed by dealPaySuccess once
     * refreshBalanceSuccess receives code 0, so the panel hears of a purchase only after the
     * balance has been refreshed.
     */
    private boolean isPaySuccess = false;
    /**
     * Pay callback for the recommend strip; dealPaySuccess and the agreement result use it when
     * layoutRecommend is visible, and the dialog's own callback otherwise.
     */
    private PayCallBack recommendpayCallBack;

    /**
     * True while the model-list dialog is closed. Callers test and flip it to false before
     * showModelDialog, so repeated touch or click events open the dialog once.
     */
    private boolean isModelDialogDismiss = true;
    /**
     * Set while Unity is in edit mode; the back key then asks Unity to leave edit mode instead of
     * navigating, and onResume calls outEditMode to restore the panels.
     */
    private boolean isUnityEdit = false;
    /**
     * True while a runtime permission request is outstanding; onPause then leaves Unity running
     * and onStart resumes it. takePhoto and startShootVideo clear it once every permission is
     * held.
     */
    private boolean isRequestPermission = false;
    private LinearLayout layoutTouch;
    private ImageView ivNav;

    /**
     * Touch-down coordinates kept by onTouch so that later move events can compute the swipe
     * direction.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    /**
     * PNG path Unity writes the photo to; photoGraphOver reads the bitmap from it and then deletes
     * the file.
     */
    private String fileName = "";
    public int itemClickRecommends = -1;

    /**
     * Capture kind for the pending permission result: onPermissionsGranted starts video for
     * TAKE_VIDEO and takes a photo otherwise. TAKE_FINISH means no capture flow is active, which
     * is when putModle may show the guide straight away.
     */
    private final static int TAKE_PHOTO = 0;
    private final static int TAKE_VIDEO = 1;
    private final static int TAKE_FINISH = -1;
    private int clickTakePicturesButton = TAKE_FINISH;

    private FunPresenterImpl mPresenter;

    private PreferencesUtils sharePreferencesUtile;

    /**
     * Number of times the put-model guide has been shown, read once in initData; showPutModleGuide
     * saves this value plus one.
     */
    private int putModelTimes;

    /**
     * Marks a guide that came due during a capture; exitToFunArHomePage shows it once the user
     * returns from capture or preview.
     */
    private boolean isReadyShowGuidePage;

    /**
     * Permissions checked before video recording starts; all three must be granted or
     * startShootVideo returns without recording.
     */
    private static final String[] PERMISSION_RECORD_ARRAY = new String[] {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Preferences key counting entries to this screen; welcomeIntoQW shows the intro overlay only
     * when it is still 0.
     */
    private static final String INTO_TIMES_QW = "into_times_qw";
    /**
     * Static flag passed to setAnimationAndRun when the first catalog arrives; welcomeIntoQW sets
     * it on every visit after the first, and on the first visit the animation waits for the
     * overlay tap.
     */
    private static boolean isShowAnimationNow = false;

    /**
     * Storage permissions needed before a photo is saved.
     */
    private static final String[] PERMISSION_TAKE_PHOTO_ARRAY = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static scratch list of missing permissions; each request method fills it, converts it to an
     * array and clears it before returning, so it is empty between calls.
     */
    private static List<String> permissionsList = new ArrayList<>();
    private RelativeLayout rlTimeCountDown;
    private TextView tvCountDown;
    private ProgressBar progressBarRecordVideo;
    private LinearLayout llExitShooting;
    /**
     * Progress tick at which each recorded segment ended, in recording order; it drives the
     * progress markers and the roll-back in deleteLastRecord.
     */
    private ArrayList<Integer> tempPauseTimes;
    /**
     * Temporary MP4 file of each recorded segment, index-aligned with tempPauseTimes; startCompose
     * joins them in this order.
     */
    private ArrayList<String> tempVideoPaths;
    /**
     * Most recently shown popup. dispatchTouchEvent ignores all touches while it shows, and every
     * hide method dismisses whatever is stored here, so only one popup is expected at a time.
     */
    private BasePopupWindow popupWindow;
    private TextView tvCancelDeleteLastVideo;
    private TextView tvTrueDeleteLastVideo;
    private ImageView ivComposingLoadingAnima;

    private FrameLayout flPointLayout;

    private UnityRecorderHelper unityRecorderHelper;
    private UnityRecorder mUnityRecord;
    /**
     * Fragment hosting the Unity view in R.id.fl_unity, created in initUnityView.
     */
    UnityFragment mUnityFragment;
    /**
     * Recording tick task posted on mHandler; setShootingUI starts it and setStopFlag removes it.
     */
    CountDownRunnable mRunnable;
    /**
     * When true, the end of shooting skips merging and skips the video preview; it is set by the
     * exit path and reset by the flag setters, onResume and startCompose.
     */
    boolean exitShootingWithBackPress = false;


    //视频录制相关字符申明
    private TextView tvRefreshShooting;
    private TextView tvExitShooting;
    private TextView tvExitCancel;

    /**
     * Recording progress in 100 ms ticks, shared by the progress bar, the timer text and the
     * segment markers; for example, 75 ticks show as 7.5 s of footage.
     */
    private int process;
    /**
     * Tick limit of the progress bar: 150 ticks at 100 ms is 15 seconds of total footage, after
     * which CountDownRunnable stops the recorder.
     */
    private int MAX_PROCESS = 150;
    /**
     * Margin near the limit: a segment that stops past 150 - 5 = 145 ticks ends shooting and
     * triggers the merge in setStopFlag.
     */
    private int LAST_FORCE_STOP_PROCESS = 5;
    /**
     * Set in onResume; setEventTime reports the whole seconds elapsed since then when the activity
     * is destroyed.
     */
    private long startTime;
    private View mLayoutArFunIn;

    private DisplayRotationHelper mDisplayRotationHelper;
    // AR Engine ARSession
    private ARSession mSession;
    /**
     * Semantic mode actually applied to the world-tracking config; it stays 0 when the device
     * reports none.
     */
    private int modeSet = 0;
    //AR模式数据集
    private ArrayList<VirtualObject> mVirtualObjects = new ArrayList<>();
    /**
     * Texture size set on the render thread by initOpenGL and used by startVideoRecord; both stay
     * 0 until that task has run.
     */
    private int mTextureWidth = 0;
    private int mTextureHeight = 0;
    /**
     * Single thread that runs the OpenGL setup for recording; shut down in onDestroy.
     */
    private final ExecutorService mRenderThread = Executors.newSingleThreadExecutor();
    /**
     * Handler on the thread that creates the activity, used to schedule CountDownRunnable every
     * 100 ms.
     */
    final Handler mHandler = new Handler();
    /**
     * Lets AREnginesApk.requestInstall prompt the user only on the first attempt; set once an
     * install has been requested.
     */
    private boolean installRequested;
    /**
     * Set to false while the put-model guide dialog is open, so that onPause leaves the Unity
     * player running under the dialog; its dismiss listener sets it back to true.
     */
    private boolean isNeedCloseUnity = true;
    private ImagePreviewFragment imagePreviewFragment;
    /**
     * Tracks whether the photo preview fragment is attached, so onBackPressed can remove it and
     * photoGraphOver does not add a second one.
     */
    private boolean isImagePreviewShow = false;
    private boolean isVideoPreviewShow = false;

    /**
     * Registered in onResume and removed in onPause, so the recommend strip refreshes its adapter
     * only while the screen is in the foreground.
     */
    private PropertyChangeListener displayNameChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            recommendModelFragment.nofityAdapterDataChange();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData builds the presenter that initUI uses, initUI finds the
        // views that welcomeIntoQW toggles, and the catalog request fills the recommend strip
        // asynchronously.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quwan);
        SysUtil.setNavigationBarStatusBarTranslucent(this);
        initData();
        initUI();
        mPresenter.getCatalogs();
        HiAnalyticToolsManager.getInstance().uploadEvent("1040");
        welcomeIntoQW();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the Unity player each time the screen becomes visible, warns when there is no
        // network, and fades out the intro layer.
        stopPowerDetectKeepScreen();
        UnityContants.getInstance().mUnityPlayer.start();
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(this, R.string.net_error_link);
        }
        setLayoutArFunInGone();
        // A permission dialog pauses the activity without pausing Unity (see onPause), so Unity is
        // resumed explicitly here.
        if (isRequestPermission) {
            UnityContants.getInstance().mUnityPlayer.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the Unity player whenever the screen is no longer visible; onStart starts it
        // again.
        UnityContants.getInstance().mUnityPlayer.stop();
    }

    /**
     * Shows the first catalog in the recommend strip; getCatalogsSuccess calls this only for a
     * non-empty list, so index 0 exists.
     */
    private void initRecommedModelFragment(List<CatalogInfo.Catalog> titleList) {
        recommendModelFragment.refreshData(titleList.get(0));
        recommendModelFragment.setAnimationAndRun(isShowAnimationNow);
        recommendpayCallBack = recommendModelFragment;
    }

    /**
     * Builds a fresh, non-cancelable dialog each time it is shown; its dismiss listener goes
     * through dismissModelDialog so the flag and the hidden views are restored.
     */
    private void initModelListDialogFragment(List<CatalogInfo.Catalog> titleList) {
        modelListDialog = ModelListDialog.newInstance(titleList);
        modelListDialog.setCancelable(false);
        modelListDialog.setDismissListener(() -> dismissModelDialog());
    }

    /**
     * Closes the model list, collapses the recommend panel's pay state and shows the touch strip
     * and recommend container again; it does nothing if no dialog has been created yet.
     */
    private void dismissModelDialog() {
        if (modelListDialog == null) {
            return;
        }
        if (recommendpayCallBack != null) {
            recommendpayCallBack.exPanded(false);
        }
        isModelDialogDismiss = true;
        modelListDialog.dismiss();
        layoutTouch.setVisibility(View.VISIBLE);
        layoutRecommend.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the strip and recommend container while the dialog covers them, and rebuilds the
     * dialog from the current titleList; callers set isModelDialogDismiss to false first.
     */
    private void showModelDialog() {
        LogUtil.i("showModelDialog");
        layoutTouch.setVisibility(View.INVISIBLE);
        layoutRecommend.setVisibility(View.INVISIBLE);
        initModelListDialogFragment(titleList);
        modelListDialog.setFirst(true);
        modelListDialog.showDialog(getSupportFragmentManager());
        if (null != modelListDialog.modelpayCallBack) {
            modelListDialog.modelpayCallBack.exPanded(true);
        }
        HiAnalyticToolsManager.getInstance().uploadEvent("1042");
    }

    /**
     * Loads a model from the display-name folder: if the folder directory/modelName already exists
     * it goes straight to Unity, otherwise directory/modelName.zip is unpacked into it and
     * unZipCallback finishes the load.
     */
    public void selectedModel(String modelName) {
        mVirtualObjects.clear();
        String directoryPath = FileUtil.getSDPath(this,
                CacheManager.getInstance().getDisplayName());
        String assetPath = directoryPath + File.separator + modelName;
        String modelPath = assetPath + ".zip";
        File assetFile = new File(assetPath);
        if (assetFile.exists()) {
            mPresenter.setUnityRes(assetFile, modelName);
            if (modelListDialog != null
                    && modelListDialog.modelpayCallBack != null) {
                modelListDialog.modelpayCallBack.exPanded(true);
            }
            return;
        }
        FileUtil.unzipFile(modelPath, directoryPath + File.separator + modelName,
                unZipCallback);

    }

    /**
     * Called after a download completes; it always unpacks the downloaded zip, even if the folder
     * exists, and unZipCallback then loads the model.
     */
    public void modelDownloadSuccess(String modelName) {
        LogUtil.i("modelDownloadSuccess");
        String directoryPath = FileUtil.getSDPath(this,
                CacheManager.getInstance().getDisplayName());

        String modelPath = directoryPath + File.separator + modelName
                + ".zip";
        FileUtil.unzipFile(modelPath, directoryPath + File.separator + modelName,
                unZipCallback);
    }

    /**
     * Receives the path of a file inside the unpacked model folder and derives the folder and the
     * model name from it. For example, "/x/y/Cat/a.bundle" gives the folder "/x/y/Cat" and the
     * name "Cat". An empty path, or one without '/', is only logged.
     */
    private HttpRequestCallback unZipCallback = new HttpRequestCallback<String>() {
        @Override
        public void onSuccess(String filePath, Object extra) {
            LogUtil.i("解压文件:" + filePath);

            if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
                String directoryPath = filePath.substring(0, filePath.lastIndexOf('/'));
                //模型名称
                String modelName = directoryPath.substring(directoryPath.lastIndexOf('/') + 1);

                LogUtil.i("directoryPath: " + directoryPath);
                File assetFile = new File(directoryPath);
                mPresenter.setUnityRes(assetFile, modelName);
                if (modelListDialog != null
                        && modelListDialog.modelpayCallBack != null) {
                    modelListDialog.modelpayCallBack.exPanded(true);
                }
            } else {
                LogUtil.e("解压失败");
            }
        }

        @Override
        public void onFailure(String failurePath, String errorCode, String errorMessage) {
            super.onFailure(failurePath, errorCode, errorMessage);
        }
    };

    /**
     * Creates the presenter with this activity as its view and callback, and reads the guide
     * counter used by putModle.
     */
    private void initData() {
        mPresenter = new FunPresenterImpl(this, this);
        sharePreferencesUtile = new PreferencesUtils();
        putModelTimes = sharePreferencesUtile.getInt(INTO_TIMES_PUT_MODEL);
    }

    private void initUI() {
        // Sizes the spacer view to the status bar height, because the window is laid out edge to
        // edge.
        int statusBarHeight = SysUtil.getStatusBarHeight(HwLenApplication.getInstance().getApplicationContext());
        findViewById(R.id.viewStatus).getLayoutParams().height = statusBarHeight;
        mLayoutArFunIn = findViewById(R.id.layoutArFunIn);
        // The intro layer starts visible and is faded out by setLayoutArFunInGone from onStart.
        mLayoutArFunIn.setVisibility(View.VISIBLE);
        induceSecond = findViewById(R.id.dialog_qu_wan_induce_second);
        layoutTouch = findViewById(R.id.layout_touch);
        layoutTouch.setOnTouchListener(this);
        induceSecond.setOnClickListener(this);
        ivNav = findViewById(R.id.iv_nav);
        ivNav.setOnClickListener(this);
        // Presenter animation on the nav arrow that opens the model list.
        mPresenter.startAnimationNav(ivNav);
        llBack = findViewById(R.id.back);
        llBack.setOnClickListener(this);
        layoutRecommend = findViewById(R.id.container);
        mDisplayRotationHelper = new DisplayRotationHelper( this);
        initUnityView();
        // Starts with no install requested, so the first setARConfig in onResume may prompt for AR
        // Engine installation.
        installRequested = false;
        recommendModelFragment = RecommendModelFragment.newInstance();
        // The strip starts as the pay callback, and initRecommedModelFragment sets it again once
        // catalogs arrive.
        recommendpayCallBack = recommendModelFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                recommendModelFragment).commit();
    }

    private void setLayoutArFunInGone() {
        // Fades out the intro layer 1800 ms after each onStart, using a handler on the calling
        // thread.
        new Handler().postDelayed(() -> AlphaAnimationUtil.alphaAnimationFadeOut(mLayoutArFunIn), 1800);

    }

    /**
     * Creates the Unity player and stores it in the shared UnityContants holder. The lifecycle,
     * key and touch forwarding in this class all read it from there, so this must run in onCreate
     * before onStart. It also sets up edge-to-edge window flags and the recording views.
     */
    private void initUnityView() {
        mUnityFragment = new UnityFragment();
        UnityContants.getInstance().mUnityPlayer = new UnityPlayerNew(this);

        UnityContants.getInstance().mUnityPlayer.requestFocus();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_unity, mUnityFragment).commitAllowingStateLoss();

        // Reads the GLES mode from the Unity player settings, defaulting to 1 when no value is
        // stored, and initialises the player with it.
        final int glesMode = UnityContants.getInstance().mUnityPlayer.getSettings().getInt("gles_mode", 1);
        UnityContants.getInstance().mUnityPlayer.init(glesMode, false);

        // The capture mode starts as "photo"; onBackPressed treats "video" as an active recording
        // session.
        CacheManager.getInstance().photoOrShooting = "photo";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lollipop and later get a transparent status bar directly; KitKat only gets the
        // translucent-status flag on the window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Applies the low-profile mask once and re-applies it on every system UI change through
        // the listener added next.
        showSystemUi();
        addUiVisibilityChangeListener();
        initUnityVideo();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Binds the recording views, hides the timer and resets the segment bookkeeping; the lists are
     * created here, so the recording methods assume onCreate has run.
     */
    private void initUnityVideo() {
        progressBarRecordVideo = findViewById(R.id.record_progress);
        rlTimeCountDown = findViewById(R.id.rl_time_count_down);
        tvCountDown = findViewById(R.id.tv_count_down);
        llExitShooting = findViewById(R.id.ll_exit_shooting);
        flPointLayout = findViewById(R.id.fl_point_layout);

        llExitShooting.setOnClickListener(this);

        process = 0;
        rlTimeCountDown.setVisibility(View.INVISIBLE);

        unityRecorderHelper = new UnityRecorderHelper();
        tempVideoPaths = new ArrayList<>();
        tempPauseTimes = new ArrayList<>();
        mRunnable = new CountDownRunnable();
    }


    //刷新进度端点
    private void refreshProgressPoint(ArrayList<Integer> tempPauseTimes) {
        flPointLayout.setVisibility(View.VISIBLE);
        flPointLayout.removeAllViews();
        if (tempPauseTimes == null || tempPauseTimes.isEmpty()) {
            return;
        }

        for (int i = 0; i < tempPauseTimes.size(); i++) {
            Integer process = tempPauseTimes.get(i);
            LinearLayout pointLayout = (LinearLayout) View.inflate(this, R.layout.layout_progress_point, null);
            pointLayout.setTag(process);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ScreenUtils.getScreenWidth(this) * process / MAX_PROCESS - 2;
            flPointLayout.addView(pointLayout, layoutParams);
        }
    }

    /**
     * Marks the request as video, collects the missing record permissions and either requests them
     * (the result arrives in onPermissionsGranted) or starts recording at once.
     */
    public void requestStartShootVideo() {
        clickTakePicturesButton = TAKE_VIDEO;
        for (String permission : PERMISSION_RECORD_ARRAY) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        if (!permissionsList.isEmpty()) {
            isRequestPermission = true;
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                PERMISSIONS_AUDIO_CODE);
        } else {
            startShootVideo();
        }
        // Empties the shared scratch list so the next request starts with no leftover entries.
        permissionsList.clear();
    }

    /**
     * Checks every permission again because onPermissionsGranted also fires when only some were
     * granted; recording starts only when all three are held.
     */
    private void startShootVideo() {
        for (String permission : PERMISSION_RECORD_ARRAY) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        isRequestPermission = false;
        CacheManager.getInstance().photoOrShooting = "video";
        UnityUtil.startRecord();
        // Tells Unity to stop asset garbage handling during recording; performShootingOver sets it
        // back to "true".
        UnityUtil.setAssetGarbge("false");
    }


    public void stopShootVideo() {
        // Asks Unity to stop recording; the recorder then reports through onRecorderComplete or
        // onRecorderError.
        UnityUtil.stopRecord();
    }

    /**
     * 开始录制视频
     */
    public void startVideoRecord() {
        // Uses the texture size stored by initOpenGL's render-thread task, so initOpenGL must have
        // completed first.
        startAndroidVideoRecord(this, mTextureWidth, mTextureHeight);
    }

    /**
     * 停止录制
     */
    public void stopVideoRecord() {
        // Stops the recorder created by the last startAndroidVideoRecord, which must have been
        // called before this.
        mUnityRecord.stopVideoRecord();
    }

    /**
     * Segment file currently being recorded; setStopFlag appends it to tempVideoPaths when the
     * recording ends without error.
     */
    private String tempVidePath;

    /**
     * 初始化拍摄视频参数并开始录制
     */
    public void startAndroidVideoRecord(Context context, int width, int height) {
        // A new recorder is created for every segment, and setCameraRenderTextureID draws into
        // whichever one is current.
        mUnityRecord = new UnityRecorder();

        // Locale.US keeps the timestamp digits ASCII whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String cachePath = FileUtil.getVideoCachePath();
        File cachePathFile = new File(cachePath);
        if (!cachePathFile.exists()) {
            boolean mkdirResult = cachePathFile.mkdirs();
            // If the cache folder cannot be created, the method shows a toast and returns, so this
            // segment never starts.
            if (!mkdirResult) {
                ToastUtil.showToast(context, R.string.create_video_file_failed);
                return;
            }
        }
        // Builds a name of the form Screen-<yyyyMMdd-HHmmss>-<width>x<height>.mp4, for example
        // with a "-1080x1920" suffix for a 1080 by 1920 texture.
        tempVidePath = cachePathFile + File.separator + "Screen-" + sdf.format(new Date())
            + "-" + width + "x" + height
            + ".mp4";

        // start to record
        mUnityRecord.startVideoRecord(tempVidePath, width, height, Texture2dProgram.ProgramType.TEXTURE_2D, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Runs for any request code that got at least one grant; the capture methods re-check that
        // all permissions are present before acting.
        CacheManager.getInstance().isFirstPressVideoButton = false;
        if (clickTakePicturesButton == TAKE_VIDEO) {
            startShootVideo();
        } else {
            takePhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == PERMISSIONS_STORAGE_CODE) {
            DialogUtil.getInstance().showNoPermissionAndSetDialog(this,
                getResources().getString(R.string.dialog_no_permission_title_save));
        } else {
            DialogUtil.getInstance().showNoPermissionAndSetDialog(this,
                getResources().getString(R.string.dialog_no_permission_title_record));
        }
    }

    /**
     * Set by the recorder callbacks; setStopFlag uses it to keep or discard the segment that just
     * ended.
     */
    private boolean recordError = false;

    @Override
    public void onRecorderStart(boolean startInfo) {
        Log.i(TAG, "onRecorderStart: " + startInfo);
        recordError = false;
        setStartFlag();
    }

    @Override
    public void onRecorderProcess(int status) {
        Log.i(TAG, "onRecorderProcess: " + status);
    }

    @Override
    public void onRecorderComplete(boolean completeInfo, List<Bitmap> bitmaps) {
        Log.i(TAG, "onRecorderComplete: " + completeInfo);
        recordError = false;
        setStopFlag();
    }

    @Override
    public void onRecorderError(int erroInfo) {
        recordError = true;
        setStopFlag();
    }

    /**
     * Called from recorder callbacks; the UI part is posted to the UI thread inside setShootingUI.
     */
    private void setStartFlag() {
        setShootingFlag();
        setShootingUI();
    }

    /**
     * Pauses the shooting state. A good segment adds its path and end tick to the index-aligned
     * lists; a failed one restores process to the previous end tick, or 0 if there is none.
     */
    private void setStopFlag() {
        setPauseShootingFlag();
        setShootingPauseUI();
        if (!recordError) {
            CacheManager.getInstance().setTempUnityVidePath(tempVidePath);
            tempVideoPaths.add(tempVidePath);
            tempPauseTimes.add(process);
        } else {
            if (!tempPauseTimes.isEmpty()) {
                process = tempPauseTimes.get(tempPauseTimes.size() - 1);
            } else {
                process = 0;
            }
            runOnUiThread(() -> ToastUtil.showToast(QuWanActivity.this, R.string.record_video_fail));
        }
        // On the UI thread: refresh the display, stop the tick task, and end shooting once process
        // passes 145 ticks or the over flag is already set.
        runOnUiThread(() -> {
            setProgressAndTimer();
            mHandler.removeCallbacks(mRunnable);
            //接近最大录制时长时，视频录制结束
            if (process > (MAX_PROCESS - LAST_FORCE_STOP_PROCESS)) {
                CacheManager.getInstance().isShootingVideoOver = true;
            }
            if (CacheManager.getInstance().isShootingVideoOver) {
                startCompose();
            }
        });

    }

    /**
     * Resets recording to its idle state: leaves video mode, deletes the segment files, clears
     * both lists, restores the panels and reports the length of the last merged or segment video.
     * The preview opens only when the exit did not come from the back-press path.
     */
    public void performShootingOver() {
        if (!exitShootingWithBackPress) {
            showIVideoPreviewFragment();
        }
        CacheManager.getInstance().photoOrShooting = "photo";
        process = 0;
        setProgressAndTimer();
        deleteTempVideoFile();
        tempVideoPaths.clear();
        tempPauseTimes.clear();
        recommendModelFragment.setOverShootUI();
        rlTimeCountDown.setVisibility(View.INVISIBLE);
        layoutTouch.setVisibility(View.VISIBLE);
        llBack.setVisibility(View.VISIBLE);
        llExitShooting.setVisibility(View.INVISIBLE);
        flPointLayout.setVisibility(View.INVISIBLE);
        UnityUtil.setAssetGarbge("true");
        // Reads the duration from the path stored last, which is the merged output when
        // startCompose has run.
        HiAnalyticToolsManager.getInstance().setVideoEvent("1048", FileUtil.getVideoDuration(CacheManager.getInstance().tempUnityVidePath));
    }

    /**
     * Ends shooting in one of three ways: after a back-press exit it resets without merging, with
     * no segments it only shows a toast, and otherwise it joins the segments on a new thread.
     */
    public void startCompose() {
        if (exitShootingWithBackPress) {
            runOnUiThread(() -> performShootingOver());
            exitShootingWithBackPress = false;
            return;
        }
        if (tempVideoPaths.size() <= 0) {
            runOnUiThread(() -> ToastUtil.showToast(QuWanActivity.this, R.string.no_video_to_save));
            return;
        }
        runOnUiThread(() -> showComposingDialog());

        // Merging runs off the UI thread; the results are posted back with runOnUiThread.
        new Thread(
            () -> {
                String absolutePath;
                try {
                    absolutePath = FileUtil.getVideoOutPath("fun_play");
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                    runOnUiThread(() -> {
                        ToastUtil.showToast(QuWanActivity.this, R.string.compose_error);
                        hideComposingDialog();
                        // Sets the back-press flag around performShootingOver so no video preview
                        // opens after a failed output path, then clears it.
                        exitShootingWithBackPress = true;
                        performShootingOver();
                        exitShootingWithBackPress = false;
                        exitToFunArHomePage();
                    });
                    return;
                }
                // Joins the segments in recording order into the output file.
                VideoComposerUtil videoComposerUtil = new VideoComposerUtil(tempVideoPaths, absolutePath);
                //合并视频
                boolean isComplete = videoComposerUtil.joinVideo();
                // Runs performShootingOver whether or not the join succeeded, so the segment files
                // are always deleted afterwards.
                runOnUiThread(() -> {
                    CacheManager.getInstance().setTempUnityVidePath(absolutePath);
                    if (!isComplete) {
                        ToastUtil.showToast(QuWanActivity.this, R.string.compose_error);
                    }
                    performShootingOver();
                });
            }
        ).start();
    }

    /**
     * Marks an active recording: not paused and not over, and the back-press exit is cleared.
     */
    private void setShootingFlag() {
        CacheManager.getInstance().isShootingVideoPause = false;
        CacheManager.getInstance().isShootingVideoOver = false;
        exitShootingWithBackPress = false;
    }

    /**
     * Marks a paused recording between segments; both the over flag and the back-press flag are
     * reset here.
     */
    private void setPauseShootingFlag() {
        CacheManager.getInstance().isShootingVideoPause = true;
        CacheManager.getInstance().isShootingVideoOver = false;
        exitShootingWithBackPress = false;
    }

    /**
     * Hides the navigation and touch views while recording and starts the 100 ms tick task at
     * once.
     */
    private void setShootingUI() {
        runOnUiThread(() -> {
            recommendModelFragment.setShootingtUI();
            setProgressAndTimer();
            layoutTouch.setVisibility(View.INVISIBLE);
            llBack.setVisibility(View.INVISIBLE);
            llExitShooting.setVisibility(View.INVISIBLE);
            mHandler.postDelayed(mRunnable, 0);
        });
    }

    /**
     * Between segments the exit button appears so the user can merge, restart or leave.
     */
    private void setShootingPauseUI() {
        runOnUiThread(() -> {
            llExitShooting.setVisibility(View.VISIBLE);
            recommendModelFragment.setShootingPauseUI();
        });
    }

    /**
     * Deletes every segment file but leaves the list alone; callers clear tempVideoPaths
     * themselves.
     */
    private void deleteTempVideoFile() {
        if (tempVideoPaths == null) {
            return;
        }
        for (int i = 0; i < tempVideoPaths.size(); i++) {
            FileUtil.deleteFile(tempVideoPaths.get(i));
        }
    }

    /**
     * Opens the delete confirmation only when at least one segment exists.
     */
    public void deleteVideoisPressed() {
        if (tempPauseTimes == null) {
            return;
        }
        if (!tempPauseTimes.isEmpty()) {
            showDeleteLastDialog();
        }
    }

    /**
     * Removes the newest segment and its file and moves process back to the previous end tick. For
     * example, ends [40, 90] become [40] with process 40, and a single end [40] becomes an empty
     * list with process 0.
     */
    private void deleteLastRecord() {
        if (tempPauseTimes == null) {
            return;
        }
        if (tempPauseTimes.isEmpty()) {
            return;
        }
        if (tempPauseTimes.size() == 1) {
            process = 0;
            tempPauseTimes.remove(tempPauseTimes.size() - 1);
            FileUtil.deleteFile(tempVideoPaths.remove(tempVideoPaths.size() - 1));
        } else {
            process = tempPauseTimes.get(tempPauseTimes.size() - 2);
            tempPauseTimes.remove(tempPauseTimes.size() - 1);
            FileUtil.deleteFile(tempVideoPaths.remove(tempVideoPaths.size() - 1));
        }
        setProgressAndTimer();
    }

    /**
     * Discards every segment and restarts progress from 0, keeping recording mode; with no
     * segments it only logs.
     */
    private void refreshRecord() {
        if (tempPauseTimes == null) {
            return;
        }
        if (tempPauseTimes.size() <= 0) {
            LogUtil.e("没有可以删除的片段");
            return;
        }
        process = 0;
        tempPauseTimes.clear();
        deleteTempVideoFile();
        tempVideoPaths.clear();
        exitShootingWithBackPress = false;
        setProgressAndTimer();
    }


    /**
     * Updates the bar, the timer and the markers from process. The timer is process / 10 formatted
     * with no decimals, and DecimalFormat rounds half-even by default: 75 gives 7.5 and shows "8",
     * while 65 gives 6.5 and shows "6".
     */
    private void setProgressAndTimer() {
        progressBarRecordVideo.setProgress(process);
        rlTimeCountDown.setVisibility(View.VISIBLE);
        DecimalFormat decimalFormat = new DecimalFormat("0");
        double counTimer = process / 10.0;
        String time = decimalFormat.format(counTimer);
        tvCountDown.setText(time);
        refreshProgressPoint(tempPauseTimes);
    }

    /**
     * 初始化OpenGl相关参数 createSurface
     *
     * @param widthF
     * @param heightF
     */
    public void initOpenGL(float widthF, float heightF) {
        //禁用水印
        TextureHelper.setWaterMarkFlagDisable();
        // Disables the watermark, prepares the recorder helper, then does the GL setup and stores
        // the texture size on mRenderThread, so the size is available only after that task runs.
        unityRecorderHelper.setopenGLInit();
        // Boxing and intValue truncate the float size, so 1079.6 becomes 1079.
        Float widthFloat = widthF;
        Float heightFloat = heightF;
        int textureWidth = widthFloat.intValue();
        int textureHeight = heightFloat.intValue();
        mRenderThread.execute(() -> {
            unityRecorderHelper.setupOpenGL();
            mTextureWidth = textureWidth;
            mTextureHeight = textureHeight;
        });
    }

    /**
     * 设置纹理id
     *
     * @param textureId
     */
    public void setCameraRenderTextureID(int textureId) {
        // Draws the given Unity texture into the current recorder; mUnityRecord must already have
        // been created by startAndroidVideoRecord.
        LogUtil.e("unity,setCameraRenderTextureID : " + textureId);
        mUnityRecord.draw(null, textureId);
    }


    private void showSystemUi() {
        // System UI visibility needs API 11, so older versions return without changes.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        final int visibility = UnityContants.getInstance().mUnityPlayer.getSystemUiVisibility();
        // Keeps only the bits of the current visibility that the low-profile mask allows, and
        // applies the result to the Unity view.
        final int newVisibility = visibility & SysUtil.getLowProfileFlag();

        UnityContants.getInstance().mUnityPlayer.setSystemUiVisibility(newVisibility);
    }

    /**
     * Re-applies showSystemUi on every visibility change so the Unity view keeps the masked flags.
     */
    private void addUiVisibilityChangeListener() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }

        UnityContants.getInstance().mUnityPlayer.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                showSystemUi();
            }
        });
    }

    /**
     * On the first visit (counter 0) it saves 1 and shows the intro overlay, and the strip
     * animation waits for the overlay tap in onClick. On later visits it sets the static flag so
     * the animation runs as soon as catalogs load.
     */
    private void welcomeIntoQW() {
        int qwTimes = sharePreferencesUtile.getInt(INTO_TIMES_QW);
        if (qwTimes == 0) {
            sharePreferencesUtile.saveInt(INTO_TIMES_QW, qwTimes + 1);
            induceSecond.setVisibility(View.VISIBLE);
        } else {
            isShowAnimationNow = true;
        }
    }

    /**
     * Called by Unity, possibly off the UI thread, so view changes are posted. Both branches hide
     * the back button, touch strip and recommend container; the first also closes an open model
     * dialog and marks it closed.
     */
    private void inEditMode() {
        isUnityEdit = true;
        runOnUiThread(() -> {
            if (!isModelDialogDismiss) {
                if (modelListDialog == null) {
                    return;
                }
                if (recommendpayCallBack != null) {
                    recommendpayCallBack.exPanded(false);
                }
                isModelDialogDismiss = true;
                modelListDialog.dismiss();
                llBack.setVisibility(View.INVISIBLE);
                layoutTouch.setVisibility(View.INVISIBLE);
                layoutRecommend.setVisibility(View.INVISIBLE);
            } else {
                layoutTouch.setVisibility(View.INVISIBLE);
                layoutRecommend.setVisibility(View.INVISIBLE);
                llBack.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Leaves edit mode: with the dialog marked closed it restores the strip and recommend
     * container, otherwise it reopens the dialog; the back button always returns.
     */
    private void outEditMode() {
        isUnityEdit = false;
        runOnUiThread(() -> {
            if (isModelDialogDismiss) {
                dismissModelDialog();
                layoutTouch.setVisibility(View.VISIBLE);
                layoutRecommend.setVisibility(View.VISIBLE);
            } else {
                isModelDialogDismiss = false;
                showModelDialog();
            }
            llBack.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Marks a photo capture as in progress so putModle defers the guide until exitToFunArHomePage.
     */
    public void touchTakePhoto() {
        clickTakePicturesButton = TAKE_PHOTO;
    }

    /**
     * Same request flow as requestStartShootVideo, but for the storage permissions, with the
     * result routed to takePhoto.
     */
    public void unityTakePhoto() {
        clickTakePicturesButton = TAKE_PHOTO;
        for (String permission : PERMISSION_TAKE_PHOTO_ARRAY) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        if (!permissionsList.isEmpty()) {
            isRequestPermission = true;
            ActivityCompat.requestPermissions(this,
                permissionsList.toArray(new String[permissionsList.size()]), PERMISSIONS_STORAGE_CODE);
        } else {
            takePhoto();
        }

        permissionsList.clear();
    }

    /**
     * Re-checks both storage permissions, then asks Unity to write the photo to a
     * millisecond-named PNG in the Unity cache folder, which photoGraphOver later reads.
     */
    private void takePhoto() {
        for (String permission : PERMISSION_TAKE_PHOTO_ARRAY) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        isRequestPermission = false;
        CacheManager.getInstance().photoOrShooting = "photo";
        fileName = FileUtil.getUnityCachePath() + File.separator + System.currentTimeMillis() + ".png";
        UnityUtil.unityTakePhoto(fileName);
    }

    /**
     * 实现菜单拦截器，当菜单显示的时候，不响应其他的触摸事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false without dispatching while a popup is showing, so nothing behind it reacts
        // to touches.
        return popupWindow != null && popupWindow.isShowing() ? false : super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the merge progress popup with a rotating image, stored in popupWindow for
     * hideComposingDialog.
     */
    private void showComposingDialog() {
        PopupWindowManger popupWindowManger = new PopupWindowManger(this);
        View popLayout = getLayoutInflater().inflate(R.layout.dialog_composing_video, null);

        popupWindow = popupWindowManger.showComposingDialog(popLayout);
        ivComposingLoadingAnima = popLayout.findViewById(R.id.iv_composing_loading);

        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anima_composing_roate);
        if (operatingAnim != null) {
            ivComposingLoadingAnima.startAnimation(operatingAnim);
        }
    }

    /**
     * Builds the delete-last-segment confirmation; its buttons are handled in onClick.
     */
    private void showDeleteLastDialog() {
        PopupWindowManger popupWindowManger = new PopupWindowManger(this);
        View popLayout = getLayoutInflater().inflate(R.layout.dialog_ask_delete_last_video, null);

        tvCancelDeleteLastVideo = popLayout.findViewById(R.id.tv_cancel_delete_last_video);
        tvTrueDeleteLastVideo = popLayout.findViewById(R.id.tv_true_delete_last_video);

        tvCancelDeleteLastVideo.setOnClickListener(this);
        tvTrueDeleteLastVideo.setOnClickListener(this);

        popupWindow = popupWindowManger.showPopUpWindow(popLayout);
    }

    /**
     * Builds the exit-shooting dialog with restart, exit and cancel buttons handled in onClick.
     */
    private void showExitDialog() {
        PopupWindowManger popupWindowManger = new PopupWindowManger(this);
        View popLayout = getLayoutInflater().inflate(R.layout.dialog_exit_shooting_video, null);

        tvRefreshShooting = popLayout.findViewById(R.id.tv_refresh_shooting);
        tvExitShooting = popLayout.findViewById(R.id.tv_exit_shooting);
        tvExitCancel = popLayout.findViewById(R.id.tv_exit_cancel);

        tvRefreshShooting.setOnClickListener(this);
        tvExitShooting.setOnClickListener(this);
        tvExitCancel.setOnClickListener(this);

        popupWindow = popupWindowManger.showPopUpWindow(popLayout);
    }

    private void hideComposingDialog() {
        // After 700 ms it stops the animation and dismisses whatever popup popupWindow holds at
        // that moment.
        new Handler().postDelayed(() -> {
            ivComposingLoadingAnima.clearAnimation();
            popupWindow.dismiss();
        }, 700);
    }

    private void hideDeleteLastDialog() {
        popupWindow.dismiss();
    }

    private void hideExitDialog() {
        popupWindow.dismiss();
    }

    /**
     * 放置了一个素材
     */
    public void putModle() {
        // Unity reports a placed model. While fewer than 3 guides have been shown and none this
        // process, the guide is marked due and shown now unless a capture is active; an active
        // capture shows it later through exitToFunArHomePage.
        LogUtil.e("放置了一个素材");
        runOnUiThread(() ->  {
            if (putModelTimes < 3 && !hasShowInducePutModle) {
                isReadyShowGuidePage = true;
                if (clickTakePicturesButton == TAKE_FINISH) {
                    showPutModleGuide();
                }
            }
        });
    }

    /**
     * 显示放置素材指导页
     */
    private void showPutModleGuide() {
        // Keeps Unity running under the dialog, records that the guide was shown and saves the
        // incremented counter before showing it.
        isNeedCloseUnity = false;
        hasShowInducePutModle = true;
        sharePreferencesUtile.saveInt(INTO_TIMES_PUT_MODEL, putModelTimes + 1);
        InduceDialog dialog = new InduceDialog(4, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isNeedCloseUnity = true;
            }
        });
        // Catches IllegalStateException, which a fragment commit throws after the activity state
        // has been saved, and only logs it.
        try {
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (IllegalStateException exception) {
            LogUtil.e(exception.getMessage());
        }
        isReadyShowGuidePage = false;

    }

    /**
     * 进入编辑模式
     *
     * @param assetCount
     */
    public void enterEdit(int assetCount) {
        LogUtil.i("进入编辑模式");
        // Unity entered edit mode; panels are hidden through inEditMode.
        inEditMode();
    }

    /**
     * 退出unity编辑模式
     */
    public void exitEdit() {
        LogUtil.i("退出unity编辑模式");
        // Unity left edit mode; panels are restored through outEditMode.
        outEditMode();
    }

    /**
     * 删除了当前选中的素材
     */
    public void removeSelectAsset() {
        LogUtil.i("删除了当前选中的素材");
        // Deleting the selected asset also ends edit mode, so the panels come back.
        outEditMode();
    }

    /**
     * 隐藏了一个素材
     *
     * @param productId 素材id
     */
    public void hideAsset(String productId) {
        //do nothing
    }

    /**
     * 恢复了一个素材
     *
     * @param productId 素材id
     */
    public void resumeAsset(String productId) {
        //do nothing
    }

    /**
     * 删除了一个素材
     *
     * @param productId 素材id
     */
    public void destroyAsset(String productId) {
        // Extracts an id from Unity's product string with UnityUtil.getProductInfo, drops it from
        // the selected list, then refreshes the panels on the UI thread.
        String id = UnityUtil.getProductInfo(productId, 3);
        LogUtil.i("当前素材被删除，ProductId : " + id);
        CacheManager.getInstance().selectedProductIdList.remove(id);
        runOnUiThread(() -> {
            changeStatusBarTextImgColor(true);
            if (recommendModelFragment == null) {
                return;
            }
            updateModelPanel();
        });
    }

    private void updateModelPanel() {
        // Clears the selection, refreshes the strip, and re-expands the dialog's pay state if a
        // dialog exists.
        CacheManager.getInstance().selectedProductId = "";
        recommendModelFragment.updateAdapter();
        if (null != modelListDialog) {
            modelListDialog.modelpayCallBack.exPanded(true);
        }
    }

    public void photoGraphOver() {
        // Loads the PNG written by takePhoto; if it cannot be read the method returns and the file
        // is kept.
        Bitmap unityBitmap = FileUtil.getBitmap(fileName);
        if (unityBitmap == null) {
            LogUtil.e("get unity bitmap null !");
            return;
        }
        // The bitmap is handed over through CacheManager before the preview is added, so the
        // preview can read it.
        setBmp(unityBitmap);
        if (!isImagePreviewShow) {
            showImagePreviewFragment();
        }
        FileUtil.deleteFile(fileName);

    }

    private void showImagePreviewFragment() {
        // Status bar and dialog changes are posted to the UI thread; the fragment is added to
        // R.id.fl_preview and the preview flag is set.
        imagePreviewFragment = ImagePreviewFragment.newInstance(false);
        runOnUiThread(() -> {
            changeStatusBarTextImgColor(true);
            if (!isModelDialogDismiss) {
                dismissModelDialog();
            }
        });
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.fl_preview, imagePreviewFragment).commit();
        isImagePreviewShow = true;
    }

    private void showIVideoPreviewFragment() {
        // Same as the photo preview but in video mode, and it also hides the merge popup.
        imagePreviewFragment = ImagePreviewFragment.newInstance(true);
        runOnUiThread(() -> {
            changeStatusBarTextImgColor(true);
            hideComposingDialog();
            if (!isModelDialogDismiss) {
                dismissModelDialog();
            }
        });

        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fl_preview, imagePreviewFragment).commit();
        isVideoPreviewShow = true;
    }


    /**
     * Replaces all system UI flags of the decor view with either the light-status-bar flag or the
     * visible flag.
     */
    public void changeStatusBarTextImgColor(boolean isBlack) {
        if (isBlack) {
            //设置状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity receives configuration changes directly, since the activity does not recreate its
        // player.
        UnityContants.getInstance().mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityContants.getInstance().mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multiple-key events go to Unity, and all others take the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return UnityContants.getInstance().mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up: in edit mode Unity is asked to leave edit mode, otherwise
        // onBackPressed runs; other keys go to Unity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUnityEdit) {
                UnityUtil.exitUnityEdit();
                return false;
            }
            onBackPressed();
            return false;
        }
        return UnityContants.getInstance().mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is swallowed so that only onKeyUp acts on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;
        return UnityContants.getInstance().mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return UnityContants.getInstance().mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityContants.getInstance().mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unity keeps running during a permission request and while the guide dialog is open.
        if (!isRequestPermission && isNeedCloseUnity) {
            UnityContants.getInstance().mUnityPlayer.pause();
        }
        // The AR session and rotation helper are paused only if a session was configured.
        if (mSession != null) {
            mDisplayRotationHelper.onPause();
            mSession.pause();
        }
        HiAnalyticToolsManager.getInstance().onPause(this, "08");
        // Stops the catalog display-name listener while in the background; onResume adds it again.
        CacheManager.getInstance().removePropertyChangeListener(displayNameChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityContants.getInstance().mUnityPlayer.resume();
        mPresenter.initHuaweiUtil();
        CacheManager.getInstance().addPropertyChangeListener(displayNameChangeListener);

        // setARConfig returns false when a session exists or was just configured, and then the
        // session and rotation helper are resumed. It returns true on error, on a pending install
        // or on a pending camera permission.
        if (!setARConfig()) {
            mSession.resume();
            mDisplayRotationHelper.onResume();
        }

        // A dialog marked closed is dismissed again in case it was left showing across the pause.
        if (isModelDialogDismiss && modelListDialog != null) {
            modelListDialog.dismiss();
        }
        startTime = System.currentTimeMillis();
        HiAnalyticToolsManager.getInstance().onResume(this, "08");
        // Coming back while in edit mode forces the panels back to normal.
        if (isUnityEdit) {
            outEditMode();
        }
        exitShootingWithBackPress = false;
    }

    /**
     * Runs only while no session exists. It checks engine support by AND-ing enum ordinals, then
     * tries install, permission and configuration. Any non-null message means failure and is shown
     * by setMessage; a null message means the session was configured.
     */
    private boolean setARConfig() {
        if (mSession == null) {
            Exception exception = null;
            String message = "exception throwed";
            try {
                if ((AREnginesSelector.checkAllAvailableEngines(
                    this).ordinal() & AREnginesSelector.AREnginesAvaliblity.HWAR_ENGINE_SUPPORTED.ordinal()) != 0) {
                    // A pending install or camera permission request returns true so onResume does
                    // not touch the session yet.
                    if (arPromission()) {
                        return true;
                    }
                    message = null;
                } else {
                    message = "This device does not support Huawei AR Engine ";
                }
            } catch (ARUnavailableServiceNotInstalledException notInstalledEx) {
                message = "Please install HuaweiARService.apk";
                exception = notInstalledEx;
            } catch (ARUnavailableServiceApkTooOldException apkTooOldEx) {
                message = "Please update HuaweiARService.apk";
                exception = apkTooOldEx;
            } catch (ARUnavailableClientSdkTooOldException sdkTooOldEx) {
                message = "Please update this app";
                exception = sdkTooOldEx;
            } catch (ARUnavailableDeviceNotCompatibleException | ARUnSupportedConfigurationException unsupportedEx) {
                message = getString(R.string.play_game_device_support_tip);
                exception = unsupportedEx;
                // An incompatible device or configuration closes the screen after the toast.
                finish();
            } catch (ARUnavailableEmuiNotCompatibleException emuiEx) {
                message = "Please update EMUI version";
                exception = emuiEx;
            } catch (ARUnavailableUserDeclinedInstallationException declinedEx) {
                message = "Please agree to install!";
                exception = declinedEx;
            } catch (Exception ex) {
                // Any other exception keeps the default message and is reported with it.
                exception = ex;
            }
            if (message != null) {
                setMessage(message, exception);
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the Huawei engine. It returns true while user action is pending (install prompt or
     * camera permission) and false after configSession has built the session.
     */
    private boolean arPromission() {
        AREnginesSelector.setAREngine(AREnginesSelector.AREnginesType.HWAR_ENGINE);
        LogUtil.d("installRequested:" + installRequested);
        // Passing !installRequested lets the user be prompted only on the first call;
        // INSTALL_REQUESTED records that and waits for the next onResume.
        switch (AREnginesApk.requestInstall(this, !installRequested)) {
            case INSTALL_REQUESTED:
                LogUtil.d("INSTALL_REQUESTED");
                installRequested = true;
                return true;
            case INSTALLED:
                break;
            default:
                break;
        }
        if (!CameraPermissionHelper.hasPermission(this)) {
            CameraPermissionHelper.requestPermission(this);
            return true;
        }
        configSession();
        return false;
    }

    /**
     * Shows the message, logs any exception and stops and clears an existing session so the next
     * onResume retries from scratch.
     */
    private void setMessage(String message, Exception exception) {
        ToastUtil.showToast(this, message);
        if (exception != null) {
            LogUtil.e("Creating sesson:" + exception.getMessage());
        }
        if (mSession != null) {
            mSession.stop();
            mSession = null;
        }
    }

    /**
     * Builds world tracking with autofocus; a nonzero reported semantic mode is enabled and read
     * back into modeSet before the session is configured.
     */
    private void configSession() {
        mSession = new ARSession(this);
        ARWorldTrackingConfig config = new ARWorldTrackingConfig(mSession);
        config.setFocusMode(ARConfigBase.FocusMode.AUTO_FOCUS);
        //查询支持的语义模式
        int supportedSemanticMode = mSession.getSupportedSemanticMode();
        LogUtil.d("supportedSemanticMode:" + supportedSemanticMode);
        if (supportedSemanticMode != 0) {
            LogUtil.d("supported mode:" + supportedSemanticMode);
            //启用支持的语义模式
            config.setSemanticMode(supportedSemanticMode);
            modeSet = config.getSemanticMode();
            LogUtil.d("supportedSemanticMode:" + modeSet);
        }
        mSession.configure(config);
    }

    @Override
    protected void onDestroy() {
        // The session is stopped before the render thread and the Unity player are released.
        if (mSession != null) {
            // Explicitly close ARSession to release its resources.
            mSession.stop();
            mSession = null;
        }
        mRenderThread.shutdown();
        // Reports the time since the last onResume, then clears the shared CacheManager selections
        // so a new screen starts empty.
        setEventTime();
        CacheManager.getInstance().downloadModelmaps.clear();
        UnityContants.getInstance().mUnityPlayer.destroy();
        CacheManager.getInstance().selectedProductId = "";
        CacheManager.getInstance().selectedProductIdList.clear();
        CacheManager.getInstance().viewPageItemNow = 0;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                clickBack();
                break;
            case R.id.dialog_qu_wan_induce_second:
                // Closing the intro overlay starts the strip animation that welcomeIntoQW deferred
                // on the first visit.
                induceSecond.setVisibility(View.GONE);
                recommendModelFragment.setAnimationAndRun(true);
                recommendModelFragment.updateAdapter();
                break;
            case R.id.iv_nav:
                // The nav arrow opens the dialog only when it is marked closed.
                if (isModelDialogDismiss) {
                    isModelDialogDismiss = false;
                    showModelDialog();
                }
                break;
            case R.id.ll_exit_shooting:
                // The exit button reuses back handling, which in video mode calls exitShooting.
                onBackPressed();
                break;
            case R.id.tv_cancel_delete_last_video:
                hideDeleteLastDialog();
                break;
            case R.id.tv_exit_cancel:
                exitShootingWithBackPress = false;
                hideExitDialog();
                break;
            case R.id.tv_exit_shooting:
                // Setting the back-press flag first makes startCompose skip merging, reset the
                // shooting state and show no preview.
                exitShootingWithBackPress = true;
                hideExitDialog();
                startCompose();
                exitToFunArHomePage();
                break;
            case R.id.tv_refresh_shooting:
                hideExitDialog();
                refreshRecord();
                break;
            case R.id.tv_true_delete_last_video:
                hideDeleteLastDialog();
                deleteLastRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the capture flow and shows a guide that came due during it.
     */
    private void exitToFunArHomePage() {
        clickTakePicturesButton = TAKE_FINISH;
        if (isReadyShowGuidePage) {
            showPutModleGuide();
        }
    }

    private void clickBack() {
        // The back arrow closes an open model dialog first and finishes the activity only when
        // none is open.
        if (isModelDialogDismiss) {
            finish();
        } else {
            dismissModelDialog();
        }
    }

    private void setBmp(Bitmap bitmap) {
        CacheManager.getInstance().setBmp(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // For this request code the IAP result is parsed; on success the last selected product
        // becomes selected and the balance refresh leads on to dealPaySuccess.
        if (requestCode == 1004) {
            if (data == null) {
                return;
            }
            IapClient iapClient = Iap.getIapClient(this);
            PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
            int returnCode = purchaseResultInfo.getReturnCode();
            LogUtil.i("pay result: " + returnCode);
            switch (returnCode) {
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    CacheManager.getInstance().selectedProductId = CacheManager.getInstance().lastSelectedProductId;
                    isPaySuccess = true;
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    mPresenter.doRefreshBalance(inAppPurchaseData);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1010) {
            if (data == null) {
                return;
            }
            int returnCode = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data).getReturnCode();
            LogUtil.i("agree result: " + returnCode);
            boolean agreeResult = (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS);
            // The recommend strip is visible when the dialog is closed, so visibility decides
            // which pay callback gets the answer.
            if (layoutRecommend.getVisibility() == View.VISIBLE) {
                if (recommendpayCallBack != null) {
                    recommendpayCallBack.agreeSuccess(agreeResult);
                }
            } else {
                if (modelListDialog.modelpayCallBack != null) {
                    modelListDialog.modelpayCallBack.agreeSuccess(agreeResult);
                }
            }
        }
    }

    /**
     * Swipe up or a tap on the touch strip opens the model dialog; returning true claims every
     * event so the move and up events reach this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        int dX;
        int dY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastXIntercept = x;
                mLastYIntercept = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dX = x - mLastXIntercept;
                dY = y - mLastYIntercept;
                // Counts as a swipe up when the vertical move is larger and upward, for example dX
                // 5 and dY -40.
                if (Math.abs(dY) > Math.abs(dX) && dY < 0) {
                    LogUtil.i("up");
                    if (isModelDialogDismiss) {
                        isModelDialogDismiss = false;
                        showModelDialog();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isModelDialogDismiss) {
                    isModelDialogDismiss = false;
                    showModelDialog();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setRecommendData() {
        if (!recommendModelFragment.getCatalog().getCatalogId().equals(
                titleList.get(CacheManager.getInstance().viewPageItemNow).getCatalogId())) {
            recommendModelFragment.setCatalogAndChangeData(titleList.get(CacheManager.getInstance().viewPageItemNow));
            recommendModelFragment.nofityAdapterDataChange();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.i("onBackPressed isModelDialogDismiss: " + isModelDialogDismiss);
        // Back handling is checked in priority order: active video, share panel, video preview,
        // photo preview, open dialog, and finally finish.
        if (TextUtils.equals(CacheManager.getInstance().photoOrShooting, "video")) {
            // Quick repeated presses are ignored so exitShooting runs once.
            if (!SysUtil.isFastClick()) {
                exitShooting();
            }
        } else if (imagePreviewFragment != null && imagePreviewFragment.isShow()) {
            imagePreviewFragment.dismissShare();
        } else if (isVideoPreviewShow) {
            hideVideoPreviewFragment();
            exitToFunArHomePage();
        } else if (isImagePreviewShow) {
            hideImagePreviewFragment();
        } else if (!isModelDialogDismiss) {
            dismissModelDialog();
        } else {
            finish();
        }
    }

    private void hideImagePreviewFragment() {
        // Restores the dark status-bar text, removes the preview and shows any pending guide.
        changeStatusBarTextImgColor(false);
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(imagePreviewFragment).commit();
        exitToFunArHomePage();
        isImagePreviewShow = false;
    }

    private void hideVideoPreviewFragment() {
        // The shared preview fragment is removed; onBackPressed calls exitToFunArHomePage
        // afterwards.
        changeStatusBarTextImgColor(false);
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(imagePreviewFragment).commit();
        isVideoPreviewShow = false;
    }

    @Override
    public void isShow() {

    }

    @Override
    public void isDismiss() {
    }

    @Override
    public void downloadProgress(String productId, int progress) {
    }

    @Override
    public void downloadSuccess(String productId) {
        LogUtil.i("downloadSuccess: " + productId);
        // Refreshes that product's download state in the recommend strip.
        recommendModelFragment.refreshDownloadState(productId);
    }


    /**
     * Ticks every 100 ms: it adds one to process unless paused and reposts itself while process <=
     * 150. At 151 it stops the Unity recording without reposting, and the stop callback then ends
     * shooting.
     */
    private class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            if (!CacheManager.getInstance().isShootingVideoPause) {
                process++;
            }
            if (process <= MAX_PROCESS) {
                setProgressAndTimer();
                mHandler.postDelayed(this, 100);
            } else {
                UnityUtil.stopRecord();
            }
        }
    }

    /**
     * 退出录制
     */
    private void exitShooting() {
        // Marks shooting as over through the back-press path; paused recordings get the exit
        // dialog, while active ones are stopped through Unity.
        CacheManager.getInstance().isShootingVideoOver = true;
        exitShootingWithBackPress = true;
        if (TextUtils.equals(CacheManager.getInstance().photoOrShooting, "video")) {
            if (CacheManager.getInstance().isShootingVideoPause) {
                showExitDialog();
            } else {
                stopShootVideo();
            }
        }
    }

    private void setEventTime() {
        // The cast applies to the millisecond difference before the integer division, so 2500 ms
        // gives 2 seconds; under one second nothing is reported.
        int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
        if (seconds < 1) {
            return ;
        }
        HiAnalyticToolsManager.getInstance().uploadEventTime("1041", seconds);
    }

    @Override
    public void getCatalogsSuccess(List<CatalogInfo.Catalog> titleList) {
        // An empty list keeps the previous catalogs and leaves the strip unchanged.
        if (titleList.isEmpty()) {
            return;
        }
        this.titleList = titleList;
        initRecommedModelFragment(this.titleList);
    }

    @Override
    public void refreshBalanceSuccess(int code) {
        if (code == 0) {
            LogUtil.d("刷新余量成功");
            if (isPaySuccess) {
                dealPaySuccess();
            }
        } else {
            LogUtil.d("刷新余量失败");
        }
        mPresenter.getPurchaseProductList();
    }

    private void dealPaySuccess() {
        // Clears the pending flag first, then tells the visible panel the purchase succeeded.
        isPaySuccess = false;
        if (layoutRecommend.getVisibility() == View.VISIBLE) {
            if (recommendpayCallBack != null) {
                recommendpayCallBack.paySuccess(true);
            }
        } else {
            if (modelListDialog.modelpayCallBack != null) {
                modelListDialog.modelpayCallBack.paySuccess(true);
            }
        }
    }

    @Override
    public void refreshBalanceFailed() {
        // A failed refresh still reloads the purchased product list.
        mPresenter.getPurchaseProductList();
    }
}
