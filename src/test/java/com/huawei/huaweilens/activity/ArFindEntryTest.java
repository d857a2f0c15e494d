/*
 * Before each test, opens the camera screen with a back camera, a rotation vector sensor and Baidu
 * consent cleared, then taps the "surroundings" item of the more-tools list so the Baidu terms
 * dialog is showing. The tests then take the three ways out of that dialog. The first agrees and
 * grants location, which leads to AR find. The second follows both links and then declines. The
 * third agrees with location turned off and backs out of the no-GPS dialog. Each checks what the
 * camera screen started and its localFunction mode.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/**
 * The way into AR find from the camera screen's "more" sheet: the Baidu terms, the location
 * permission and the GPS check come before the AR find screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ArFindEntryTest {
    /**
     * Camera screen started in setUp; the tests read its started activities and its current mode.
     */
    private ClassifierActivity camera;

    @Before
    public void setUp() throws Exception {
        // a click of an earlier test in this JVM must not hold the next tap behind the app's 1 s
        // double-click guard, as after a user's pause
        Field lastClick = SysUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, so the receiver passed is null.
        lastClick.setLong(null, 0);
        CameraTestHelper.addBackCamera();
        // "surroundings" is offered only on a device with a rotation vector sensor
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // SettingInfo is a singleton that keeps consent between tests, so it is reset here to make
        // the tap show the terms dialog again.
        SettingInfo.getInstance().setAgreeBaidu(false);
        camera = CameraTestHelper.startCameraScreen(null);
        RecyclerView tools = camera.findViewById(R.id.more_ai_list_view);
        // A RecyclerView creates its item views only once measured and laid out: 1080 px wide
        // exactly and at most 1920 px tall.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tools.layout(0, 0, 1080, tools.getMeasuredHeight());
        View item = findText(tools, camera.getString(R.string.surrounding));
        // findText returns the label; climbing to the list's direct child reaches the item view
        // that takes the click. If the label is absent, item is null and this throws.
        while (item.getParent() != tools) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Runs the work posted by the click, which shows the terms dialog.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first TextView with exactly this text in child order, or
     * null if none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the condition lets a leaf view run zero iterations and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void agreeingAndGrantingLocationOpensArFind() throws Exception {
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(SettingInfo.getInstance().isAgreeBaidu());
        // Agreeing starts an activity for result with request code 4, the same code the test then
        // answers in onRequestPermissionsResult.
        ShadowActivity.IntentForResult ask = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(4, ask.requestCode);

        // the user answers the system's permission dialog after a moment
        Thread.sleep(1100);
        // Permissions are granted in the shadow before the callback, so the screen's own
        // permission check also passes; 1100 ms also clears the 1 s double-click guard reset in
        // setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED.
        camera.onRequestPermissionsResult(4, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult arFind = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ArFindActivity.class.getName(), arFind.intent.getComponent().getClassName());
        // AR find is started for result with code 1005 and marked as coming from the AR scan path.
        assertEquals(1005, arFind.requestCode);
        assertTrue(arFind.intent.getBooleanExtra(ArFindActivity.KEY_IS_FROM_AR_SCAN, false));
    }

    @Test
    public void decliningTheBaiduTermsReturnsToTheLastMode() throws Exception {
        // The tap in setUp has already switched the screen into AR find mode.
        assertEquals(MyFunction.ARFIND, camera.localFunction);
        Dialog terms = ShadowDialog.getLatestDialog();
        // the two links of the terms open the Baidu service terms (13) and privacy policy (14)
        TextView text = terms.findViewById(R.id.dialog_title);
        // Spans come in text order: the first is the service terms and the second the privacy
        // policy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(13, shadowOf(camera).getNextStartedActivity().getIntExtra("user_type", 0));
        // Waits past the 1 s double-click guard so the second link's click is not dropped.
        Thread.sleep(1100);
        links[1].onClick(text);
        Intent privacy = shadowOf(camera).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(14, privacy.getIntExtra("user_type", 0));

        // The left button declines the terms.
        terms.findViewById(R.id.dialog_left_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(MyFunction.NORMAL, camera.localFunction);
        assertFalse(SettingInfo.getInstance().isAgreeBaidu());
        Intent next = shadowOf(camera).getNextStartedActivity();
        // Nothing further is started after the privacy screen, and the mode falls back to NORMAL.
        assertEquals(null, next);
    }

    @Test
    public void withLocationOffTheUserMayGoBack() {
        // Fine location is granted, so only the GPS check can stop the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(camera.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        // Agrees to the terms showing since setUp; with location off, this leads to the no-GPS
        // dialog instead of AR find.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();

        Dialog noGps = ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.dialog_no_gps_title),
                ((TextView) noGps.findViewById(R.id.dialog_title)).getText().toString());
        // The left button backs out, leaving the screen in NORMAL mode with nothing started.
        noGps.findViewById(R.id.dialog_left_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(MyFunction.NORMAL, camera.localFunction);
        assertEquals(null, shadowOf(camera).getNextStartedActivity());
    }
}
