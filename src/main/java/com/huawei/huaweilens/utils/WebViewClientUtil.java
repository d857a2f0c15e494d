/*
 * Routes WebView navigation: it lets the WebView load http and https links itself and hands any
 * other URL scheme to an optional listener. It also cancels loads that hit an SSL error, and tells
 * the listener when a page finishes. With no listener set, non-web links are simply not loaded.
 */
package com.huawei.huaweilens.utils;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.baselibrary.utils.LogUtil;

public class WebViewClientUtil extends WebViewClient {

    private OnWebViewClientListener listener;

    public void setOnWebViewClientListener(OnWebViewClientListener webViewClientListener) {
        listener = webViewClientListener;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the WebView from loading the request itself, so a null request is
        // dropped.
        if (request == null) {
            return true;
        }
        // 获取到页面的Url
        Uri uri = null;
        // Below Lollipop, uri stays null, so the check below drops every request.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            uri = request.getUrl();
        }
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return true;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // An ActivityNotFoundException thrown by the listener is only logged, and the link is
        // still not loaded.
        try {
            if (listener != null) {
                listener.onUrlLoadingSuccess(uri);
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return true;
    }



    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view,errorCode,description,failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.d("error.getPrimaryError()" + error.getPrimaryError());
        // Every SSL error type ends the load the same way; only the error code is logged.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    /**
     * WebView网址跳转监听
     */
    public interface OnWebViewClientListener {
        /**
         * 非http/https链接跳转回调
         * @param uri 请求的url
         */
        void onUrlLoadingSuccess(Uri uri);

        /**
         * web页面加载完毕回调
         */
        void onPageFinished();
    }
}
