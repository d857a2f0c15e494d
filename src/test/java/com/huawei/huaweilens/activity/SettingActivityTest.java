/*
 * Checks the settings screen in a Chinese locale. Each switch or choice is tapped, the stored
 * value is read from SettingInfo, and a newly started screen shows whether the value was kept.
 * SettingInfo keeps values across tests, so restore puts back the locale and all four settings
 * after each one. tap() first clears the app's last-click time by reflection, so taps in quick
 * succession are not dropped.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.manager.ClickableSpanManager;
import com.huawei.huaweilens.utils.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * The settings screen in China: the upload-consent switch, the map-service switch with its
 * confirmation, the agreement links, the pay method and the purchase history that needs sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void china() {
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        // Resetting these means each test starts with the switches off and pay method 0.
        SettingInfo.getInstance().setCheckSecleted(false);
        SettingInfo.getInstance().setAgreeBaidu(false);
        SettingInfo.getInstance().setAgreeArFind(false);
        SettingInfo.getInstance().setDefaultPay(0);
    }

    private static SettingActivity start() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs posted work so the views show the stored state before the test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int icon(SettingActivity activity, int id) {
        // Gives the resource id the switch's drawable was created from, which tells switch_on and
        // switch_off apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Lets the next click through the app's 1 s double-click guard, as after a user's pause. */
    private static void pause() throws Exception {
        Field lastClick = SysUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, hence the null target; 0 makes the last click look long past.
        lastClick.setLong(null, 0);
    }

    private static void tap(View view) throws Exception {
        pause();
        view.performClick();
    }

    @Test
    public void uploadSwitchPersists() {
        SettingActivity activity = start();
        assertEquals(R.mipmap.switch_off, icon(activity, R.id.switch_btn));

        // Turns consent on; start() then builds a second screen, which must show the stored on
        // state.
        activity.findViewById(R.id.switch_btn).performClick();
        assertTrue(SettingInfo.getInstance().isCheckSecleted());
        assertEquals(R.mipmap.switch_on, icon(start(), R.id.switch_btn));
    }

    @Test
    public void baiduSwitchAsksAndPersists() throws Exception {
        SettingActivity activity = start();
        // without the AR-find agreement the dialog cannot turn the service on
        tap(activity.findViewById(R.id.switch_baidu_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the AR-find agreement is off, the confirm button stays disabled and only the left
        // button closes the dialog.
        assertFalse(dialog.findViewById(R.id.dialog_right_btn).isEnabled());
        tap(dialog.findViewById(R.id.dialog_left_btn));
        assertFalse(dialog.isShowing());
        assertFalse(SettingInfo.getInstance().isAgreeBaidu());

        SettingInfo.getInstance().setAgreeArFind(true);
        tap(activity.findViewById(R.id.switch_baidu_btn));
        // With the AR-find agreement on, the left button turns the map service on, and a new
        // screen shows switch_off.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn));
        assertTrue(SettingInfo.getInstance().isAgreeBaidu());
        assertEquals(R.mipmap.switch_off, icon(start(), R.id.switch_baidu_btn));

        tap(activity.findViewById(R.id.switch_baidu_btn));
        // The right button turns the service off again, and this screen's switch changes to
        // switch_on.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        assertFalse(SettingInfo.getInstance().isAgreeBaidu());
        assertEquals(R.mipmap.switch_on, icon(activity, R.id.switch_baidu_btn));
        // the row says what the switch shows "on": the service is turned off
        String row = ((TextView) activity.findViewById(R.id.tv_baidu_title)).getText().toString();
        assertTrue(row, row.startsWith(activity.getString(R.string.dialog_baidu_stop_off)));
    }

    @Test
    public void linksOpenTheirAgreementPages() throws Exception {
        SettingActivity activity = start();
        TextView links = activity.findViewById(R.id.tv_links);
        Spanned text = (Spanned) links.getText();
        ClickableSpanManager[] spans = text.getSpans(0, text.length(), ClickableSpanManager.class);
        // Exactly two agreement links are in the text.
        assertEquals(2, spans.length);
        for (ClickableSpanManager span : spans) {
            // The linked words come from the span's own range, to be compared with the title of
            // the page it opens.
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            pause();
            span.onClick(links);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
            int type = intent.getIntExtra("user_type", 0);
            // Type 11 must carry the wel_desc5 label; any other type must carry wel_desc2.
            assertEquals(activity.getString(type == 11 ? R.string.wel_desc5 : R.string.wel_desc2), linked);
        }
    }

    @Test
    public void payMethodIsKept() throws Exception {
        SettingActivity activity = start();
        tap(activity.findViewById(R.id.tv_pay));
        // Choosing the chat app stores pay method 1, and a new screen shows the matching label.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin));
        assertEquals(1, SettingInfo.getInstance().getDefaultPay());
        assertEquals(activity.getString(R.string.payment_method_is_wechat),
                ((TextView) start().findViewById(R.id.tv_change)).getText().toString());
    }

    @Test
    public void purchaseHistoryNeedsSignIn() {
        SettingActivity activity = start();
        assertEquals(activity.getString(R.string.setting_not_login),
                ((TextView) activity.findViewById(R.id.tv_hwid)).getText().toString());

        // Not signed in, the history row shows the sign-in notice and starts nothing.
        activity.findViewById(R.id.tv_hwid2).performClick();
        assertEquals(activity.getString(R.string.setting_login_notice), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void helpAnswerClosesSettingsTowardsArScan() throws Exception {
        SettingActivity activity = start();
        tap(activity.findViewById(R.id.tv_my_help));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        // A successful help result finishes settings with backPage "arscan" in its result.
        shadowOf(activity).receiveResult(help, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals("arscan", shadowOf(activity).getResultIntent().getStringExtra("backPage"));
    }

    @Test
    public void outsideChinaHasNoUploadAccountOrMapRows() {
        // This test sets the US locale itself; restore brings back the original afterwards.
        Locale.setDefault(Locale.US);
        SettingActivity activity = start();
        // In this locale the upload and account rows are absent from the layout, while the map
        // switch exists but is hidden.
        assertNull(activity.findViewById(R.id.switch_btn));
        assertNull(activity.findViewById(R.id.tv_hwid));
        assertEquals(View.GONE, activity.findViewById(R.id.switch_baidu_btn).getVisibility());
    }
}
