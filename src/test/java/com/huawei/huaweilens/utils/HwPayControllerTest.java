/*
 * Starts a purchase through HwPayController on a bare activity with no payment account signed in,
 * then runs the main looper so the failure is handled. The pay-open listener adds each value it
 * receives to a list. That lets the test show it was called exactly once, with true.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hms.iap.IapClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Buying a paid model while nobody is signed in to the payment service.
 */
@RunWith(RobolectricTestRunner.class)
public class HwPayControllerTest {

    @Test
    public void unpaidPurchaseReportsThePayStepAndOpensNoPaymentScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwPayController controller = new HwPayController(activity);
        List<Boolean> payOpened = new ArrayList<>();
        // Each callback adds its flag to payOpened, so both extra calls and missing calls show up
        // in the assert.
        controller.setPayOpenListener(payOpened::add);

        controller.getBuyIntentWithPrice("model-1", IapClient.PriceType.IN_APP_NONCONSUMABLE, "Model", "1.00",
                "CN", "CNY");
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList(true), payOpened);
        // No activity was started for result, so no payment screen was launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
