package com.huawei.huaweilens.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraTestHelper;
import com.huawei.huaweilens.activity.ClassifierActivity;
import com.huawei.huaweilens.activity.TranslatorActivity;
import com.huawei.huaweilens.customview.TextContainer;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
        LocalServer.start();
        CameraTestHelper.addBackCamera();
    }

    private static List<String> overlayLines(ClassifierActivity activity) {
        List<String> lines = new ArrayList<>();
        ViewGroup scroll = activity.findViewById(R.id.scroll_view);
        if (scroll.getChildCount() > 0 && scroll.getChildAt(0) instanceof TextContainer) {
            TextContainer container = (TextContainer) scroll.getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                lines.add(((TextView) container.getChildAt(i)).getText().toString());
            }
        }
        return lines;
    }

    @Test
    public void aShotOfEnglishWordsShowsTheirTranslationOverThePicture() throws Exception {
        ClassifierActivity activity = CameraTestHelper.startCameraScreen(null);
        activity.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();
        // Chinese (the first target, under the header row) from the target picker.
        activity.findViewById(R.id.ll_dest_type).performClick();
        View list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        ((RecyclerView) list.findViewById(R.id.lst_lang)).getChildAt(1).performClick();

        activity.findViewById(R.id.text_identify_take_phone).performClick();
        // The frame comes sideways from the sensor, as on a phone held upright.
        CameraTestHelper.pushFrame(activity, "translate/document_sideways.png");

        long end = System.currentTimeMillis() + 90000;
        while (overlayLines(activity).isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("English", ((TextView) activity.findViewById(R.id.tv_sp_source_type)).getText().toString());
        // each recognised line gets its line of the translation
        assertEquals(Arrays.asList("你好 world", "早上好"), overlayLines(activity));
    }

    @Test
    public void editOpensTheTranslatorScreen() {
        ClassifierActivity activity = CameraTestHelper.startCameraScreen(null);
        activity.findViewById(R.id.rb_translater).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.iv_edit_translate).performClick();
        assertEquals(TranslatorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
