package com.huawei.ar.arscansdk.entry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "more" page lists the server's banners; a banner opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {
    @Test
    public void bannersOpenTheirPages() throws InterruptedException {
        LocalServer.start();
        // the scan screen has set up the SDK before it opens this page
        SdkInit.getInstance().init(RuntimeEnvironment.getApplication());
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout list = (LinearLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // the introduction, then one banner per tip with a page
        assertEquals(4, list.getChildCount());
        TextView first = (TextView) list.getChildAt(1);
        assertEquals("Scan a poster to start", first.getText().toString());
        first.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LocalServer.BASE + "arpages/toast-t1.html", page.getStringExtra("URL"));
    }
}
