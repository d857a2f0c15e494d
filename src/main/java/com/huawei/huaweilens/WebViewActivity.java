/*
 * Shows a city policy page in a WebView, choosing the page from the city name stored in
 * SettingInfo. Tapping the right-hand label opens SettingCityActivity for a result. A different
 * city coming back relabels the view and reloads the page. The back button closes the screen.
 * onPause and onResume report the code "04" to the analytics manager.
 */
package com.huawei.huaweilens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.d;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.SettingInfo;

public class WebViewActivity extends d implements View.OnClickListener {

    /**
     * Matched in onActivityResult so only results from the city picker started in onClick are
     * handled.
     */
    int REQUEST_CODE = 1001;
    private WebView mWVmhtml;
    private ImageView backButton;
    private TextView rightView;
    String title = "";
    /**
     * Time in milliseconds of the last tap isFastClick accepted; it starts at 0, so the first tap
     * always passes.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarStatusBarTranslucent();
        setContentView(R.layout.activity_web_view);
        backButton = (ImageView) findViewById(R.id.backbutton);
        backButton.setOnClickListener(this);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setOnClickListener(this);
        mWVmhtml = (WebView) findViewById(R.id.WV_Id);
        mWVmhtml.getSettings().setJavaScriptEnabled(true); //支持JavaScript
        mWVmhtml.setWebViewClient(new MyWebViewClient());
        mWVmhtml.setWebChromeClient(new MyWebChromeClient());
        // The city comes from SettingInfo and not from the "title" extra that startAty adds.
        title = SettingInfo.getInstance().getCityStandard();
        rightView.setText(title);
        loadUrl(title);
    }

    /**
     * Maps exactly four city names to their pages; any other value, including an empty string,
     * loads nothing and leaves the current page in place.
     */
    private void loadUrl(String title) {
        switch (title) {
            case "北京":
                mWVmhtml.loadUrl("https://203.0.113.1:8888/citypolicy/index.bj.html");
                break;
            case "上海":
                mWVmhtml.loadUrl("https://203.0.113.1:8888/citypolicy/index.sh.html");
                break;
            case "广州":
                mWVmhtml.loadUrl("https://203.0.113.1:8888/citypolicy/index.gz.html");
                break;
            case "深圳":
                mWVmhtml.loadUrl("https://203.0.113.1:8888/citypolicy/index.sz.html");
                break;
            default:
                break;

        }
    }


    public static void startAty(Context context, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * A tap passes only if more than 1000 ms have passed since the last accepted one, and only
     * accepted taps move lastClickTime. Example: accepted at 5000, then 5600 and 6000 are rejected
     * (6000 - 5000 is not above 1000), and 6001 passes.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 1000 ) {
            lastClickTime = time;
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            String title = data.getStringExtra("title");
            LogUtil.i(title);
            // TextUtils.equals also compares nulls, so the page reloads only when the chosen city
            // really changed.
            if (!TextUtils.equals(this.title, title)) {
                this.title = title;
                rightView.setText(this.title);
                loadUrl(this.title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                finish();
                break;
            case R.id.tv_right:
                if (isFastClick()) {
                    return;
                }
                Intent intent2 = new Intent(WebViewActivity.this, SettingCityActivity.class);
                // The extra "2" is passed unchanged to the city picker.
                intent2.putExtra("type", "2");
                startActivityForResult(intent2, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView","开始访问网页");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView","访问网页结束");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

    }

    /**
     * Both overrides only call the default behaviour.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this,"04");
    }

    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this,"04");
    }

    public void setNavigationBarStatusBarTranslucent() {

        // A light status bar makes the status bar icons dark, so they stay visible on the white
        // status bar set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }
}
