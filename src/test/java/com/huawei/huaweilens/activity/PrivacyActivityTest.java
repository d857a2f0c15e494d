/*
 * Builds the privacy screen once per user type, passing the type in the intent, and checks the
 * address its WebView loads and the text of its title. The three arrays run in parallel, so index
 * i of each one describes a single case. The local server is started first so that the page base
 * answers.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The agreement and privacy screen: each user type shows its title and loads its page, the
 * agreement pages at the address the server hands out, the map terms from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /**
     * Every expected address is this base plus a file name from the pages array, so a change of
     * server port or path must be made here as well.
     */
    private static final String BASE = "http://127.0.0.1:18765/pages/";

    @Test
    public void eachTypeOpensItsPage() throws Exception {
        LocalServer.start();
        int[] types = {11, 12, 15, 13, 14, 0};
        int[] titles = {R.string.wel_desc5, R.string.wel_desc2, R.string.wel_plan,
                R.string.baidu_agree_service, R.string.baidu_agree_princy_title, R.string.wel_desc2};
        String[] pages = {"airlens-userprotocolen.html", "airlens-privacyen.html", "airlens-userexpen.html",
                "baidumap_service.html", "baidumap_privacy.html", "airlens-privacyen.html"};
        for (int i = 0; i < types.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                    .putExtra("user_type", types[i]);
            PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.WV_Id);
            // Polls at most 200 times with 20 ms sleeps, about four seconds, and runs queued
            // main-looper work each round, because the page address can be set after setup
            // returns. If nothing loads, the loop ends and the assertion below fails on a null
            // URL.
            for (int wait = 0; wait < 200 && shadowOf(webView).getLastLoadedUrl() == null; wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The message names the type, so a failure shows which of the six cases broke. Type 0
            // expects the same page and title as type 12.
            assertEquals("type " + types[i], BASE + pages[i], shadowOf(webView).getLastLoadedUrl());
            assertEquals(activity.getString(titles[i]), ((TextView) activity.findViewById(R.id.tv_title)).getText());
        }
    }
}
