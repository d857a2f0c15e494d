package com.huawei.huaweilens.customview.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectorGroupTest {

    /**
     * The help screen shows the tab of the last state change it hears, so selecting a tab must
     * unselect the other first and report the chosen one last.
     */
    @Test
    public void tappingATabUnselectsTheOtherAndReportsTheChosenOneLast() {
        Context context = RuntimeEnvironment.getApplication();
        HelpSelector something = tab(context, "something", "Identify");
        HelpSelector scan = tab(context, "scan", "Scan");
        List<String> heard = new ArrayList<>();
        Selector.OnSelectorStateListener listener = (selector, selected) -> heard.add(selector.getTag() + "=" + selected);
        SelectorGroup group = new SelectorGroup();
        something.setOnSelectorStateListener(listener).setSelectorGroup(group);
        scan.setOnSelectorStateListener(listener).setSelectorGroup(group);

        scan.setSelected(true);
        something.performClick();
        something.performClick();

        assertEquals(Arrays.asList("scan=true", "scan=false", "something=true"), heard);
        assertTrue(something.isSelected());
        assertFalse(scan.isSelected());
        assertEquals("Identify", something.tvTitle.getText().toString());
    }

    private static HelpSelector tab(Context context, String tag, String title) {
        HelpSelector selector = new HelpSelector(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, title).build());
        selector.setTag(tag);
        return selector;
    }
}
