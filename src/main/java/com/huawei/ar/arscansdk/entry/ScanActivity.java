/*
 * Runs the camera recognition screen. A preview view reports recognitions, track loss and player
 * readiness, and the activity passes these on the UI thread to whichever of three status objects
 * (scan, AR, render) is current. Through the BaseView callbacks those statuses show or clear a
 * WebView, start or stop media drawing, fade the main overlay and switch the current status. Work
 * in onResume beyond the permission request only runs once the permission callback has set the
 * granted flag, and a finished image-database update reconfigures the recognition session. A
 * network receiver toggles the offline notice and, on reconnect, rechecks the database and reloads
 * tips that cycle through a timed marquee, all torn down in onDestroy.
 */
package com.huawei.ar.arscansdk.entry;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.huawei.ar.arscansdk.R;
import com.huawei.ar.arscansdk.entry.model.ArStatus;
import com.huawei.ar.arscansdk.entry.model.BaseStatus;
import com.huawei.ar.arscansdk.entry.model.BaseView;
import com.huawei.ar.arscansdk.entry.model.RenderStatus;
import com.huawei.ar.arscansdk.entry.model.ScanStatus;
import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.ar.arscansdk.http.HttpRequestCallback;
import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.ar.arscansdk.http.services.ARPromotionService;
import com.huawei.ar.arscansdk.receiver.NetworkStatusChangedReceiver;
import com.huawei.ar.arscansdk.task.ImageDBTask;
import com.huawei.ar.arscansdk.utils.LaunchAppUtil;
import com.huawei.ar.arscansdk.utils.PermissionsUtils;
import com.huawei.ar.arscansdk.utils.SysUtil;
import com.huawei.ar.arscansdk.utils.WebViewUtil;
import com.huawei.ar.arscansdk.view.AirScanPreview;
import com.huawei.ar.arscansdk.view.MarqueeSwitcher;
import com.huawei.ar.arscansdk.view.MarqueeTextView;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 识别主界面View
 */
public final class ScanActivity extends AppCompatActivity implements BaseView {

    /**
     * Full-width space, used only to build HEAD_SPACES so long tips start with blank padding.
     */
    private static final String EMS_SPACE = "\u3000"; // 全角空格
    /**
     * Width threshold for a tip, where each character outside the 0x00 to 0xff range counts as
     * two; only tips wider than this get HEAD_SPACES prepended.
     */
    private static final int MARQUEE_HEAD_CHAR = 30;
    private static final int MARQUEE_HEAD_SPACES = 15;
    /**
     * Fade durations in milliseconds: the slow fade-in runs when the screen first appears, the
     * short fade-out when clearBackground hides the overlay.
     */
    private static final int FADE_IN_DURATION = 1500;
    private static final int FADE_OUT_DURATION = 250;
    private static final int MARQUEE_TEXT_SIZE = 16;
    private static final int MARQUEE_MAX_EMS = 12;
    /**
     * Page size sent with the single request for page 1 of tips in checkToastUpdate.
     */
    private static final int PAGE_SIZE = 100;
    private static final int DEFAULT_TEXT_ZOOM = 100; // 默认文字缩放比

    /**
     * Marquee timing: the first tip of each cycle appears after DELAY_TIME_MS and each later one
     * PERIOD_MS after the previous.
     */
    private static final long DELAY_TIME_MS  = 100L; // 文字滚动延时
    private static final long PERIOD_MS = 20000L; // 文字滚动时间间隔

    /**
     * Built once: MARQUEE_HEAD_SPACES copies of EMS_SPACE joined with no separator, giving 15
     * full-width spaces.
     */
    private static final String HEAD_SPACES = TextUtils.join("", Collections.nCopies(
        MARQUEE_HEAD_SPACES, EMS_SPACE));

    /**
     * Set only by permissionsResult; onResume returns before touching the camera session while it
     * is false.
     */
    private boolean mIsHasPermission = false;

    private AirScanPreview mSurfaceView; // 实时预览界面
    private ImageView mRotateView; // 扫描框动画
    private ImageView ivLoadingProduct;
    private MarqueeSwitcher mMarquee; // 滚动文字
    private WebView mWebView; // http加载网页
    private View mNetError; // 网络错误提示
    private View mNoArEngine; // AR引擎错误提示
    private View mBasicLayout; // 主界面
    private String mToastShowText;
    private Disposable mMarqueeDisposable;
    /**
     * The three status objects are created in initStatus and handed this activity as their view;
     * mCurrentStatus always points at one of them until onDestroy nulls all four.
     */
    private BaseStatus mScanStatus;
    private BaseStatus mArStatus;
    private BaseStatus mRenderStatus;
    private BaseStatus mCurrentStatus; // 当前状态
    private NetworkStatusChangedReceiver mNetworkReceiver; // 网络监听
    /**
     * Zero means no resume has been timed yet, and setEventTime then reports nothing.
     */
    private long mStartTime; // 识别开始启动时间
    private AnimationDrawable loadingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the window flags and theme are applied before the layout is inflated, and
        // bindViews must run before initStatus, which configures mMarquee.
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTranslucentTheme();
        setContentView(R.layout.arsdk_activity_main);
        SdkInit.getInstance().init(getApplicationContext());
        HiAnalyticToolsManager.getInstance().setProductEvent("1000");
        bindViews();
        initStatus();

        // Preview callbacks post their work with runOnUiThread because they touch views and status
        // objects.
        mSurfaceView.setOnRecognizedListener(
            new AirScanPreview.OnRecognizedListener() {
                @Override
                public void onResume() {
                }

                @Override
                public void onRecognized(final int imageIndex) {
                    LogUtil.d("onRecognized..");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("ui thread, onRecognized");
                            HiAnalyticToolsManager.getInstance().setProductEvent("1001");
                            HiAnalyticToolsManager.getInstance().setProductEvent("1006");
                            // A recognition only loads content while the scan status is current;
                            // the index is passed as text, so imageIndex 3 becomes load("3").
                            if (mCurrentStatus == mScanStatus) {
                                mCurrentStatus.load(String.valueOf(imageIndex));
                            }
                        }
                    });
                }

                @Override
                public void onTrackLost() {
                    LogUtil.d("onTrackLost.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("ui thread, onTrackLost.");
                            // Losing the tracked image stops whichever status is current, not only
                            // the render status.
                            mCurrentStatus.onStop();
                        }
                    });
                }

                @Override
                public void onPlayerPrepared() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("ui thread, onPlayerPrepared.");
                            // Once the media player is ready the overlay is hidden so the played
                            // content is not covered.
                            mBasicLayout.setVisibility(View.INVISIBLE);
                            mBasicLayout.requestLayout();
                            mBasicLayout.invalidate();
                        }
                    });
                }
            });
        // Registered last because registerNetworkReceiver reads mNetError, which bindViews
        // assigns.
        registerNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        HiAnalyticToolsManager.getInstance().onResume(this, "01");
        // The permission request is skipped once the user has dismissed it; otherwise
        // PermissionsUtils reports the outcome through permissionsResult.
        if(!PermissionsUtils.getInstance().isPermissionDismiss()){
            LogUtil.d("PermissionsUtils isPermissionDismiss onResume");
            String[] permissionArray = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
            PermissionsUtils.getInstance().checkPermissions(this, permissionArray, permissionsResult);
        }else{
            LogUtil.d("PermissionsUtils onResume 有权限被禁止");
        }
        // Without granted permissions no camera or session work is done; a later onResume tries
        // again.
        if(!mIsHasPermission){
            return;
        }
        // Start of the dwell time that setEventTime reports in onPause.
        mStartTime = System.currentTimeMillis();
        // The listener is set on each resume and cleared in onPause, so database results only
        // reach the screen while it is in the foreground.
        ImageDBTask.getInstance().setFinishedListener(mImageFinishedListener);
        // A successful session setup with the stored database path triggers the network check for
        // a newer database; a failed setup shows the engine error layout instead, and in both
        // cases the preview and WebView are still resumed.
        if (mSurfaceView.updateConfigSession(this, ImageDBTask.getInstance().getImageDBPath(), false)) {
            ImageDBTask.getInstance().checkImageDB(); // 网络更新数据库
        } else {
            mNoArEngine.setVisibility(View.VISIBLE); // 显示引擎错误
        }
        mSurfaceView.onResume();
        mWebView.onResume();
        mMarquee.setClickable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("onPause");
        // The dwell time is recorded before the analytics pause call.
        setEventTime();
        HiAnalyticToolsManager.getInstance().onPause(this, "01");
        ImageDBTask.getInstance().setFinishedListener(null);
        mSurfaceView.onPause();
        mWebView.onPause();

    }
    /**
     * 相机权限监听
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {

        @Override
        public void passPermissions() {
            LogUtil.d("permissionsResult[passPermissions]");
            mIsHasPermission = true;
        }

        @Override
        public void forbidPermissions() {
            // Denied permissions close the screen rather than showing a camera-less view.
            mIsHasPermission = false;
            finish();
            LogUtil.d("permissionsResult[forbidPermissions]");
        }
    };

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult requestCode value is : " + requestCode);
        // Forwarded so PermissionsUtils can match the request and call permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        ImageDBTask.getInstance().setFinishedListener(null);
        // Resetting the dismiss flag lets a later launch prompt again, and clearing the listener
        // stops the shared PermissionsUtils instance from holding this activity.
        PermissionsUtils.getInstance().setPermissionDismiss(false);
        PermissionsUtils.getInstance().clearPermissionsListener();
        // The preview is released once and nulled so the null check skips it on a repeated call.
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            mSurfaceView.release();
            mSurfaceView = null;
        }
        WebViewUtil.clearWhenExitActivity(mWebView);
        unregisterNetworkReceiver();
        dismissToastMarquee();

        if(mRotateView != null){
            mRotateView.clearAnimation();
        }
        if (mBasicLayout != null){
            mBasicLayout.clearAnimation();
        }
        if (mMarquee != null) {
            mMarquee.removeAllViews();
            mMarquee.setInAnimation(null);
            mMarquee.setOutAnimation(null);
            mMarquee.clearAnimation();
        }
        // Status objects are dropped only after every callback source above has been detached.
        mCurrentStatus = null;
        mScanStatus = null;
        mArStatus = null;
        mRenderStatus = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("onBackPressed");
        // Back is decided by the current status, which calls onSuperBackCalled when the default
        // back behaviour should run.
        mCurrentStatus.onBackPressed();
    }

    @Override
    public void onSuperBackCalled() {
        super.onBackPressed();
    }

    /**
     * Takes a View so it can serve as a click handler that closes the screen.
     */
    public void onBackToFinish(View v) {
        finish();
    }

    private void setEventTime() {
        if (mStartTime == 0L) {
            return;
        }
        // Whole seconds since mStartTime, truncated by integer division: 95,400 ms gives 95, sent
        // as the string "95".
        int currentTime = (int) ((System.currentTimeMillis() - mStartTime) / 1000); // 获取停留时长
        HiAnalyticToolsManager.getInstance().setTimeEvent("1020", "" + currentTime);
    }

    @Override
    public void setCurrentStatus(BaseStatus status) {
        LogUtil.d("ChangeStatus To:" + status.toString());
        mCurrentStatus = status;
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
    public void onPreDisplayAction() {
    }

    @Override
    public void pausePreview() {
        LogUtil.d("Pause Camera Preview");
        mSurfaceView.onPause();
    }

    @Override
    public void resumePreview() {
        LogUtil.d("Resume Camera Preview");
        mSurfaceView.onResume();
    }

    @Override
    public void onWebViewLoad(String url) {
        LogUtil.d("WebView Try To Load Url: " + url);
        // The cache is cleared before loading so the page is fetched again, and the preview is
        // told a web page is on top.
        mWebView.setVisibility(View.VISIBLE);
        mWebView.clearCache(true);
        mWebView.requestFocus();
        mWebView.loadUrl(url);
        mSurfaceView.setShowWeb(true);
    }

    @Override
    public void onWebViewClear() {
        // Reapplies the immersive theme the page may have changed; loading about:blank drops the
        // page content and clearing history stops back navigation into it.
        setTranslucentTheme();
        LogUtil.d("Exit WebView");
        mWebView.clearCache(true);
        mWebView.loadUrl("about:blank");
        mWebView.clearHistory();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVisibility(View.GONE);
        mSurfaceView.setShowWeb(false);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    private void setTranslucentTheme() {
        // Only API 21 and above, where transparent status and navigation bar colours exist; the
        // flags lay content behind both bars and keep the bars hidden until swiped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);

            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onRenderStart(String rmUrl) {
        LogUtil.d("Enter Render Status, Display Media");
        // Tips are not clickable during rendering so a tap cannot open the browser over the media;
        // video drawing is enabled before the media URL is set.
        mMarquee.setClickable(false);
        mSurfaceView.drawVideo(true);
        mSurfaceView.setUrl(rmUrl);
    }

    @Override
    public void onRenderStop() {
        LogUtil.d("Exit Render Status");
        mSurfaceView.drawVideo(false);
    }

    @Override
    public void onUrlRequestError() {
    }

    public void toNetworkSetting(View v) {
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "406"); // 无网络设置点击
        // Opens the system wireless settings from the offline notice.
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void launchAppFromHuaweiMarket(View v) {
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "401"); // 下载识屏按钮点击
        LaunchAppUtil.launchAppFromHuaweiMarket(this, "com.huawei.huaweilens");
    }

    public void onMoreClick(View v) {
        // Tip clicks stay off until resetBackground or onResume turns them back on.
        mMarquee.setClickable(false);
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "402"); // 更多按钮点击
        startActivity(new Intent(this, IntroductionActivity.class));
    }

    private void registerNetworkReceiver() {
        // Visibility is set from the current state first, since the listener only fires when a
        // connectivity broadcast arrives.
        mNetError.setVisibility(SysUtil.isNetworkAvailable(this) ?
            View.INVISIBLE : View.VISIBLE);
        mNetworkReceiver = new NetworkStatusChangedReceiver();
        mNetworkReceiver.setNetworkChangedListener(
            new NetworkStatusChangedReceiver.OnNetworkChangedListener() {
                @Override
                public void onNetworkConnected(boolean connected) {
                    mNetError.setVisibility(connected ? View.INVISIBLE : View.VISIBLE);
                    if (connected) {
                        // A restored connection retries both network loads that may have failed
                        // while offline.
                        ImageDBTask.getInstance().checkImageDB(); // 已有网络则重新检查数据库
                        checkToastUpdate(); // 重新加载滚动Toast
                    }
                }
            }
        );
        IntentFilter filter = new IntentFilter();
        // Registered at runtime for connectivity changes and removed in onDestroy.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // The null check and nulling make a second call do nothing.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver.setNetworkChangedListener(null);
            mNetworkReceiver = null;
        }
    }

    private void dismissToastMarquee() {
        LogUtil.d("Stop Toast Marquee");
        // Disposing stops the timer so no tip reaches a destroyed view; the field keeps the
        // disposed object, which onToastMarquee treats as free to restart.
        if (mMarqueeDisposable != null && !mMarqueeDisposable.isDisposed()) {
            mMarqueeDisposable.dispose(); // 释放滚动订阅
        }
    }

    private void startScanningAnimation() {
        LogUtil.d("Start Scanning Animation");
        startRotateAnimation();
        startLoadingAnimation();
    }

    private void fadeInAnimation() {
        // Made visible before the 0 to 1 alpha animation; with fillAfter false the view ends at
        // its own full opacity.
        mBasicLayout.setVisibility(View.VISIBLE);
        final AlphaAnimation aIn = new AlphaAnimation(0f, 1f);
        aIn.setFillAfter(false);
        aIn.setDuration(FADE_IN_DURATION);
        mBasicLayout.startAnimation(aIn);
    }

    private void startRotateAnimation() {
        LogUtil.d("Start Rotate Animation");
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.scan_rotate);
        // Linear interpolation keeps the rotation at constant speed instead of easing at each
        // loop.
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(false);
        mRotateView.startAnimation(anim);
    }

    private void startLoadingAnimation() {
        // The cast requires the iv_loading image to be an AnimationDrawable.
        loadingAnim = (AnimationDrawable) ivLoadingProduct.getDrawable();
        loadingAnim.start();
    }

    private void checkToastUpdate() {
        LogUtil.d("Check Toast Update");
        // Only the first page is requested; a success with a positive total starts the marquee, an
        // error hides it.
        ARPromotionService.getInstance().queryToast(1, PAGE_SIZE,
            new HttpRequestCallback<QueryToastResp>() {
                @Override
                public void onSuccess(QueryToastResp toastResp) {
                    LogUtil.d("Check Toast Success");
                    if (toastResp != null && toastResp.getTotal() > 0) {
                        List<QueryToastResp.Tips> tipList = toastResp.getToastList();
                        LogUtil.d("Toasts Get OK: ");
                        onToastMarquee(tipList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mMarquee.setVisibility(View.INVISIBLE); // 隐藏滚动Toast
                    LogUtil.d("Toasts get Error: " + e.getMessage());
                    super.onError(e);
                }
            });
    }

    @Override
    public void clearBackground() {
        LogUtil.d("Clear Background");
        mMarquee.setClickable(false);
        // Hidden first, then animated from 1 to 0 over FADE_OUT_DURATION; with fillAfter false it
        // stays invisible afterwards.
        mBasicLayout.setVisibility(View.INVISIBLE);
        final AlphaAnimation aIn = new AlphaAnimation(1f, 0f);
        aIn.setFillAfter(false);
        aIn.setDuration(FADE_OUT_DURATION);
        mBasicLayout.startAnimation(aIn);
    }

    @Override
    public void resetBackground() {
        mMarquee.setClickable(true);
        startRotateAnimation();
        // Alpha is restored to 1 in case it was changed, then the overlay is shown and redrawn.
        mBasicLayout.setAlpha(1f);
        mBasicLayout.setVisibility(View.VISIBLE);
        mBasicLayout.requestLayout();
        mBasicLayout.invalidate();
    }

    private void initStatus() {
        mScanStatus = new ScanStatus(this);
        mArStatus = new ArStatus(this);
        mRenderStatus = new RenderStatus(this);
        mCurrentStatus = mScanStatus;
        // ViewSwitcher uses the factory to create its two text views, each centred, 16 dp and 12
        // ems wide.
        mMarquee.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_up));
        mMarquee.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_up));
        mMarquee.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                final TextView textView = new MarqueeTextView(ScanActivity.this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MARQUEE_TEXT_SIZE);
                textView.setEms(MARQUEE_MAX_EMS);
                return textView;
            }
        });
        mMarquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiAnalyticToolsManager.getInstance().setClickEvent("1013", "403"); // 推荐点击

                // A click only opens the browser when the tip on screen has a URL.
                if (!TextUtils.isEmpty(mMarquee.getUrl())) {
                    LogUtil.d("Click Toast To Url: " + mMarquee.getUrl());
                    HiAnalyticToolsManager.getInstance().setProductEvent("1005");
                    gotoWebBrowser(mMarquee.getUrl());
                }
            }
        });
    }

    @Override
    public void gotoWebBrowser(String url) {
        // WebActivity reads the target address from the "URL" extra.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    private void onToastMarquee(List<QueryToastResp.Tips> toastList) {
        // Nothing is shown for a null or empty list, leaving the marquee as it was.
        if (toastList == null || toastList.isEmpty()) {
            LogUtil.d("Toasts List Error: empty data ");
            return;
        }

        // Only one marquee subscription runs at a time; a reload while it is live keeps the old
        // list.
        if (mMarqueeDisposable == null || mMarqueeDisposable.isDisposed()) {
            LogUtil.d("Toasts List Try To Marquee");
            // A blank Tips is added to the end of the received list before the cycle starts.
            toastList.add(new QueryToastResp.Tips());
            Observable<QueryToastResp.Tips> sourceObservable = Observable.fromIterable(toastList);
            // interval emits at 100 ms, 20.1 s, 40.1 s and so on, and take limits it to one tick
            // per list item; zip pairs each tip with a tick. With three tips plus the blank one,
            // items appear at 0.1, 20.1, 40.1 and 60.1 s, then repeat resubscribes both sources so
            // the next cycle starts about 100 ms later, and retry resubscribes after any error.
            Observable<Long> timer = Observable.interval(DELAY_TIME_MS, PERIOD_MS, TimeUnit.MILLISECONDS)
                .take(toastList.size());
            mMarqueeDisposable = Observable.zip(sourceObservable, timer,
                new BiFunction<QueryToastResp.Tips, Long, QueryToastResp.Tips>() {
                @Override
                public QueryToastResp.Tips apply(QueryToastResp.Tips tips, Long t2)
                    throws Exception {
                    return tips;
                }
            }).repeat().retry().subscribeOn(Schedulers.computation()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<QueryToastResp.Tips>() {
                @Override
                public void accept(QueryToastResp.Tips tips) throws Exception {
                    showMarqueeToast(tips);
                }
            });
        } else {
            LogUtil.d("Marquee Toasts is Running, No Need To Reload");
        }
    }

    private void showMarqueeToast(QueryToastResp.Tips tips) {
        String text = tips.getToastWords();
        // A tip missing its URL or text is skipped, so its slot passes with the previous tip still
        // shown.
        if (TextUtils.isEmpty(tips.getContentUrl()) || TextUtils.isEmpty(text)) {
            return;
        }
        // Characters outside 0x00 to 0xff count as two: "AB" plus 20 CJK characters gives 2 + 40 =
        // 42, above 30, so HEAD_SPACES is prepended.
        int length = TextUtils.isEmpty(text) ? 0 : text.replaceAll("[^\\x00-\\xff]", "--").length();
        LogUtil.d("Toast Switch :" + text + ",字符长度:" + length + ", Url:" + mMarquee.getUrl());
        text = (length > MARQUEE_HEAD_CHAR ? HEAD_SPACES : "") + text;
        mMarquee.setVisibility(View.VISIBLE);
        mMarquee.setUrl(tips.getContentUrl());
        mMarquee.setText(text);
        // The show event is recorded only when the text differs from the last shown one, so a
        // single tip repeating each cycle is counted once.
        if (!TextUtils.isEmpty(text) && !text.equals(mToastShowText)) {
            mToastShowText = text;
            HiAnalyticToolsManager.getInstance().setProductEvent("1003"); // 记录滚动Toast展示事件
        }
    }

    private void bindViews() {
        mSurfaceView = (AirScanPreview) findViewById(R.id.surfaceview);
        mBasicLayout = findViewById(R.id.layout_content);
        mRotateView = (ImageView) findViewById(R.id.iv_rotate);
        ivLoadingProduct = (ImageView) findViewById(R.id.iv_loading);
        mMarquee = (MarqueeSwitcher) findViewById(R.id.tv_toast);
        mNetError = findViewById(R.id.layout_net_error);
        mNoArEngine = findViewById(R.id.layout_no_engine);
        mWebView = (WebView) findViewById(R.id.webview);

        // Transparent so the camera preview stays visible behind an empty or see-through page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading; requests without a URI or scheme
                // are dropped this way.
                if (request == null) {
                    return true;
                }

                Uri uri = request.getUrl();

                if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
                    return true;
                }

                String scheme = uri.getScheme();
                // Only http and https pages load inside the WebView.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }

                // 非http(s)协议交给系统处理
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Other schemes go to whichever app handles them; if none does, the error is
                    // logged and the load is still consumed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(e.getMessage());
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The handler and failing URL go to the library certificate check, whose callback
                // either cancels or proceeds the load.
                LogUtil.d("error.getPrimaryError()" + error.getPrimaryError());
                WebViewSSLCheckThread.Callback callback = new WebViewSSLCheckThread.Callback() {
                    @Override
                    public void onCancel(Context context, String host) {
                        LogUtil.i("onCancel: ");
                        handler.cancel();
                    }

                    @Override
                    public void onProceed(Context context, String host) {
                        LogUtil.i("onProceed: ");
                        handler.proceed();
                    }
                };
                WebViewSSLCheckThread.checkServerCertificateWithOK(handler, error.getUrl(),
                    ScanActivity.this, callback);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page resumes the current status.
                mCurrentStatus.onResume();
                LogUtil.e("onPageFinished");
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // File access is off while JavaScript, DOM storage and databases are on for the loaded
        // pages.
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
        // Mixed-content control exists only from API 21; there, https pages may not load http
        // resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Both animations start only after every view above has been bound.
        fadeInAnimation(); // 首次启动渐现
        startScanningAnimation(); // 开始扫描框动画
    }

    /**
     * Receives the path of an updated image database; an existing file reconfigures the
     * recognition session with it, passing true where onResume passes false.
     */
    private final ImageDBTask.OnFinishedListener mImageFinishedListener =
        new ImageDBTask.OnFinishedListener() {
            @Override
            public void onSuccess(String filePath) {
                LogUtil.e("onSuccess, filePath: " + filePath);
                final File file = new File(filePath);
                if (file.exists()) {
                    mSurfaceView.updateConfigSession(ScanActivity.this, filePath, true);
                }
            }
        };
}
