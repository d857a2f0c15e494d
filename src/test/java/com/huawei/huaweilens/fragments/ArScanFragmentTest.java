package com.huawei.huaweilens.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.ClassifierActivity;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * AR scan in the camera screen: a gallery picture the recognition service does not know shows
 * the no-result panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScanFragmentTest {
    @Test
    public void unknownGalleryPictureShowsNoResult() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        ClassifierActivity activity = Robolectric.buildActivity(ClassifierActivity.class).setup().get();
        activity.toArScan();
        shadowOf(Looper.getMainLooper()).idle();

        // a plain grey picture, like none of the server's posters
        File picture = new File(app.getCacheDir(), "grey.png");
        BufferedImage grey = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                grey.setRGB(x, y, 0x808080);
            }
        }
        ImageIO.write(grey, "png", picture);
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
            ClassParameter.from(int.class, 1001), ClassParameter.from(int.class, Activity.RESULT_OK),
            ClassParameter.from(Intent.class, new Intent().setData(Uri.fromFile(picture))));

        View noResult = activity.findViewById(R.id.rl_activity_camera_no_result);
        for (int i = 0; i < 200 && noResult.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, noResult.getVisibility());
    }
}
