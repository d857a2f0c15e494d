package com.huawei.huaweilens.customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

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
     * The settings screen hangs the dots under its banner pager: one dot per page, the shown page
     * highlighted.
     */
    @Test
    public void dotIndicatorFollowsThePager() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(context);
                container.addView(page);
                return page;
            }
        });
        DotIndicator indicator = new DotIndicator(context, null);
        indicator.setViewPager(pager);
        pager.setCurrentItem(2);
        assertEquals(3, indicator.count);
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
        progress.setProgress(140);
        assertEquals(100, progress.progress);
    }
}
