/*
 * Robolectric tests of two small indicator views, checked through their count, selected and
 * progress fields: a DotIndicator bound to a ViewPager that has a DotPagerAdapter, and
 * CircleProgress limiting its value to a range.
 */
package com.huawei.huaweilens.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.huawei.huaweilens.adapter.DotPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerIndicatorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The settings screen hangs the dots under its pager of function banners: one dot per page, the
     * shown page highlighted.
     */
    @Test
    public void dotIndicatorFollowsThePager() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new DotPagerAdapter(context));
        DotIndicator indicator = new DotIndicator(context, null);
        // The indicator is bound before the page change, so it must pick up setCurrentItem through
        // the pager and not only when it is bound.
        indicator.setViewPager(pager);
        pager.setCurrentItem(2);
        // One dot for each adapter page, whatever that count is.
        assertEquals(pager.getAdapter().getCount(), indicator.count);
        assertEquals(2, indicator.selected);
    }

    /**
     * Download progress messages carry 0 to 100.
     */
    @Test
    public void circleProgressStaysWithinAHundred() {
        CircleProgress progress = new CircleProgress(context, null);
        progress.setProgress(40);
        assertEquals(40, progress.progress);
        // 140 is above the range and is stored as 100; the 40 before it shows that a value inside
        // the range is kept as set.
        progress.setProgress(140);
        assertEquals(100, progress.progress);
    }
}
