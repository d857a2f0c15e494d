/*
 * Presenter behind a fun-content screen: it fetches catalogs and purchasable products through
 * PublicManager, signs in silently, and refreshes the balance from an owned purchase. Results go
 * to mCallback or are cached in CacheManager. The purchase chain runs in order: initHuaweiUtil
 * creates huaweiPayUtil and starts sign-in. Sign-in success caches the token and name and, while
 * doneOnce is false, queries owned purchases. The first purchase string goes to doRefreshBalance,
 * and a successful refresh sets doneOnce. Separately, setUnityRes walks a downloaded resource
 * folder and hands asset path, name and config values to UnityUtil, then records the selection.
 */
package com.huawei.huaweilens.presenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.CatalogInfo;
import com.huawei.baselibrary.model.CommonResponseBody;
import com.huawei.baselibrary.model.PurchaseProductBody;
import com.huawei.baselibrary.model.PurchaseProductInfo;
import com.huawei.baselibrary.model.RefreshBalanceRequest;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.QuwanCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.unity.UnityUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.HuaweiPayUtil;
import com.huawei.huaweilens.utils.HwSignInUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunPresenterImpl {
    private static final String KEY_TAN = "tan";

    private static final String KEY_SCALE = "scale";

    /**
     * Passed as the size argument of every catalog request.
     */
    private static final int MAX_SIZE = 10;

    private QuwanCallback mCallback;

    private Activity mContext;

    private HuaweiPayUtil huaweiPayUtil;

    /**
     * Stays false until a balance refresh succeeds; until then each successful silent sign-in
     * queries purchases again, afterwards later sign-ins only update the cached token and name.
     */
    private boolean doneOnce = false;

    /**
     * Forwards the catalog list straight to mCallback; on error it only logs and defers to the
     * base class, so the callback is never told the request failed.
     */
    private HttpRequestCallback<CatalogInfo> getCatalogCallback = new HttpRequestCallback<CatalogInfo>() {
        @Override
        public void onSuccess(CatalogInfo info, Object o) {
            List<CatalogInfo.Catalog> catalogList = info.getCatalogs();
            mCallback.getCatalogsSuccess(catalogList);
        }

        @Override
        public void onError(Throwable t) {
            LogUtil.e("onError");
            super.onError(t);
        }
    };

    /**
     * Static, so every presenter instance shares it and the most recent response overwrites
     * CacheManager's product list.
     */
    private static HttpRequestCallback<PurchaseProductInfo> getPurchaseProductInfo =
            new HttpRequestCallback<PurchaseProductInfo>() {
        public void onSuccess(PurchaseProductInfo info, Object obj) {
            LogUtil.i("purchase size: " + info.getProductinfos().size());
            CacheManager.getInstance().purchaseProductInfos = info.getProductinfos();
        }

        public void onError(Throwable t) {
            super.onError(t);
        }
    };

    public FunPresenterImpl(Activity context, QuwanCallback callback) {
        mCallback = callback;
        mContext = context;
    }

    /**
     * Asynchronous; the list arrives later through getCatalogCallback.
     */
    public void getCatalogs() {
        PublicManager.getCatalogs(MAX_SIZE, getCatalogCallback);
    }

    /**
     * huaweiPayUtil must be assigned before silentSignIn starts, because successListener calls it
     * when sign-in succeeds.
     */
    public void initHuaweiUtil() {
        HwSignInUtil hwSignInUtil = new HwSignInUtil(mContext);
        huaweiPayUtil = new HuaweiPayUtil(mContext);
        hwSignInUtil.silentSignIn(successListener, failureListener);
    }

    /**
     * Resets the cached token and display name to empty strings so a failed sign-in leaves no
     * earlier account values in the cache.
     */
    private OnFailureListener failureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            CacheManager.getInstance().setAccessToken("");
            CacheManager.getInstance().setDisplayName("");
        }
    };

    private OnSuccessListener<AuthHuaweiId> successListener = new OnSuccessListener<AuthHuaweiId>() {
        @Override
        public void onSuccess(AuthHuaweiId authHuaweiId) {
            String mAccessToken = authHuaweiId.getAccessToken();
            CacheManager.getInstance().setAccessToken(mAccessToken);
            String accountName = authHuaweiId.getDisplayName();
            CacheManager.getInstance().setDisplayName(accountName);
            if (!doneOnce) {
                LogUtil.d("getPurchases begin");
                huaweiPayUtil.getPurchases(purchasedListOnSuccessListener);
            }
        }
    };

    /**
     * Reuses one list, cleared on each result; only the first purchase data string is ever used.
     */
    private OnSuccessListener<OwnedPurchasesResult> purchasedListOnSuccessListener
            = new OnSuccessListener<OwnedPurchasesResult>() {
        private ArrayList<String> mIitemlist = new ArrayList<>();

        @Override
        public void onSuccess(OwnedPurchasesResult result) {
            LogUtil.i("getPurchases onSuccess: result null");
            if (result != null) {
                mIitemlist.clear();
                mIitemlist.addAll(result.getInAppPurchaseDataList());
                LogUtil.i("getPurchases onSuccess:" + mIitemlist.size());
                // With no owned purchases no refresh is sent and doneOnce stays false, so the next
                // successful sign-in queries again.
                if (mIitemlist.size() > 0) {
                    String data = mIitemlist.get(0);
                    doRefreshBalance(data);
                }
            }
        }
    };

    private HttpRequestCallback<CommonResponseBody> refreshBalanceListener =
            new HttpRequestCallback<CommonResponseBody>() {
        @Override
        public void onSuccess(CommonResponseBody body, Object response) {
            doneOnce = true;
            // The balance is the return code parsed as an integer, e.g. "25" gives 25; a
            // non-numeric code throws NumberFormatException before refreshBalanceSuccess is
            // called.
            int totalBalance = Integer.parseInt(body.getRetCode());
            mCallback.refreshBalanceSuccess(totalBalance);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            mCallback.refreshBalanceFailed();
        }
    };

    /**
     * Returns false only when data is not JSON or lacks any of the three keys, since getString
     * throws JSONException; true means the request was sent, not that the refresh succeeded.
     */
    public boolean doRefreshBalance(String data) {
        boolean result = true;
        try {
            JSONObject purchasedItem = new JSONObject(data);
            String purchaseToken = purchasedItem.getString("purchaseToken");
            String orderId = purchasedItem.getString("orderId");
            String productId = purchasedItem.getString("productId");

            // Combines the purchase fields with the device id, brand and package name.
            RefreshBalanceRequest request = new RefreshBalanceRequest();
            request.setOrderId(orderId);
            request.setDeviceId(SettingInfo.getInstance().getUserUuid());
            request.setDeviceType(BaseUtils.getBRAND());
            request.setPackageName(FoundEnvironment.getPackageName());
            request.setProductId(productId);
            request.setPurchaseToken(purchaseToken);

            PublicManager.refreshBalance(request, refreshBalanceListener);
        } catch (JSONException e) {
            result = false;
            LogUtil.e(e.getMessage());
        }
        return result;
    }

    /**
     * Requests up to 100 products per page; nothing is returned here, the static callback caches
     * the result.
     */
    public void getPurchaseProductList() {
        PurchaseProductBody body = new PurchaseProductBody();
        body.setPageSize(100);
        PublicManager.getPurchaseProductList(body, getPurchaseProductInfo);
    }

    /**
     * Moves the view 50 pixels up while fading it from opaque to transparent over 1500 ms;
     * setDuration on the set applies to both animators, and both repeat forever since no handle is
     * returned to stop them.
     */
    public void startAnimationNav(ImageView imgScan) {
        ObjectAnimator translationAnimatior = ObjectAnimator.ofFloat(imgScan, "translationY", 0, -50);
        translationAnimatior.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imgScan, "alpha", 1, 0.0f);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        set.play(translationAnimatior).with(alphaAnimator);
        set.setDuration(1500);
        set.start();
    }

    /**
     * Recursive: each subdirectory is handled first, then this directory is reported with its own
     * path, so every level, even one without a .unity3d file, reaches UnityUtil and unityResName
     * is then empty.
     */
    public void setUnityRes(File result, String productId) {
        if (result == null || !result.exists()) {
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = result.listFiles();
        if (files == null) {
            return;
        }
        try {
            String unityResName = "";
            String tan = "";
            String scale = "";
            for (File file : files) {
                if (file.isDirectory()) {
                    setUnityRes(file, productId);
                } else if (file.isFile()) {
                    String name = file.getCanonicalPath();
                    // Matches ".unity3d" anywhere in the canonical path and strips the last
                    // extension, e.g. "car.unity3d" gives "car"; if several files match, the last
                    // one iterated wins.
                    if (name.contains(".unity3d")) {
                        String all = file.getName();
                        int nameLength = all.lastIndexOf(".");
                        unityResName = all.substring(0, nameLength);
                    }
                    // Any path containing "txt" is read as JSON config; defaults are 0.0 for
                    // KEY_TAN and 1.0 for KEY_SCALE, turned into strings by concatenation, e.g.
                    // 1.5f becomes "1.5".
                    if (name.contains("txt")) {
                        String jsonRes = FileUtil.getJson(name);
                        float tanFloat = getConfig(jsonRes, KEY_TAN, 0.0f);
                        float scaleFloat = getConfig(jsonRes, KEY_SCALE, 1.0f);
                        tan = tanFloat + "";
                        scale = scaleFloat + "";
                    }
                }
            }
            LogUtil.i(" unityResName: " + unityResName);
            // The asset path is set before the asset itself is passed to UnityUtil.
            UnityUtil.setAssetPathToUnity(result.getCanonicalPath());
            UnityUtil.setAssetToUnity(unityResName, tan, scale, productId);
            setSelectedProductIdId(productId);
            HiAnalyticToolsManager.getInstance().setClickEvent("1043", "390", productId, unityResName);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Returns defaultValue when the JSON is invalid or the key is absent; a present but
     * non-numeric value makes Float.valueOf throw NumberFormatException, which neither this method
     * nor setUnityRes catches.
     */
    private float getConfig(String jsonRes, String keyword, float defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject(jsonRes);
            if (jsonObject.has(keyword)) {
                return Float.valueOf(jsonObject.getString(keyword));
            }
        } catch (JSONException e) {
            LogUtil.e("JSONException");
        }
        return defaultValue;
    }

    /**
     * Null or empty ids leave the cache and callback untouched; otherwise the id is appended to
     * selectedProductIdList without a duplicate check, so selecting the same product twice adds it
     * twice.
     */
    private void setSelectedProductIdId(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        CacheManager.getInstance().selectedProductId = productId;
        CacheManager.getInstance().selectedProductIdList.add(productId);
        CacheManager.getInstance().viewPageItemSelect = CacheManager.getInstance().viewPageItemNow;
        mCallback.setRecommendData();
    }
}
