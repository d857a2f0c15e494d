/*
 * Robolectric tests that the policy web page loads the page of the cached city, and that the city
 * picker either hands a city back to that page or saves it as the user's city. Before each test
 * the local server is started and the public config is requested, and setup polls until
 * CacheManager's city list is filled. After each test the cached city is set back to shanghai, so
 * the shared SettingInfo singleton starts each test the same way. Every click goes through a
 * one-second double-click guard, so each click is preceded by pause(), which clears that guard by
 * reflection.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.server.LocalServer;
import com.huawei.huaweilens.utils.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The waste-sorting policy page of the chosen city and the city picker: the page follows the
 * city, picked for the page only (type "2") or saved as the user's city (type "1").
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void cityList() throws Exception {
        // Started before the config request, which fills CacheManager's city list asynchronously.
        LocalServer.start();
        PublicManager.config(null);
        // Polls up to 200 times, sleeping 20 ms and idling the main looper each time (about 4 s in
        // all), so work posted to the main looper can run; the loop stops as soon as the list is
        // non-empty.
        for (int i = 0; i < 200 && CacheManager.getInstance().cityList.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(CacheManager.getInstance().cityList.isEmpty());
    }

    @After
    public void shanghai() {
        // Restores the shared cached city, so a test that saved another city
        // (cityPickerSavesTheUsersCity) does not change the next test's starting page.
        SettingInfo.getInstance().setCacheCity(CacheManager.getInstance().cityMaps.get("shanghai"));
    }

    /** Lets the next click through the app's 1 s double-click guard, as after a user's pause. */
    private static void pause() throws Exception {
        Field lastClick = SysUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, so the target object is null; 0 makes the last click look long
        // past.
        lastClick.setLong(null, 0);
    }

    /** Picks the row of a city in the picker. */
    private static void pick(SettingCityActivity picker, String item) throws Exception {
        RecyclerView list = picker.findViewById(R.id.city_layout);
        // Without a measure and a layout the RecyclerView creates no child rows; only rows that
        // fit in the 1080x1920 bounds are created and searched below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (item.equals(name.getText().toString())) {
                pause();
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A city whose row falls outside the laid-out bounds also ends here.
        throw new AssertionError(item + " is not listed");
    }

    private static String pageOf(String item) {
        // Builds the local policy page URL from the city item; for "beijing" the path ends in
        // /pages/policy/beijing.html.
        return "http://127.0.0.1:18765/pages/policy/" + item + ".html";
    }

    @Test
    public void pageFollowsThePickedCity() throws Exception {
        SettingInfo.getInstance().setCacheCity(CacheManager.getInstance().cityMaps.get("shanghai"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
        WebView webView = page.findViewById(R.id.WV_Id);
        assertEquals(pageOf("shanghai"), shadowOf(webView).getLastLoadedUrl());

        pause();
        // The picker is started for a result; it is then built from the page's own intent, so it
        // gets whatever type the page put in that intent.
        page.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1006, request.requestCode);
        SettingCityActivity picker = Robolectric.buildActivity(SettingCityActivity.class, request.intent).setup().get();
        pick(picker, "beijing");
        assertTrue(picker.isFinishing());

        // Robolectric does not pass results between separately built activities, so the picker's
        // result intent is fed back to the page by hand.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(pageOf("beijing"), shadowOf(webView).getLastLoadedUrl());
        // the page's pick is not saved as the user's city
        assertEquals("shanghai", SettingInfo.getInstance().getCacheCity().getItem());
    }

    @Test
    public void cityPickerSavesTheUsersCity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingCityActivity.class)
                .putExtra(SettingCityActivity.TYPE_KEY, SettingCityActivity.TYPE_CITY);
        SettingCityActivity picker = Robolectric.buildActivity(SettingCityActivity.class, intent).setup().get();
        pick(picker, "shenzhen");

        assertEquals("shenzhen", SettingInfo.getInstance().getCacheCity().getItem());
        // Checks both the in-memory setting and the value stored under "local_city_info", so a
        // TYPE_CITY pick is persisted as well as cached.
        assertEquals("shenzhen", new PreferencesUtils().getObject("local_city_info", ConfigResult.ConfigList.class).getItem());
    }
}
