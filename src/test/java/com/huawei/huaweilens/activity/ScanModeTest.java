/*
 * Opens the camera screen in scan mode through a deep link on a back camera added for the test.
 * Generated code pictures are then fed in frame by frame, and the test checks the intents, toasts,
 * dialogs and product sheet that follow. The server's scan rules decide what a code opens, and the
 * installed packages, set per test, decide between an app, its market page or a notice. Decoding
 * and server answers arrive late, so most checks push frames inside ModePictures.await until the
 * expected result shows. A fresh screen is built before each test.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Scan-code mode (deep link ?type=Scan): camera frames with a QR or bar code go through the
 * screen's own decoding, the server's scan rules and its product inquiry.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanModeTest {
    /**
     * Used by the helpers and by every test.
     */
    private ClassifierActivity camera;

    @Before
    public void startScanMode() {
        LocalServer.start();
        CameraTestHelper.addBackCamera();
        camera = CameraTestHelper.startCameraScreen(Uri.parse("hwlens://camera?type=Scan"));
        // the camera reports its focus
        camera.focused = true;
    }

    /** Scans until a toast shows and answers its text (the scan's toasts come a moment late). */
    private String scanUntilToast(Bitmap code) throws InterruptedException {
        // Clearing first keeps a toast from an earlier step from ending the wait at once.
        ShadowToast.reset();
        ModePictures.await(() -> {
            // A new frame is pushed each round, so the wait does not depend on any single frame
            // being decoded.
            CameraTestHelper.pushFrame(camera, code);
            // Runs main-looper tasks that fall due within the next 100 ms, which lets delayed
            // toasts post.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowToast.getLatestToast() != null;
        }, 20);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Registers each name as an installed package. It returns the shadow so a test can later add
     * activities and intent filters to those packages; with no names it only returns the shadow.
     */
    private static ShadowPackageManager installed(String... packages) {
        ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : packages) {
            manager.addPackage(name);
        }
        return manager;
    }

    @Test
    public void qrCodeOpensItsUrlOrShowsItsText() throws Exception {
        Intent view = CameraTestHelper.scanUntilStarted(camera,
                ModePictures.code("https://example.com/menu", BarcodeFormat.QR_CODE));
        // A code that holds a web address is opened with ACTION_VIEW on that address.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/menu"), view.getData());

        // The screen is resumed before each further scan, as it would be after returning from the
        // screen the last code opened.
        camera.onResume();
        Intent text = CameraTestHelper.scanUntilStarted(camera,
                ModePictures.code("Table 12, window side", BarcodeFormat.QR_CODE));
        // Text that is not an address goes to HtmlActivity, with the raw text in the url extra.
        assertEquals(HtmlActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("Table 12, window side", text.getStringExtra("url"));
    }

    @Test
    public void barCodeShowsItsProductOrSaysNotFound() throws Exception {
        Bitmap unknown = ModePictures.code("4006381333931", BarcodeFormat.EAN_13);
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, unknown);
            // The toast uses a custom view, so its text is read from tv_my_toast and not through
            // getTextOfLatestToast.
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && camera.getString(R.string.unfound).equals(
                    ((TextView) toast.getView().findViewById(R.id.tv_my_toast)).getText().toString());
        }, 20);
        View sheet = camera.findViewById(R.id.jd_bottom_sheet_layout);
        // A code with no product leaves the product sheet hidden.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());

        Bitmap tea = ModePictures.code("6901234567892", BarcodeFormat.EAN_13);
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, tea);
            // A known product code brings the sheet up in its collapsed state.
            return BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_COLLAPSED;
        }, 20);
        RecyclerView products = camera.findViewById(R.id.rv_products);
        // Measuring and laying out give the list a size so that it creates its rows; without this,
        // getChildAt(0) would be null.
        products.measure(0, 0);
        products.layout(0, 0, 600, 1000);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Green tea 500 ml",
                ((TextView) products.getChildAt(0).findViewById(R.id.tv_product)).getText().toString());
    }

    @Test
    public void pictureWithoutCodeGivesNoResult() throws Exception {
        Bitmap blank = ModePictures.squares(Color.WHITE);
        // Five white frames 200 ms apart, with the looper idled each time, about one second in
        // all.
        for (int i = 0; i < 5; i++) {
            CameraTestHelper.pushFrame(camera, blank);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(camera).getNextStartedActivity());
        // Not even the not-found toast appears, because no code was decoded.
        assertNull(ShadowToast.getLatestToast());
        View sheet = camera.findViewById(R.id.jd_bottom_sheet_layout);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
    }

    @Test
    public void appRulesOpenTheAppItsMarketPageOrItsScanner() throws Exception {
        // The market app and the two pay apps are installed, but the shop's app is not.
        ShadowPackageManager packages = installed("com.huawei.appmarket", "com.tencent.mm", "com.eg.android.AlipayGphone");
        // the shop's app is missing: its market page
        Bitmap shop = ModePictures.code("https://item.m.jd.com/product/100012.html", BarcodeFormat.QR_CODE);
        Intent market = CameraTestHelper.scanUntilStarted(camera, shop);
        // With the shop's app absent, the link becomes a market details page for its package, sent
        // to the installed market app.
        assertEquals("market://details?id=com.jingdong.app.mall", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());

        ComponentName shopApp = new ComponentName("com.jingdong.app.mall", "com.jingdong.app.mall.MainActivity");
        // Adding the activity with a MAIN/LAUNCHER filter makes the shop's app launchable, so the
        // same code now starts that activity.
        packages.addActivityIfNotPresent(shopApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(shopApp, launcher);
        camera.onResume();
        assertEquals(shopApp, CameraTestHelper.scanUntilStarted(camera, shop).getComponent());

        camera.onResume();
        Intent wechat = CameraTestHelper.scanUntilStarted(camera,
                ModePictures.code("weixin://dl/scan", BarcodeFormat.QR_CODE));
        // The chat app's scan link opens that app's launcher UI.
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());

        // the Alipay stand-in answers that the Alipay app is not installed
        camera.onResume();
        assertEquals(camera.getString(R.string.alipay_hint_2),
                scanUntilToast(ModePictures.code("https://qr.alipay.com/fkx01234", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void payCodeAsksForTheAppOnceAndThenUsesTheRememberedOne() throws Exception {
        // Starts from pay method 0, with which the scan below shows the choice dialog.
        SettingInfo.getInstance().setDefaultPay(0);
        installed("com.tencent.mm", "com.eg.android.AlipayGphone");
        // a code both apps pay: the user picks Alipay and ticks "remember"
        Bitmap pay = ModePictures.code("https://pay.example.com/shop/42", BarcodeFormat.QR_CODE);
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, pay);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 20);
        // Kept so the last check can show that no second dialog was created.
        Dialog choice = ShadowDialog.getLatestDialog();
        // Reset so the wait below ends only on the toast that follows this choice.
        ShadowToast.reset();
        // The remember box is ticked before the pay app is chosen, so the choice is stored.
        choice.findViewById(R.id.checkbox).performClick();
        choice.findViewById(R.id.ll_alipay).performClick();
        ModePictures.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowToast.getLatestToast() != null;
        }, 20);
        assertEquals(camera.getString(R.string.alipay_hint_2), ShadowToast.getTextOfLatestToast());

        // the next time Alipay is taken without asking
        camera.onResume();
        assertEquals(camera.getString(R.string.alipay_hint_2), scanUntilToast(pay));
        // The latest dialog is still this one and it is closed, so the second scan used the
        // remembered app without asking.
        assertEquals(choice, ShadowDialog.getLatestDialog());
        assertFalse(choice.isShowing());
    }

    @Test
    public void galleryPictureWithCodeIsScanned() throws Exception {
        // a picture file with the code, as the picker hands it back
        BitMatrix code = new MultiFormatWriter().encode("https://example.com/menu", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules become black (0) and the others white, giving a picture the decoder
                // can read.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File picture = new File(camera.getCacheDir(), "code.png");
        ImageIO.write(image, "png", picture);
        // Storage permission is granted before the gallery button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        camera.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the picked file's URI back to the screen, as the picker would.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The result intent is only peeked, so the next line can still take it.
        ModePictures.await(() -> shadowOf(camera).peekNextStartedActivity() != null, 20);
        assertEquals(Uri.parse("https://example.com/menu"), shadowOf(camera).getNextStartedActivity().getData());
    }
}
