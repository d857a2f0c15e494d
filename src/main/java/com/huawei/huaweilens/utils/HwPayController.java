/*
 * Starts a Huawei IAP purchase where the caller supplies the price rather than relying on a
 * catalog price. getBuyIntentWithPrice builds the request, and a successful result opens the
 * payment screen with request code 1004. On an IapApiException it starts a sign-in resolution
 * (1003) or an agreement resolution (1010), or only logs the status code. The optional
 * PayOpenListener is told payOpen(true) before any of these screens is started, so it must be set
 * before the call.
 */
package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.support.api.client.Status;

public class HwPayController {
    private Activity mActivity;
    /**
     * Optional callback; when null, nothing is notified.
     */
    private PayOpenListener payOpenListener;
    public HwPayController(Activity activity){
        mActivity = activity;
    }
    public interface PayOpenListener {
        void payOpen(boolean isOpen);
    }

    public void setPayOpenListener(PayOpenListener listener){
        this.payOpenListener = listener;
    }


    /**
     * The amount travels as a string, and priceType uses the values listed below; the results
     * reach the activity's onActivityResult under the request codes used here.
     */
    public void getBuyIntentWithPrice(String productId, int priceType ,String productName,String amount,String country,String currency) {
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        // Product ID, which is the same as that set by a developer in AppGallery Connect. The data type is String.
        req.setProductId(productId);
        // PriceType：0：Consumables; 1：Non-consumables; 2：Auto-renewable subscription
        req.setPriceType(priceType);
        // Developer-defined commodity name
        req.setProductName(productName);
        // Transaction amount
        req.setAmount(amount);
        // The SDK channel is always the fixed value "1", whatever the caller passes.
        req.setSdkChannel("1");
        req.setCountry(country);

        req.setCurrency(currency);
        Task<PurchaseIntentResult> task = null;
        task = Iap.getIapClient(mActivity).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        if (result == null) {
                            return;
                        }
                        // Runs before the screen is launched, even if the launch then throws.
                        if(payOpenListener != null){
                            payOpenListener.payOpen(true);
                        }
                        Status status = result.getStatus();
                        LogUtil.i("getBuyIntentWithPrice" + status.getStatusCode() + status.getStatusMessage() + status.getErrorString());
                        try {
                            // Request code 1004 matches the payment-result code that
                            // HuaweiPayUtil.onActivityResult parses.
                            status.startResolutionForResult(mActivity, 1004);
                        } catch (IntentSender.SendIntentException exp) {
                            LogUtil.e(exp.getMessage());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Failures that are not IapApiException are neither logged nor reported to
                        // payOpenListener.
                        if (exception instanceof IapApiException) {
                            if(payOpenListener != null){
                                // The same true value as on success, so the argument does not tell
                                // the listener whether the intent was created.
                                payOpenListener.payOpen(true);
                            }
                            IapApiException apiException = (IapApiException) exception;
                            Status status = apiException.getStatus();
                            LogUtil.i("status: " + status);
                            if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                                // Not logged in.
                                if (status.hasResolution()) {
                                    try {
                                        // Sign-in result returns with request code 1003; nothing
                                        // happens if the status has no resolution.
                                        status.startResolutionForResult(mActivity, 1003);
                                    } catch (IntentSender.SendIntentException exp) {
                                        LogUtil.e(exp.getMessage());
                                    }
                                }
                            } else if (status.getStatusCode() == OrderStatusCode.ORDER_NOT_ACCEPT_AGREEMENT) {
                                LogUtil.i("ORDER_NOT_ACCEPT_AGREEMENT" );
                                // The user has not accepted the agreement.
                                if (status.hasResolution()) {
                                    try {
                                        // Agreement-page result returns with request code 1010.
                                        status.startResolutionForResult(mActivity, 1010);
                                    } catch (IntentSender.SendIntentException exp) {
                                        LogUtil.e(exp.getMessage());
                                    }
                                }
                            } else {
                                // Any other status code is only logged.
                                LogUtil.i("getBuyIntentWithPrice statuscode：" + status.getStatusCode());
                            }
                        }
                    }
                });

    }
}
