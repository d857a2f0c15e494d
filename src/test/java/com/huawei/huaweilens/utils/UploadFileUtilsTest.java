/*
 * Runs the picture upload against LocalServer, then sends feedback while off Wi-Fi and checks that
 * it is cached. The test sets the default locale to China, turns the consent setting on, fakes a
 * Wi-Fi connection and writes a small file as the picture. The upload finishes in the background,
 * so the test polls the server for an upload key that was not there before. That key is the flag
 * the server handed out. Feedback sent later over mobile data lands in CacheManager's infos under
 * the picture path, carrying that flag.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user-experience plan's upload of a waste-sorting picture: on Wi-Fi in China, with the
 * user's consent, the picture goes to the upload address the server hands out, and feedback
 * given later on that picture carries the flag the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileUtilsTest {
    /**
     * Read when the test object is built, so restore can put back the default locale the test
     * changes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        // SettingInfo is a shared instance, so the consent flag is turned off again for later
        // tests.
        SettingInfo.getInstance().setCheckSecleted(false);
    }

    @Test
    public void pictureUploadsAndLaterFeedbackCarriesItsFlag() throws Exception {
        LocalServer.start();
        Locale.setDefault(Locale.CHINA);
        SettingInfo.getInstance().setCheckSecleted(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        File picture = new File(activity.getCacheDir(), "1grabage_preview.jpg");
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        // The keys already on the server are noted, so only an upload from this test counts.
        Set<String> before = new HashSet<>(LocalServer.uploads().keySet());

        // The first request returns an empty string, because no flag is known yet for this
        // picture.
        assertEquals("", UploadFileUtils.requestInfo(activity, picture.getPath(), "GarbageClassification"));
        String flag = null;
        // Polls up to 200 times, 50 ms apart (about 10 seconds). Each round runs the main-looper
        // callbacks, so any upload steps posted to the main thread go ahead.
        for (int i = 0; i < 200 && flag == null; i++) {
            ShadowLooper.idleMainLooper();
            for (String key : LocalServer.uploads().keySet()) {
                if (!before.contains(key)) {
                    flag = key;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the picture never reached the upload address", flag);
        // The server must hold exactly the bytes written to the file.
        assertArrayEquals(bytes, LocalServer.uploads().get(flag));

        // off Wi-Fi the feedback waits in the cache, under the picture's flag
        setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        // Sent over mobile data, so the feedback is expected in the cache, keyed by the picture
        // path.
        UploadFileUtils.uploadImageInfo(activity, "bottle,3", "GarbageClassification", "", "bottle;0.9", picture.getPath());
        PostRequestBody cached = CacheManager.getInstance().infos.get(picture.getPath());
        assertEquals(flag, cached.getImgUniqueFlag());
        assertEquals("bottle,3", cached.getTagInfo());
        // With feedback cached, requestInfo now returns that cached flag for the same path instead
        // of an empty string.
        assertEquals(flag, UploadFileUtils.requestInfo(activity, picture.getPath(), "GarbageClassification"));
    }

    /**
     * Replaces the active network on the shadow ConnectivityManager with a connected one of the
     * given type. Code that asks for the active network then sees that type.
     */
    private static void setNetwork(Activity activity, int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
