package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.selector.HelpSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The AR-scan screens open help on the scan tab (type 2); tapping the other tab shows the
     * identify help, and the chosen tab is the one drawn in blue.
     */
    @Test
    public void helpOpensOnTheAskedTabAndSwitchesOnATap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("type", HelpActivity.SHOW_SESCAN);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        HelpSelector something = activity.findViewById(R.id.activity_help_something);
        HelpSelector scan = activity.findViewById(R.id.activity_help_scan);
        int blue = activity.getResources().getColor(R.color.blue_4276FF);
        assertTrue(scan.isSelected());
        assertEquals(blue, scan.tvTitle.getCurrentTextColor());

        something.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(something.isSelected());
        assertFalse(scan.isSelected());
        assertEquals(blue, ((ColorDrawable) something.signView.getBackground()).getColor());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertFalse(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
    }
}
