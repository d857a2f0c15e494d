/*
 * Robolectric tests of the camera screen's translate mode, driven through CameraTestHelper. Each
 * test starts the camera screen, checks the translate radio button and lets the main looper run,
 * then either pushes a frame and waits for the outcome or taps a control. Frames come from a test
 * image or from a bitmap built in the test. Recognition and translation finish asynchronously, so
 * the tests poll with a deadline instead of idling once. Outcomes are read back from the screen:
 * the text overlay in scroll_view, the latest toast, or the intent the screen starts.
 */
package com.huawei.huaweilens.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraTestHelper;
import com.huawei.huaweilens.activity.ClassifierActivity;
import com.huawei.huaweilens.activity.ModePictures;
import com.huawei.huaweilens.activity.TranslatorActivity;
import com.huawei.huaweilens.customview.TextContainer;
import com.huawei.huaweilens.device.PixelCanvas;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The camera's translate mode: a shot of printed English is recognised, translated by the ML
 * cloud (the local server's word list) and laid line by line over the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class TextRecogComponentTest {

    @Before
    public void setUp() {
        // Started before the screen is opened, so the translation requests have the local server
        // to reach; addBackCamera gives the screen a camera to open.
        LocalServer.start();
        CameraTestHelper.addBackCamera();
    }

    private static List<String> overlayLines(ClassifierActivity activity) {
        // Returns an empty list until a TextContainer is the first child of scroll_view; the first
        // test's polling loop uses that as its signal that the result has arrived.
        List<String> lines = new ArrayList<>();
        ViewGroup scroll = activity.findViewById(R.id.scroll_view);
        if (scroll.getChildCount() > 0 && scroll.getChildAt(0) instanceof TextContainer) {
            TextContainer container = (TextContainer) scroll.getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                // Each child of the container is one translated line, kept in the container's
                // order.
                lines.add(((TextView) container.getChildAt(i)).getText().toString());
            }
        }
        return lines;
    }

    @Test
    public void aShotOfEnglishWordsShowsTheirTranslationOverThePicture() throws Exception {
        ClassifierActivity activity = CameraTestHelper.startCameraScreen(null);
        // rb_translater switches the screen to translate mode; the idle lets the mode's views be
        // set up before they are looked up.
        activity.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();
        // Chinese (the first target, under the header row) from the target picker.
        activity.findViewById(R.id.ll_dest_type).performClick();
        // The target-language list lives in a popup window that is not part of the activity's
        // layout, so it is measured (400 px wide, up to 2000 high) and laid out by hand before its
        // rows exist.
        View list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        ((RecyclerView) list.findViewById(R.id.lst_lang)).getChildAt(1).performClick();

        // Takes the shot; the frame pushed next is what the shot captures.
        activity.findViewById(R.id.text_identify_take_phone).performClick();
        // The frame comes sideways from the sensor, as on a phone held upright.
        CameraTestHelper.pushFrame(activity, "translate/document_sideways.png");

        // Deadline of 90 s: each round runs 100 ms of main-looper time and sleeps 20 ms of real
        // time, so background work can post its result.
        long end = System.currentTimeMillis() + 90000;
        while (overlayLines(activity).isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The source language shown is the one detected from the shot.
        assertEquals("English", ((TextView) activity.findViewById(R.id.tv_sp_source_type)).getText().toString());
        // each recognised line gets its line of the translation, over the shot
        assertEquals(Arrays.asList("你好 world", "早上好"), overlayLines(activity));
        assertTrue(activity.findViewById(R.id.immediate_picture).isShown());
        assertTrue(activity.findViewById(R.id.scroll_view).isShown());
        // then shot and lines are copied into one zoomable picture
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ImageView zoomed = activity.findViewById(R.id.zoom_image_iew);
        assertTrue(zoomed.isShown());
        // A drawable shows that the combined picture was actually made, not only that the view is
        // visible.
        assertNotNull(zoomed.getDrawable());

        // back returns to the camera preview
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.text_identify_take_phone).isShown());
        assertFalse(activity.findViewById(R.id.translate_result_container).isShown());
    }

    @Test
    @Config(shadows = {PixelCanvas.class})
    public void theSwitchTurnsToCropModeWhoseTextOpensTheTranslatorScreen() throws Exception {
        ClassifierActivity activity = CameraTestHelper.startCameraScreen(null);
        activity.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();
        // a tap on the switch's right half
        View slide = activity.findViewById(R.id.slide_button);
        assertTrue(slide.isShown());
        // Three quarters of the way across lands on the switch's right half; a DOWN and an UP at
        // the same point make a tap.
        float x = slide.getWidth() * 3 / 4f;
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        // In crop mode the language bar is hidden.
        assertFalse(activity.findViewById(R.id.ll_language).isShown());

        activity.findViewById(R.id.text_identify_take_phone).performClick();
        CameraTestHelper.pushFrame(activity, "translate/document_sideways.png");
        // the crop frame over the shot, its top left corner dragged to the left edge; done
        // recognises what lies inside it
        View crop = activity.findViewById(R.id.photo_crop_view);
        // ModePictures.await polls until the condition holds; the crop view appears only once the
        // shot has been taken in.
        ModePictures.await(crop::isShown, 20);
        // An eighth of the width and height is where the frame's top-left corner starts
        // (PhotoCropViewTest gets 100,125 in an 800x1000 view), so the DOWN grabs that corner and
        // the MOVE drags it to x = 0.
        float left = crop.getWidth() / 8f;
        float top = crop.getHeight() / 8f;
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, top, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, top, 0));
        // done_layout recognises what lies inside the frame and starts TranslatorActivity with
        // that text.
        activity.findViewById(R.id.done_layout).performClick();
        ModePictures.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 90);
        Intent translator = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslatorActivity.class.getName(), translator.getComponent().getClassName());
        String text = translator.getStringExtra("traslatorContent");
        // Passing the text as the message prints the whole recognised text if the phrase is
        // missing.
        assertTrue(text, text.contains("Good morning"));
    }

    @Test
    public void aBlankPageSaysNoTextWasFound() throws Exception {
        ClassifierActivity activity = CameraTestHelper.startCameraScreen(null);
        activity.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();
        // An all-white frame of the helper's size leaves recognition nothing to find.
        int[] white = new int[CameraTestHelper.WIDTH * CameraTestHelper.HEIGHT];
        Arrays.fill(white, Color.WHITE);

        activity.findViewById(R.id.text_identify_take_phone).performClick();
        CameraTestHelper.pushFrame(activity,
                Bitmap.createBitmap(white, CameraTestHelper.WIDTH, CameraTestHelper.HEIGHT, Bitmap.Config.ARGB_8888));
        String noText = activity.getString(R.string.translate_detect_document_no_data);
        // The screen reports an empty result with a toast of this string; the wait ends when that
        // string is the latest toast.
        ModePictures.await(() -> noText.equals(ShadowToast.getTextOfLatestToast()), 60);
        // After the empty result the shutter button is shown again.
        assertTrue(activity.findViewById(R.id.text_identify_take_phone).isShown());
    }

    @Test
    public void editOpensTheTranslatorScreen() {
        ClassifierActivity activity = CameraTestHelper.startCameraScreen(null);
        activity.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();

        // The edit button opens the translator screen at once, without a shot.
        activity.findViewById(R.id.iv_edit_translate).performClick();
        assertEquals(TranslatorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
