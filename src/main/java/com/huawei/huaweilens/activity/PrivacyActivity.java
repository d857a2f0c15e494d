/*
 * Shows one legal or terms page, chosen by the "user_type" intent extra, inside a WebView with
 * file, content, JavaScript and geolocation access turned off. Types 11, 12 and 15 fetch their URL
 * from the server through PublicManager, and the shared callback then picks the header title.
 * Types 13 and 14 read fixed URLs from properties, and any other type builds the privacy URL from
 * the API base address. Every path ends in checkAndLoaUrl, which sets the title and loads the
 * page. The header back button and the hardware back key both step back through WebView history
 * before closing the screen.
 */
package com.huawei.huaweilens.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.model.UrlResult;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Locale;

public class PrivacyActivity extends AppCompatActivity {
    private WebView mWebView;
    /**
     * Set once in onCreate before any URL is chosen; true only when the current locale's language
     * is exactly "en".
     */
    private boolean isEnglishFlag;
    private TextView tv_title;
    private ImageView backButton;
    /**
     * Shared by the three server-resolved types; the userType passed to getUrlForPrivacy comes
     * back as obj, so one callback can serve all of them.
     */
    private HttpRequestCallback<UrlResult> urlResultCallback = new HttpRequestCallback<UrlResult>() {
        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // Only connection failures show a toast; other errors just go to the base handler.
            if (throwable instanceof ConnectException) {
                ToastUtil.showToast(PrivacyActivity.this, R.string.net_error_and_wait);
            }
        }

        @Override
        public void onSuccess(UrlResult result, Object obj) {
            // A null result or an empty toast list leaves the page blank, with the title still
            // unset.
            if (result == null || result.getToastList() == null || result.getToastList().isEmpty()) {
                return;
            }
            ArrayList<UrlResult.ResultData> urlResults = result.getToastList();
            // Only the first entry of the list is used; any further entries are ignored.
            String url = urlResults.get(0).getContentUrl();
            // Unboxes the type that onCreate passed in; only 11, 12 and 15 are sent this way, so
            // resId is never left at 0 in practice.
            int userType = (int) obj;
            int resId = 0;
            if (userType == 12) {
                resId = R.string.wel_desc2;
            } else if (userType == 11) {
                resId = R.string.wel_desc5;
            } else if (userType == 15) {
                resId = R.string.wel_plan;
            }
            checkAndLoaUrl(url, resId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setStatusBarTranslucent(getWindow(), "#FFFFFF");//设置状态栏
        isEnglishFlag = isCurrentLang();
        setContentView(R.layout.activity_web);
        // Stays 0 when there is no intent, which falls through to the default branch; a present
        // intent without the extra gives 12.
        int userType = 0;

        Intent intent = getIntent();
        if (intent != null)
            userType = intent.getIntExtra("user_type", 12);
        backButton = findViewById(R.id.backbutton);
        tv_title = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.WV_Id);

        WebSettings webSettings = mWebView.getSettings();
        // 禁止 webView 访问本地文件
        webSettings.setAllowFileAccess(false);
        // 禁止通过 file URL 去访问其他的源，包括文件和 http(s)
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 禁止通过 file url 加载的 Javascript 读取其他的本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 禁用 JavaScript
        webSettings.setJavaScriptEnabled(false);
        // 禁止在 webview 中使用 HTML5 的 geolocation api；
        webSettings.setGeolocationEnabled(false);
        // 禁止 WebView 通过内容 URL（content URLs）访问内容。
        webSettings.setAllowContentAccess(false);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // 11: 用户协议, 12: 隐私声明, 15: 用户体验计划, 13/14: 百度地图服务条款/隐私政策
        switch (userType) {
            case 12:
            case 11:
            case 15:
                // Any non-English locale gets "ch", so a French device requesting type 12 asks for
                // "airlens-privacych".
                String lang = isEnglishFlag ? "en" : "ch";
                String type = "";
                if (userType == 11) {
                    type = "airlens-userprotocol";
                } else if (userType == 12) {
                    type = "airlens-privacy";
                } else if (userType == 15) {
                    type = "airlens-userexp";
                }
                // Loading is asynchronous; the title and page appear only once
                // urlResultCallback.onSuccess runs.
                PublicManager.getUrlForPrivacy(type + lang, urlResultCallback, userType);
                break;
            case 13:
                String url2 = PropertiesUtil.getValue("BAIDU_MAP_SERVICE_URL");
                checkAndLoaUrl(url2, R.string.baidu_agree_service);
                break;
            case 14:
                String url1 = PropertiesUtil.getValue("BAIDU_MAP_PRIVACY_URL");
                checkAndLoaUrl(url1, R.string.baidu_agree_princy_title);
                break;
            default:
                // The property key also follows the locale, e.g. "PRIVACY_URL_EN" for English,
                // appended to the base address.
                String url = Api.getBaseHttpAddress() + PropertiesUtil.getValue(getPrivacyKey());
                checkAndLoaUrl(url, R.string.wel_desc2);
                break;
        }

        // Uses the same rule as onKeyDown, so both kinds of back press behave the same.
        backButton.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    private Boolean isCurrentLang() {
        Locale locale;
        // From Android N the configuration holds a locale list, and its first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage();
        if (TextUtils.equals(language, "en")) {
            return true;
        } else {
            return false;
        }
    }

    private String getProtocolKey() {
        if (isEnglishFlag) {
            return "CONTRACT_URL_EN";
        } else {
            return "CONTRACT_URL";
        }

    }

    private String getPrivacyKey() {
        if (isEnglishFlag) {
            return "PRIVACY_URL_EN";
        } else {
            return "PRIVACY_URL";
        }
    }

    /**
     * 加载网页
     *
     * @param url
     */
    public void checkAndLoaUrl(String url, int resId) {
        // The title is set even when the URL is then rejected, so a refused URL shows a titled but
        // empty page.
        tv_title.setText(resId);
        // A URL is loaded only when SysUtil.isBaiduUrl accepts it; a null or rejected URL loads
        // nothing.
        if (SysUtil.isBaiduUrl(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * H5进度条
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 网页加载进度
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);// 网页标题
            // Sets the activity's window title, not the tv_title header, which keeps the resource
            // title from checkAndLoaUrl.
            setTitle(title);
        }
    }

    /**
     * 监听网页状态
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 网页加载完成

        }

        /**
         * 处理https请求
         *
         * @param view
         * @param handler
         * @param error
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {

            // The WebView waits on the handler, so the request stays pending until the certificate
            // check or the callback calls cancel or proceed.
            LogUtil.d("error.getPrimaryError()" + error.getPrimaryError());
            // Whichever choice the user makes when asked, the request is cancelled.
            WebViewSSLCheckThread.Callback callback = new WebViewSSLCheckThread.Callback() {
                @Override
                public void onCancel(Context context, String url) {//当检测失败咨询用户的时候，用户选择“取消”。
                    LogUtil.i("onCancel: ");
                    handler.cancel();//取消本次请求。
                }

                @Override
                public void onProceed(Context context, String url) {//当检测失败咨询用户的时候，用户选择“继续”。
                    LogUtil.i("onProceed: ");
                    handler.cancel();//取消本次请求。
                }
            };
            // Runs the certificate check against the failing URL, with this activity as context
            // for any prompt to the user.
            WebViewSSLCheckThread.checkServerCertificateWithOK(handler, error.getUrl(), PrivacyActivity.this, callback);//联网检测证书是否认可。
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 网页开始加载
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library sees matching start and end events for this
        // screen.
        HiAnalyticToolsManager.getInstance().onResume(this, "03");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "03");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check reacts only to the first key-down event, so holding the key does
        // not pop several history entries or close the screen early.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
        return false;
    }
}
