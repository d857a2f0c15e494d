package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.fragments.HelpScanFragment;
import com.huawei.huaweilens.fragments.HelpSomethingFragment;
import com.huawei.huaweilens.utils.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The help screen the camera opens (request 1002): its "type" extra picks the tab, and the AR-scan
 * tab's button answers RESULT_OK, on which the camera switches to AR scan.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() throws Exception {
        // the app's double-click guard keeps the last click of an earlier test in this JVM, taken
        // on that test's clock: the confirm tap must not count as its double
        Field lastClick = SysUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    private static HelpActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private static Fragment shown(HelpActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void scanTabConfirmReturnsOk() {
        HelpActivity activity = start(HelpActivity.SHOW_SESCAN);
        assertTrue(shown(activity) instanceof HelpScanFragment);

        SystemClock.sleep(1500);
        activity.findViewById(R.id.fragment_help_scan_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tabsFollowTheTypeAndTheSelector() {
        HelpActivity activity = start(HelpActivity.SHOW_NO_PERMISSION);
        assertTrue(shown(activity) instanceof HelpSomethingFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_help_scan_button).getVisibility());

        activity.findViewById(R.id.activity_help_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HelpScanFragment);
        assertFalse(activity.isFinishing());
    }
}
