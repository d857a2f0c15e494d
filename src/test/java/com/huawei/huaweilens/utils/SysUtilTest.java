package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules of SysUtil that screens rest on: which web pages may load, distances and bearings
 * of places around, click throttling and the device id the inquiry trace cuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysUtilTest {

    @Test
    public void webPagesLoadOnlyFromTheAppsOwnServers() {
        CacheManager.getInstance().context = RuntimeEnvironment.getApplication();
        String base = Api.getBaseHttpAddress();
        Api.setBaseHttpAddress("http://127.0.0.1:8090/lens/");
        try {
            assertTrue(SysUtil.isWhiteListUrl("http://127.0.0.1:8090/lens/policy/shanghai.html"));
            assertTrue(SysUtil.isWhiteListUrl("https://127.0.0.1/privacy.html"));
            // the agreement and privacy screen loads the app's own pages too
            assertTrue(SysUtil.isBaiduUrl("http://127.0.0.1:8090/privacy/ch.html"));

            assertFalse(SysUtil.isWhiteListUrl("http://example.org/policy.html"));
            assertFalse(SysUtil.isWhiteListUrl("http://127.0.0.1@example.org/policy.html"));
            assertFalse(SysUtil.isWhiteListUrl("file:///sdcard/policy.html"));
            assertFalse(SysUtil.isWhiteListUrl("javascript:alert(1)"));
            assertFalse(SysUtil.isWhiteListUrl("http://127.0.0.1:8090/a b"));
            assertFalse(SysUtil.isWhiteListUrl(null));
            assertFalse(SysUtil.isBaiduUrl("https://example.org/terms.html"));
        } finally {
            Api.setBaseHttpAddress(base);
        }
    }

    @Test
    public void distanceIsInMetresAndAngleIsABearingFromNorth() {
        // one degree of latitude, and one of longitude at 60 degrees north (half as long)
        assertEquals(111319, SysUtil.getDistance(121.0, 31.0, 121.0, 32.0), 5);
        assertEquals(55660, SysUtil.getDistance(10.0, 60.0, 11.0, 60.0), 300);
        assertEquals(0, SysUtil.getDistance(121.47, 31.23, 121.47, 31.23), 1e-6);

        assertEquals(0, SysUtil.getAngle(121.0, 31.0, 121.0, 31.01), 1e-6);
        assertEquals(90, SysUtil.getAngle(121.0, 0.0, 121.01, 0.0), 1e-6);
        assertEquals(180, Math.abs(SysUtil.getAngle(121.0, 31.0, 121.0, 30.99)), 1e-6);
        assertEquals(-90, SysUtil.getAngle(121.0, 0.0, 120.99, 0.0), 1e-6);
        assertEquals(45, SysUtil.getAngle(0.0, 0.0, 0.001, 0.001), 0.01);
    }

    @Test
    public void clicksTooSoonAfterTheLastAcceptedOneAreDropped() {
        assertFalse(SysUtil.isFastClick(Long.MIN_VALUE));
        assertTrue(SysUtil.isFastClick(60_000L));
        // a dropped click doesn't move the time, so the next check still measures from the first
        assertTrue(SysUtil.isFastClick(60_000));
        assertFalse(SysUtil.isFastClick(-1L));
        assertTrue(SysUtil.isFastClick());
    }

    @Test
    public void deviceIdIsStableAndLongEnoughForTheTraceId() {
        Application app = RuntimeEnvironment.getApplication();
        FoundEnvironment.inject(app, false, "YOUR_APP_ID", "cache");
        String udid = SysUtil.getUDID(app);
        assertTrue(udid.length() >= 32);
        assertEquals(udid, SysUtil.getUDID(app));
        assertEquals("19.99", SysUtil.getYJF(1999));
        assertEquals("0.05", SysUtil.getYJF(5));
    }
}
