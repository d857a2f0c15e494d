/*
 * Shows a fixed web page in a WebView under a title bar whose back button closes the screen.
 * MyWebViewClient keeps every link navigation inside the same WebView and logs when each page
 * starts and finishes. MyWebChromeClient copies each received page title into the activity title.
 * onResume and onPause report this screen to HiAnalyticToolsManager under the code "03", the same
 * way the settings screens below use "06" and "07".
 */
package com.huawei.huaweilens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.d;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;

/**
 * WebVieW显示入口
 */

public class PrivacyActivity extends d {

    private ImageView backButton;
    private WebView mWVmhtml;
    private RelativeLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and makes the status bar white with dark icons, the same
        // styling the settings screens in this package apply through their own copy of this
        // method.
        setNavigationBarStatusBarTranslucent();
        setContentView(R.layout.activity_web);

        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        backButton = (ImageView) findViewById(R.id.backbutton);

        mWVmhtml = (WebView) findViewById(R.id.WV_Id);
        mWVmhtml.loadUrl("https://203.0.113.10:8888/privacy/privacystatement.htm");
        mWVmhtml.getSettings().setJavaScriptEnabled(true);
        mWVmhtml.setWebViewClient(new MyWebViewClient());
        mWVmhtml.setWebChromeClient(new MyWebChromeClient());

        // The back button only finishes the activity; it does not step back through the WebView's
        // own page history first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    class MyWebViewClient extends WebViewClient {
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.d("WebView", "访问网页结束");
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Log.d("WebView", "开始访问网页");
        }

        /**
         * Loads every requested URL into this same WebView and returns true, so tapped links stay
         * on this screen and are never handed to another app; the platform calls this
         * WebResourceRequest overload on API 24 and later.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            webView.loadUrl(webResourceRequest.getUrl().toString());
            return true;
        }
    }

    // 监控进度
    class MyWebChromeClient extends WebChromeClient {
        /**
         * Only delegates to the base class, so loading progress is not shown anywhere on this
         * screen.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Each time a page reports its document title, that title replaces the activity title, so
         * it follows the most recently loaded page.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }
    }


    /**
     * Pairs with onResume below: both pass the same code "03", which tells this screen apart from
     * the settings screens ("06", "07") in the analytics calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "03");
    }
    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this, "03");
    }
    public void setNavigationBarStatusBarTranslucent() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }
}
