package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

/**
 * Test code only: a payment client whose account pays for the one product it is made for. Its
 * payment screen is an activity started for result; the test answers it.
 */
public class PayingIapClient extends IapClient {
    private final String productId;

    private PayingIapClient(String productId) {
        this.productId = productId;
    }

    /**
     * Hands the app a client that pays for the product, until {@link #uninstall()}.
     */
    public static void install(String productId) {
        Iap.client = new PayingIapClient(productId);
    }

    public static void uninstall() {
        Iap.client = new IapClient();
    }

    @Override
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return Tasks.call(() -> new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "ok") {
            @Override
            public boolean hasResolution() {
                return true;
            }

            @Override
            public void startResolutionForResult(Activity activity, int requestCode) {
                activity.startActivityForResult(new Intent("test.PAYMENT_SCREEN"), requestCode);
            }
        }));
    }

    @Override
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS,
                "{\"purchaseToken\":\"purchase-" + productId + "\",\"orderId\":\"paid-" + productId
                        + "\",\"productId\":\"" + productId + "\"}");
    }
}
