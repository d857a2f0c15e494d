/*
 * Builds a scrolling column in code with a title and then one tappable text per banner the
 * promotion server returns. The banner query is sent from onCreate and fills the column when it
 * answers. A tap on a banner is logged to analytics and then opens the banner's address in
 * WebActivity. Page-view analytics are started and stopped with onResume and onPause.
 */
package com.huawei.ar.arscansdk.entry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.ar.arscansdk.R;
import com.huawei.ar.arscansdk.hianalytics.HiAnalyticConstant;
import com.huawei.ar.arscansdk.hianalytics.HiAnalyticToolsManager;
import com.huawei.ar.arscansdk.http.HttpRequestCallback;
import com.huawei.ar.arscansdk.http.model.QueryToastResp;
import com.huawei.ar.arscansdk.http.services.ARPromotionService;

/**
 * "More" page of the scan screen: a short introduction and the server's banners; a banner opens
 * its page in {@link WebActivity}.
 */
public class IntroductionActivity extends AppCompatActivity {
    /**
     * Asks for up to 100 banners on the first page in a single request, so there is no paging.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Padding in pixels, used around the column and above and below each banner.
     */
    private static final int PADDING = 32;

    private LinearLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(PADDING, PADDING, PADDING, PADDING);
        TextView title = new TextView(this);
        title.setText(R.string.arsdk_introduction_title);
        mContent.addView(title);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mContent);
        setContentView(scrollView);
        // The answer can come after the user has left the page, so onSuccess checks isFinishing()
        // before adding views.
        ARPromotionService.getInstance().queryBanner(1, PAGE_SIZE, new HttpRequestCallback<QueryToastResp>() {
            @Override
            public void onSuccess(QueryToastResp response) {
                // A null response or a null list adds nothing and leaves only the title.
                if (response != null && response.getToastList() != null && !isFinishing()) {
                    for (QueryToastResp.Tips tips : response.getToastList()) {
                        addBanner(tips);
                    }
                }
            }
        });
    }

    private void addBanner(final QueryToastResp.Tips tips) {
        // A banner with no words or no address is skipped, so no empty or dead link is shown.
        if (TextUtils.isEmpty(tips.getToastWords()) || TextUtils.isEmpty(tips.getContentUrl())) {
            return;
        }
        TextView banner = new TextView(this);
        banner.setText(tips.getToastWords());
        banner.setPadding(0, PADDING, 0, PADDING);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the page opens, so it is counted even if the page
                // then fails to load.
                HiAnalyticToolsManager.getInstance().setClickEvent(HiAnalyticConstant.EVENT_1013,
                    HiAnalyticConstant.CLICK_BANNER);
                Intent intent = new Intent(IntroductionActivity.this, WebActivity.class);
                // The "URL" key must match WebActivity's EXTRA_URL, or the page gets no address.
                intent.putExtra("URL", tips.getContentUrl());
                startActivity(intent);
            }
        });
        mContent.addView(banner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page constant goes to onResume and onPause so analytics can pair the two calls.
        HiAnalyticToolsManager.getInstance().onResume(this, HiAnalyticConstant.PAGE_INTRODUCTION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, HiAnalyticConstant.PAGE_INTRODUCTION);
    }
}
