package com.huawei.huaweilens.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.ar.arscansdk.entry.WebActivity;
import com.huawei.ar.arscansdk.view.MarqueeSwitcher;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraTestHelper;
import com.huawei.huaweilens.activity.ClassifierActivity;
import com.huawei.huaweilens.activity.ModePictures;
import com.huawei.huaweilens.device.PixelYuvImage;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * AR scan in the camera screen (deep link ?type=ArScan): camera frames and gallery pictures go to
 * the cloud 2D identification; a known picture opens its page as its display mode says, an
 * unknown one shows the no-result panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PixelYuvImage.class})
public class ArScanFragmentTest {
    private Application app;

    private ClassifierActivity camera;

    @Before
    public void startArScan() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        // no token left by an earlier test: the screen fetches its own when AR scan starts
        CacheManager.getInstance().setAppAccessToken(null);
        CameraTestHelper.addBackCamera();
        camera = CameraTestHelper.startCameraScreen(Uri.parse("hwlens://camera?type=ArScan"));
        ModePictures.await(() -> CacheManager.getInstance().getAppAccessToken() != null, 10);
    }

    @Test
    public void cameraFramesOfAKnownPictureShowItsPageOverTheCamera() throws Exception {
        WebView overlay = camera.findViewById(R.id.container_for_arscan).findViewById(R.id.webview);
        // the green poster's page is shown over the camera picture (displayMode 0)
        Bitmap green = Bitmap.createBitmap(CameraTestHelper.WIDTH, CameraTestHelper.HEIGHT, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(40, 180, 60));
        String page = LocalServer.BASE + "arpages/1.html?displayMode=0";
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, green);
            // the next request may go 750 ms after the last one
            ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
            return page.equals(shadowOf(overlay).getLastLoadedUrl());
        }, 10);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void galleryPictureOfAKnownTargetIsSentAgainWithARenewedToken() throws Exception {
        // the server no longer knows the screen's token and answers 1004
        CacheManager.getInstance().setAppAccessToken("expired");
        // the red poster's page opens full screen (displayMode 1)
        pickFromGallery(0xD22828);
        Intent[] started = new Intent[1];
        ModePictures.await(() -> (started[0] = shadowOf(camera).getNextStartedActivity()) != null, 10);
        assertEquals(WebActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(LocalServer.BASE + "arpages/0.html?displayMode=1", started[0].getStringExtra("URL"));
        assertNotEquals("expired", CacheManager.getInstance().getAppAccessToken());
    }

    @Test
    public void unknownGalleryPictureShowsNoResult() throws Exception {
        // a plain grey picture, like none of the server's posters
        pickFromGallery(0x808080);
        View noResult = camera.findViewById(R.id.rl_activity_camera_no_result);
        ModePictures.await(() -> noResult.getVisibility() == View.VISIBLE, 10);
    }

    @Test
    public void tipsComeWithTheNetworkAndOpenTheirPage() throws Exception {
        MarqueeSwitcher marquee = camera.findViewById(R.id.container_for_arscan).findViewById(R.id.tv_toast);
        camera.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ModePictures.await(() -> marquee.getUrl() != null, 10);
        assertEquals("Scan a poster to start", ((TextView) marquee.getCurrentView()).getText().toString());

        marquee.performClick();
        Intent page = shadowOf(camera).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LocalServer.BASE + "arpages/toast-t1.html", page.getStringExtra("URL"));
    }

    /** Returns a picture of one colour from the gallery picker, as the system would. */
    private void pickFromGallery(int rgb) throws Exception {
        File picture = new File(app.getCacheDir(), "gallery.png");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", picture);
        ReflectionHelpers.callInstanceMethod(camera, "onActivityResult",
            ClassParameter.from(int.class, 1001), ClassParameter.from(int.class, Activity.RESULT_OK),
            ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))));
    }
}
