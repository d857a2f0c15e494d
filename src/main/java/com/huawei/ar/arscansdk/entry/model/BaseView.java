/*
 * Host contract the status classes call back into. It holds the current BaseStatus and exposes the
 * scan, AR and render states, plus the web view, preview, background and browser actions the
 * states trigger.
 */
package com.huawei.ar.arscansdk.entry.model;

import android.webkit.WebView;

public interface BaseView {
    void onWebViewLoad(String uri);

    void onWebViewClear();

    void onUrlRequestError();

    WebView getWebView();

    void onRenderStart(String resource);

    void setCurrentStatus(BaseStatus status);

    BaseStatus getCurrentStatus();

    BaseStatus getArStatus();

    BaseStatus getScanStatus();

    BaseStatus getRenderStatus();

    void clearBackground();

    void pausePreview();

    void resumePreview();

    void resetBackground();

    void gotoWebBrowser(String url);

    void onSuperBackCalled();

    void onPreDisplayAction();

    void onRenderStop();
}
