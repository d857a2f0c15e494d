package com.huawei.huaweilens.manager;

import static org.junit.Assert.assertEquals;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.hianalytics.process.HiAnalyticsInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's analytics events, as the analytics service receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class HiAnalyticToolsManagerTest {

    @Test
    public void eventsGoToBothStreamsAndTheDailyActiveEventOnlyOnce() {
        HiAnalyticsInstance.EVENTS.clear();
        // no active event sent yet today (an earlier screen in this JVM may have sent one)
        SettingInfo.getInstance().setActiveTime("");

        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
        HiAnalyticToolsManager.getInstance().uploadEvent("1014");

        List<String> sent = new ArrayList<>();
        for (HiAnalyticsInstance.Event event : HiAnalyticsInstance.EVENTS) {
            sent.add(event.eventId + "/" + event.type);
        }
        assertEquals(Arrays.asList("1002/0", "1002/1", "1014/0", "1014/1"), sent);
    }
}
