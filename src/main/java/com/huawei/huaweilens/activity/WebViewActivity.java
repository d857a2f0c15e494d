/*
 * Shows a city-specific page in a locked-down WebView, with JavaScript, file, content and
 * geolocation access all turned off. onCreate reads the cached city from SettingInfo, shows its
 * label on the title-bar button and builds the page address with getUrl. getUrl prefers the extra
 * parameter of that city's entry in CacheManager.cityMaps and falls back to the "param" intent
 * extra. It parses that parameter as JSON into UrlInfo and prefixes Api's base address. Tapping
 * the city label opens SettingCityActivity, and onActivityResult reloads the page for the newly
 * chosen city. A URL is loaded only when SysUtil.isWhiteListUrl accepts it.
 */
package com.huawei.huaweilens.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.json.JsonSanitizer;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.model.UrlInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

public class WebViewActivity extends AppCompatActivity {
    private WebView mWebView;
    private TextView rightView;
    /**
     * City label shown on the right button. onActivityResult compares against it to detect a
     * change.
     */
    String title = "";
    String url = "";
    /**
     * Key used to look up cityMaps. It comes from the cached city's item, or from the "enname"
     * result extra.
     */
    String stanhardEn;
    ConfigResult.ConfigList stanhardEntity;
    /**
     * Intent extra key written by startActivityByParam and read by getUrl as its fallback.
     */
    private static final String CITY_PARAMS = "param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setStatusBarTranslucent(this.getWindow(), "#FFFFFF");
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.backbutton).setOnClickListener(myOnClickListener);
        rightView = findViewById(R.id.tv_right);
        rightView.setOnClickListener(myOnClickListener);
        mWebView = findViewById(R.id.WV_Id);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // getCacheCity must return non-null here, because its fields are read immediately.
        stanhardEntity = SettingInfo.getInstance().getCacheCity();
        stanhardEn = stanhardEntity.getItem();
        //设置右上角选择的城市信息
        title = stanhardEntity.getItemDesc();
        // In an English locale the label shows the item key instead of the description.
        if (SysUtil.isEnglish(this)) {
            title = stanhardEn;
        }
        rightView.setText(title);
        //加载界面信息
        url = getUrl(stanhardEn);
        // An empty or rejected URL loads nothing, leaving the WebView blank.
        if (SysUtil.isWhiteListUrl(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Builds the URL from the city's extra parameter. For example, a parameter {"url":"/x"} with
     * base address B gives B + "/x". A missing or empty parameter, or JSON without a url, gives
     * "". JsonSanitizer normalizes the text before Gson parses it.
     */
    private String getUrl(String itemName) {
        String param = "";
        Intent intent = getIntent();
        ConfigResult.ConfigList configList = CacheManager.getInstance().cityMaps.get(itemName);
        if (configList != null) {
            param = configList.getExtraParam();
        } else {
            param = intent.getStringExtra(CITY_PARAMS);
        }
        String urlPath = "";
        if (!TextUtils.isEmpty(param)) {
            UrlInfo urlInfo = new Gson().fromJson(JsonSanitizer.sanitize(param), UrlInfo.class);
            if (urlInfo != null && urlInfo.getUrl() != null) {
                urlPath = Api.getBaseHttpAddress() + urlInfo.getUrl();
            }
        }
        return urlPath;
    }

    private MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.backbutton:
                    finish();
                    break;
                case R.id.tv_right:
                    // With an empty city list, the tap does nothing. Otherwise the picker is
                    // opened with extra type "2" and the result comes back in onActivityResult.
                    if (!CacheManager.getInstance().cityList.isEmpty()) {
                        //跳转城市选择页面
                        Intent intent = new Intent(WebViewActivity.this, SettingCityActivity.class);
                        intent.putExtra("type", "2");
                        startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_SELECT_CITY_PAGE);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the city-picker request code with non-null data is handled.
        if (resultCode == RESULT_OK && requestCode == ActReqCode.ACT_REQ_CODE_SELECT_CITY_PAGE && data != null) {
            //回调拿到最新选择的城市
            String stanhardCn = data.getStringExtra("title");
            stanhardEn = data.getStringExtra("enname");
            // The page reloads only when the returned label differs from the current one. Choosing
            // the same city, or getting no enname, keeps the page as it is.
            if (stanhardCn != null && !TextUtils.equals(title, stanhardCn)) {
                title = stanhardCn;
                rightView.setText(title);
                if (stanhardEn != null) {
                    url = getUrl(stanhardEn);
                    //加载界面信息
                    if (SysUtil.isWhiteListUrl(url)) {
                        mWebView.loadUrl(url);
                    }
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this, "04");

    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "04");

    }

    class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Logs the primary SSL error code, then hands the handler to WebViewSSLCheckThread to
         * check the server certificate.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.e("error" + error.getPrimaryError());

            WebViewSSLCheckThread.Callback callback = new WebViewSSLCheckThread.Callback() {
                @Override
                public void onProceed(Context context, String host) {
                    LogUtil.i("onProceed: ");
                    handler.cancel();
                }

                @Override
                public void onCancel(Context context, String host) {
                    LogUtil.i("onCancel: ");
                    handler.cancel();
                }
            };
            WebViewSSLCheckThread.checkServerCertificateWithOK(handler, error.getUrl(), WebViewActivity.this, callback);
        }
    }

    private static class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    /**
     * 启动网页页面并传递标题。
     */
    public static void startAty(Context context, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The param extra is used only when the cached city has no cityMaps entry.
     */
    public static void startActivityByParam(Context mContext, String param) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(CITY_PARAMS, param);
        mContext.startActivity(intent);
    }

}
