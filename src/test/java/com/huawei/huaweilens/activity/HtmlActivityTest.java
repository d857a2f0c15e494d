/*
 * Drives the scanned-text screen through its own launcher: each test gets an HtmlActivity started
 * from the intent that startAty builds, then reads the content view, taps the option button and
 * checks the clipboard and the toast.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.huaweilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The scanned-code text screen: it shows the code's text and copies it to the clipboard; a code
 * without text shows a notice instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    /**
     * Uses a throwaway caller activity because startAty takes an activity to start from; the
     * intent it records on the caller's shadow is replayed into a new HtmlActivity, so the extras
     * are exactly the ones the app writes.
     */
    private static HtmlActivity open(String text) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlActivity.startAty(caller, text);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
    }

    @Test
    public void showsAndCopiesTheText() {
        HtmlActivity activity = open("WIFI:S:home;T:WPA;P:secret;;");
        assertEquals("WIFI:S:home;T:WPA;P:secret;;",
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.option).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads back the first item of the clipboard's primary clip, which the option tap must
        // have filled with the shown text.
        assertEquals("WIFI:S:home;T:WPA;P:secret;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCodeShowsTheNotice() {
        HtmlActivity activity = open("");
        assertEquals(activity.getString(R.string.scan_code_is_null),
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
