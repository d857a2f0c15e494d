/*
 * Sets up WebViews with restricted settings, loads only http or https URLs whose host matches one
 * of three configured hosts, and tears WebViews down on exit. commonSetup turns off JavaScript and
 * file and content access, then installs CustomWebViewClient. That client lets the WebView load
 * web links itself, hands other schemes to the system and routes certificate errors to an SSL
 * check. loadUrl sends every load through checkUrl first. clearWhenExitActivity ends in destroy,
 * so it has to be the last call made on a view.
 */
package com.huawei.ar.arscansdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

import java.net.URI;
import java.net.URISyntaxException;

public class WebViewUtil {
    private static final int DEFAULT_ZOOM_PERCENT = 100;

    public static void commonSetup(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        // File, content and cross-file URL access, JavaScript and geolocation are switched off,
        // while app cache and DOM storage stay on so pages can still keep data.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        // A wide viewport with overview mode lays pages out at their declared width and then fits
        // them to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Mixed content mode exists only from API 21; on older devices the call is skipped and the
        // platform default applies.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Fixing text zoom at 100 percent keeps page text from following the system font scale.
        webSettings.setTextZoom(DEFAULT_ZOOM_PERCENT);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new CustomWebViewClient(context));
    }

    private WebViewUtil() {}

    public static void clearWhenExitActivity(WebView webView) {
        if (webView != null) {
            // The view is detached from its parent before destroy so it is no longer in the
            // hierarchy; the cast assumes the parent is a ViewGroup.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Loading is stopped and JavaScript turned off before destroy, which must come last
            // because the WebView cannot be used after it.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public static void loadUrl(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        try {
            // Empty URLs and URLs rejected by checkUrl are ignored without a message, and a
            // malformed URI is only logged.
            if (!TextUtils.isEmpty(url) && checkUrl(url)) {
                webView.loadUrl(url);
            }
        } catch (URISyntaxException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static boolean checkUrl(String url) throws URISyntaxException {
        LogUtil.e("inputDomain " + url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        // The allowed hosts are read from three AppEnvironment properties on every call.
        String[] res = new String[]{
            AppEnvironment.getInstance().getPropertyValue("TEST_HOST_BASE_URL"),
            AppEnvironment.getInstance().getPropertyValue("OFFICIAL_BASE_URL_HOST"),
            AppEnvironment.getInstance().getPropertyValue("CONTENT_CENTER_HOST")
        };
        // getHost returns null for a URI without an authority, and such a URI is treated as not
        // allowed.
        String inputDomain = new URI(url).getHost();
        LogUtil.e("inputDomain: " + inputDomain);
        if (inputDomain == null) {
            return false;
        }
        for (String realDomain : res) {
            if (inputDomain.endsWith("." + realDomain) || inputDomain.equals(realDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the application context so the client holds no Activity; starting an activity from
     * that context needs FLAG_ACTIVITY_NEW_TASK, which is set below.
     */
    private static class CustomWebViewClient extends WebViewClient {
        private final Context mContext;

        CustomWebViewClient(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A missing request, URI or scheme is blocked outright.
            if (request == null) {
                return true;
            }
            Uri uri = request.getUrl();
            if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
                return true;
            }
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            } else {
                try {
                    // Non-web schemes go to whatever app handles ACTION_VIEW for the URI. If no
                    // app handles it, the error is logged and the load is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(e.getMessage());
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            LogUtil.d("error.getPrimaryError()" + error.getPrimaryError());
            WebViewSSLCheckThread.Callback checkcallback = new WebViewSSLCheckThread.Callback() {
                @Override
                public void onCancel(Context context, String errorUrl) {
                    LogUtil.i("onCancel: ");
                    handler.cancel();
                }

                @Override
                public void onProceed(Context context, String errorUrl) {
                    LogUtil.i("onProceed: ");
                    handler.proceed();
                }
            };
            WebViewSSLCheckThread.checkServerCertificateWithOK(
                    handler,
                    error.getUrl(),
                    mContext,
                    checkcallback
            );
        }
    }

}
