/*
 * Robolectric tests of the scan screen from start to page. setUp starts the local server and
 * grants camera and storage permissions before any activity is built. Four of the six tests also
 * register the AR engine package as installed; the permission and missing-engine tests do not.
 * Helpers feed the camera one solid-colour NV21 frame per poster and reach the camera and renderer
 * through private fields. They poll the main looper with short sleeps until an asynchronous result
 * appears, then assert which page, overlay or render state follows.
 */
package com.huawei.ar.arscansdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.ar.arscansdk.R;
import com.huawei.ar.arscansdk.rendering.AwesomeRenderer;
import com.huawei.ar.arscansdk.task.ImageDBTask;
import com.huawei.ar.arscansdk.view.AirScanPreview;
import com.huawei.ar.arscansdk.view.MarqueeSwitcher;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The SDK scan screen: a poster seen by the camera is recognised by the AR session and mapped to
 * its page by the AR promotion server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * With FRAME_HEIGHT, sets the size of the frame nv21 builds: 64 x 48 = 3072 luma bytes plus
     * 1536 chroma bytes.
     */
    private static final int FRAME_WIDTH = 64;

    private static final int FRAME_HEIGHT = 48;

    private Application app;

    /**
     * Runs before each test, so the permissions and the camera feature are already in place when
     * the activity is created.
     */
    @Before
    public void setUp() {
        // The URL assertions compare against LocalServer.BASE, the address this server answers on.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /**
     * A PackageInfo carrying only the engine's package name is what these tests install to make
     * the screen take the engine-present path.
     */
    private void installArEngine() {
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.arengine.service";
        shadowOf(app.getPackageManager()).installPackage(engine);
    }

    @Test
    public void recognisedPosterOpensItsPage() {
        installArEngine();
        ScanActivity activity = startScanning();

        // the red poster (database index 0) maps to a page opened full screen
        showPoster(activity, 210, 40, 40);

        // Recognition and the server lookup finish asynchronously, so the started intent is polled
        // rather than read once.
        Intent page = waitForStartedActivity(activity);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LocalServer.BASE + "arpages/0.html", page.getStringExtra("URL"));
    }

    @Test
    public void overlayPageShowsOverTheCameraUntilBack() {
        installArEngine();
        ScanActivity activity = startScanning();
        WebView webView = activity.findViewById(R.id.webview);

        // the green poster (index 1) maps to a page shown over the camera picture
        showPoster(activity, 40, 180, 60);
        // Polls up to 200 rounds, about ten seconds of sleeps, until the WebView has loaded any
        // URL.
        for (int i = 0; i < 200 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            idle();
        }
        assertEquals(LocalServer.BASE + "arpages/1.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // Back closes the overlay but not the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, webView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoPosterRendersUntilBack() {
        installArEngine();
        ScanActivity activity = startScanning();

        // the blue poster (index 2) maps to a video drawn over the camera picture
        showPoster(activity, 40, 60, 200);
        // The loop leaves as soon as the status moves off the scan state; the assertion then
        // requires it to be the render state in particular.
        for (int i = 0; i < 200 && activity.getCurrentStatus() == activity.getScanStatus(); i++) {
            idle();
        }
        assertEquals(activity.getRenderStatus(), activity.getCurrentStatus());
        // While the video renders, the tip marquee does not take clicks.
        assertFalse(activity.findViewById(R.id.tv_toast).isClickable());

        activity.onBackPressed();
        assertEquals(activity.getScanStatus(), activity.getCurrentStatus());
    }

    @Test
    public void tipsComeWithTheNetworkAndOpenTheirPage() {
        installArEngine();
        ScanActivity activity = startScanning();
        MarqueeSwitcher marquee = activity.findViewById(R.id.tv_toast);

        // The connectivity broadcast is what starts the tip fetch here; a non-null marquee URL
        // marks the tips as loaded.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 200 && marquee.getUrl() == null; i++) {
            idle();
        }
        assertEquals("Scan a poster to start", ((TextView) marquee.getCurrentView()).getText().toString());

        // Clicking the marquee opens the page of the tip it is showing.
        marquee.performClick();
        Intent page = waitForStartedActivity(activity);
        assertEquals(LocalServer.BASE + "arpages/toast-t1.html", page.getStringExtra("URL"));
    }

    @Test
    public void deniedPermissionsAskForSettingsOrLeave() {
        // No engine package is installed in this test; setup runs create, start and resume.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
        // Each result is -1, which is PackageManager.PERMISSION_DENIED, so all three permissions
        // count as refused.
        activity.onRequestPermissionsResult(100, permissions, new int[] {-1, -1, -1});

        // The latest dialog is found through its content view and climbed to the root so that both
        // the text and the buttons can be looked up.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content).getRootView();
        assertEquals(activity.getString(R.string.dialog_content_camera_storage),
            ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The left button finishes the activity instead of opening settings.
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle on the finishing activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutTheArEngineTheScreenSaysSo() {
        // Without the engine package, setup leaves the screen on the no-engine layout.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_engine).getVisibility());
        // the engine's install page was asked for instead of scanning
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The market intent names the engine's package id.
        assertEquals("market://details?id=com.huawei.arengine.service", market.getDataString());

        // "get the app" starts the full app, which is installed here
        ((ViewGroup) activity.findViewById(R.id.layout_no_engine)).getChildAt(1).performClick();
        // The click's intent targets this test's own package, which Robolectric treats as
        // installed.
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), app.getComponent().getPackageName());
    }

    /**
     * Starts the screen and waits until the server's image database is downloaded and configured.
     */
    private ScanActivity startScanning() {
        // Assumes installArEngine was called first, since the no-engine layout must be hidden.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_engine).getVisibility());
        // Readiness is judged by the database file appearing at the task's path, polled up to 200
        // rounds.
        File database = new File(ImageDBTask.getInstance().getImageDBPath());
        for (int i = 0; i < 200 && !database.exists(); i++) {
            idle();
        }
        // Five more rounds give the screen time to configure its session with the file once it
        // exists.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        return activity;
    }

    /**
     * The camera sees a picture of one colour; the GL thread then draws a frame.
     */
    private static void showPoster(ScanActivity activity, int red, int green, int blue) {
        // Reads private fields by name, so renaming them in the preview, configure or session
        // classes breaks this helper.
        AirScanPreview preview = activity.findViewById(R.id.surfaceview);
        Object configure = ReflectionHelpers.getField(preview, "arSessionConfigure");
        Object session = ReflectionHelpers.getField(configure, "mSession");
        Camera camera = ReflectionHelpers.getField(session, "camera");
        assertNotNull(camera);
        // The shadow camera hands the frame to whatever preview callback the session registered.
        shadowOf(camera).invokePreviewCallback(nv21(red, green, blue));
        AwesomeRenderer renderer = ReflectionHelpers.getField(preview, "renderer");
        // Called directly with a null GL10, so the frame is processed on the test thread.
        renderer.onDrawFrame(null);
    }

    /**
     * Uses the BT.601 RGB to YUV coefficients. For red 210,40,40: y = round(62.79 + 23.48 + 4.56)
     * = 91, u = round(-35.49 - 13.24 + 20 + 128) = 99, and v = round(105 - 16.76 - 3.24 + 128) =
     * 213.
     */
    private static byte[] nv21(int red, int green, int blue) {
        int pixels = FRAME_WIDTH * FRAME_HEIGHT;
        // NV21 takes 1.5 bytes per pixel: a full Y plane, then one V,U pair for each 2x2 block,
        // 4608 bytes in all.
        byte[] frame = new byte[pixels * 3 / 2];
        byte y = (byte) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
        byte u = (byte) Math.round(-0.169 * red - 0.331 * green + 0.5 * blue + 128);
        // Values above 127 wrap in the byte cast; v = 213 is stored as -43, which has the same bit
        // pattern as unsigned 213.
        byte v = (byte) Math.round(0.5 * red - 0.419 * green - 0.081 * blue + 128);
        for (int i = 0; i < pixels; i++) {
            frame[i] = y;
        }
        // V comes before U in each pair, the order NV21 defines.
        for (int i = pixels; i < frame.length; i += 2) {
            frame[i] = v;
            frame[i + 1] = u;
        }
        return frame;
    }

    /**
     * Returns the first started intent seen, idling between tries for up to 200 rounds.
     */
    private static Intent waitForStartedActivity(ScanActivity activity) {
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle();
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("no page opened");
        return null;
    }

    /**
     * Each round runs every due main-looper task, then sleeps 50 ms so work on other threads can
     * post its results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
