package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.RingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.fragments.BottomGarbageFragment;
import com.huawei.huaweilens.fragments.BottomShoppingFragment;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.mlkit.MLObjectStableJudge;
import com.huawei.huaweilens.server.LocalServer;
import com.huawei.huaweilens.service.ClassifyService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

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
        // the waste table is the chosen city's (a stored choice outlives a test); the local
        // garbage classifier and the stable judge forget the pictures of earlier tests
        ConfigResult.ConfigList city = new ConfigResult.ConfigList();
        city.setItem("shanghai");
        city.setItemDesc("上海");
        SettingInfo.getInstance().setCacheCity(city);
        CameraTestHelper.addBackCamera();
        camera = CameraTestHelper.startCameraScreen(null);
        ((ClassifyService) ServiceManager.getService(ServiceManager.CLASSIFY_SERVICE, camera)).cleanRecordBuffer();
        MLObjectStableJudge.getInstance().resetJudge();
        // the camera reports its focus
        camera.focused = true;
    }

    @After
    public void leaveThePlanOff() {
        SettingInfo.getInstance().setCheckSecleted(false);
    }

    private String cardName() {
        TextView name = camera.findViewById(R.id.tvName);
        return name == null ? "" : name.getText().toString();
    }

    /** Lets the app's delayed steps (rings 200 ms apart, the default choice 300 ms later) come due. */
    /** The view of that id on the card's page of that type, or null while the page has no view. */
    private TextView pageView(Class<? extends Fragment> page, int id) {
        for (Fragment fragment : camera.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    private void advanceClock() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void twoObjectsGiveLabelledRingsAndTheCardOfTheChosenOne() throws Exception {
        // on a dark table, a skin-coloured square near the middle and a green one off to the side
        Bitmap picture = ModePictures.squares(Color.rgb(40, 40, 40),
                150, 140, 210, Color.rgb(220, 180, 150), 420, 140, 210, Color.rgb(60, 150, 60));
        SplitView rings = camera.findViewById(R.id.splitView);
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, picture);
            advanceClock();
            return "Portrait".equals(cardName());
        }, 30);
        assertEquals(2, rings.getChildCount());
        RingView first = (RingView) rings.getChildAt(0);
        RingView second = (RingView) rings.getChildAt(1);
        RingView plant = "Plant".equals(first.getMLKitLabel().getName()) ? first : second;
        assertEquals("Plant", plant.getMLKitLabel().getName());
        assertEquals("Person", (plant == first ? second : first).getMLKitLabel().getName());

        long now = SystemClock.uptimeMillis();
        plant.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plant.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ModePictures.await(() -> "Fern".equals(cardName()), 20);
        // the card's "search more" links look its name up on the configured search pages
        camera.findViewById(R.id.iv_search_zhihu).performClick();
        assertEquals(Uri.parse(LocalServer.BASE + "search/zhihu?q=Fern"),
                shadowOf(camera).getNextStartedActivity().getData());
    }

    @Test
    public void goodsGetTheShoppingTabWithTheServersProducts() throws Exception {
        // a white mug: goods, which the screen looks up in the shop only
        Bitmap mug = ModePictures.squares(Color.rgb(40, 40, 40), 215, 135, 210, Color.rgb(240, 240, 240));
        TextView[] product = new TextView[1];
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, mug);
            advanceClock();
            product[0] = pageView(BottomShoppingFragment.class, R.id.tv_product);
            return product[0] != null;
        }, 30);
        assertEquals("White mug", product[0].getText().toString());
        assertEquals(camera.getString(R.string.layout_bottom_art_tab_shopping),
                ((TextView) camera.findViewById(R.id.tvTabFirst)).getText().toString());
        // without the shop's app, a tap opens the product's web page
        ((View) product[0].getParent()).performClick();
        assertEquals(Uri.parse(LocalServer.BASE + "search/shop?q=White%20mug"),
                shadowOf(camera).getNextStartedActivity().getData());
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

    @Test
    public void slowAnswerGivesTheTimeOutToastAndTheCardStillComes() throws Exception {
        // the phone's network threads hold every request until the test lets them go
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        try {
            Bitmap face = ModePictures.squares(Color.rgb(40, 40, 40), 215, 135, 210, Color.rgb(220, 180, 150));
            ModePictures.await(() -> {
                CameraTestHelper.pushFrame(camera, face);
                advanceClock();
                return camera.findViewById(R.id.tv_loading_product).getVisibility() == View.VISIBLE;
            }, 30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertNull(ShadowToast.getLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(camera.getString(R.string.normal_service33), ShadowToast.getTextOfLatestToast());
            network.triggerActions();
            ModePictures.await(() -> "Portrait".equals(cardName()), 20);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void wasteItemAddsTheSortingTabWithTheCitysName() throws Exception {
        // a bottle-blue item: the local garbage classifier is sure of it, so the card gets the
        // sorting tab, which names the item as the city's table (from the server) calls it
        Bitmap bottle = ModePictures.squares(Color.rgb(40, 40, 40), 215, 135, 210, Color.rgb(170, 210, 230));
        TextView[] name = new TextView[1];
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, bottle);
            advanceClock();
            name[0] = pageView(BottomGarbageFragment.class, R.id.detected_item_name);
            return name[0] != null && name[0].getText().length() > 0;
        }, 30);
        assertEquals(camera.getString(R.string.garbage_hint_maybe_is) + "塑料瓶", name[0].getText().toString());
    }

    @Test
    public void shutterTakesTheFrameAsAStillPicture() throws Exception {
        // not focused: live frames find no objects, only the shutter's frame is looked at
        camera.focused = false;
        camera.findViewById(R.id.iv_take_picture).performClick();
        Bitmap face = ModePictures.squares(Color.rgb(40, 40, 40), 215, 135, 210, Color.rgb(220, 180, 150));
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, face);
            advanceClock();
            return "Portrait".equals(cardName());
        }, 30);
        assertEquals(1, ((SplitView) camera.findViewById(R.id.splitView)).getChildCount());
    }

    @Test
    public void galleryPictureTakesTheStillPicturePath() throws Exception {
        // a green plant on a dark table, saved as the picture the user picks
        BufferedImage picture = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 480; x++) {
                boolean plant = x >= 130 && x < 340 && y >= 200 && y < 410;
                picture.setRGB(x, y, plant ? Color.rgb(60, 150, 60) : Color.rgb(40, 40, 40));
            }
        }
        File file = new File(camera.getCacheDir(), "plant.png");
        ImageIO.write(picture, "png", file);
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        camera.findViewById(R.id.iv_photo).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ModePictures.await(() -> {
            advanceClock();
            return "Fern".equals(cardName());
        }, 30);
        assertEquals(1, ((SplitView) camera.findViewById(R.id.splitView)).getChildCount());
    }

    @Test
    public void codeInThePictureIsNoticedAndOpened() throws Exception {
        // the code is looked for in every frame, even before the camera reports its focus
        camera.focused = false;
        Bitmap code = ModePictures.code("https://example.com/menu", BarcodeFormat.QR_CODE);
        Intent started = CameraTestHelper.scanUntilStarted(camera, code);
        assertEquals(Uri.parse("https://example.com/menu"), started.getData());
        assertEquals(1, ((SplitView) camera.findViewById(R.id.splitView)).getChildCount());
    }

    @Test
    public void textFeedbackOnTheCardFirstAsksToJoinTheExperiencePlan() throws Exception {
        SettingInfo.getInstance().setCheckSecleted(false);
        Bitmap face = ModePictures.squares(Color.rgb(40, 40, 40), 215, 135, 210, Color.rgb(220, 180, 150));
        ModePictures.await(() -> {
            CameraTestHelper.pushFrame(camera, face);
            advanceClock();
            return "Portrait".equals(cardName());
        }, 30);
        camera.findViewById(R.id.ic_normal_feedback).performClick();

        Dialog ask = sendOtherFeedback("Not this person");
        assertEquals(camera.getString(R.string.plan_hint_feedback),
                ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        ask.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(SettingInfo.getInstance().isCheckSecleted());

        // joining records the choice, hands the feedback on (it is sent in China only) and thanks
        sendOtherFeedback("Not this person").findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(SettingInfo.getInstance().isCheckSecleted());
        assertNotNull(shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_common_feedback_close_img));
    }

    /** Writes a text feedback in the card's pop-up and sends it; returns the dialog it raises. */
    private Dialog sendOtherFeedback(String text) {
        camera.findViewById(R.id.common_feedback_other).performClick();
        View popup = shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.common_feedback_other_edit)).setText(text);
        popup.findViewById(R.id.common_feedback_other_complete).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }
}
