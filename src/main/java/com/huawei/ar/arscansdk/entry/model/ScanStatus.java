/*
 * Turns a scanned URI, resolved through the mapping server, or a 2D detection result's meta URL
 * into one of three outcomes: the AR state, the render state or an external browser. Anything
 * unusable restarts scanning. load sends at most one mapping query at a time, and its callback
 * calls display. A URL just opened as web or AR content is held in blackUrl for ten seconds by an
 * RxJava timer. During that window load and display2D ignore that same URL, so a camera still
 * aimed at the target does not reopen it. Each switch is setCurrentStatus followed by onStart on
 * the new status.
 */
package com.huawei.ar.arscansdk.entry.model;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.huawei.ar.arscansdk.http.HttpRequestCallback;
import com.huawei.ar.arscansdk.http.model.ResMappinginfoResp;
import com.huawei.ar.arscansdk.http.services.ARPromotionService;
import com.huawei.baselibrary.model.TargetDetectResult;
import com.huawei.baselibrary.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class ScanStatus extends BaseStatus {
    /**
     * Resource types from the mapping response: 0 opens web or AR content, 1 goes to RenderStatus,
     * and any other value resets scanning.
     */
    private static final int RES_TYPE_WEB = 0;

    private static final int RES_TYPE_VEDIO = 1;

    private static final int TYPE_2D_URL_UNJUMP = 0;

    private static final int TYPE_2D_URL_VIDEO = 2;

    private static final int TYPE_2D_URL_JUMP = 1;

    /**
     * Query parameter names read from the download URL or the 2D meta URL.
     */
    private static final String URI_MODE_KEY = "displayMode";

    private static final String URI_USAGE_KEY = "usage";

    private static final String URI_TYPE_HUAWEIPAY = "huaweipay";

    /**
     * Passed to Handler.postDelayed, so this is one second in milliseconds.
     */
    private static final int DELAY_FINISH_WEB_TIME = 1000;

    private static final String URI_TYPE_THEME = "theme";

    private static final String URI_TYPE_HONOR = "honor";

    /**
     * displayMode values: 0 enters ArStatus and 1 opens the browser. display2D also accepts
     * TYPE_2D_URL_VIDEO (2) for the render state.
     */
    private static final int GAME_MODE = 0;

    private static final int WEB_MODE = 1;

    /**
     * How long blackUrl stays set after a web or AR open before the timer clears it.
     */
    private static final int WEB_RETRY_DELAY_IN_SECOND = 10;

    private BaseView mBaseView;

    /**
     * Set just before the mapping request and cleared in both callbacks, so scans arriving while a
     * query is pending are dropped.
     */
    private boolean isAskServer = false;

    /**
     * Keeps its previous value when parsing the query throws, and is never reset between
     * responses.
     */
    private String mUsage;

    /**
     * Last URL opened as web or AR content; null once the retry timer fires.
     */
    private String blackUrl;

    public ScanStatus(BaseView baseView) {
        this.mBaseView = baseView;
    }

    @Override
    public void onBackPressed() {
        mBaseView.onSuperBackCalled();
    }

    @Override
    public void onStart() {
        mBaseView.onWebViewClear();
        mBaseView.resetBackground();
        mBaseView.resumePreview();
    }

    @Override
    public void load(String uri) {
        if (isAskServer) {
            return;
        }
        // An empty uri skips the blacklist check and is still sent to the server.
        if (!TextUtils.isEmpty(uri) && uri.equals(blackUrl)) {
            LogUtil.d("In Retry Delay, Not Allow to WebView");
            return;
        }
        isAskServer = true;
        ARPromotionService.getInstance().queryMappingUrl(uri,
                new HttpRequestCallback<ResMappinginfoResp>() {
                    @Override
                    public void onSuccess(ResMappinginfoResp resourceResp) {
                        // Cleared before display so the next scan can query again, whichever state
                        // display switches to.
                        isAskServer = false;
                        LogUtil.d("Server Get Url: " + resourceResp.getDownloadUrl());
                        display(resourceResp);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Cleared on failure so the next scan can retry; the host decides how to
                        // report the error.
                        isAskServer = false;
                        LogUtil.d("response Error");
                        super.onError(throwable);
                        mBaseView.onUrlRequestError();
                    }
                });
    }

    private void display(ResMappinginfoResp resourceResp) {
        String downloadUrl = resourceResp.getDownloadUrl();
        // A response with no download URL restarts scanning rather than switching state.
        if (TextUtils.isEmpty(downloadUrl)) {
            resetScanStatus();
            return;
        }
        switch (resourceResp.getResourceType()) {
            case RES_TYPE_WEB:
                // The URL is blocked before it is opened. For example, the same code scanned again
                // within ten seconds is dropped by the load check.
                blackUrl = resourceResp.getDownloadUrl();
                setWebRetryDelay();
                try {
                    Uri uri = Uri.parse(downloadUrl);
                    mUsage = uri.getQueryParameter(URI_USAGE_KEY);
                } catch (UnsupportedOperationException unsupportedOperationException) {
                    LogUtil.e("GetQueryParameter  error " + unsupportedOperationException.getMessage());
                }
                // When the usage parameter matches, a handler on the current thread's looper
                // restores ScanStatus and hides the web view one second later. It does not call
                // onStart.
                if (URI_TYPE_HUAWEIPAY.equals(mUsage)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBaseView.setCurrentStatus(mBaseView.getScanStatus());
                            if (mBaseView.getWebView() != null) {
                                mBaseView.getWebView().setVisibility(View.INVISIBLE);
                            }
                        }
                    }, DELAY_FINISH_WEB_TIME);
                }
                mBaseView.onPreDisplayAction();
                // Only mode 1 goes to the browser, after clearing the web view. Any other value,
                // including a missing one, hands the URL to ArStatus, which loads it in the web
                // view.
                if (resourceResp.getDisplayMode() == WEB_MODE) {
                    mBaseView.onWebViewClear();
                    mBaseView.gotoWebBrowser(downloadUrl);
                } else {
                    mBaseView.setCurrentStatus(mBaseView.getArStatus());
                    mBaseView.getCurrentStatus().onStart(resourceResp.getDownloadUrl());
                }
                break;
            case RES_TYPE_VEDIO:
                if (TextUtils.isEmpty(downloadUrl)) {
                    resetScanStatus();
                    return;
                }
                // Video URLs set no blackUrl, so rescanning the same video is not throttled.
                mBaseView.onPreDisplayAction();
                mBaseView.setCurrentStatus(mBaseView.getRenderStatus());
                mBaseView.getCurrentStatus().onStart(resourceResp.getDownloadUrl());
                break;
            default:
                resetScanStatus();
                LogUtil.d("Error Resource Type: " + resourceResp.getResourceType());
                break;
        }
    }

    @Override
    public void display2D(TargetDetectResult resourceResp) {
        // A null result or empty meta restarts scanning.
        if (resourceResp == null || TextUtils.isEmpty(resourceResp.getMeta())) {
            resetScanStatus();
            return;
        }
        String url = resourceResp.getMeta();
        int displayModel;
        String displayMode = "";
        try {
            Uri uri = Uri.parse(url);
            displayMode = uri.getQueryParameter(URI_MODE_KEY);
        } catch (UnsupportedOperationException unsupportedOperationException) {
            LogUtil.e(unsupportedOperationException.getMessage());
        }
        // A missing or non-numeric displayMode becomes -1, which reaches the default branch and
        // resets. For example, "?displayMode=1" gives 1 and opens the browser, while
        // "?displayMode=x" gives -1 and resets.
        if (TextUtils.isEmpty(displayMode)) {
            displayModel = -1;
        } else {
            try {
                displayModel = Integer.parseInt(displayMode);
            } catch (NumberFormatException numberFormatException) {
                LogUtil.e("Parse displayMode error " + numberFormatException.getMessage());
                displayModel = -1;
            }
        }
        if (TextUtils.isEmpty(url)) {
            resetScanStatus();
            return;
        }
        // A blocked URL is ignored without touching the current state, unlike the error paths,
        // which reset.
        if (url.equals(blackUrl)) {
            LogUtil.d("In Retry Delay, Not Allow to WebView");
            return;
        }
        switch (displayModel) {
            case GAME_MODE:
                blackUrl = url;
                setWebRetryDelay();
                mBaseView.setCurrentStatus(mBaseView.getArStatus());
                mBaseView.getCurrentStatus().onStart(url);
                break;
            case WEB_MODE:
                blackUrl = url;
                setWebRetryDelay();
                mBaseView.onWebViewClear();
                mBaseView.gotoWebBrowser(url);
                break;
            // Mode 2 does not set blackUrl, matching the video path in display.
            case TYPE_2D_URL_VIDEO:
                mBaseView.setCurrentStatus(mBaseView.getRenderStatus());
                mBaseView.getCurrentStatus().onStart(url);
                break;
            default:
                resetScanStatus();
                LogUtil.d("Error Resource Type: ");
                break;
        }
    }

    /**
     * Makes ScanStatus current and runs its onStart, which clears the web view, resets the
     * background and resumes the camera preview.
     */
    private void resetScanStatus() {
        mBaseView.setCurrentStatus(mBaseView.getScanStatus());
        mBaseView.getCurrentStatus().onStart();
    }

    private void setWebRetryDelay() {
        LogUtil.d("Set Webview Enter Delay");
        // One-shot timer: it waits ten seconds on the computation scheduler, then clears blackUrl
        // on the main thread. Each call starts its own timer.
        Observable.timer(WEB_RETRY_DELAY_IN_SECOND, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        clearBlackUrl();
                    }
                });
    }

    private void clearBlackUrl() {
        blackUrl = null;
    }

    /**
     * Resume, onStart(String) and stop are deliberately empty while scanning; only onStart()
     * restarts the preview.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onStart(String uri) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public String toString() {
        return "ScanStatus";
    }
}
