/*
 * Shows either a web page or a plain message, chosen by the url extra set through startAty. Values
 * starting with "http" are loaded into an in-app WebView with JavaScript and DOM storage enabled;
 * anything else is shown as text with the WebView hidden. The chrome client copies page titles
 * into the header, and the view client keeps every navigation inside the same WebView and settles
 * SSL errors through SSLContextUtil. onResume and onPause report the screen to
 * HiAnalyticToolsManager.
 */
package com.huawei.huaweilens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.d;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.http.SSLContextUtil;
import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;

public class HtmlActivity extends d {

    private WebView mWVmhtml;
    private ImageView backButton;
    private TextView titleView;
    private TextView content;

    /**
     * The url extra doubles as the message text when it is not a web address.
     */
    public static void startAty(Context context, String url) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarStatusBarTranslucent();
        setContentView(R.layout.activity_html);

        Intent intent = getIntent();
        // Must be non-null, since startsWith is called on it without a check.
        String url = intent.getStringExtra("url");
        backButton = findViewById(R.id.backbutton);
        titleView = findViewById(R.id.title);
        content = findViewById(R.id.tv_content);

        mWVmhtml = findViewById(R.id.WV_Id);
        WebSettings webSettings = mWVmhtml.getSettings();
        //支持JS
        webSettings.setJavaScriptEnabled(true);


        // 启用localStorage 和 sessionStorage
        webSettings.setDomStorageEnabled(true);


        // A page's viewport width is honoured and the page is zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //调整字体大小的百分比
        webSettings.setTextZoom(100);

        mWVmhtml.setWebViewClient(new MyWebViewClient());
        mWVmhtml.setWebChromeClient(new MyWebChromeClient());


        // Any value starting with "http", "https" included, is loaded; a value such as "Thank you"
        // is shown as text instead.
        if (url.startsWith("http")) {
            content.setVisibility(View.GONE);
            mWVmhtml.loadUrl(url);
        } else {
            mWVmhtml.setVisibility(View.GONE);
            content.setText(url);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    class MyWebChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            LogUtil.i("title:" + title);

            // Titles starting with "http" are kept out of the header but are still stored in
            // pageTitle, which may also end up null.
            if (title != null && !title.startsWith("http")) {

                titleView.setText(title);
            }
            pageTitle = title;
        }
    }
    String pageTitle = "";


    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String
                url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "访问网页结束");
        }

        @Override
        public void onPageStarted(WebView view, String
                url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "开始访问网页");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            LogUtil.d("onReceivedError " + request.getUrl().toString() + error.toString());

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            LogUtil.d("error.getPrimaryError()" + sslError.getPrimaryError());
            // Proceeds only when the error is a date, expiry, invalid or untrusted-certificate
            // error and SSLContextUtil.chkMySSLCNCert accepts the certificate. Any other case
            // cancels, which stops the load.
            if ((sslError.getPrimaryError() == SslError.SSL_DATE_INVALID || sslError.getPrimaryError() == SslError.SSL_EXPIRED || sslError.getPrimaryError() == SslError.SSL_INVALID || sslError.getPrimaryError() == SslError.SSL_UNTRUSTED)) {
                if (SSLContextUtil.chkMySSLCNCert(sslError.getCertificate())) {
                    sslErrorHandler.proceed();
                    return;
                }
            }
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Returning true means the WebView does not navigate by itself, so this loadUrl is
            // what performs the navigation.
            Uri url = request.getUrl();
            view.loadUrl(url.toString());
            //在当前WebView中打开链接，不交给手机浏览器
            return true;
        }
    }

    /**
     * onPause and onResume report the same "05" tag, so the two calls bracket the time the screen
     * is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(HtmlActivity.this, "05");

    }

    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(HtmlActivity.this, "05");
    }

    /**
     * Replaces all system UI flags with only the light status bar flag; the navigation bar is not
     * touched.
     */
    public void setNavigationBarStatusBarTranslucent() {
        // 状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //更改状态栏颜色
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));

    }
}
