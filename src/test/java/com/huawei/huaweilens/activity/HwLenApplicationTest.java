/*
 * Checks that the application Robolectric builds from the manifest wires itself into the app's
 * singletons: its static instance, CacheManager's context, and FoundEnvironment's application and
 * environment name.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwLenApplicationTest {

    @Test
    public void applicationBootsFromTheManifest() {
        HwLenApplication app = (HwLenApplication) RuntimeEnvironment.getApplication();

        assertSame(app, HwLenApplication.getInstance());
        // assertSame compares identity, so CacheManager must hold the application context object
        // itself, not an equal one.
        assertSame(app.getApplicationContext(), CacheManager.getInstance().context);
        assertSame(app, FoundEnvironment.getApplication());
        assertEquals("com_huawei_huaweilens", FoundEnvironment.environmentName());
        // the build number 302 of the version switches analytics on
        assertTrue(FoundEnvironment.isHiAnalyticEnabled());
    }
}
