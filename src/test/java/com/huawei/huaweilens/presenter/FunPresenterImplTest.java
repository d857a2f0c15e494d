/*
 * Checks that a silent sign-in attempt on a bare Robolectric activity clears the cached access
 * token and display name once the main looper has run. The test first fills both fields of the
 * shared CacheManager singleton, so empty values afterwards can only come from the sign-in failure
 * path.
 */
package com.huawei.huaweilens.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.huawei.huaweilens.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AR-fun screen's silent sign-in, with no account signed in on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FunPresenterImplTest {

    @Test
    public void failedSilentSignInForgetsTheCachedAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheManager.getInstance().setAccessToken("token-of-an-earlier-account");
        CacheManager.getInstance().setDisplayName("earlier account");

        // The second constructor argument is null here. idleMainLooper then runs the callbacks
        // posted to the main thread, so the failed result is handled before the asserts.
        new FunPresenterImpl(activity, null).initHuaweiUtil();
        ShadowLooper.idleMainLooper();

        // A failed sign-in should leave both fields as the empty string, not null.
        assertEquals("", CacheManager.getInstance().getAccessToken());
        assertEquals("", CacheManager.getInstance().getDisplayName());
    }
}
