/*
 * Drives the app's start with Robolectric: the consent screen either forwards to the camera screen
 * after agreement or on a stored agreement, or finishes on cancel. The camera screen is then
 * checked for its permission request, its default identify mode, deep-link mode selection, tab
 * switching and still-frame detection. Each consent test sets the agreement flag in the
 * SettingInfo singleton itself, since that object can carry a value left by an earlier test.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.RadioButton;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.fragments.Camera2ConnectionFragment;
import com.huawei.huaweilens.fragments.IdentifyRecommendFragment;
import com.huawei.huaweilens.model.MyFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: consent screen, then the camera screen in its default mode with its camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifierActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each camera screen built below starts from the same camera
        // setup.
        CameraTestHelper.addBackCamera();
    }

    @Test
    public void agreeingOpensCameraScreenInIdentifyMode() {
        // With no stored agreement, the consent buttons are on screen and tv_complete is the agree
        // path.
        SettingInfo.getInstance().setAgree(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tv_complete).performClick();
        // Runs any work the click posted to the main thread before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ClassifierActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // The camera screen is built from the intent the welcome screen produced, so anything it
        // carries reaches the activity as in a real start.
        ClassifierActivity camera = Robolectric.buildActivity(ClassifierActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // first start: the camera is asked for, then allowed
        assertEquals(1, shadowOf(camera).getLastRequestedPermission().requestCode);
        // The permission is granted in the shadow application before the result is delivered, so a
        // later permission check by the activity passes; request code 1 matches the one asserted
        // above.
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        CameraTestHelper.openPreview(camera);
        assertEquals(MyFunction.NORMAL, camera.localFunction);
        assertTrue(camera.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Camera2ConnectionFragment);
        assertNotNull(camera.getSupportFragmentManager().findFragmentById(R.id.identify_recommend_fragment));
        assertTrue(((RadioButton) camera.findViewById(R.id.rb_identify)).isChecked());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.toolbar).getVisibility());
        // The bottom menu must start hidden; tapping ib_more and letting one second pass on the
        // main looper clock lets the sheet reach its expanded state.
        BottomSheetBehavior<View> more = BottomSheetBehavior.from(camera.findViewById(R.id.rl_bottom_menu));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, more.getState());
        camera.findViewById(R.id.ib_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, more.getState());
    }

    @Test
    public void secondStartSkipsConsent() {
        // With agreement already stored, the consent buttons stay gone and the screen forwards by
        // itself.
        SettingInfo.getInstance().setAgree(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.bottom_layout).getVisibility());
        // The forward is read only after the clock is moved on one second, which gives any delayed
        // start time to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ClassifierActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingEndsTheApp() {
        SettingInfo.getInstance().setAgree(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Cancel must finish the screen, start nothing and leave the agreement flag false.
        welcome.findViewById(R.id.tv_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(SettingInfo.getInstance().isAgree());
    }

    @Test
    public void deepLinkOpensItsMode() {
        // The deep link's type parameter selects garbage mode, while the camera fragment stays the
        // same as in the default mode.
        ClassifierActivity camera = CameraTestHelper.startCameraScreen(Uri.parse("lens://open?type=Garbage"));
        assertEquals(MyFunction.GARBAGE, camera.localFunction);
        assertTrue(camera.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Camera2ConnectionFragment);
    }

    @Test
    public void eachTabSwitchesMode() {
        // Tabs are clicked in this order so the last one returns to the default identify mode,
        // showing that switching back also works.
        ClassifierActivity camera = CameraTestHelper.startCameraScreen(null);
        camera.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyFunction.TRANSLATE, camera.localFunction);
        camera.findViewById(R.id.rb_ar_fun).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyFunction.FUN, camera.localFunction);
        camera.findViewById(R.id.rb_identify).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyFunction.NORMAL, camera.localFunction);
    }

    @Test
    public void stillPictureFramesReachIdentifyHandler() throws Exception {
        ClassifierActivity camera = CameraTestHelper.startCameraScreen(null);
        // the device's auto-focus report, which Robolectric's camera never sends
        camera.focused = true;
        // The take-picture button hides once a frame is frozen, so its visibility is the signal
        // the loop watches.
        View takePicture = camera.findViewById(R.id.iv_take_picture);
        assertEquals(View.VISIBLE, takePicture.getVisibility());
        // the object stays still for ten frames: identify judges it stable and freezes the frame
        // (detection runs in the background, so each frame gets a moment before the next)
        for (int i = 0; i < 40 && takePicture.getVisibility() == View.VISIBLE; i++) {
            CameraTestHelper.pushFrame(camera, "mlkit/objects.png");
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Reached after the loop, so if forty frames never froze one, the button is still visible
        // and this fails.
        assertEquals(View.GONE, takePicture.getVisibility());
    }
}
