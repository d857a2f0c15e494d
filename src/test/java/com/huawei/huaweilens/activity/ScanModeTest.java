package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Scan-code mode (deep link ?type=Scan): camera frames with a QR or bar code go through the
 * screen's own decoding, the server's scan rules and its product inquiry.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanModeTest {
    private ClassifierActivity camera;

    @Before
    public void startScanMode() {
        LocalServer.start();
        CameraTestHelper.addBackCamera();
        camera = CameraTestHelper.startCameraScreen(Uri.parse("hwlens://camera?type=Scan"));
        // the camera reports its focus
        camera.focused = true;
    }

    private Intent scanUntilStarted(Bitmap code) throws InterruptedException {
        Intent[] started = new Intent[1];
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, code);
            started[0] = shadowOf(camera).getNextStartedActivity();
            return started[0] != null;
        }, 20);
        return started[0];
    }

    @Test
    public void qrCodeOpensItsUrlOrShowsItsText() throws Exception {
        Intent view = scanUntilStarted(ModePictures.code("https://example.com/menu", BarcodeFormat.QR_CODE));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/menu"), view.getData());

        camera.onResume();
        Intent text = scanUntilStarted(ModePictures.code("Table 12, window side", BarcodeFormat.QR_CODE));
        assertEquals(HtmlActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("Table 12, window side", text.getStringExtra("url"));
    }

    @Test
    public void barCodeShowsItsProductOrSaysNotFound() throws Exception {
        Bitmap unknown = ModePictures.code("4006381333931", BarcodeFormat.EAN_13);
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, unknown);
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && camera.getString(R.string.unfound).equals(
                    ((TextView) toast.getView().findViewById(R.id.tv_my_toast)).getText().toString());
        }, 20);
        View sheet = camera.findViewById(R.id.jd_bottom_sheet_layout);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());

        Bitmap tea = ModePictures.code("6901234567892", BarcodeFormat.EAN_13);
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, tea);
            return BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_COLLAPSED;
        }, 20);
        RecyclerView products = camera.findViewById(R.id.rv_products);
        products.measure(0, 0);
        products.layout(0, 0, 600, 1000);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Green tea 500 ml",
                ((TextView) products.getChildAt(0).findViewById(R.id.tv_product)).getText().toString());
    }

    @Test
    public void pictureWithoutCodeGivesNoResult() throws Exception {
        Bitmap blank = ModePictures.squares(Color.WHITE);
        for (int i = 0; i < 5; i++) {
            CameraTestHelper.pushFrame(camera, blank);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        View sheet = camera.findViewById(R.id.jd_bottom_sheet_layout);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
    }
}
