/*
 * Starts WebActivity under Robolectric with a URL extra and checks, through the shadow WebView,
 * whether that URL was loaded. The local server's page is loaded, while two outside hosts and a
 * file URL are not.
 */
package com.huawei.ar.arscansdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's page screen loads only the SDK's own hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The scan screen has set up the SDK before it opens a page.
     */
    private static WebView open(String url) {
        // Runs on each open; refusesOtherHostsAndSchemes opens three times, so it relies on
        // repeated init working.
        SdkInit.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("URL", url);
        // setup runs create, start and resume, so any load has happened before the WebView is
        // returned.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the WebView as the content frame's first child, so a layout that wrapped it would
        // break this cast.
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void loadsPagesOfTheServer() {
        WebView webView = open(LocalServer.BASE + "arpages/0.html");
        assertEquals(LocalServer.BASE + "arpages/0.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refusesOtherHostsAndSchemes() {
        // A null last URL means loadUrl was never called for that page.
        assertNull(shadowOf(open("http://example.org/page.html")).getLastLoadedUrl());
        assertNull(shadowOf(open("http://contentcenter.example.org/page.html")).getLastLoadedUrl());
        assertNull(shadowOf(open("file:///sdcard/page.html")).getLastLoadedUrl());
    }
}
