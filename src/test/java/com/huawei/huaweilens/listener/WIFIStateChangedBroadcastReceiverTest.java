/*
 * Drives WIFIStateChangedBroadcastReceiver directly with a Wi-Fi connected broadcast and checks
 * what happens to a preview picture in FileUtil.CACHE_PATH. With consent set in SettingInfo, the
 * test polls until a new key appears in LocalServer.uploads() and the file is gone, then compares
 * the uploaded bytes; without consent it waits a fixed 300 ms and checks the file and upload count
 * are unchanged. Both tests set the default locale to China, and restore resets the locale and
 * consent afterwards so later tests in the same JVM start from the defaults.
 */
package com.huawei.huaweilens.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.server.LocalServer;
import com.huawei.huaweilens.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user-experience plan's Wi-Fi upload (the camera screen registers this receiver): on Wi-Fi
 * connected, with consent, the cached preview pictures go to the server and are then removed.
 */
@RunWith(RobolectricTestRunner.class)
public class WIFIStateChangedBroadcastReceiverTest {
    /**
     * Default locale captured when the instance is created, before either test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        SettingInfo.getInstance().setCheckSecleted(false);
    }

    @Test
    public void wifiWithConsentUploadsThenRemovesThePicture() throws Exception {
        LocalServer.start();
        Locale.setDefault(Locale.CHINA);
        SettingInfo.getInstance().setCheckSecleted(true);
        byte[] bytes = "preview picture".getBytes(StandardCharsets.UTF_8);
        File picture = cachedPicture(bytes);
        // Keys already on the server; the new upload is the key missing from this set.
        Set<String> before = new HashSet<>(LocalServer.uploads().keySet());

        new WIFIStateChangedBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), wifiConnected());
        String flag = null;
        // Polls up to 200 × 20 ms, 4 s, until both a new upload is seen and the file has been
        // deleted.
        for (int i = 0; i < 200 && (flag == null || picture.exists()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (String key : LocalServer.uploads().keySet()) {
                if (!before.contains(key)) {
                    flag = key;
                }
            }
        }
        assertNotNull("the picture never reached the server", flag);
        // The server holds exactly the bytes written to the file.
        assertArrayEquals(bytes, LocalServer.uploads().get(flag));
        assertFalse(picture.exists());
    }

    @Test
    public void wifiWithoutConsentKeepsThePicture() throws Exception {
        LocalServer.start();
        Locale.setDefault(Locale.CHINA);
        File picture = cachedPicture("kept".getBytes(StandardCharsets.UTF_8));
        int uploads = LocalServer.uploads().size();

        new WIFIStateChangedBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), wifiConnected());
        // An absent upload cannot be polled for, so a fixed 300 ms gives the receiver time to act
        // before the checks.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(picture.exists());
        assertEquals(uploads, LocalServer.uploads().size());
    }

    private static File cachedPicture(byte[] bytes) throws Exception {
        File dir = new File(FileUtil.CACHE_PATH);
        dir.mkdirs();
        // the cache starts empty, as in a fresh install: camera screens of earlier tests in this
        // JVM leave their preview pictures here, and the receiver would upload those too
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // The nanoTime prefix keeps each name unique, while the name still ends in
        // normal_preview.jpg.
        File picture = new File(dir, System.nanoTime() + "normal_preview.jpg");
        Files.write(picture.toPath(), bytes);
        return picture;
    }

    private static Intent wifiConnected() {
        // A connected, available Wi-Fi network: type 1 is ConnectivityManager.TYPE_WIFI, subtype
        // 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true,
                NetworkInfo.State.CONNECTED);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }
}
