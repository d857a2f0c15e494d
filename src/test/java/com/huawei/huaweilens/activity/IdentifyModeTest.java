package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Identify mode (the camera screen's default): objects that hold still get a labelled ring each,
 * and the chosen ring's crop is looked up on the server for the result card.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyModeTest {
    private ClassifierActivity camera;

    @Before
    public void startCameraScreen() {
        LocalServer.start();
        CameraTestHelper.addBackCamera();
        camera = CameraTestHelper.startCameraScreen(null);
        // the camera reports its focus
        camera.focused = true;
    }

    private String cardName() {
        TextView name = camera.findViewById(R.id.tvName);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void blankPictureGivesNoRingAndAfterTheWaitTheNoResultSheet() throws Exception {
        Bitmap blank = ModePictures.squares(Color.rgb(40, 40, 40));
        // the stable judge gives up after three seconds, the screen then takes the whole picture
        // and the server knows nothing like it
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, blank);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 30);
        assertEquals(0, ((SplitView) camera.findViewById(R.id.splitView)).getChildCount());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals(camera.getString(R.string.net_error_and_wait), title.getText().toString());
        assertEquals("", cardName());
    }
}
