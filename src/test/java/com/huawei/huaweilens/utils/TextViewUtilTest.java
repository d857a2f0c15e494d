/*
 * Attaches the filter from TextViewUtil.getInputFilter to an EditText with a limit of 5 and
 * app_name as its message, then types past the limit. Text within the limit shows no toast.
 * Appending 4 characters to 3 keeps only the first 5, "abcde", and shows the message as a toast.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import com.huawei.huaweilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The translator's input box keeps at most the allowed length and says so when it cuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextViewUtilTest {

    @Test
    public void inputPastTheLimitIsCutAndToldOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);
        // app_name only serves as a toast text the assert can recognise.
        input.setFilters(new InputFilter[] {TextViewUtil.getInputFilter(activity, R.string.app_name, 5)});

        input.setText("abc");
        // Three characters are under the limit of 5, so no toast has appeared yet.
        assertNull(ShadowToast.getLatestToast());
        input.append("defg");
        assertEquals("abcde", input.getText().toString());
        assertEquals(activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }
}
