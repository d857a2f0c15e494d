/*
 * Robolectric test of Banner's chained setup. bindView and setOnClickBannerListener register
 * callbacks that record "position:data" strings, and execute hands over two items. The banner is
 * then put into a real activity so that its ViewPager lays out its pages.
 */
package com.huawei.huaweilens.customview.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.huawei.huaweilens.customview.banner.callback.BindViewCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerTest {

    /**
     * The AR-scan sheet fills each banner page through bindView and opens the tapped banner's
     * link, so a tap must hand back that page's data and position.
     */
    @Test
    public void pagesAreBoundAndATapHandsBackTheirData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity, null);
        List<String> bound = new ArrayList<>();
        List<String> tapped = new ArrayList<>();
        // The cast gives the lambda its View and String types for the generic bindView.
        banner.bindView((BindViewCallBack<View, String>) (view, data, position) -> bound.add(position + ":" + data))
                .setOnClickBannerListener((view, data, position) -> tapped.add(position + ":" + data))
                .execute(Arrays.asList("course", "museum"));
        activity.setContentView(banner);
        // Lets pending main-looper work run, so the pager creates its page views before they are
        // read.
        ShadowLooper.idleMainLooper();

        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The first page's view is the pager's first child; tapping it must report position 0 and
        // that page's data.
        pager.getChildAt(0).performClick();
        // Both pages are bound, since a ViewPager also builds the page next to the one shown.
        assertEquals(Arrays.asList("0:course", "1:museum"), bound);
        assertEquals(Arrays.asList("0:course"), tapped);
    }
}
