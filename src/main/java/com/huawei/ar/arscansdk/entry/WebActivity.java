/*
 * Shows one web page full-screen in a WebView that is built in code. The address comes from the
 * "URL" extra, back steps through the page history first, and the view is cleared when the
 * activity is destroyed.
 */
package com.huawei.ar.arscansdk.entry;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.huawei.ar.arscansdk.utils.WebViewUtil;

/**
 * Full-screen page for the address given in the extra "URL"; only the SDK's own hosts are loaded
 * (see {@link WebViewUtil#checkUrl(String)}).
 */
public class WebActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "URL";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebViewUtil.commonSetup(this, mWebView);
        WebViewUtil.loadUrl(mWebView, getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the history has one, and only then closes the
        // activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy(), while the activity still holds the view.
        WebViewUtil.clearWhenExitActivity(mWebView);
        super.onDestroy();
    }
}
