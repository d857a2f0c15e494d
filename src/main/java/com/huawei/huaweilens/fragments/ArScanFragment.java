/*
 * Runs an AR scanning screen that matches camera frames or gallery photos against target images,
 * either locally through ImageTrackingManager or remotely by uploading a Base64 image with a
 * cached access token. A confirmed match is handed to mCurrentStatus, which switches between the
 * scan, AR and render statuses and calls back into this class through BaseView to show a web page
 * or a video over the AR preview. isArScanHandlingGalleryPhoto makes camera frames be dropped
 * while a gallery photo is processed, and isIdentifyRequesting, set and cleared through
 * ArScanHandler messages, throttles remote requests. newInstance must come first;
 * onActivityCreated then binds views, builds the statuses, registers the network receiver and
 * requests a token, and onDestroy releases them. A server-supplied list of tips also cycles
 * through a marquee on an RxJava timer.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.ar.arscansdk.common.SettingInfo;
import com.huawei.ar.arscansdk.entry.IntroductionActivity;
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
import com.huawei.ar.arscansdk.utils.LaunchAppUtil;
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
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.OnArScanListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.ImageTrackingManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.image.tracking.ImageTracking;
import com.huawei.image.tracking.TempDeleteParmas;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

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

/**
 * Constructed only through newInstance with a private constructor that takes the host Activity. It
 * is its own ViewFactory so mImageSwitcher gets its children from makeView, and it implements
 * BaseView so the status objects can drive the preview, web view and background.
 */
@SuppressLint("ValidFragment")
public class ArScanFragment extends Fragment implements ViewSwitcher.ViewFactory,BaseView {

    /**
     * Both are set by initData; appSecret goes into the token request body and galleryId into
     * every 2D identify request.
     */
    private String appSecret;
    private String galleryId;
    /**
     * Handle to the pending token request; getAppToken disposes a live one before sending another.
     */
    private Disposable mGetTokenDisposable;
    /**
     * An ArScanHandler whose messages toggle isIdentifyRequesting, so delayed messages can reopen
     * remote identification later.
     */
    private Handler mHandler;
    private ImageSwitcher mImageSwitcher;
    /**
     * Non-null and not disposed means the tip cycle is running, which makes onToastMarquee skip
     * restarting it.
     */
    private Disposable mMarqueeDisposable;
    private MarqueeSwitcher mMarquee;
    /**
     * Replaced by each server tip list; resetBackground shows the marquee again only when this
     * list is not empty.
     */
    private List<QueryToastResp.Tips> mMarqueeTips;
    private View mNetError;
    private NetworkStatusChangedReceiver mNetworkReceiver;
    /**
     * One listener shared by the preview, InnerImageTrackingCallback and
     * callToShowImageIndexResult, so every match path runs the same UI-thread handling and status
     * check.
     */
    private AirScanPreview.OnRecognizedListener mOnTrackingImageRecognisedCallback;
    private ImageView mRotateView;
    private AirScanPreview mSurfaceView;
    private WebView mWebView;
    private LinearLayout icNetSetting;
    private ImageView ivGalleryPhoto;
    private RelativeLayout rlGalleryPhotoParent;
    /**
     * 是否正在处理相册中的照片（处理期间忽略从Activity传递过来的相机帧数据）
     */
    private volatile boolean isArScanHandlingGalleryPhoto = false;
    /**
     * Mirrors whether the listener's rotate animation was last started (true) or stopped (false).
     */
    public boolean isScanRotate = true;
    /**
     * Set true at the end of onDestroy and back to false in onResume.
     */
    public boolean isDestroy = false;
    private static final String DEFAULT_AR_GALLERY_APPSECRET_TEST = "YOUR_APP_SECRET_TEST";
    private static final String DEFAULT_AR_GALLERY_APPSECRET_OFFICIAL = "YOUR_APP_SECRET_OFFICIAL";
    private static final String DEFAULT_AR_GALLERY_ID_TEST = "YOUR_GALLERY_ID_TEST";
    private static final String DEFAULT_AR_GALLERY_ID_OFFICIAL = "YOUR_GALLERY_ID_OFFICIAL";
    /**
     * Text zoom as a percentage; 100 keeps page text at its normal size.
     */
    private static final int DEFAULT_TEXT_ZOOM = 100;
    private static final int AR_SCAN_MATERIAL_NAME = -1;
    /**
     * Both limits are passed to the BitmapUtil compression helpers, for gallery photos and camera
     * frames alike.
     */
    private static final int IMAGE_UP_MAX = 50;
    private static final int IMAGE_LENGHT = 640;
    /**
     * checkToastUpdate asks for page 1 with up to this many tips.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Result codes compared in dealTargetDetectResult: "0" displays the result, and either of the
     * other two triggers a new token request.
     */
    private static final String REQUEST_SUCCESS = "0";
    private static final String AUTHENTICATION_FAILED = "1002";
    private static final String TOKEN_EXPIRED = "1004";
    /**
     * handle2DimageIdentify posts the reopening message this many milliseconds later, so camera
     * frames start at most one remote request per 750 ms window.
     */
    private static final long REQUEST_INTERVAL_TIME = 750;
    /**
     * Message codes for ArScanHandler: 0 clears isIdentifyRequesting and 1 sets it.
     */
    private static final int RECOVERY_CAMERA_IDENTIFY_ENTRANCE = 0;
    private static final int CLOSED_CAMERA_IDENTIFY_ENTRANCE = 1;
    private static final int SOURCE_2D = 1;
    /**
     * Marquee layout: text whose weighted length exceeds 30 is prefixed with 15 full-width spaces,
     * joined once into HEAD_SPACES, so it scrolls in from the side.
     */
    private static final int MARQUEE_MAX_EMS = 12;
    private static final int MARQUEE_HEAD_CHAR = 30;
    private static final int MARQUEE_HEAD_SPACES = 15;
    private static final String EMS_SPACE = "　";
    private static final String HEAD_SPACES = TextUtils.join("", Collections.nCopies(MARQUEE_HEAD_SPACES, EMS_SPACE));
    private static final int MARQUEE_TEXT_SIZE = 16;
    /**
     * The first tip appears 100 ms after the cycle starts and each following tip 20 s after the
     * previous one.
     */
    private static final long PERIOD_MS = 20000;
    private static final long DELAY_TIME_MS = 100;
    /**
     * Fade-out length in ms used by clearBackground, and fade-in length used by fadeInAnimation.
     */
    private static final int FADE_OUT_DURATION = 250;
    private static final int FADE_IN_DURATION = 1500;
    /**
     * 相册中的照片最大可匹配次数
     */
    private static final int NUMBER_GALLERY_PHOTO_MAX_DETECT_TIME = 40;
    /**
     * 相册中的照片从第几次识别开始允许采用匹配结果
     */
    private static final int NUMBER_GALLERY_PHOTO_THRESHOLD_DETECT_TIMES = 5;
    /**
     * Repeat counts that confirm a match: the sync camera path returns on the 3rd repeat (4 equal
     * results in a row), the async tracking callback fires on the 6th (7 equal results in a row).
     */
    private static final int NUMBER_SYNC_ENSURE_TO_PERFORM = 3;
    private static final int NUMBER_ENSURE_TO_PERFORM = 6;
    /**
     * Last text shown, so the product event is only recorded when the marquee text changes.
     */
    private String mToastShowText;
    /**
     * State of the sync camera path; the previous index starts at 0, so a first result of 0
     * already counts as a repeat.
     */
    private int mSyncFormerImageIndex;
    private int mSyncSameImageIndexCount;
    /**
     * While true, handle2DimageIdentify drops frames; cleared by a RECOVERY message or the setter.
     */
    private boolean isIdentifyRequesting = false;
    /**
     * Decides whether failed requests show the no-result UI and whether a refreshed token resends
     * the image.
     */
    private boolean isFromGallery;
    /**
     * Set in onResume and read by setEventTime to report how long the screen was in the
     * foreground.
     */
    private long mStartTime;
    private View view;
    /**
     * Scanning overlay that is faded in, faded out, hidden and restored around rendering.
     */
    private View mBasicLayout;
    private Activity activity;
    private OnArScanListener arScanListener;

    /**
     * The listener may stay null; several callbacks check it before calling it.
     */
    public void setOnArScanListener(OnArScanListener arScanListener) {
        this.arScanListener = arScanListener;
    }

    /**
     * Recorded by the frame paths and sent as the click-event value when a match is recognized.
     */
    protected MyFunction localFunction;

    /**
     * Handler() binds to the Looper of the thread calling newInstance, so that thread must have
     * one.
     */
    @SuppressLint("ValidFragment")
    private ArScanFragment(Activity activity) {
        mHandler = new ArScanHandler(this);
        mMarqueeTips = new ArrayList<>();
        this.activity = activity;
    }

    public static ArScanFragment newInstance(Activity activity) {
        // Starts loading the local image database before the fragment exists, so matching can work
        // as soon as frames arrive.
        ImageTrackingManager.getInstance().tryLoadImageDatabase();
        return new ArScanFragment(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView runs later, from onActivityCreated.
        view = inflater.inflate(R.layout.activity_arscan, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because initView ends with getAppToken, which reads appSecret.
        initData();
        initView(view);
    }

    private void initData() {
        appSecret = DEFAULT_AR_GALLERY_APPSECRET_OFFICIAL;
        galleryId = DEFAULT_AR_GALLERY_ID_OFFICIAL;
    }

    /**
     * Order matters: the SDK singletons are initialised before the views, bindViews must fill in
     * the view fields before initStatus configures mMarquee and before the listener and receiver
     * are attached, and getAppToken(null) runs last with no image to resend.
     */
    private void initView(View view) {
        AppEnvironment.getInstance().init(activity);
        ImageDBTask.getInstance().init(activity.getApplicationContext());
        SettingInfo.getInstance().init(activity.getApplicationContext());
        HiAnalyticToolsManager.getInstance().init(activity.getApplicationContext());
        HiAnalyticToolsManager.getInstance().setProductEvent("1000");
        HiAnalyticTools.enableLog(activity.getApplicationContext());
        bindViews(view);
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
        ImageTrackingManager.getInstance().stop();
    }

    private BaseStatus mCurrentStatus;
    private BaseStatus mScanStatus;
    private BaseStatus mArStatus;
    private BaseStatus mRenderStatus;

    /**
     * 实例化监听器
     */
    private void initSurfaceViewListener() {
        ImageTrackingManager.getInstance().setImageTrackingListener(new InnerImageTrackingCallback());
        mOnTrackingImageRecognisedCallback = new AirScanPreview.OnRecognizedListener() {
            @Override
            public void onRecognized(final int index) {
                // An index of -1 means no target matched, so nothing happens.
                if (index == -1) {
                    return;
                }
                // Recognition may be reported off the main thread, so the UI and status work is
                // posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arScanListener != null) {
                            isScanRotate = false;
                            arScanListener.stopRotateAnimation();
                        }
                        HiAnalyticToolsManager.getInstance().setProductEvent("1001");
                        HiAnalyticToolsManager.getInstance().setClickEvent("1006", localFunction + "");
                        // Only the scan status loads a match, so a second recognition while AR
                        // content is showing is ignored.
                        if (mCurrentStatus != null && mCurrentStatus == mScanStatus) {
                            mCurrentStatus.load(String.valueOf(index));
                        }
                    }
                });
            }

            @Override
            public void onTrackLost() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A lost track tells whatever status is current to stop.
                        mCurrentStatus.onStop();
                    }
                });
            }

            @Override
            public void onPlayerPrepared() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the video player is ready the scanning overlay is hidden so the
                        // video is not covered.
                        mBasicLayout.setVisibility(View.INVISIBLE);
                        mBasicLayout.requestLayout();
                        mBasicLayout.invalidate();
                    }
                });
            }

            @Override
            public void onResume() {
                if (arScanListener != null) {
                    arScanListener.onAirScanPreviewResume();
                }
            }
        };
        mSurfaceView.setOnRecognizedListener(mOnTrackingImageRecognisedCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(activity, "01");
        // The network error view reflects connectivity at resume time; the receiver keeps it
        // updated later.
        mNetError.setVisibility(SysUtil.isNetworkAvailable(activity) ? View.INVISIBLE : View.VISIBLE);
        mStartTime = System.currentTimeMillis();
        // The database listener only exists between onResume and onPause or onDestroy, so a
        // download that finishes while paused does not load the database.
        ImageDBTask.getInstance().setFinishedListener(mImageFinishedListener);
        if (mSurfaceView != null) {
            // When updateConfigSession returns true, the image database is checked again before
            // the preview resumes.
            if (mSurfaceView.updateConfigSession(activity, ImageDBTask.getInstance().getImageDBPath(), false)) {
                ImageDBTask.getInstance().checkImageDB();
            }
            mSurfaceView.onResume();
        }
        if (mWebView != null) {
            mWebView.onResume();
        }
        mMarquee.setClickable(true);
        isDestroy = false;
    }

    /**
     * Local matching of a gallery photo: the bitmap is shown in rlGalleryPhotoParent and camera
     * frames are blocked at once, then the posted task captures that view, rotates it 90 degrees,
     * extracts the Y channel and runs syncHandlePhotoDataFromActivity on the handler's thread. The
     * capture is deferred by 150 ms so it happens after the bitmap has been set on the view.
     */
    public void onSelectAPhotoFromGallery(String imageAbsolutePath, Handler handler) {
        if (TextUtils.isEmpty(imageAbsolutePath)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.getImage(imageAbsolutePath);
        rlGalleryPhotoParent.setVisibility(View.VISIBLE);
        ivGalleryPhoto.setImageBitmap(bitmap);
        isArScanHandlingGalleryPhoto = true;
        handler.postDelayed(() -> {
            // 获取解析相册图后可以形成大图的View
            Bitmap galleryPhotoViewBitmap = BitmapUtil.getBitmapFromView(rlGalleryPhotoParent);
            // 大图旋转90°
            Bitmap galleryBmpRotated90 = BitmapUtil.adjustPhotoRotation(galleryPhotoViewBitmap, 90);
            // 将转了90°的大图View转成Y通道字节流，用于SDK识别
            int dataWidth = galleryBmpRotated90.getWidth();
            int dataHeight = galleryBmpRotated90.getHeight();
            byte[] frameByte = BitmapUtil.getYChannelFromImageView(galleryBmpRotated90);
            // Width and height were read and the Y bytes extracted before the rotated bitmap is
            // recycled.
            galleryBmpRotated90.recycle();
            // 发送识别
            int matchImgIndex = syncHandlePhotoDataFromActivity(frameByte, dataWidth, dataHeight);
            // A match hides the photo and goes through the same recognition callback as the camera
            // path; a negative index shows the no-result UI and hides the scan graphics.
            if (matchImgIndex >= 0) {
                // 匹配成功：跳转到AR渲染
                rlGalleryPhotoParent.setVisibility(View.GONE);
                callToShowImageIndexResult(matchImgIndex);
            } else {
                arScanListener.onArScanNoResultShow();
                setRotateViewVisible(View.GONE);
            }
            // Clears the flag again after the result has been handled, so camera frames resume.
            isArScanHandlingGalleryPhoto = false;
        }, 150);
    }

    /**
     * Remote matching of a gallery photo: a pending reopening message is removed and a CLOSED
     * message is sent, so camera frames stop starting requests until a result arrives. The image
     * is compressed with the 640 length limit and encoded to Base64 before upload.
     */
    public void onSelectPhotoFromGallery2D(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        mHandler.removeMessages(RECOVERY_CAMERA_IDENTIFY_ENTRANCE);
        mHandler.sendEmptyMessage(CLOSED_CAMERA_IDENTIFY_ENTRANCE);
        Bitmap bitmap = BitmapUtil.getCompressBitmap(imagePath, IMAGE_LENGHT);
        rlGalleryPhotoParent.setVisibility(View.VISIBLE);
        ivGalleryPhoto.setImageBitmap(bitmap);
        String imageBase64 = BitmapUtil.compressionBmpToBase64(bitmap, 100, IMAGE_UP_MAX);
        // Marks the request as coming from the gallery, so failures show the no-result UI and a
        // token refresh resends this image.
        isFromGallery = true;
        identify2D(imageBase64);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records foreground time before analytics is told about the pause.
        setEventTime();
        HiAnalyticToolsManager.getInstance().onPause(activity, "01");
        ImageDBTask.getInstance().setFinishedListener(null);
        if (mSurfaceView != null) {
            mSurfaceView.onPause();
        }
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy >>");
        // Unregisters the database listener first so a finishing download cannot load into a
        // torn-down preview.
        ImageDBTask.getInstance().setFinishedListener(null);
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            mSurfaceView.release();
            // After this the preview field is null, so the null checks in later callbacks skip it.
            mSurfaceView = null;
        }
        WebViewUtil.clearWhenExitActivity(mWebView);
        unregisterNetworkReceiver();
        dismissToastMarquee();
        if (mRotateView != null) {
            mRotateView.clearAnimation();
        }
        if (mBasicLayout != null) {
            mBasicLayout.clearAnimation();
        }
        if (mMarquee != null) {
            mMarquee.removeAllViews();
            mMarquee.setInAnimation(null);
            mMarquee.setOutAnimation(null);
            mMarquee.clearAnimation();
        }
        // All statuses are dropped, and the handler queue is emptied so no delayed message arrives
        // after destruction.
        mCurrentStatus = null;
        mScanStatus = null;
        mArStatus = null;
        mRenderStatus = null;
        isDestroy = true;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Leaving a non-scan status restarts local tracking, which onPreDisplayAction stopped, before
     * the status handles the back press.
     */
    public void onBackPressed() {
        if (mCurrentStatus != mScanStatus) {
            ImageTrackingManager.getInstance().start();
        }
        mCurrentStatus.onBackPressed();
    }

    @Override
    public void onSuperBackCalled() {
        onBackPressed();
    }

    private void setEventTime() {
        // Elapsed ms divided by 1000 with integer division: started at 1,000,000 and paused at
        // 1,095,400 gives 95400 / 1000 = 95 seconds.
        long usedTime = (int) (System.currentTimeMillis() - mStartTime) / 1000;
        HiAnalyticToolsManager.getInstance().setTimeEvent("1020", usedTime + "");
    }

    /**
     * 设置当前状态
     *
     * @param status 数据
     */
    @Override
    public void setCurrentStatus(BaseStatus status) {
        // onStart runs on every call, even when the same status is set again.
        this.mCurrentStatus = status;
        this.mCurrentStatus.onStart();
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
        mSurfaceView.onPause();
    }

    @Override
    public void resumePreview() {
        mSurfaceView.onResume();
    }

    @Override
    public void onWebViewLoad(String url) {
        // The cache is cleared before each load, and the marquee is hidden while a page is shown.
        mWebView.setVisibility(View.VISIBLE);
        mWebView.clearCache(true);
        mWebView.requestFocus();
        mWebView.loadUrl(url);
        mMarquee.setVisibility(View.GONE);
        if (mSurfaceView != null) {
            mSurfaceView.setShowWeb(true);
        }
    }

    @Override
    public void onWebViewClear() {
        // Restores the translucent bars, then loads about:blank and clears history so the old page
        // can neither keep running nor be reached with back.
        setTranslucentTheme();
        LogUtil.d("Exit WebView");
        mWebView.clearCache(true);
        mWebView.loadUrl("about:blank");
        mWebView.clearHistory();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVisibility(View.GONE);
        if (mSurfaceView != null) {
            mSurfaceView.setShowWeb(false);
        }
    }

    private void setTranslucentTheme() {
        // The system UI flags and bar colour setters used here need API 21, so older devices keep
        // their bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onRenderStart(String assertPath) {
        mMarquee.setClickable(false);
        if (mSurfaceView != null) {
            mSurfaceView.drawVideo(true);
            mSurfaceView.setUrl(assertPath);
        }
    }

    @Override
    public void onRenderStop() {
        // Returns to the scan status first, then stops video drawing and restores the scanning
        // background.
        setCurrentStatus(getScanStatus());
        if (mSurfaceView != null) {
            mSurfaceView.drawVideo(false);
        }
        resetBackground();
    }

    private void toNetworkSetting() {
        // Records the click and opens the system wireless settings screen.
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "406");
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void launchAppFromHuaweiMarket(View target) {
        // Records the click and asks LaunchAppUtil to open the store page for this app's package.
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "401");
        LaunchAppUtil.launchAppFromHuaweiMarket(activity, "com.huawei.huaweilens");
    }

    public void onMoreClick(View target) {
        // The marquee is disabled while the introduction screen is opened; onResume makes it
        // clickable again.
        mMarquee.setClickable(false);
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "402");
        startActivity(new Intent(activity, IntroductionActivity.class));
    }

    private final ImageDBTask.OnFinishedListener mImageFinishedListener = new ImageDBTask.OnFinishedListener() {
        @Override
        public void onSuccess(String filePath) {
            LogUtil.e("onSuccess, filePath: " + filePath);
            // Loads the downloaded database only if the file is really on disk.
            if (new File(filePath).exists()) {
                ImageTrackingManager.getInstance().loadImageDatabase(filePath);
            }
        }
    };

    private void registerNetworkReceiver() {
        // Tapping the network hint opens settings; on reconnect the image database is checked and
        // the tips are fetched again.
        icNetSetting.setOnClickListener(view -> toNetworkSetting());
        mNetworkReceiver = new NetworkStatusChangedReceiver();
        mNetworkReceiver.setNetworkChangedListener(new NetworkStatusChangedReceiver.OnNetworkChangedListener() {
            public void onNetworkConnected(boolean isConnected) {
                mNetError.setVisibility(isConnected ? View.INVISIBLE : View.VISIBLE);
                if (isConnected) {
                    ImageDBTask.getInstance().checkImageDB();
                    checkToastUpdate();
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        // Listens for the connectivity-change broadcast; the receiver is registered on the
        // activity so unregistering uses the same activity.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(mNetworkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // The null check and reset make repeated calls do nothing after the first.
        if (mNetworkReceiver != null) {
            activity.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver.setNetworkChangedListener(null);
            mNetworkReceiver = null;
        }
    }

    private void dismissToastMarquee() {
        LogUtil.d("Stop Toast Marquee");
        // Only a live subscription is disposed; afterwards onToastMarquee may start a new cycle.
        if (mMarqueeDisposable != null && !mMarqueeDisposable.isDisposed()) {
            mMarqueeDisposable.dispose();
        }
    }

    private void startScanningAnimation() {
        LogUtil.d("Start Scanning Animation");
        startRotateAnimation();
    }

    private void fadeInAnimation() {
        mBasicLayout.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // With fillAfter false the layout returns to full opacity and stays visible once the fade
        // ends.
        animation.setFillAfter(false);
        animation.setDuration(FADE_IN_DURATION);
        mBasicLayout.startAnimation(animation);
    }

    private void startRotateAnimation() {
        LogUtil.d("Start Rotate Animation");
        // A fresh animation is loaded on each call and forced to a linear interpolator so the spin
        // speed is even.
        Animation operatingAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.scan_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(interpolator);
        operatingAnim.setFillAfter(false);
        if (mRotateView != null) {
            mRotateView.startAnimation(operatingAnim);
        }
    }

    /**
     * 只接受VISIBLE、INVISIBLE、GONE，同时设置扫描背景和旋转图标的可见性
     */
    private void setRotateViewVisible(int visible) {
        // getView() is null before onCreateView or after the view is gone, and then nothing
        // changes; values other than the three visibility constants are ignored.
        View fragmentView = getView();
        if (null == fragmentView) {
            return;
        }
        if (View.VISIBLE == visible || View.INVISIBLE == visible || View.GONE == visible) {
            fragmentView.findViewById(R.id.imageview_scanbg).setVisibility(visible);
            fragmentView.findViewById(R.id.iv_rotate).setVisibility(visible);
        }
    }

    private void checkToastUpdate() {
        LogUtil.d("Check Toast Update");
        // Requests page 1 with up to PAGE_SIZE tips; a non-null response with a positive total
        // starts the marquee and an error hides it.
        PublicManager.queryToast(1, PAGE_SIZE, new HttpRequestCallback<QueryToastResp>() {
            public void onSuccess(QueryToastResp response, Object tag) {
                LogUtil.d("Check Toast Success");
                if (response != null && response.getTotal() > 0) {
                    LogUtil.d("Toasts Get OK: ");
                    ArScanFragment.this.onToastMarquee(response.getToastList());
                }
            }

            public void onError(Throwable exception) {
                super.onError(exception);
                ArScanFragment.this.mMarquee.setVisibility(View.INVISIBLE);
                LogUtil.d("Toasts get Error: " + exception.getMessage());
            }
        });
    }

    /**
     * Hide the background when rendering
     */
    @Override
    public void clearBackground() {
        // Hides the marquee and overlay, plays a 250 ms fade, and stops the listener's rotate
        // animation.
        LogUtil.d("Clear Background");
        mMarquee.setClickable(false);
        mMarquee.setVisibility(View.GONE);
        mBasicLayout.setVisibility(View.INVISIBLE);
        Animation disappearAnimation = new AlphaAnimation(1, 0.0f);
        disappearAnimation.setFillAfter(false);
        disappearAnimation.setDuration(FADE_OUT_DURATION);
        mBasicLayout.startAnimation(disappearAnimation);
        if (arScanListener != null) {
            isScanRotate = false;
            arScanListener.stopRotateAnimation();
        }
    }

    /**
     * Reset the background to scanning animation initialize state.
     */
    @Override
    public void resetBackground() {
        // The marquee comes back only if tips exist, and the alpha is reset to 1 in case a fade
        // left it transparent.
        mMarquee.setClickable(true);
        if (!mMarqueeTips.isEmpty()) {
            mMarquee.setVisibility(View.VISIBLE);
        }
        startRotateAnimation();
        mBasicLayout.setAlpha(1);
        mBasicLayout.setVisibility(View.VISIBLE);
        mBasicLayout.requestLayout();
        mBasicLayout.invalidate();
        if (arScanListener != null) {
            isScanRotate = true;
            arScanListener.startRotateAnimation();
        }
    }

    private void initStatus() {
        // The three statuses receive this fragment as their BaseView, and scanning is the starting
        // status.
        mScanStatus = new ScanStatus(this);
        mArStatus = new ArStatus(this);
        mRenderStatus = new RenderStatus(this);
        mCurrentStatus = mScanStatus;
        mMarquee.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_up));
        mMarquee.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_up));
        // Each marquee child is a centred MarqueeTextView 16 dp high, 12 ems wide.
        mMarquee.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new MarqueeTextView(ArScanFragment.this.activity);
                t.setGravity(Gravity.CENTER);
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MARQUEE_TEXT_SIZE);
                t.setEms(MARQUEE_MAX_EMS);
                return t;
            }
        });
        // The text marquee and the image switcher share one click handler.
        mMarquee.setOnClickListener(view -> clickMarquee());
        mImageSwitcher.setOnClickListener(view -> clickMarquee());
    }

    private void clickMarquee() {
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "403");
        // Opens whatever URL was last stored on mMarquee; an empty URL only records the click.
        if (!TextUtils.isEmpty(mMarquee.getUrl())) {
            LogUtil.d("Click Toast To Url: " + mMarquee.getUrl());
            HiAnalyticToolsManager.getInstance().setProductEvent("1005");
            gotoWebBrowser(mMarquee.getUrl());
        }
    }

    @Override
    public void gotoWebBrowser(String url) {
        // The URL is passed to WebActivity under the extra key "URL".
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    private void onToastMarquee(List<QueryToastResp.Tips> tipsList) {
        // The list is stored even when empty, which keeps resetBackground from showing the
        // marquee.
        mMarqueeTips = tipsList;
        if (tipsList == null || tipsList.isEmpty()) {
            LogUtil.d("Toasts List Error: empty data ");
            return;
        }
        if (mMarqueeDisposable == null || mMarqueeDisposable.isDisposed()) {
            LogUtil.d("Toasts List Try To Marquee");
            // Appends a blank Tips to the end of the list, which is the same object as
            // mMarqueeTips. Zipping the list with a timer spaces emissions: 3 tips plus the blank
            // one are emitted at 0.1, 20.1, 40.1 and 60.1 s; the stream completes after the 4th
            // pair, repeat restarts it with the next tip at 60.2 s, and retry resubscribes on
            // error.
            tipsList.add(new QueryToastResp.Tips());
            mMarqueeDisposable = Observable.zip(
                    Observable.fromIterable(tipsList),
                    Observable.interval(DELAY_TIME_MS, PERIOD_MS, TimeUnit.MILLISECONDS).take(tipsList.size()),
                    new BiFunction<QueryToastResp.Tips, Long, QueryToastResp.Tips>() {
                        public QueryToastResp.Tips apply(QueryToastResp.Tips tips, Long aLong) throws Exception {
                            return tips;
                        }
                    }).repeat().retry().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<QueryToastResp.Tips>() {
                @Override
                public void accept(QueryToastResp.Tips tips) throws Exception {
                    showMarqueeToast(tips);
                }
            });
            return;
        }
        // A running cycle keeps iterating the list it was started with.
        LogUtil.d("Marquee Toasts is Running, No Need To Reload");
    }

    private void showMarqueeToast(QueryToastResp.Tips tips) {
        String text = tips.getToastWords();
        // A tip without a content URL or without text is skipped whatever its display type.
        if (TextUtils.isEmpty(tips.getContentUrl()) || TextUtils.isEmpty(text)) {
            return;
        }
        // isShow 0 means a text tip; any other value shows the tip's image instead.
        if (tips.getIsShow() == 0) {
            int textLength = 0;
            if (!TextUtils.isEmpty(text)) {
                // Weighted length counting each character outside 0x00-0xff as two: "AR" followed
                // by two CJK characters gives 2 + 2 * 2 = 6.
                textLength = text.replaceAll("[^\\x00-\\xff]", "--").length();
            }
            LogUtil.d("Toast Switch :" + text + ",字符长度:" + textLength + ", Url:" + mMarquee.getUrl());
            String showText = (textLength > MARQUEE_HEAD_CHAR ? HEAD_SPACES : "") + text;
            mMarquee.setVisibility(View.VISIBLE);
            mImageSwitcher.setVisibility(View.GONE);
            mMarquee.setUrl(tips.getContentUrl());
            mMarquee.setText(showText);
            // The product event is logged only when the text differs from the previous one.
            if (!TextUtils.isEmpty(showText) && !showText.equals(mToastShowText)) {
                mToastShowText = showText;
                HiAnalyticToolsManager.getInstance().setProductEvent("1003");
            }
        } else {
            mMarquee.setVisibility(View.GONE);
            mImageSwitcher.setVisibility(View.VISIBLE);
            LogUtil.d("Toast Switch imgUrl:" + tips.getImageUrl());
            // A new task downloads the image for each image tip.
            new MyAsyncTask(mImageSwitcher).execute(tips.getImageUrl());
        }
    }

    /**
     * Downloads a drawable from a URL off the main thread and sets it on the switcher on
     * completion.
     */
    private static class MyAsyncTask extends AsyncTask<String, Integer, Drawable> {
        @SuppressLint("StaticFieldLeak")
        private ImageSwitcher imageSwitcher;

        private MyAsyncTask(ImageSwitcher imageSwitcher) {
            this.imageSwitcher = imageSwitcher;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable d = null;
            String url = params[0];
            try {
                URL u = new URL(url);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = u.openStream()) {
                    d = Drawable.createFromStream(in, "drawable");
                }
            } catch (IOException e) {
                LogUtil.d("Exception:" + e.getMessage());
            }
            return d;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            if (null != drawable) {
                imageSwitcher.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 绑定布局中的控件并配置WebView
     *
     * @param v 布局
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews(View v) {
        mSurfaceView = (AirScanPreview) v.findViewById(R.id.surfaceview);
        mBasicLayout = v.findViewById(R.id.layout_content);
        mRotateView = (ImageView) v.findViewById(R.id.iv_rotate);
        mMarquee = (MarqueeSwitcher) v.findViewById(R.id.tv_toast);
        mNetError = v.findViewById(R.id.layout_net_error);
        icNetSetting = (LinearLayout) v.findViewById(R.id.ic_net_setting);
        mImageSwitcher = (ImageSwitcher) v.findViewById(R.id.mImageSwitcher);
        mImageSwitcher.setFactory(this);
        ivGalleryPhoto = (ImageView) v.findViewById(R.id.iv_ar_fragment_select_picture_display);
        rlGalleryPhotoParent = (RelativeLayout) v.findViewById(R.id.rl_ar_fragment_gallery_photo_parent);
        mWebView = (WebView) v.findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null) {
                    return true;
                }
                Uri url = null;
                // WebResourceRequest.getUrl needs API 21, so on older devices url stays null and
                // every navigation is blocked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl();
                }
                if (url != null) {
                    if (!TextUtils.isEmpty(url.getScheme())) {
                        String scheme = url.getScheme();
                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                            return false;
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // A scheme that no app can handle is logged and still reported as
                            // handled, so the web view does not try to load it.
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException exception) {
                            LogUtil.e(exception.getMessage());
                            return true;
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // The SSL decision is handed to WebViewSSLCheckThread, which checks the server
            // certificate and then calls onCancel or onProceed, relayed to the WebView's handler.
            public void onReceivedSslError(WebView wv, final SslErrorHandler handler, SslError error) {
                LogUtil.d("error.getPrimaryError()" + error.getPrimaryError());
                WebViewSSLCheckThread.Callback c = new WebViewSSLCheckThread.Callback() {
                    public void onCancel(Context context, String url) {
                        LogUtil.i("onCancel: ");
                        handler.cancel();
                    }

                    public void onProceed(Context context, String url) {
                        LogUtil.i("onProceed: ");
                        handler.proceed();
                    }
                };
                WebViewSSLCheckThread.checkServerCertificateWithOK(handler, error.getUrl(), activity, c);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When a page finishes loading, the current status is resumed.
                mCurrentStatus.onResume();
                LogUtil.e("onPageFinished");
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // File access is off and mixed content is never allowed on API 21+, while JavaScript, DOM
        // storage and the database are on for the loaded pages.
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(DEFAULT_TEXT_ZOOM);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The overlay fade and rotate animation start only once the views are bound.
        fadeInAnimation();
        startScanningAnimation();
    }

    public void showArScanLayout(int visibility) {
        if (mBasicLayout != null) {
            // Showing the layout also hides any gallery photo and brings back the scan graphics;
            // any other value hides them with the layout.
            if (View.VISIBLE == visibility) {
                rlGalleryPhotoParent.setVisibility(View.GONE);
                setRotateViewVisible(View.VISIBLE);
                mBasicLayout.setVisibility(visibility);
            } else {
                setRotateViewVisible(View.GONE);
                mBasicLayout.setVisibility(visibility);
            }
        }
    }

    public void clockToCloseNoResult() {
        // Restores the scan graphics and hides the gallery photo after the no-result prompt.
        setRotateViewVisible(View.VISIBLE);
        rlGalleryPhotoParent.setVisibility(View.GONE);
    }

    /**
     * 用于处理从Activity传递过来的帧数据（识别时直接调用该方法）
     *
     * @param image     传递过来的相机帧图像
     * @param frameByte 传递过来的可以被识别的yuv数据，也可以是JPEG数据
     */
    public void handleCameraDataFromActivity(Image image, byte[] frameByte) {
        if (isArScanHandlingGalleryPhoto) {
            return;
        }
        if (null != frameByte && !isShowAR()) {
            ImageTrackingManager.getInstance().doImageDetect(frameByte, TempDeleteParmas.getWidth(), TempDeleteParmas.getHeight(), TempDeleteParmas.getStride(), frameByte.length, image);
        }
        localFunction = MyFunction.ARSCAN;
    }

    /**
     * 用于处理从Activity传递过来的帧数据（识别时直接调用该方法）
     *
     * @param frameBytes 传递过来的可以被识别的yuv数据，也可以是JPEG数据
     */
    public int syncHandleCameraDataFromActivity(byte[] frameBytes) {
        if (isArScanHandlingGalleryPhoto) {
            return -1;
        }
        if (null != frameBytes) {
            int resultIndex = ImageTrackingManager.getInstance().doSyncImageDetect(frameBytes, TempDeleteParmas.getWidth(), TempDeleteParmas.getHeight(), TempDeleteParmas.getStride(), frameBytes.length);
            if (resultIndex != mSyncFormerImageIndex) {
                mSyncSameImageIndexCount = 0;
                mSyncFormerImageIndex = resultIndex;
            } else {
                ++mSyncSameImageIndexCount;
                if (mSyncSameImageIndexCount == NUMBER_SYNC_ENSURE_TO_PERFORM) {
                    return resultIndex;
                }
            }
        }
        localFunction = MyFunction.NORMAL;
        return -1;
    }

    public void callToShowImageIndexResult(int imageIndex) {
        // Goes through the shared listener so the UI-thread hop and scan-status check apply.
        mOnTrackingImageRecognisedCallback.onRecognized(imageIndex);
    }

    /**
     * 对相册照片的Y通道数据进行同步识别，返回匹配到的图片索引
     *
     * @param imgBitmapData 从Gallery中的ImageView中获得到的Bitmap数据
     * @param dataWidth     字节流宽
     * @param dataHeight    字节流高
     */
    public int syncHandlePhotoDataFromActivity(byte[] imgBitmapData, int dataWidth, int dataHeight) {
        isArScanHandlingGalleryPhoto = true;
        if (null != imgBitmapData && dataWidth > 0 && dataHeight > 0) {
            // 相册中的照片最大可尝试识别次数
            final int MAX_RECOGNITION_TIMES = NUMBER_GALLERY_PHOTO_MAX_DETECT_TIME;
            // 相册中的照片从第几次识别成功开始判定是正确结果
            final int THRESHOLD_IDENTIFY_TIME = NUMBER_GALLERY_PHOTO_THRESHOLD_DETECT_TIMES;
            int index = 0;
            for (int recognitionTime = 0; recognitionTime < MAX_RECOGNITION_TIMES; ++recognitionTime) {
                index = ImageTrackingManager.getInstance().doSyncSizedImageDetect(imgBitmapData, dataWidth, dataHeight, dataWidth, imgBitmapData.length);
                if (index >= 0 && recognitionTime >= THRESHOLD_IDENTIFY_TIME) {
                    isArScanHandlingGalleryPhoto = false;
                    return index;
                }
            }
            isArScanHandlingGalleryPhoto = false;
            return index;
        }
        isArScanHandlingGalleryPhoto = false;
        localFunction = MyFunction.NORMAL;
        return -1;
    }

    public void dealTargetDetectResult(ImageIdentify2dResult imageIdentify2dResult, Object source) {
        // An empty code or an unknown code goes to noResults; success hides the gallery photo,
        // reopens camera requests and displays the result through the scan status; an
        // authentication failure or an expired token requests a new token and passes the image
        // along so a gallery request can be resent.
        if (TextUtils.isEmpty(imageIdentify2dResult.getResultCode())) {
            noResults();
        } else if (REQUEST_SUCCESS.equals(imageIdentify2dResult.getResultCode())) {
            rlGalleryPhotoParent.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(RECOVERY_CAMERA_IDENTIFY_ENTRANCE);
            mScanStatus.display2D(imageIdentify2dResult.getTargetDetectResult());
        } else if (AUTHENTICATION_FAILED.equals(imageIdentify2dResult.getResultCode()) || TOKEN_EXPIRED.equals(imageIdentify2dResult.getResultCode())) {
            getAppToken(source);
        } else {
            noResults();
        }
    }

    public void getAppToken(Object source) {
        // A call made while a token request is still pending cancels that request and then sends
        // a new one.
        if (mGetTokenDisposable != null && !mGetTokenDisposable.isDisposed()) {
            mGetTokenDisposable.dispose();
        }
        if (mGetTokenDisposable == null || mGetTokenDisposable.isDisposed()) {
            // Form-encoded client-credentials body; the source object is passed through to
            // appTokenCallback.
            String content = "grant_type=" + SysUtil.toURLEncoded("client_credentials")
                    + "&client_id=" + SysUtil.toURLEncoded("YOUR_CLIENT_ID")
                    + "&client_secret=" + SysUtil.toURLEncoded(appSecret);
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), content);
            mGetTokenDisposable =
                    // 调用接口返回一个Disposable，用于取消当前的调用
                    PublicManager.getAppToken(
                            body,
                            appTokenCallback,
                            source);
        }
    }

    /**
     * Static with a weak reference, so delayed messages in the queue do not keep the fragment
     * reachable.
     */
    private static final class ArScanHandler extends Handler {
        private final WeakReference<ArScanFragment> fragmentRef;

        private ArScanHandler(ArScanFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ArScanFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case CLOSED_CAMERA_IDENTIFY_ENTRANCE:
                    fragment.isIdentifyRequesting(true);
                    break;
                case RECOVERY_CAMERA_IDENTIFY_ENTRANCE:
                    fragment.isIdentifyRequesting(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Throttles remote camera identification: the reopening message is queued before the request,
     * so with frames at 0, 400 and 760 ms the first starts a request, the second is dropped, and
     * the third starts another whether or not the first has been answered. Only the scan status
     * sends.
     */
    public void handle2DimageIdentify(byte[] frameByte, int frameWidth, int frameHeight) {
        if (isIdentifyRequesting) {
            return;
        }
        if (mCurrentStatus != mScanStatus) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(RECOVERY_CAMERA_IDENTIFY_ENTRANCE, REQUEST_INTERVAL_TIME);
        isIdentifyRequesting = true;
        imageIdentify2D(frameByte, frameWidth, frameHeight);
    }

    private void imageIdentify2D(byte[] frameByte, int frameWidth, int frameHeight) {
        String imageBase64 = BitmapUtil.getImageBase64FromYUV(frameByte, frameWidth, frameHeight, IMAGE_UP_MAX, IMAGE_LENGHT);
        // Camera requests clear isFromGallery, so their failures are silent and a token refresh
        // does not resend them.
        isFromGallery = false;
        identify2D(imageBase64);
    }

    private void identify2D(String imageBase64) {
        if (TextUtils.isEmpty(imageBase64)) {
            // A null or empty image is still sent, as an empty string.
            imageBase64 = "";
        }
        ImageIdentify2dBody requestBody = new ImageIdentify2dBody();
        requestBody.setGalleryId(galleryId);
        requestBody.setTs(System.currentTimeMillis());
        requestBody.setSource(SOURCE_2D);
        // Uses whatever token is cached now; an expired one comes back as 1004 and triggers a
        // refresh.
        requestBody.setToken(CacheManager.getInstance().getAppAccessToken());
        TargetDetect targetDetect = new TargetDetect();
        targetDetect.setImage(imageBase64);
        targetDetect.setImageType(2);
        requestBody.setTargetDetect(targetDetect);
        PublicManager.imageIdentify2d(
                requestBody,
                imageIdentify2dCalback,
                imageBase64);
        localFunction = MyFunction.ARSCAN;
    }

    private HttpRequestCallback<AppTokenResult> appTokenCallback = new HttpRequestCallback<AppTokenResult>() {
        @Override
        public void onError(Throwable exception) {
            super.onError(exception);
        }

        @Override
        public void onSuccess(AppTokenResult data, Object source) {
            // Stores the token for later requests, and for a gallery request resends the image
            // passed through as source.
            String access_token = data.getAccessToken();
            CacheManager.getInstance().setAppAccessToken(access_token);
            if (isFromGallery) {
                identify2D((String) source);
            }
        }
    };

    private HttpRequestCallback<ImageIdentify2dResult> imageIdentify2dCalback = new HttpRequestCallback<ImageIdentify2dResult>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onError(Throwable exception) {
            // Errors, failures and a null result all go to noResults, which only shows something
            // for gallery requests.
            noResults();
            super.onError(exception);
        }

        @Override
        public void onSuccess(ImageIdentify2dResult imageIdentify2dResult, Object source) {
            if (imageIdentify2dResult == null) {
                noResults();
                return;
            }
            dealTargetDetectResult(imageIdentify2dResult, source);
        }

        @Override
        public void onFailure(String failureType, String errorMsg, ImageIdentify2dResult resultBean) {
            noResults();
            super.onFailure(failureType, errorMsg, resultBean);
        }
    };

    /**
     * Gallery only: shows the no-result prompt, hides the scan graphics and reopens camera
     * identification.
     */
    private void noResults() {
        if (isFromGallery) {
            arScanListener.onArScanNoResultShow();
            setRotateViewVisible(View.GONE);
            mHandler.sendEmptyMessage(RECOVERY_CAMERA_IDENTIFY_ENTRANCE);
        }
    }

    @Override
    public View makeView() {
        // Every ImageSwitcher child is an ImageView that stretches its image to fill the switcher.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public boolean isShowAR() {
        // True in any status other than scanning; camera frames are not detected locally then.
        return mCurrentStatus != mScanStatus;
    }

    public void isIdentifyRequesting(boolean identifyRequesting) {
        // Called by ArScanHandler when its messages are handled.
        this.isIdentifyRequesting = identifyRequesting;
    }

    @Override
    public void onUrlRequestError() {
    }

    /**
     * Confirms async detection results before reporting them: an index must repeat 6 times after
     * it first appears, so the 7th equal result in a row calls onRecognized exactly once per run.
     * Both counters start at 0, frameFlag is ignored, and a repeated -1 reaches onRecognized,
     * which returns at once.
     */
    private class InnerImageTrackingCallback implements ImageTracking.ImageTackingCallback {
        private int mFormerImageIndex;
        private int mSameImageIndexCount;
        @Override
        public void onImageDetect(int imageIndex, int frameFlag) {
            LogUtil.e("ARSCAN_TEST" + "imageIndex: " + imageIndex);
            if (mFormerImageIndex != imageIndex) {
                mFormerImageIndex = imageIndex;
                mSameImageIndexCount = 0;
            } else {
                ++mSameImageIndexCount;
                if (mSameImageIndexCount == NUMBER_ENSURE_TO_PERFORM) {
                    mOnTrackingImageRecognisedCallback.onRecognized(imageIndex);
                }
            }
        }
    }
}
