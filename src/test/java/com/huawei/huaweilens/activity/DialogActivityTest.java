/*
 * Each test opens DialogActivity through its newIntent factory with a title text, then takes the
 * dialog Robolectric recorded as the latest and clicks one of its buttons. The right button must
 * start the app-details settings action and finish the activity; the left one only finishes it.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.huawei.huaweilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screen the camera opens when a permission is denied: its dialog leads to the app's
 * settings page or closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    private static DialogActivity open() {
        // setup() runs the activity up to resumed, by which point the dialog has been shown and
        // can be fetched as the latest one.
        return Robolectric.buildActivity(DialogActivity.class,
                DialogActivity.newIntent(RuntimeEnvironment.getApplication(), "Location is denied")).setup().get();
    }

    @Test
    public void goToSettingsOpensTheAppDetails() {
        DialogActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title passed to newIntent must appear in the dialog's title view.
        assertEquals("Location is denied", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.dialog_right_goset),
                ((TextView) dialog.findViewById(R.id.dialog_right_btn)).getText().toString());

        // The click is checked through the next started activity's action and the finishing flag,
        // both recorded by the shadow activity.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelCloses() {
        DialogActivity activity = open();
        // The cancel button is found on the same latest dialog that open() caused to be shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
