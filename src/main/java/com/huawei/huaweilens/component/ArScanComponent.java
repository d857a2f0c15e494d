/*
 * Runs the camera scan screen. Each camera frame arrives in localProcessCameraData and goes one of
 * two ways: to the local image-tracking engine, or, downscaled and base64-encoded, to a cloud 2D
 * identify request that uses an app token fetched at start-up and fetched again when the server
 * rejects it. A recognised image moves the screen from mScanStatus to the AR or render status
 * objects, which call back through the BaseView methods to show a WebView or video and to hide or
 * restore the scanning background. A bottom sheet hosting ArScanBottomFragment stops the camera
 * preview while expanded and restarts it when collapsed. Gallery picks return through
 * onActivityResult into the same two paths, and ArScanHandler messages gate cloud requests through
 * isIdentifyRequesting.
 */
package com.huawei.huaweilens.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.ar.arscansdk.common.SettingInfo;
import com.huawei.ar.arscansdk.entry.WebActivity;
import com.huawei.ar.arscansdk.entry.model.ArStatus;
import com.huawei.ar.arscansdk.entry.model.BaseStatus;
import com.huawei.ar.arscansdk.entry.model.BaseView;
import com.huawei.ar.arscansdk.entry.model.RenderStatus;
import com.huawei.ar.arscansdk.entry.model.ScanStatus;
import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.ar.arscansdk.receiver.NetworkStatusChangedReceiver;
import com.huawei.ar.arscansdk.task.ImageDBTask;
import com.huawei.ar.arscansdk.utils.WebViewUtil;
import com.huawei.ar.arscansdk.view.AirScanPreview;
import com.huawei.ar.arscansdk.view.MarqueeSwitcher;
import com.huawei.ar.arscansdk.view.MarqueeTextView;
import com.huawei.baselibrary.model.AppTokenResult;
import com.huawei.baselibrary.model.ImageIdentify2dBody;
import com.huawei.baselibrary.model.ImageIdentify2dResult;
import com.huawei.baselibrary.model.TargetDetect;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.fragments.ArScanBottomFragment;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.ImageTrackingManager;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.WebViewClientUtil;
import com.huawei.image.tracking.ImageTracking;
import com.huawei.image.tracking.TempDeleteParmas;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ArScanComponent extends BaseComponent implements ViewSwitcher.ViewFactory, BaseView {

    /**
     * 恢复相机识别
     */
    private static final int RECOVERY_CAMERA_IDENTIFY_ENTRANCE = 0;
    /**
     * 关闭相机识别
     */
    private static final int CLOSED_CAMERA_IDENTIFY_ENTRANCE = 1;

    /**
     * 整个activity根节点
     */
    private View mRootView;

    /**
     * Callback supplied by ArScanBottomFragment. bottomSheetCallback forwards every state change
     * and every non-settling slide to it after its own handling.
     */
    private BottomSheetBehavior.BottomSheetCallback arScanBsCallback;

    private BottomSheetBehavior mBottomArscanBehavior;

    /**
     * 底部AR识物界面
     */
    private View mRlBottomArscan;

    /**
     * Fragment placed into fl_bottom_arscan by setBottomArScanFragment. It gets the first chance
     * to consume back presses while the sheet is expanded.
     */
    private ArScanBottomFragment mFgArScan;
    private RelativeLayout rlGalleryPhotoParent;
    private ImageView ivGalleryPhoto;
    /**
     * 是否正在 AR 扫描模式中，手动处理相册回来的图片
     */
    private volatile boolean isArScanHandlingGalleryPhoto = false;
    /**
     * webview
     */
    private WebView mWebView;
    private RelativeLayout rlArScanNoResult;
    private ImageView ivCloseNoResult;

    private ImageView mIvPhoto;
    /**
     * Package-private so ArScanRecognizedListener can post work onto the UI thread through it.
     * Assigned at the start of initView.
     */
    Activity activity;

    private MarqueeSwitcher mMarquee;
    private ImageView mRotateView;
    private TextView mTvBack;
    private View mViewBottomSheetPeekHead;
    private View mViewBottomNavigationBar;
    private RelativeLayout mRlTitleBar;
    /**
     * 扫描时背景图层
     */
    View mBasicLayout;
    /**
     * TextureView预览
     */
    private AirScanPreview mSurfaceView;
    /**
     * 开始时间
     */
    private long mStartTime;
    /**
     * 当前 Status
     */
    BaseStatus mCurrentStatus;
    /**
     * 正在扫描状态
     */
    BaseStatus mScanStatus;
    /**
     * The one sink for recognition results. The preview, InnerImageTrackingCallback and the local
     * gallery path all end in its onRecognized.
     */
    private AirScanPreview.OnRecognizedListener mOnTrackingImageRecognisedCallback;

    private NetworkStatusChangedReceiver mNetworkReceiver;

    private View mNetError;
    private LinearLayout icNetSetting;
    private ImageSwitcher mImageSwitcher;
    /**
     * 显示Ar识物效果状态
     */
    private BaseStatus mArStatus;

    /**
     * 显示web-ui状态
     */
    private BaseStatus mRenderStatus;
    /**
     * 正在显示的marquee
     */
    private String mToastShowText;
    /**
     * 存储 Toast
     */
    private List<QueryToastResp.Tips> mMarqueeTips = new ArrayList<>();

    /**
     * 判断是否是从相册选取的图
     */
    private boolean isFromGallery;
    /**
     * 判断锁机制,防止连续调取逻辑界面
     */
    private boolean isIdentifyRequesting = false;

    /**
     * 判断是图像识别方案
     */
    private boolean isLocalIdentify = false;

    /**
     * 相机预览数据 YUV 视频格式
     * bufferBytes 缓存区数组
     */
    private byte[][] mYuvBytes = new byte[3][];

    /**
     * 资源分配
     */
    private String appSecret;
    /**
     * Sent as the gallery id in every identify request body. Set in initData, together with
     * appSecret, which goes into the token request.
     */
    private String galleryId;

    /**
     * 跑马灯轮播
     */
    private Disposable mMarqueeDisposable;
    /**
     * 获取Token
     */
    private Disposable mGetTokenDisposable;

    /**
     * ImageDBTask calls this when a database file is ready. The file is loaded into the tracking
     * engine only if it exists on disk, so a path to a missing file is ignored. The listener is
     * attached only between onResume and onPause.
     */
    private final ImageDBTask.OnFinishedListener mImageFinishedListener = filePath -> {
        LogUtil.e("onSuccess, filePath: " + filePath);
        if (new File(filePath).exists()) {
            ImageTrackingManager.getInstance().loadImageDatabase(filePath);
        }
    };
    /**
     * 首页 Handler
     */
    private Handler mHandler = new ArScanHandler(this);

    /**
     * 启动状态
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Last state seen by onStateChanged. onSlide reads it to stop forwarding slide offsets
        // while the sheet settles on its own.
        private int newState;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            this.newState = newState;
            //隐藏
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // A hidden sheet is made visible again and collapsed at once, so the user cannot
                // swipe the scan panel away for good.
                showBottomArscan();
            }
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                mViewBottomSheetPeekHead.setVisibility(View.GONE);
                showTitleBar();
                // Collapsed means the camera area is uncovered, so preview and the rotating scan
                // animation restart. Expanded covers the camera, so preview stops and the
                // animation is cleared.
                startPreview();
                startRotateAnimation();
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                mViewBottomSheetPeekHead.setVisibility(View.VISIBLE);
                hideTitleBar();
                stopPreview();
                mRotateView.clearAnimation();
            }
            // Forwarded only after the local view changes, so the fragment sees the screen already
            // in its new state.
            arScanBsCallback.onStateChanged(bottomSheet, newState);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Only offsets produced while the user drags reach the fragment. Once the sheet
            // settles by itself after release, offsets are dropped until the next state change.
            if (newState == BottomSheetBehavior.STATE_SETTLING) {
                return;
            }
            arScanBsCallback.onSlide(bottomSheet, slideOffset);
        }
    };

    /**
     * 获取web端获取上传AppToken
     * 响应token
     */
    private HttpRequestCallback<AppTokenResult> appTokenCallback = new HttpRequestCallback<AppTokenResult>() {
        @Override
        public void onSuccess(AppTokenResult response, Object userData) {
            // The token is cached globally and read by identify2D when each request is built. Only
            // a gallery image is resent here; userData is the base64 image that getAppToken
            // carried through. The start-up call passes null and only caches the token.
            String accessToken = response.getAccessToken();
            CacheManager.getInstance().setAppAccessToken(accessToken);
            if (isFromGallery) {
                identify2D((String) userData);
            }
        }
    };


    /**
     * 获取web端获取2D识物成功
     * 响应Detect
     */
    private HttpRequestCallback<ImageIdentify2dResult> imageIdentify2dCalback = new HttpRequestCallback<ImageIdentify2dResult>() {
        @Override
        public void onFailure(String code, String message, ImageIdentify2dResult model) {
            // Failures and errors both go through noResults, which shows the no-result panel only
            // for gallery images, before the default handling runs.
            noResults();
            super.onFailure(code, message, model);
        }

        @Override
        public void onError(Throwable error) {
            noResults();
            super.onError(error);
        }

        @Override
        public void onSuccess(ImageIdentify2dResult response, Object userData) {
            if (response == null) {
                noResults();
                return;
            }
            dealTargetDetectResult(response, userData);
        }
    };

    ArScanComponent(BaseActivity activity, IBase cDelegate) {
        super(activity, cDelegate);
    }

    @Override
    protected void init() {
        // The root view must be found before initView, because bindViews looks every child up
        // under mRootView. initData runs last because it sets click listeners on views that
        // bindViews has bound.
        mRootView = getActivity().findViewById(R.id.component_arscan);
        initView();
        initData();
    }

    @Override
    ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_AR_SCAN;
    }

    @Override
    protected void activeComponent() {
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void inactiveComponent() {
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum componentID, Intent param) {
        // Only the DEFAULT_FLAG action is handled: its boolean extra, false when absent, decides
        // whether the bottom navigation bar is shown. The method returns 0 in every case.
        if (param != null && param.getAction() != null) {
            String action = param.getAction();
            switch (action) {
                case DEFAULT_FLAG: {
                    LogUtil.e("onReceiveMsg DEFAULT_FLAG");
                    if (param.getBooleanExtra(DEFAULT_FLAG, false)) {
                        showBottomNavigationBar();
                    } else {
                        hideBottomNavigationBar();
                    }
                }
                break;
            }
        }
        return 0;
    }


    @Override
    protected void localProcessCameraData(Image image, byte[] imageBytes) {
        // The image planes are copied into mYuvBytes, and the first entry feeds the local engine.
        // The NV21 copy is built for every frame and is used only on the cloud path.
        BytesUtil.fillBytes(image.getPlanes(), mYuvBytes);
        byte[] nv21Bytes = ImageUtil.getDataFromImage(image, true);
        // The flag chooses between local tracking and cloud identification. The same flag decides
        // which gallery handler onActivityResult calls.
        if (isLocalIdentify) {
            handleCameraDataFromActivity(image, mYuvBytes[0]);
        } else {
            handle2DimageIdentify(nv21Bytes, image.getWidth(), image.getHeight());
        }
    }

    private void initData() {
        appSecret = APP_SECRET_OFFICIAL;
        galleryId = GALLERY_ID_OFFICIAL;
        mTvBack.setOnClickListener(v -> onBackPressed());
        // The picked image returns through onActivityResult under ACT_REQ_CODE_CHOOSE_IMAGE.
        mIvPhoto.setOnClickListener(v -> SysUtil.openPicturePicker(getActivity(), ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE));
        ivCloseNoResult.setOnClickListener(v -> closeArScanNoResult());
    }

    private void initView() {
        activity = getActivity();
        // The shared singletons are initialised with the application context before the views are
        // bound. Then getAppToken(null) fetches a token in advance so the first identify request
        // can carry one.
        AppEnvironment.getInstance().init(activity);
        ImageDBTask.getInstance().init(this.activity.getApplicationContext());
        SettingInfo.getInstance().init(this.activity.getApplicationContext());
        HiAnalyticToolsManager.getInstance().init(this.activity.getApplicationContext());
        HiAnalyticToolsManager.getInstance().setProductEvent("1000");
        HiAnalyticTools.enableLog(this.activity.getApplicationContext());
        bindViews();
        initStatus();
        initSurfaceViewListener();
        registerNetworkReceiver();
        getAppToken(null);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onPreDisplayAction() {
        // 停止识图引擎
        ImageTrackingManager.getInstance().stop();
    }

    private void initSurfaceViewListener() {
        // Engine detections go through InnerImageTrackingCallback, which debounces them, and
        // preview recognitions go straight to the shared listener.
        ImageTrackingManager.getInstance().setImageTrackingListener(new InnerImageTrackingCallback());
        mOnTrackingImageRecognisedCallback = new ArScanRecognizedListener(this);
        mSurfaceView.setOnRecognizedListener(mOnTrackingImageRecognisedCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume()");
        // If the sheet is still expanded on resume, the camera is kept from starting, because the
        // sheet covers the preview.
        if (mBottomArscanBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            disableCameraAutoStart();
        }
        HiAnalyticToolsManager.getInstance().onResume(activity, "01");
        // The error banner starts from the current connectivity. After that, the network receiver
        // updates it.
        mNetError.setVisibility(SysUtil.isNetworkAvailable(activity) ? View.INVISIBLE : View.VISIBLE);
        // Start of the visit timed by setEventTime in onPause.
        mStartTime = System.currentTimeMillis();
        ImageDBTask.getInstance().setFinishedListener(mImageFinishedListener);
        if (mSurfaceView != null) {
            // The image database is checked only when updateConfigSession reports true for the
            // current database path.
            if (mSurfaceView.updateConfigSession(activity, ImageDBTask.getInstance().getImageDBPath(), false)) {
                ImageDBTask.getInstance().checkImageDB();
            }
            mSurfaceView.onResume();
        }
        if (mWebView != null) {
            mWebView.onResume();
        }
        mMarquee.setClickable(true);
    }

    private void onSelectPhotoFromGallery(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.getImage(imagePath);
        rlGalleryPhotoParent.setVisibility(View.VISIBLE);
        ivGalleryPhoto.setImageBitmap(bitmap);
        isArScanHandlingGalleryPhoto = true;
        // The 150 ms delay gives the image view time to lay out the bitmap, so that the snapshot
        // taken from rlGalleryPhotoParent is not empty.
        new Handler().postDelayed(() -> {
            Bitmap snapShot = BitmapUtil.getBitmapFromView(rlGalleryPhotoParent);
            if (snapShot == null) {
                return;
            }
            // The snapshot is turned 90 degrees, and the width and height are read after the turn
            // because the detector gets the rotated Y channel. For example, a 640x480 snapshot
            // becomes 480x640.
            Bitmap pic = BitmapUtil.adjustPhotoRotation(snapShot, 90);
            // 得到旋转后的宽高，因为后边要传
            int picTargetWidth = pic.getWidth();
            int picTargetHeight = pic.getHeight();
            byte[] imageBytes = BitmapUtil.getYChannelFromImageView(pic);
            // The rotated bitmap is recycled once its Y channel has been copied into imageBytes.
            pic.recycle();

            // Detection runs synchronously on the main thread. A non-negative id goes through the
            // same listener as camera results; a negative one shows the no-result panel and hides
            // the scan animation.
            int imageID = syncHandlePhotoDataFromActivity(imageBytes, picTargetWidth, picTargetHeight);
            if (imageID >= 0) {
                rlGalleryPhotoParent.setVisibility(View.GONE);
                callToShowImageIndexResult(imageID);
            } else {
                onArScanNoResult();
                setRotateViewVisible(View.GONE);
            }
            isArScanHandlingGalleryPhoto = false;
        }, 150);
    }

    private void onSelectPhotoFromGallery2D(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        /** 设置true，为了取消进入应用时自动发送图片识别的请求 */
        mHandler.sendEmptyMessage(CLOSED_CAMERA_IDENTIFY_ENTRANCE);
        // Cloud gallery path. The image is decoded with the same IMAGE_LENGHT bound used for
        // camera frames, shown in the gallery preview, and encoded with the IMAGE_UP_MAX limit.
        Bitmap bitmap = BitmapUtil.getCompressBitmap(imagePath, IMAGE_LENGHT);
        rlGalleryPhotoParent.setVisibility(View.VISIBLE);
        ivGalleryPhoto.setImageBitmap(bitmap);
        String imageBase64 = BitmapUtil.compressionBmpToBase64(bitmap, 100, IMAGE_UP_MAX);
        // Marks the request as a gallery request. As a result, a failure shows the no-result
        // panel, and a token refresh sends this image again.
        isFromGallery = true;
        identify2D(imageBase64);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs the seconds since onResume.
        setEventTime();
        HiAnalyticToolsManager.getInstance()
                .onPause(activity, "01");
        // Detached so that a database that finishes loading while paused is not pushed into the
        // engine.
        ImageDBTask.getInstance().setFinishedListener(null);
        if (mSurfaceView != null) {
            mSurfaceView.onPause();
        }
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy >>");
        // Listeners are detached first, so engine and database callbacks cannot reach the
        // component while it is being torn down.
        ImageDBTask.getInstance().setFinishedListener(null);
        ImageTrackingManager.getInstance().setImageTrackingListener(null);
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            mSurfaceView.release();
            // Nulled after release; later preview calls in this class check for null before using
            // it.
            mSurfaceView = null;
        }
        WebViewUtil.clearWhenExitActivity(mWebView);

        unregisterNetworkReceiver();
        dismissToastMarquee();
        if (null != mRotateView) {
            mRotateView.clearAnimation();
        }
        if (null != mBasicLayout) {
            mBasicLayout.clearAnimation();
        }
        if (null != mMarquee) {
            mMarquee.removeAllViews();
            mMarquee.setInAnimation(null);
            mMarquee.setOutAnimation(null);
            mMarquee.clearAnimation();
        }
        mCurrentStatus = null;
        mScanStatus = null;
        mArStatus = null;
        mRenderStatus = null;
        if (mHandler != null) {
            // Drops pending gate messages, such as a delayed RECOVERY_CAMERA_IDENTIFY_ENTRANCE, so
            // none run after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in priority order. An AR or render status restarts the engine and
        // handles back itself. An expanded sheet lets the fragment consume the press, or else
        // collapses. A visible no-result panel closes. Only then does the default handling run.
        if (isShowAR()) {
            //重启识图引擎
            ImageTrackingManager.getInstance().start();
            mCurrentStatus.onBackPressed();
            return true;
        } else if (mBottomArscanBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (mFgArScan.backEvent()) {
                return true;
            }
            mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else {
            if (rlArScanNoResult.getVisibility() == View.VISIBLE) {
                closeArScanNoResult();
                return true;
            }
            return super.onBackPressed();
        }
    }

    @Override
    public void onSuperBackCalled() {
        // Sends the base class's back event through the same priority chain.
        onBackPressed();
    }

    /**
     * 埋点统计
     */
    private void setEventTime() {
        // Whole seconds since mStartTime; for example, 65 400 ms gives 65.
        int useTime = (int) (System.currentTimeMillis() - mStartTime) / 1000;
        HiAnalyticToolsManager.getInstance().setTimeEvent("1020", "" + useTime);
    }

    //=========================== BaseView ===============================//
    @Override
    public void setCurrentStatus(BaseStatus baseStatus) {
        mCurrentStatus = baseStatus;
        // The new status gets onStart. The previous status is not stopped here.
        mCurrentStatus.onStart();
    }

    @Override
    public BaseStatus getScanStatus() {
        return mScanStatus;
    }

    @Override
    public BaseStatus getArStatus() {
        return mArStatus;
    }

    @Override
    public BaseStatus getRenderStatus() {
        return mRenderStatus;
    }

    @Override
    public BaseStatus getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public void pausePreview() {
        // Valid only before onDestroy, which nulls mSurfaceView.
        mSurfaceView.onPause();
    }

    @Override
    public void resumePreview() {
        mSurfaceView.onResume();
    }

    @Override
    public void onWebViewLoad(String url) {
        // The cache is cleared before each load, and the marquee is hidden while the page covers
        // the scan view.
        mWebView.setVisibility(View.VISIBLE);
        mWebView.clearCache(true);
        mWebView.requestFocus();
        mWebView.loadUrl(url);
        mMarquee.setVisibility(View.GONE);
        if (null != mSurfaceView) {
            mSurfaceView.setShowWeb(true);
        }
    }

    @Override
    public void onWebViewClear() {
        SysUtil.setNavigationBarStatusBarTranslucent(activity);
        LogUtil.d("Exit WebView");
        mWebView.clearCache(true);
        // Loading about:blank ends the current page, and clearing the history afterwards drops it.
        mWebView.loadUrl("about:blank");
        mWebView.clearHistory();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVisibility(View.GONE);
        if (null != mSurfaceView) {
            mSurfaceView.setShowWeb(false);
        }
    }

    @Override
    public void onRenderStart(String url) {
        // Marquee clicks are turned off while the render plays, and the preview starts drawing the
        // video at the given url.
        mMarquee.setClickable(false);
        if (null != mSurfaceView) {
            mSurfaceView.drawVideo(true);
            mSurfaceView.setUrl(url);
        }
    }

    @Override
    public void onRenderStop() {
        // Returns to the scan status, which runs its onStart, stops the video, and restores the
        // scanning background and chrome.
        setCurrentStatus(getScanStatus());
        if (null != mSurfaceView) {
            mSurfaceView.drawVideo(false);
        }
        resetBackground();
    }

    @Override
    public void onUrlRequestError() {

    }

    private void toNetworkSetting() {
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "406");
        getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    private void registerNetworkReceiver() {
        // Registered in initView and unregistered in onDestroy. When the network returns, the
        // image database is checked again and the tips are fetched again.
        icNetSetting.setOnClickListener(v -> toNetworkSetting());
        mNetworkReceiver = new NetworkStatusChangedReceiver();
        mNetworkReceiver.setNetworkChangedListener(available -> {
            mNetError.setVisibility(available ? View.INVISIBLE : View.VISIBLE);
            if (available) {
                ImageDBTask.getInstance().checkImageDB();
                checkToastUpdate();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(mNetworkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (null != mNetworkReceiver) {
            activity.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver.setNetworkChangedListener(null);
            mNetworkReceiver = null;
        }
    }

    private void dismissToastMarquee() {
        LogUtil.d("Stop Toast Marquee");
        // Disposing ends the repeating tip cycle; onToastMarquee starts a new one only when none
        // is running.
        if (null != mMarqueeDisposable && !mMarqueeDisposable.isDisposed()) {
            mMarqueeDisposable.dispose();
        }
    }

    private void startScanningAnimation() {
        LogUtil.d("Start Scanning Animation");
        startRotateAnimation();
    }

    private void fadeInAnimation() {
        mBasicLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(FADE_IN_DURATION);
        mBasicLayout.startAnimation(alphaAnimation);
    }

    /**
     * 启动旋转动画
     */
    private void startRotateAnimation() {
        LogUtil.d("Start Rotate Animation");
        // The animation is loaded again on each call, so calling this again restarts the rotation
        // from its first frame.
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.scan_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setFillAfter(false);
        if (null != mRotateView) {
            mRotateView.startAnimation(animation);
        }
    }

    private void setRotateViewVisible(int visible) {
        if (mRootView == null) {
            return;
        }
        // Only VISIBLE, INVISIBLE and GONE are applied; any other value leaves both views
        // unchanged.
        if ((View.VISIBLE == visible)
                || (View.INVISIBLE == visible)
                || (View.GONE == visible)) {
            View scanbg = mRootView.findViewById(R.id.imageview_scanbg);
            scanbg.setVisibility(visible);
            mRotateView.setVisibility(visible);
        }
    }

    /**
     * 检测网络Toast数据
     */
    private void checkToastUpdate() {
        LogUtil.d("Check Toast Update");
        // Requests the first page of up to PAGE_SIZE (100) tips. The marquee starts only when the
        // total is positive, and a network error hides it.
        PublicManager.queryToast(1, PAGE_SIZE, new HttpRequestCallback<QueryToastResp>() {
            @Override
            public void onSuccess(QueryToastResp response, Object userdata) {
                LogUtil.d("Check Toast Success");
                if (response != null && response.getTotal() > 0) {
                    LogUtil.d("Toasts Get OK: ");
                    onToastMarquee(response.getToastList());
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                mMarquee.setVisibility(View.INVISIBLE);
                LogUtil.d("Toasts get Error: " + error.getMessage());
            }
        });
    }

    @Override
    public void clearBackground() {
        LogUtil.d("clearBackground()");
        // Hides the title bar, bottom sheet and navigation bar. Visibility is set to INVISIBLE
        // before the fade-out, and fillAfter is false, so the layer stays hidden once the 250 ms
        // animation ends.
        onShowArScanResult();
        mMarquee.setClickable(false);
        mMarquee.setVisibility(View.GONE);
        mBasicLayout.setVisibility(View.INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(FADE_OUT_DURATION);
        mBasicLayout.startAnimation(alphaAnimation);
    }

    @Override
    public void resetBackground() {
        LogUtil.d("resetBackground()");
        mMarquee.setClickable(true);
        // The marquee comes back only if tips were loaded. The alpha is reset to 1 because
        // clearBackground may have left it mid-fade. onHideArScanResult shows the sheet again and
        // collapses it.
        if (!mMarqueeTips.isEmpty()) {
            mMarquee.setVisibility(View.VISIBLE);
        }
        startRotateAnimation();
        mBasicLayout.setAlpha(1.0f);
        mBasicLayout.setVisibility(View.VISIBLE);
        mBasicLayout.requestLayout();
        mBasicLayout.invalidate();
        onHideArScanResult();
    }

    private void initStatus() {
        // The three statuses are built once and compared by identity. isShowAR and
        // handle2DimageIdentify treat any current status other than mScanStatus as AR.
        mScanStatus = new ScanStatus(this);
        mArStatus = new ArStatus(this);
        mRenderStatus = new RenderStatus(this);

        mCurrentStatus = mScanStatus;

        mMarquee.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_up));
        mMarquee.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_up));
        // Factory for the switcher's text views: centred, with a fixed dip size and width in ems.
        mMarquee.setFactory(() -> {
            TextView textView = new MarqueeTextView(activity);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MARQUEE_TEXT_SIZE);
            textView.setEms(MARQUEE_MAX_EMS);
            return textView;
        });
        mMarquee.setOnClickListener(v -> clickMarquee());
        mImageSwitcher.setOnClickListener(v -> clickMarquee());
    }

    private void clickMarquee() {
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "403");
        // Only tips that set a url open the web activity.
        if (!TextUtils.isEmpty(mMarquee.getUrl())) {
            LogUtil.d("Click Toast To Url: " + mMarquee.getUrl());
            HiAnalyticToolsManager.getInstance().setProductEvent("1005");
            gotoWebBrowser(mMarquee.getUrl());
        }
    }

    @Override
    public void gotoWebBrowser(String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("URL", url);
        getActivity().startActivity(intent);
    }

    private void onToastMarquee(List<QueryToastResp.Tips> tips) {
        mMarqueeTips = tips;
        if (tips == null || tips.isEmpty()) {
            LogUtil.d("Toasts List Error: empty data ");
            return;
        }
        // A running cycle is left alone. A new list replaces mMarqueeTips, but the cycle keeps the
        // tips it was started with.
        if (null != mMarqueeDisposable && !mMarqueeDisposable.isDisposed()) {
            LogUtil.d("Marquee Toasts is Running, No Need To Reload");
            return;
        }
        LogUtil.d("Toasts List Try To Marquee");
        //重复的列表添加空view,等待N秒后再轮询
        tips.add(new QueryToastResp.Tips());
        // Each tip is paired with one interval tick: the first after DELAY_TIME_MS, then one every
        // PERIOD_MS. repeat restarts the cycle when it completes, and retry restarts it after an
        // error.
        mMarqueeDisposable = Observable.zip(
                Observable.fromIterable(tips),
                Observable.interval(DELAY_TIME_MS, PERIOD_MS, TimeUnit.MILLISECONDS).take(tips.size()),
                new BiFunction<QueryToastResp.Tips, Long, QueryToastResp.Tips>() {
                    @Override
                    public QueryToastResp.Tips apply(QueryToastResp.Tips tips, Long tick) throws Exception {
                        return tips;
                    }
                }).repeat()
                .retry()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryToastResp.Tips>() {
                    @Override
                    public void accept(QueryToastResp.Tips toastResp) throws Exception {
                        showMarqueeToast(toastResp);
                    }
                });
    }

    /**
     * 跑马灯显示Toast
     *
     * @param toastResp tips
     */
    private void showMarqueeToast(QueryToastResp.Tips toastResp) {
        String word = toastResp.getToastWords();
        // Both a url and words are needed, for image tips as well as text tips. Other tips, such
        // as the sentinel, leave the display unchanged.
        if (!TextUtils.isEmpty(toastResp.getContentUrl()) && !TextUtils.isEmpty(word)) {
            if (toastResp.getIsShow() == 0) { // 0 文本类型
                int showLength = 0;
                if (!TextUtils.isEmpty(word)) {
                    // Width units: each character outside 0x00–0xff counts as two. For example,
                    // two ASCII letters plus two wide characters give 6. A width over
                    // MARQUEE_HEAD_CHAR (30) gets HEAD_SPACES put in front.
                    showLength = word.replaceAll("[^\\x00-\\xff]", "--").length();
                }
                LogUtil.d("Toast Switch :" + word + ",字符长度:" + showLength + ", Url:" + mMarquee.getUrl());
                String showText = (showLength > MARQUEE_HEAD_CHAR ? HEAD_SPACES : "") + word;
                mMarquee.setVisibility(View.VISIBLE);
                mImageSwitcher.setVisibility(View.GONE);
                mMarquee.setUrl(toastResp.getContentUrl());
                mMarquee.setText(showText);
                // The analytics event is logged only when the text differs from the last one
                // shown, so repeated cycles do not log it again.
                if (!TextUtils.isEmpty(showText) && !showText.equals(mToastShowText)) {
                    mToastShowText = showText;
                    HiAnalyticToolsManager.getInstance().setProductEvent("1003");
                }
            } else { // 1 图片类型
                mMarquee.setVisibility(View.GONE);
                mImageSwitcher.setVisibility(View.VISIBLE);
                LogUtil.d("Toast Switch imgUrl:" + toastResp.getImageUrl());
                // The image is downloaded on a background task and set on the switcher when done.
                new MyAsyncTask(mImageSwitcher).execute(toastResp.getImageUrl());
            }
        }
    }

    @Override
    public void onSizeChanged(boolean hasFocus, int zone) {
        super.onSizeChanged(hasFocus, zone);
        LogUtil.e("onSizeChanged " + "flag:" + hasFocus);
        if (hasFocus) {
            showBottomNavigationBar();
        } else {
            hideBottomNavigationBar();
        }
    }

    /**
     * 显示底部导航栏
     */
    private void showBottomNavigationBar() {
        mViewBottomNavigationBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部导航栏
     */
    private void hideBottomNavigationBar() {
        mViewBottomNavigationBar.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        final View mStatusBarView = mRootView.findViewById(R.id.view_status_bar);
        // Sizes the spacer to the system status bar height.
        mStatusBarView.getLayoutParams().height = SysUtil.getStatusBarHeight(activity);
        mTvBack = mRootView.findViewById(R.id.tv_back);
        mIvPhoto = mRootView.findViewById(R.id.iv_photo);
        mSurfaceView = mRootView.findViewById(R.id.surfaceview);
        mRlTitleBar = mRootView.findViewById(R.id.rl_title_bar);

        mBasicLayout = mRootView.findViewById(R.id.layout_content);
        mRotateView = mRootView.findViewById(R.id.iv_rotate);

        mMarquee = mRootView.findViewById(R.id.tv_toast);
        mNetError = mRootView.findViewById(R.id.layout_net_error);
        icNetSetting = mRootView.findViewById(R.id.ic_net_setting);
        mImageSwitcher = mRootView.findViewById(R.id.mImageSwitcher);
        mImageSwitcher.setFactory(this);
        rlArScanNoResult = mRootView.findViewById(R.id.rl_activity_camera_no_result);
        ivCloseNoResult = mRootView.findViewById(R.id.iv_activity_camera_close_no_result);

        mRlBottomArscan = mRootView.findViewById(R.id.rl_bottom_arscan);
        mViewBottomSheetPeekHead = mRootView.findViewById(R.id.view_bottom_sheet_peek_head);
        mViewBottomNavigationBar = mRootView.findViewById(R.id.view_bottom_navigation_bar);

        // The peek head is the status bar height plus 24 dp, and it is visible only while the
        // sheet is expanded.
        mViewBottomSheetPeekHead.getLayoutParams().height = SysUtil.getStatusBarHeight(activity) +
                DensityUtil.dip2px(getActivity(), 24);
        mViewBottomNavigationBar.getLayoutParams().height = SysUtil.getNavigationBarHeight(activity);
        mRlBottomArscan = mRootView.findViewById(R.id.rl_bottom_arscan);
        mBottomArscanBehavior = BottomSheetBehavior.from(mRlBottomArscan);
        mBottomArscanBehavior.setBottomSheetCallback(bottomSheetCallback);
        mFgArScan = ArScanBottomFragment.newInstance();
        // The start-scan button collapses the sheet, and the collapse callback then restarts the
        // preview.
        mFgArScan.setOnStartScanClickListener(() -> mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
        arScanBsCallback = mFgArScan.getBottomSheetCallback();
        setBottomArScanFragment();

        ivGalleryPhoto = mRootView.findViewById(R.id.iv_ar_fragment_select_picture_display);
        rlGalleryPhotoParent = mRootView.findViewById(R.id.rl_ar_fragment_gallery_photo_parent);

        mWebView = mRootView.findViewById(R.id.webview);
        // Transparent so the camera preview shows through until a page paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebChromeClient(new WebChromeClient());

        // 重写WebViewClient
        WebViewClientUtil webViewClientUtil = new WebViewClientUtil();
        webViewClientUtil.setOnWebViewClientListener(new WebViewClientUtil.OnWebViewClientListener() {
            @Override
            public void onUrlLoadingSuccess(Uri uri) {
                LogUtil.e("WebViewClientUtil onUrlLoadingSuccess");
                // URLs reported by the client util are opened in an external activity, in a new
                // task and as single top.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
            }

            @Override
            public void onPageFinished() {
                LogUtil.e("WebViewClientUtil onPageFinished");
                // When a page finishes, the current status resumes.
                mCurrentStatus.onResume();
            }
        });
        mWebView.setWebViewClient(webViewClientUtil);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript and DOM storage are on, file access is off, and mixed content is refused on
        // API 21 and above.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowContentAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(true);
        //设置不允许用户改变WebView的字体大小为“系统字体大小”，防止用户调节系统字体大小导致页面变形
        webSetting.setTextZoom(DEFAULT_TEXT_ZOOM);
        webSetting.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 渐显效果
        fadeInAnimation();
        // 开始扫描动画
        startScanningAnimation();
    }

    /**
     * 关闭ar扫描模式结果界面，手动恢复扫描动画视图
     */
    private void clockToCloseNoResult() {
        // Brings the scan animation back and removes the gallery image left on screen.
        setRotateViewVisible(View.VISIBLE);
        rlGalleryPhotoParent.setVisibility(View.GONE);

    }

    /**
     * 异步处理相机数据
     *
     * @param image     用于检测
     * @param YuvBuffer Y 通道数据
     */
    private void handleCameraDataFromActivity(Image image, byte[] YuvBuffer) {
        // Live frames are dropped while a gallery photo is being detected synchronously.
        if (isArScanHandlingGalleryPhoto) {
            return; // 相册正在识别相册图片
        }
        // Frames reach the engine only in the scan status. The width, height and stride come from
        // TempDeleteParmas, not from the image.
        if (YuvBuffer != null && !isShowAR()) {
            ImageTrackingManager.getInstance().doImageDetect(YuvBuffer, TempDeleteParmas.getWidth(), TempDeleteParmas.getHeight(), TempDeleteParmas.getStride(), YuvBuffer.length, image);
            //本地识图引擎当暂停刷新界面的时候，或者当前非扫描界面的时候，暂停数据输入
        }
    }

    /**
     * 异步显示图片识别结果
     *
     * @param imageID
     */
    private void callToShowImageIndexResult(int imageID) {
        mOnTrackingImageRecognisedCallback.onRecognized(imageID);
    }

    /**
     * 同步识别提交图
     *
     * @param YuvBuffer
     * @param width
     * @param height
     * @return 图片识别结果
     */
    private int syncHandlePhotoDataFromActivity(byte[] YuvBuffer, int width, int height) {
        // Runs up to 40 detections. It stops early only on a non-negative id at iteration 5 or
        // later, and returns the last attempt's id. Example: ids -1, -1, -1, 7, 7, 7 stop at i = 5
        // and return 7. The stride equals the width because the buffer is a packed Y channel.
        isArScanHandlingGalleryPhoto = true;

        int imageIDProvisional = 0;
        int imageIDStable = -1;
        if (YuvBuffer != null && width > 0 && height > 0) {
            for (int i = 0; i < NUMBER_GALLERY_PHOTO_MAX_DETECT_TIME; ++i) {
                imageIDProvisional = ImageTrackingManager.getInstance().doSyncSizedImageDetect(
                        YuvBuffer, width, height, width, YuvBuffer.length);
                if (imageIDProvisional >= 0 && i >= NUMBER_GALLERY_PHOTO_THRESHOLD_DETECT_TIMES) {
                    break;
                }
            }
            imageIDStable = imageIDProvisional;
        }
        // Cleared here as well as by the caller, so live frames can resume once detection ends.
        isArScanHandlingGalleryPhoto = false;
        return imageIDStable;
    }

    /**
     * 处理检测结果
     *
     * @param response 返回结果
     *                 错误很简单
     *                 1 错误 可以
     *                 2 ak 失效，重新请求ak
     */
    private void dealTargetDetectResult(ImageIdentify2dResult response, Object userData) {
        // An empty code means no result. REQUEST_SUCCESS hides the gallery image, reopens the
        // camera gate and passes the detection to the scan status. AUTHENTICATION_FAILED or
        // TOKEN_EXPIRED fetches a new token with the same userData, which appTokenCallback sends
        // again only for gallery requests. Any other code means no result.
        if (TextUtils.isEmpty(response.getResultCode())) {
            noResults();
            //2D图像识别无结果
        } else if (REQUEST_SUCCESS.equals(response.getResultCode())) {
            rlGalleryPhotoParent.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(RECOVERY_CAMERA_IDENTIFY_ENTRANCE);
            mScanStatus.display2D(response.getTargetDetectResult());
        } else if (AUTHENTICATION_FAILED.equals(response.getResultCode())
                || TOKEN_EXPIRED.equals(response.getResultCode())) {
            getAppToken(userData);
        } else {
            noResults();
        }
    }

    /**
     * 发送签名
     * 获取用户激活令牌
     *
     * @param userdata
     */
    private void getAppToken(Object userdata) {
        // A token request that is not yet disposed is cancelled and a fresh request is sent in
        // its place.
        if (null != mGetTokenDisposable && !mGetTokenDisposable.isDisposed()) {
            mGetTokenDisposable.dispose();
        }
        // Form-encoded fields with each value URL-encoded, sent with a text/plain media type.
        String body = ("grant_type" + "=" + SysUtil.toURLEncoded("client_credentials")) + "&"
                + ("client_id" + "=" + SysUtil.toURLEncoded("YOUR_CLIENT_ID")) + "&"
                + ("client_secret" + "=" + SysUtil.toURLEncoded(appSecret));
        // userdata rides through the request to appTokenCallback.
        mGetTokenDisposable = PublicManager.getAppToken(RequestBody.create(MediaType.parse("text/plain"), body), appTokenCallback, userdata);
    }

    /**
     * 检核:
     * 从摄像机中检索的NV21帧数据----->BASE64
     * 请求云端服务器数据
     * bufferBytes 数据包
     * width 宽
     * height 高
     */
    private void handle2DimageIdentify(byte[] bufferBytes, int width, int height) {
        // Only one camera request at a time, and only in the scan status. The RECOVERY message,
        // scheduled REQUEST_INTERVAL_TIME (750 ms) ahead, reopens the gate whatever the response,
        // so the camera sends at most about one request every 750 ms.
        if (isIdentifyRequesting) {
            return;
        }

        //防抖处理
        if (mCurrentStatus != mScanStatus) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(RECOVERY_CAMERA_IDENTIFY_ENTRANCE, REQUEST_INTERVAL_TIME);
        isIdentifyRequesting = true;

        imageIdentify2D(bufferBytes, width, height);
    }

    /**
     * 得到图像识别结果
     * 1 原始NV21----->base64字符串
     * 2 请求云端图像识别
     * bufferBytes 数据
     * width 宽
     * height 高
     */
    private void imageIdentify2D(byte[] bufferBytes, int width, int height) {
        // Converts the NV21 frame into a base64 image, using the IMAGE_UP_MAX and IMAGE_LENGHT
        // limits.
        String identifyImage = BitmapUtil.getImageBase64FromYUV(
                bufferBytes,
                width,
                height,
                IMAGE_UP_MAX,
                IMAGE_LENGHT);
        // Marks the request as coming from the camera, so failures stay silent and later frames
        // simply try again.
        isFromGallery = false;
        identify2D(identifyImage);
    }

    /**
     * 图像识别结果
     * 图片服务
     */
    private void identify2D(String identifyImage) {
        // A failed encoding still sends a request, with an empty image string.
        if (TextUtils.isEmpty(identifyImage)) {
            identifyImage = "";
        }
        ImageIdentify2dBody body = new ImageIdentify2dBody();
        body.setGalleryId(galleryId);
        body.setTs(System.currentTimeMillis());
        body.setSource(SOURCE_2D);
        // The token is read at send time and stays null until the first token response arrives.
        body.setToken(CacheManager.getInstance().getAppAccessToken());
        TargetDetect targetDetect = new TargetDetect();
        targetDetect.setImage(identifyImage);
        // 2: base64 图片
        targetDetect.setImageType(2);
        body.setTargetDetect(targetDetect);
        // The base64 image is passed as userData so that a token refresh can resend it.
        PublicManager.imageIdentify2d(body, imageIdentify2dCalback, identifyImage);
    }

    /**
     * 广告识别没有结果
     */
    private void noResults() {
        // The no-result panel appears only for gallery images, and the camera gate is reopened at
        // the same time.
        if (isFromGallery) {
            onArScanNoResult();
            setRotateViewVisible(View.GONE);
            mHandler.sendEmptyMessage(RECOVERY_CAMERA_IDENTIFY_ENTRANCE);
        }
    }


    @Override
    public View makeView() {
        // The image switcher's factory; images are stretched to fill the view.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private boolean isShowAR() {
        // Any status other than the scan status counts as AR on screen.
        return !(mCurrentStatus == mScanStatus);
    }

    private void isIdentifyRequesting(boolean isIdentifyRequesting) {
        this.isIdentifyRequesting = isIdentifyRequesting;
    }

    private void hideTitleBar() {
        mRlTitleBar.setVisibility(View.GONE);
    }

    private void showTitleBar() {
        mRlTitleBar.setVisibility(View.VISIBLE);
    }

    private void showBottomArscan() {
        mRlBottomArscan.setVisibility(View.VISIBLE);
        // Showing the sheet also collapses it; when that changes the state, the collapse callback
        // restarts the preview.
        mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void hideBottomArscan() {
        mRlBottomArscan.setVisibility(View.GONE);
    }

    /**
     * 显示无结果页面
     */
    private void onArScanNoResult() {
        rlArScanNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * 显示结果
     * 隐藏导航栏，任务栏 AR识物
     */
    final void onShowArScanResult() {
        //隐藏任务栏
        hideTitleBar();
        hideBottomArscan();
        hideBottomNavigationBar();
    }

    private void onHideArScanResult() {
        showTitleBar();
        showBottomArscan();
        showBottomNavigationBar();
    }

    private void setBottomArScanFragment() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_bottom_arscan, mFgArScan)
                .commit();
    }

    private void closeArScanNoResult() {
        rlArScanNoResult.setVisibility(View.GONE);
        clockToCloseNoResult();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // Only successful picker results are handled. The chosen path follows isLocalIdentify, and
        // the base class result is always returned.
        if (resultCode == activity.RESULT_OK && requestCode == ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE) {
            Uri imageUri = data.getData();
            final String photoPath = FileUtil.getRealPathFromURI(getActivity(), imageUri);
            if (isLocalIdentify) {
                onSelectPhotoFromGallery(photoPath);
            } else {
                onSelectPhotoFromGallery2D(photoPath);
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    boolean setUIExclusive() {
        return true;
    }

    /**
     * Holds the component weakly, so delayed gate messages do not keep it reachable. Its messages
     * only switch isIdentifyRequesting on or off.
     */
    private static final class ArScanHandler extends Handler {
        private final WeakReference<ArScanComponent> view;

        private ArScanHandler(ArScanComponent view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ArScanComponent sc = view.get();
            switch (msg.what) {
                case RECOVERY_CAMERA_IDENTIFY_ENTRANCE:
                    sc.isIdentifyRequesting(false);
                    break;
                case CLOSED_CAMERA_IDENTIFY_ENTRANCE:
                    sc.isIdentifyRequesting(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 相机识别数据内部得到处理
     */
    private class InnerImageTrackingCallback implements ImageTracking.ImageTackingCallback {
        /**
         * Debounces engine detections by counting how many times in a row the same index comes
         * back. onRecognized fires once, when an index repeats NUMBER_ENSURE_TO_PERFORM (6) more
         * times, which is its seventh report in a row; it cannot fire again until the index
         * changes. Because the field starts at 0, a first report of index 0 already counts as a
         * repeat.
         */
        private int mFormerImageIndex;
        private int mSameImageIndexCount;

        @Override
        public void onImageDetect(int index, int id) {
            if (mFormerImageIndex != index) {
                mFormerImageIndex = index;
                mSameImageIndexCount = 0;
            } else {
                ++mSameImageIndexCount;
                if (mSameImageIndexCount == NUMBER_ENSURE_TO_PERFORM) {
                    mOnTrackingImageRecognisedCallback.onRecognized(index);
                }
            }
        }
    }

    /**
     * Downloads a tip image in the background. An IOException gives a null result, and only a
     * non-null drawable is applied to the switcher.
     */
    private static class MyAsyncTask extends AsyncTask<String, Integer, Drawable> {
        @SuppressLint("StaticFieldLeak")
        private ImageSwitcher imageSwitcher;

        private MyAsyncTask(ImageSwitcher imageSwitcher) {
            this.imageSwitcher = imageSwitcher;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable drawable = null;
            String url = params[0];
            try {
                // The stream is closed automatically, even when decoding throws.
                try (InputStream in = new URL(url).openStream()) {
                    drawable = Drawable.createFromStream(in, "drawable");
                }
            } catch (IOException e) {
                LogUtil.d("Exception:" + e.getMessage());
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            if (null != result) {
                imageSwitcher.setImageDrawable(result);
            }
        }
    }

    /**
     * MARQUEE_HEAD_SPACES is the number of EMS_SPACE copies in HEAD_SPACES. MARQUEE_HEAD_CHAR is
     * the width threshold in showMarqueeToast.
     */
    private static final int MARQUEE_HEAD_SPACES = 15;
    private static final int MARQUEE_HEAD_CHAR = 30;
    private static final int MARQUEE_MAX_EMS = 12;
    private static final int AR_SCAN_MATERIAL_NAME = -1;

    public static final String DEFAULT_FLAG = "default_flag";
    private static final int NUMBER_ENSURE_TO_PERFORM = 6;
    /**
     * The local gallery path makes up to 40 detection attempts, and from the fifth attempt on it
     * may stop at the first hit.
     */
    private static final int NUMBER_GALLERY_PHOTO_MAX_DETECT_TIME = 40;
    private static final int NUMBER_GALLERY_PHOTO_THRESHOLD_DETECT_TIMES = 5;
    private static final int FADE_IN_DURATION = 1500;
    private static final int FADE_OUT_DURATION = 250;
    private static final int MARQUEE_TEXT_SIZE = 16;
    private static final long REQUEST_INTERVAL_TIME = 750;             //图像识别防抖间隔
    private static final int IMAGE_UP_MAX = 50; //2d识别分辨率
    private static final String APP_SECRET_TEST = "YOUR_APP_SECRET_TEST";
    private static final String APP_SECRET_OFFICIAL = "YOUR_APP_SECRET_OFFICIAL";
    private static final String GALLERY_ID_TEST = "YOUR_GALLERY_ID_TEST";
    private static final String GALLERY_ID_OFFICIAL = "YOUR_GALLERY_ID_OFFICIAL";
    private static final int IMAGE_LENGHT = 640;
    private static final int SOURCE_2D = 1;
    private static final int DEFAULT_TEXT_ZOOM = 100;
    /**
     * The first tip appears after 100 ms, and the next one every 20 s.
     */
    private static final long DELAY_TIME_MS = 100;
    private static final long PERIOD_MS = 20 * 1000;
    private static final int PAGE_SIZE = 100;
    /**
     * These codes are compared with the identify response code to decide whether a new token is
     * fetched.
     */
    private static final String TOKEN_EXPIRED = "1004";
    private static final String AUTHENTICATION_FAILED = "1002";
    private static final String REQUEST_SUCCESS = "0";
    private static final String EMS_SPACE = "　";
    private static final String HEAD_SPACES = TextUtils
            .join("", Collections.nCopies(MARQUEE_HEAD_SPACES, EMS_SPACE));
}
