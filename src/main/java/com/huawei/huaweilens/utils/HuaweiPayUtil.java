/*
 * Wraps Huawei IAP calls for one activity: a billing-readiness check, owned-purchase and
 * purchase-record queries, a product-info query, starting a purchase, consuming it, and opening
 * the subscription pages. Each request method builds a request object, gets a client from
 * Iap.getIapClient, and attaches a success listener and a MyFailureListener, so results arrive
 * asynchronously and are mostly just logged. getBuyIntent starts the payment screen with request
 * code 1004. The hosting activity must pass that result to onActivityResult, which stores the
 * purchase token that consumePurchase later sends. Both purchase queries share the same
 * continuation token.
 */
package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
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
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPayUtil {

    /**
     * Sent as the appid query parameter in both subscription-page URLs.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Marks a failure listener for the readiness check; only a MyFailureListener whose failType
     * equals this value handles the not-logged-in and service-location cases.
     */
    private static final String BILL_FAIL = "billfail";
    private Activity mActivity;
    /**
     * Passed to getPurchases and getPurchaseHistory only when non-empty, so the empty default
     * requests results without a continuation token.
     */
    private String mContinuationToken="";
    /**
     * Set by onActivityResult after a payment with return code 0; if consumePurchase runs before
     * that, it sends this empty string.
     */
    private String mPurchaseToken = "";
    /**
     * Product IDs that getProductInfo sends in its request.
     */
    private ArrayList<String> mIitemlist = new ArrayList<>();

    public HuaweiPayUtil(Activity context) {
        mActivity = context;
    }

    /**
     * One static listener shared by every instance; it ignores a null result and otherwise only
     * logs the return code.
     */
    static OnSuccessListener<IsEnvReadyResult> supportedResultOnSuccessListener =
            new OnSuccessListener<IsEnvReadyResult>() {
                @Override
                public void onSuccess(IsEnvReadyResult result) {
                    if (result != null) {
                        LogUtil.i("isEnvReady success: " + result.getReturnCode());
                    }
                }
            };

    /**
     * Uses the two-argument MyFailureListener so a not-logged-in failure can start the sign-in
     * resolution on this activity.
     */
    public void isBillingSupported() {
        Task<IsEnvReadyResult> task = Iap.getIapClient(mActivity).isEnvReady();
        task.addOnSuccessListener(supportedResultOnSuccessListener)
                .addOnFailureListener(new MyFailureListener(BILL_FAIL, mActivity));
    }

    /**
     * Ignores any exception that is not an IapApiException; for those it branches on failType and
     * never rethrows.
     */
    static class MyFailureListener implements OnFailureListener {
        private String failType;
        private Activity mActivity;

        /**
         * Leaves mActivity null, which is used only in the BILL_FAIL branch, so this constructor
         * pairs with any other failType.
         */
        protected MyFailureListener(String failType) {
            this.failType = failType;
        }

        protected MyFailureListener(String failType, Activity context) {
            this.failType = failType;
            mActivity = context;
        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d("getPurchases fail");
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                // Only the readiness check reaches this branch; every other failType just logs its
                // prefix and the status code.
                if (TextUtils.equals(failType, BILL_FAIL)) {
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        LogUtil.i("not login");
                        if (status.hasResolution()) {
                            try {
                                // The sign-in screen's result returns to the activity's own
                                // onActivityResult with request code 1003; this class does not
                                // handle that code.
                                status.startResolutionForResult(mActivity, 1003);
                            } catch (IntentSender.SendIntentException exp) {
                                LogUtil.e(exp.getMessage());
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        LogUtil.i("IAP is not currently supported at the service location");
                    }
                } else {
                    // The failType string doubles as the log prefix, so "getProductInfo fail："
                    // with status code 123 would log as "getProductInfo fail：123".
                    LogUtil.i(failType + status.getStatusCode());
                }
            }
        }
    }

    /**
     * Asks for non-consumable owned purchases; the caller's listener receives the result, and
     * failures are only logged.
     */
    public void getPurchases(OnSuccessListener<OwnedPurchasesResult> listener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Refresh the current identity's purchased products.
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        if (!mContinuationToken.isEmpty()) {
            ownedPurchasesReq.setContinuationToken(mContinuationToken);
        }

        // Obtain an IAPClient instance.
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity.getApplication()).obtainOwnedPurchases(ownedPurchasesReq);
        // The client here is built from the application rather than the activity, unlike the other
        // requests.
        task.addOnSuccessListener(listener).addOnFailureListener(new MyFailureListener("getPurchases faile code:"));
    }

    static OnSuccessListener<ProductInfoResult> productInfoResultOnSuccessListener =
            new OnSuccessListener<ProductInfoResult>() {
                @Override
                public void onSuccess(ProductInfoResult result) {
                    if (result != null) {
                        List<ProductInfo> productList = result.getProductInfoList();
                        LogUtil.i("getProductInfo success " + result.getReturnCode() + " ProductInfo" + productList.toString());
                    }
                }
            };

    /**
     * Queries consumable products for the IDs in mIitemlist; the static listener only logs the
     * returned list.
     */
    public void getProductInfo() {
        ProductInfoReq req = new ProductInfoReq();
        // PriceType: 0: consumable; 1: non-consumable; 2: auto-renewable subscription
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(mIitemlist);
        // obtainProduct info
        Task<ProductInfoResult> task = Iap.getIapClient(mActivity).obtainProductInfo(req);
        task.addOnSuccessListener(productInfoResultOnSuccessListener)
                .addOnFailureListener(new MyFailureListener("getProductInfo fail："));
    }

    /**
     * Asks for purchase records of consumables through obtainOwnedPurchaseRecord, using the same
     * continuation-token rule as getPurchases.
     */
    public void getPurchaseHistory(OnSuccessListener<OwnedPurchasesResult> listener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Refresh the current identity's purchased products.
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        if (!mContinuationToken.isEmpty()) {
            ownedPurchasesReq.setContinuationToken(mContinuationToken);
        }
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity)
                .obtainOwnedPurchaseRecord(ownedPurchasesReq);
        task.addOnSuccessListener(listener)
                .addOnFailureListener(new MyFailureListener("getPurchaseHistory fail"));
    }

    /**
     * Creates a consumable purchase intent for productId; on success it launches the payment
     * screen instead of returning anything.
     */
    public void getBuyIntent(String productId) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        // PriceType：0：Consumables; 1：Non-consumables; 2：Auto-renewable subscription
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // Product ID set in AppGallery Connect.
        req.setProductId(productId);
        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if (result != null) {
                    Status status = result.getStatus();
                    LogUtil.i("getBuyIntent success" + status.getStatusCode() + " " + status.getStatusMessage());
                    try {
                        // The payment result returns to the activity with request code 1004, which
                        // onActivityResult below expects.
                        status.startResolutionForResult(mActivity, 1004);
                    } catch (IntentSender.SendIntentException exp) {
                        LogUtil.e(exp.getMessage());
                    }
                }
            }
        }).addOnFailureListener(new MyFailureListener("getBuyIntent fail："));

    }

    static OnSuccessListener<ConsumeOwnedPurchaseResult> consumeOwnedPurchaseResultOnSuccessListener =
            new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                    if (result != null) {
                        LogUtil.i("consumePurchase success " + result.getReturnCode());
                    }
                }
            };

    /**
     * Sends the token stored by onActivityResult; the fixed developer challenge goes with every
     * call.
     */
    public void consumePurchase() {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(mPurchaseToken);
        req.setDeveloperChallenge("test consumePurchase");
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(consumeOwnedPurchaseResultOnSuccessListener)
                .addOnFailureListener(new MyFailureListener("consumePurchase fail："));
    }


    /**
     * Opens the subscription management page.
     */
    public void jupmsubscriptions() {
        String url = "pay://com.huawei.hwid.external/subscriptions?package=";
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url + mActivity.getPackageName() + "&appid=" + APP_ID));
        mActivity.startActivity(intent);
    }
    /**
     * Opens the subscription management page for the given product.
     *
     * @param skuId
     */
    public void jupmsubscriptionsdetail(String skuId) {
        String url = "pay://com.huawei.hwid.external/subscriptions?package=";
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Same URL as jupmsubscriptions with skuId appended unchanged as the sku parameter.
        intent.setData(Uri.parse(url + mActivity.getPackageName() + "&appid=" + APP_ID + "&sku=" + skuId));
        mActivity.startActivity(intent);
    }

    /**
     * Handles only request code 1004 from getBuyIntent and ignores every other code; the caller
     * passes the Intent its activity received.
     */
    public void onActivityResult(int requestCode, Intent data){
        if(requestCode == 1004){
            PurchaseResultInfo purchaseResultInfo =
                    Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
            LogUtil.i("pay result: " + purchaseResultInfo.getReturnCode());
            // Return code 0 counts as a successful payment; any other code leaves mPurchaseToken
            // unchanged.
            if (purchaseResultInfo.getReturnCode() == 0) {
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                try {
                    JSONObject json = new JSONObject(inAppPurchaseData);
                    // getString throws if the key is missing, and the catch below then leaves the
                    // previous token in place.
                    mPurchaseToken = json.getString("purchaseToken");
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }
}
