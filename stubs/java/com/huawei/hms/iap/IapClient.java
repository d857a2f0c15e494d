/*
 * Stand-in for the maker's in-app payment kit client. There is no payment service here and no account is
 * signed in, so it answers unpaid: the service is not ready, nothing is owned, every purchase fails and the
 * payment screen always reports a cancelled order.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The payment service calls of the app.
 */
public class IapClient {
    /**
     * The price types of a product.
     */
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_NONCONSUMABLE = 1;
    }

    IapClient() {
    }

    /** Whether the payment service can be used; it cannot, as no account is signed in. */
    public Task<IsEnvReadyResult> isEnvReady() {
        return notSignedIn();
    }

    /** The purchases the account owns: none. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return noPurchases();
    }

    /** The purchase record of the account: empty. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return noPurchases();
    }

    /** The details of the asked products: the store here has none. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Tasks.call(new Callable<ProductInfoResult>() {
            @Override
            public ProductInfoResult call() {
                return new ProductInfoResult(OrderStatusCode.ORDER_STATE_SUCCESS, new ArrayList<ProductInfo>());
            }
        });
    }

    /** Starts buying a product; fails, as no account is signed in. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return notSignedIn();
    }

    /** Starts buying a product at a given price; fails, as no account is signed in. */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return notSignedIn();
    }

    /** Consumes an owned purchase; fails, as no account is signed in. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return notSignedIn();
    }

    /** Reads the answer of the payment screen: the order was cancelled, nothing was paid. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null);
    }

    private static Task<OwnedPurchasesResult> noPurchases() {
        return Tasks.call(new Callable<OwnedPurchasesResult>() {
            @Override
            public OwnedPurchasesResult call() {
                return new OwnedPurchasesResult(new ArrayList<String>());
            }
        });
    }

    private static <T> Task<T> notSignedIn() {
        return Tasks.call(new Callable<T>() {
            @Override
            public T call() throws IapApiException {
                throw new IapApiException(new Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "no account signed in"));
            }
        });
    }
}
