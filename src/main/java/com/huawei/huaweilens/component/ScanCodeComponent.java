/*
 * Decodes a camera frame with HMS Scan Kit and routes what it finds. QR codes go to a rule service
 * whose reply decides how the code is opened: as a URL, as a text page, in a native app, through
 * the Alipay SDK, in Weixin's scanner, or through a payment chooser dialog. Other code types go to
 * a shopping inquiry whose products fill a RecyclerView inside a bottom sheet. The host activity
 * supplies the views, looked up by ID, and a ScanCallback that this class calls to request the
 * next frame, clear timeouts, report failures and drive the scan frame. State carried between
 * calls includes mFormat, the products list shared with the adapter, and mIntentMap with
 * hasIntent.
 */
package com.huawei.huaweilens.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.inside.api.model.request.ScanCodeV2Model;
import com.alipay.android.phone.inside.api.model.scan.CodeTypeEnum;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.model.GlobalInfo;
import com.huawei.baselibrary.model.InquiryAbilityReply;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.InquiryResultCommand;
import com.huawei.baselibrary.model.InquiryResultIntent;
import com.huawei.baselibrary.model.IntentInfo;
import com.huawei.baselibrary.model.RuleResult;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.activity.HtmlActivity;
import com.huawei.huaweilens.adapter.ProductAdapter;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.ScanCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.CameraCommonManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanCodeComponent {
    /**
     * Computed once, when the class loads, from the context held by CacheManager, so that context
     * must already be set before this class is first touched. The value is 308 dp in pixels,
     * roughly 308 times the screen density.
     */
    private static final int NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(
            CacheManager.getInstance().context, 308.0F);

    /**
     * The same list instance is handed to ProductAdapter. getShoppingData clears and refills it in
     * place, so notifyDataSetChanged shows the new items. Assigning a new list here would leave
     * the adapter holding the old one.
     */
    private List<ContentDef> products = new ArrayList<>();

    private ConstraintLayout scanLayout;

    private MLObjectRecognisingView recognisingView;

    private AppCompatActivity mActivity;

    private RecyclerView rvJdScan;

    private ProductAdapter jdProductAdapter;

    private NestedScrollView mNestedScrollView;

    private RelativeLayout rlJdScanResultLayout;

    private BottomSheetBehavior jdScanSheetBehavior;

    /**
     * Keyed by rule index as a string ("0", "1", …), with a Boolean telling whether that rule can
     * be handled on this device. It is cleared and rebuilt by each getIntentResults call.
     */
    private Map mIntentMap = new HashMap();

    /**
     * Becomes true as soon as getJumpIntent or checkNative marks any rule as usable. It is reset
     * at the start of getIntentResults.
     */
    private boolean hasIntent = false;

    /**
     * Format of the last code passed to requestRule. The Alipay paths read this field instead of
     * taking the format as a parameter, and scanShopping never updates it.
     */
    private int mFormat;

    /**
     * Start time of the latest shopping inquiry. setHiAnalyticSuccess subtracts it to get the
     * response time.
     */
    private long hagRequestTime;

    /**
     * Holds the latest chooser only. isShowDialog reads it, and showChoosePay cancels the previous
     * one before replacing it.
     */
    private MyDialog chooseDialog;

    /**
     * Bound to the thread that builds this component. scanToast and openAliSdk post UI work to it
     * from the SDK worker thread, so the component must be constructed on the main thread.
     */
    private Handler mMainHandler;

    ScanCallback mCallback;

    /**
     * noIntent checks for this substring. A URL that contains it opens the market page for this
     * app instead of being handled normally.
     */
    private String downLoadurl = "YOUR_APPGALLERY_APP_ID";

    /**
     * A second marker substring checked in noIntent, with the same market redirect.
     */
    private String downLoadurllocal = "appCode=YOUR_APP_CODE";

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback;

    /**
     * Must run after the activity's content view is set, because initView looks up every view by
     * ID straight away. The handler is created before the views are wired.
     */
    public ScanCodeComponent(AppCompatActivity activity, ScanCallback callback,
            BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback) {
        this.mActivity = activity;
        this.mCallback = callback;
        this.mBottomSheetCallback = mBottomSheetCallback;

        mMainHandler = new Handler();
        initView();
        bindView();
    }

    private void initView() {
        scanLayout = mActivity.findViewById(R.id.scan_root_layout);
        recognisingView = mActivity.findViewById(R.id.scan_recognising_view);

        rlJdScanResultLayout = mActivity.findViewById(R.id.jd_bottom_sheet_layout);
        // BottomSheetBehavior.from requires the view to be a CoordinatorLayout child that has a
        // BottomSheetBehavior in its layout params, and throws otherwise.
        jdScanSheetBehavior = BottomSheetBehavior.from(rlJdScanResultLayout);
        rvJdScan = mActivity.findViewById(R.id.rv_products);
        mNestedScrollView = mActivity.findViewById(R.id.mNestedScrollView);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvJdScan.setLayoutManager(linearLayoutManager);
        jdProductAdapter = new ProductAdapter(mActivity, products);
        // A tapped product opens through its deep link when the package checked below is
        // installed, and through its web URL otherwise. Each branch uploads its own event.
        jdProductAdapter.setOnItemClickListener((view, position, content) -> {
            boolean isJDInstalled = FoundEnvironment.existPackage("com.jingdong.app.mall");
            LogUtil.d("isJDInstalled: " + isJDInstalled);
            if (isJDInstalled) {
                // 下面这种写法，是跳转到京东应用页面的写法
                String uri = content.getDetailUrl().getDeepLink().getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting the activity only when something resolves the intent avoids
                // ActivityNotFoundException. The event is uploaded either way.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) { //可以接收
                    mActivity.startActivity(intent);
                }
                HiAnalyticToolsManager.getInstance().uploadEvent("1033");
            } else {
                String url = content.getDetailUrl().getWebURL();
                CommonUtil.openActionView(mActivity, url);
                HiAnalyticToolsManager.getInstance().uploadEvent("1034");
            }
        });
        rvJdScan.setAdapter(jdProductAdapter);

        // The sheet starts hidden and stays hideable, so the close button and the host can hide it
        // again after dealScanProducts collapses it into view.
        jdScanSheetBehavior.setHideable(true);
        jdScanSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        jdScanSheetBehavior.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
        jdScanSheetBehavior.setBottomSheetCallback(mBottomSheetCallback);
    }


    private void bindView() {
        // Only the close button is bound here. Product taps are handled by the adapter listener
        // set in initView.
        mActivity.findViewById(R.id.jd_products_close).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The host is told first so it can restore its own views, and then the sheet is
            // hidden.
            mCallback.closeCard();

            jdScanSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    };

    /**
     * Takes ownership of the bitmap: it is recycled immediately after decoding, so the caller must
     * not use it afterwards. Only the first decoded result is used. An empty result or a null
     * entry asks for the next frame. A result with no original value also asks the host to adjust
     * zoom. QR codes go to the rule service, and every other type goes to the shopping inquiry.
     */
    public void computeCodeType(Bitmap bitmap) {
        HmsScan[] scanResults = getCodeByBitmap(bitmap);
        CommonUtil.recycleBitmap(bitmap);
        if (scanResults.length <= 0) {
            mCallback.forNextImage();
            return;
        }
        HmsScan hmsScan = scanResults[0];
        if (hmsScan == null) {
            mCallback.forNextImage();
            return;
        }
        LogUtil.d("processScan showResult: " + hmsScan.getShowResult());
        if (hmsScan.getOriginalValue() == null) {
            mCallback.setCameraZoom();
            mCallback.forNextImage();
            return;
        }
        // Trimmed so that surrounding whitespace does not affect the "http" prefix checks or the
        // marker-substring checks further down.
        final String url = hmsScan.getOriginalValue().trim();
        LogUtil.i("processScan url: " + url + " urlLength:" + url.length());
        int type = hmsScan.getScanType();
        // The same fixed code type is reported in both branches, whatever the decoded format.
        final String codeType = "001";
        if (type == HmsScan.QRCODE_SCAN_TYPE) {
            requestRule(url, type, codeType);
        } else {
            HiAnalyticToolsManager.getInstance()
                    .setScanEvent("1015", codeType, "101", "202", "304", MyFunction.SCAN + "");
            HiAnalyticToolsManager.getInstance().uploadEvent("1035");
            scanShopping(url, CameraCommonManager.initRequestId("scanCode"));
        }
    }

    /**
     * Both outcomes clear the host's timeout before dispatching. On error, ruleResult receives
     * null and falls back to handling the raw code locally.
     */
    public void requestRule(final String codeValue, int format, final String codeType) {
        mFormat = format;
        LogUtil.i("requestRule:" + codeValue);
        PublicManager.rule(codeValue, new HttpRequestCallback<RuleResult>() {
            @Override
            public void onSuccess(RuleResult result, Object obj) {
                mCallback.clearTimeOut();
                ruleResult(codeValue, result, codeType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mCallback.clearTimeOut();
                ruleResult(codeValue, null, codeType);
            }

        });
    }

    private void ruleResult(String codeValue, RuleResult result, String codeType) {
        if (result != null) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1002");
            if (result.getIntentInfo().isEmpty()) {
                mCallback.scanUnFocusFrame(false);
                ruleResultNone(codeValue, result.getGlobalInfo(), codeType);
            } else if (result.getIntentInfo().size() > 1) {
                if (checkResult(result)) {
                    LogUtil.d("聚合码");
                    ruleResultJuhe(codeValue, codeType);
                } else {
                    LogUtil.d("非聚合码");
                    mCallback.scanUnFocusFrame(false);
                    getIntentResults(codeValue, result.getIntentInfo(), result.getGlobalInfo(), codeType);
                }
            } else if (result.getIntentInfo().size() == 1) {
                LogUtil.d("一条跳转规则");
                mCallback.scanUnFocusFrame(false);
                getIntentResult(codeValue, result.getIntentInfo().get(0), result.getGlobalInfo(), codeType);
            }
        } else {
            mCallback.scanUnFocusFrame(false);
            if (codeValue.startsWith("HTTP") || codeValue.startsWith("http")) {
                HiAnalyticToolsManager.getInstance()
                        .setScanEvent("1015", codeType, "101", "201", "303", MyFunction.SCAN + "");
                CommonUtil.openActionView(mActivity, codeValue);
            } else {
                LogUtil.d("非URL");
                HiAnalyticToolsManager.getInstance()
                        .setScanEvent("1015", codeType, "101", "201", "304", MyFunction.SCAN + ""); //文字网址识别上报

                HtmlActivity.startAty(mActivity, codeValue);
            }
        }
    }


    /**
     * Only a value that starts with "http" or "HTTP" goes through noIntent's URL handling.
     * Anything else is shown as text in HtmlActivity.
     */
    private void ruleResultNone(String codeValue, GlobalInfo globalInfo, String codeType) {
        if (codeValue.startsWith("HTTP") || codeValue.startsWith("http")) {
            noIntent(codeValue, globalInfo, codeType);
        } else {
            LogUtil.d("非URL");
            HiAnalyticToolsManager.getInstance()
                    .setScanEvent("1015", codeType, "101", "201", "304", MyFunction.SCAN + "");
            HtmlActivity.startAty(mActivity, codeValue);
        }
    }

    /**
     * True only when there are exactly two rules whose types are 3 and 4 in either order. For
     * example, [3,4] and [4,3] give true, while [3,3], [4] or three rules give false.
     */
    private boolean checkResult(RuleResult result) {
        List<IntentInfo> intentInfo = result.getIntentInfo();
        if (intentInfo.size() == 2) {
            if (intentInfo.get(0).getAppType() == 3 && intentInfo.get(1).getAppType() == 4) {
                return true;
            }
            if (intentInfo.get(0).getAppType() == 4 && intentInfo.get(1).getAppType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the start time first so the analytics duration covers the whole request. Errors and
     * failures both end in requestFailed. Success hands off to setScanShoppingSuccess, which
     * clears the timeout on both of its branches.
     */
    public void scanShopping(String code, String requestId) {
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(mActivity, code, requestId, "9", "", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse response, Object o) {
                setScanShoppingSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.e(e.getMessage());
                LogUtil.i("requestRule: scanShopping onError");
                mCallback.requestFailed();
            }

            @Override
            public void onFailure(String code, String msg, InquiryResponse inquiryResponse) {
                super.onFailure(code, msg, inquiryResponse);
                LogUtil.i("requestRule: scanShopping onFailure");
                mCallback.requestFailed();
            }
        });
    }

    /**
     * Does nothing if the host declines to show a result. With both payment apps installed, the
     * saved default picks the action: 0 shows the chooser and keeps the scan frame focused, 1
     * opens Weixin, 2 opens Alipay, and any other value does nothing. With one app installed, that
     * app opens. With neither, the market page for Alipay opens.
     */
    private void ruleResultJuhe(String codeValue, String codeType) {
        if (!mCallback.showScanResult()) {
            return;
        }
        if (isAlipayInstalled() && isWeixinInstalled()) {
            if (SettingInfo.getInstance().getDefaultPay() == 0) {
                mCallback.juheDialog(true);
                mCallback.scanUnFocusFrame(true);
                showChoosePay(codeValue, codeType);
            } else if (SettingInfo.getInstance().getDefaultPay() == 1) {
                openWeixinToQECode(mActivity, codeType);
                mCallback.scanUnFocusFrame(false);
            } else if (SettingInfo.getInstance().getDefaultPay() == 2) {
                openAliSdk(codeValue, mFormat, codeType);
                mCallback.scanUnFocusFrame(false);
            }
        } else if (isWeixinInstalled()) {
            openWeixinToQECode(mActivity, codeType);
            mCallback.scanUnFocusFrame(false);
        } else if (isAlipayInstalled()) {
            openAliSdk(codeValue, mFormat, codeType);
            mCallback.scanUnFocusFrame(false);
        } else {
            openMarketAli();
            mCallback.scanUnFocusFrame(false);
        }
    }

    /**
     * Works in two passes. The first pass marks every rule as usable or not. The second pass
     * handles the first usable rule in list order. For example, types [1,2] mark index 0 false and
     * index 1 true, so rule 1 opens the code as a URL. If no rule is usable, the raw code opens as
     * a URL.
     */
    private void getIntentResults(String code, List<IntentInfo> intentInfo, GlobalInfo gloableInfo, String codeType) {
        hasIntent = false;
        mIntentMap.clear();
        for (int i = 0; i < intentInfo.size(); i++) {
            getJumpIntent(intentInfo.get(i), i);
        }
        if (!hasIntent) {
            LogUtil.d("  openActionView(codeValue)");
            CommonUtil.openActionView(mActivity, code);
        } else {
            for (int i = 0; i < intentInfo.size(); i++) {
                // Boolean.TRUE.equals also covers indices with no entry, which is the case for
                // types that getJumpIntent ignores, so those rules are skipped.
                if (Boolean.TRUE.equals(mIntentMap.get(i + ""))) {
                    getIntentResult(code, intentInfo.get(i), gloableInfo, codeType);
                    return;
                }
            }
        }
    }

    /**
     * Types 1 and 2 both open the code as a URL but report different event values. Types 3 and 4
     * fall back to a market page when their app is missing. That fallback is reachable from the
     * single-rule path, because getIntentResults only selects those types when the app is
     * installed. Unknown types do nothing.
     */
    private void getIntentResult(String code, IntentInfo info, GlobalInfo gloableInfo, String codeType) {
        LogUtil.d(" info.getAppType()：");
        switch (info.getAppType()) {
            case 0:
                checkAPP(info, gloableInfo, codeType);
                break;
            case 2:
                HiAnalyticToolsManager.getInstance()
                        .setScanEvent("1015", codeType, "101", "201", "303", MyFunction.SCAN + "");
                CommonUtil.openActionView(mActivity, code);
                break;
            case 1:
                HiAnalyticToolsManager.getInstance()
                        .setScanEvent("1015", codeType, "101", "201", "306", MyFunction.SCAN + "");
                CommonUtil.openActionView(mActivity, code);
                break;
            case 4:
                if (isAlipayInstalled()) {
                    openAliSdk(code, mFormat, codeType);
                } else {
                    openMarketAli();
                }
                break;
            case 3:
                if (isWeixinInstalled()) {
                    openWeixinToQECode(mActivity, codeType);
                } else {
                    openMarketWeixin();
                }
                break;

            default:
                break;
        }
    }

    /**
     * A code that contains either marker opens this app's market page. Otherwise the code is
     * handled only when the global reserve option is 0, and any other value does nothing. When
     * Alipay is installed, the SDK is tried first, and the code opens as a URL only if the SDK
     * reports it as unsupported.
     */
    private void noIntent(final String code, final GlobalInfo gloableInfo, final String codeType) {
        LogUtil.d("noIntent");
        if (code.contains(downLoadurl)) {
            CommonUtil.openMarket(mActivity, "com.huawei.huaweilens");
        } else if (code.contains(downLoadurllocal)) {
            CommonUtil.openMarket(mActivity, "com.huawei.huaweilens");
        } else {
            if (gloableInfo.getReserveOpt() == 0) {
                if (isAlipayInstalled()) {
                    aliSDK(code, mFormat, codeType, status -> {
                        LogUtil.i("无跳转规则时处理：" + status);
                        HiAnalyticToolsManager.getInstance()
                                .setScanEvent("1015", codeType, "101", "201", "303", MyFunction.SCAN + "");
                        CommonUtil.openActionView(mActivity, code);
                    });
                } else {
                    LogUtil.d("openActionView(codeValue)");
                    HiAnalyticToolsManager.getInstance()
                            .setScanEvent("1015", codeType, "101", "201", "303", MyFunction.SCAN + "");
                    CommonUtil.openActionView(mActivity, code);
                }
            }
        }
    }

    /**
     * The code type follows the given format: QR for the QR scan type and barcode for everything
     * else. startAction runs on a new thread, and a RunInMainThreadException from it is only
     * logged. The callback is invoked on that worker thread, so any UI work inside it must be
     * posted to the main thread.
     */
    public void aliSDK(final String code, final int format, final String codeType,
            final CameraActivity.AliSdkNotSupportCallback callback) {
        final ScanCodeV2Model model = new ScanCodeV2Model();
        model.setCode(code);
        if (format == HmsScan.QRCODE_SCAN_TYPE) {
            model.setCodeType(CodeTypeEnum.QRCODE);
        } else {
            model.setCodeType(CodeTypeEnum.BARCODE);
        }
        LogUtil.i("model.getCodeType():" + model.getCodeType());
        model.setUseInsideMode(true);
        new Thread(() -> {
            try {
                OperationResult operationResult = InsideOperationService.getInstance().startAction(mActivity, model);
                String responseCode = operationResult.getCodeValue();
                String resultInfo = operationResult.getResult();
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = (JsonObject) jsonParser.parse(resultInfo);
                // Stays empty when the result JSON has no scanStatus key. In that case the
                // callback receives an empty string, which openAliSdk maps to its default hint.
                String scanStatus = "";
                if (jsonObject.has("scanStatus")) {
                    scanStatus = jsonObject.get("scanStatus").getAsString();
                }
                LogUtil.i(" scanStatus:" + scanStatus);
                // Only the success response code combined with an ALIPAY_DEAL status counts as
                // handled. Every other combination passes the status to the callback.
                if (TextUtils.equals(responseCode, "scan_v2_9000")) {
                    switch (scanStatus) {
                        case "ALIPAY_DEAL":
                            HiAnalyticToolsManager.getInstance()
                                    .setScanEvent("1015", codeType, "101", "201", "301", MyFunction.SCAN + "");
                            break;
                        default:
                            callback.onAliNotSupported(scanStatus);
                    }
                } else {
                    callback.onAliNotSupported(scanStatus);
                }
            } catch (InsideOperationService.RunInMainThreadException re) {
                LogUtil.e(re.getMessage());
            }
        }).start();
    }

    private boolean isAlipayInstalled() {
        return FoundEnvironment.existPackage("com.eg.android.AlipayGphone");
    }

    private boolean isWeixinInstalled() {
        return FoundEnvironment.existPackage("com.tencent.mm");
    }

    /**
     * Picking Alipay saves default 2 and picking Weixin saves default 1, but only when the
     * remember checkbox is selected. These are the values ruleResultJuhe reads on later scans.
     * Because the dialog is not cancelable, only the two choices or the cancel view close it, and
     * cancel also tells the host through juheDialog(false).
     */
    public void showChoosePay(final String code, final String codeType) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_choose_app, null);
        final LinearLayout wechatLayout = view.findViewById(R.id.ll_wechat);
        final LinearLayout alipayLayout = view.findViewById(R.id.ll_alipay);
        final ImageView checkbox = view.findViewById(R.id.checkbox);
        checkbox.setSelected(false);
        final TextView cancelView = view.findViewById(R.id.cancel);
        // A new dialog is created on every call so that it shows this call's view.
        if (chooseDialog != null) {
            chooseDialog.cancel();
        }
        chooseDialog = new MyDialog(mActivity, 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        alipayLayout.setOnClickListener(view1 -> {
            if (checkbox.isSelected()) {
                SettingInfo.getInstance().setDefaultPay(2);
            }
            openAliSdk(code, mFormat, codeType);
            chooseDialog.cancel();
            mCallback.scanUnFocusFrame(false);
        });

        wechatLayout.setOnClickListener(view12 -> {
            openWeixinToQECode(mActivity, codeType);
            chooseDialog.cancel();
            mCallback.scanUnFocusFrame(false);
            if (checkbox.isSelected()) {
                SettingInfo.getInstance().setDefaultPay(1);
            }
        });
        // The checkbox is an ImageView, so its checked state is kept by toggling the selected flag
        // by hand.
        checkbox.setOnClickListener(view13 -> {
            if (checkbox.isSelected()) {
                checkbox.setSelected(false);
            } else {
                checkbox.setSelected(true);
            }
        });
        cancelView.setOnClickListener(view14 -> {
            chooseDialog.cancel();
            mCallback.juheDialog(false);
        });
        chooseDialog.setCancelable(false);
        chooseDialog.show();
    }

    /**
     * 打开微信扫一扫界面
     */
    private void openWeixinToQECode(Context ctx, String codeType) {
        try {
            Intent intent = new Intent();
            // The explicit component and the LauncherUI extra target the scanner screen directly,
            // without a chooser. The event is recorded only if startActivity returns normally.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("android.intent.action.VIEW");
            ctx.startActivity(intent);
            HiAnalyticToolsManager.getInstance()
                    .setScanEvent("1015", codeType, "101", "201", "305", MyFunction.SCAN + "");
        } catch (NullPointerException e) {
            scanToast(mActivity.getString(R.string.open_wechat_error));
        }
    }

    /**
     * Maps the SDK status to a hint. For example, "ALIPAY_SIGN_ERROR" shares hint 2 with
     * "ALIPAY_NOT_INSTALL", while an empty or unknown status gets hint 4. Because the callback
     * runs on the SDK worker thread, noScanRule is posted to the main handler.
     */
    private void openAliSdk(String code, int format, String codeType) {
        LogUtil.d("openAliSdk mFormat: " + format + "type: " + codeType);
        LogUtil.d("url" + code + code.length());
        aliSDK(code, format, codeType, status -> {
            final String showText;
            switch (status) {
                case "ALIPAY_NOT_INSTALL":
                case "ALIPAY_SIGN_ERROR":
                    showText = mActivity.getString(R.string.alipay_hint_2);
                    break;
                case "ALIPAY_VERSION_UNMATCH":
                    showText = mActivity.getString(R.string.alipay_hint_3);
                    break;
                case "NOT_SUPPORT":
                    showText = mActivity.getString(R.string.alipay_hint_1);
                    break;
                default:
                    showText = mActivity.getString(R.string.alipay_hint_4);
            }
            HiAnalyticToolsManager.getInstance().setScanEvent("1015", codeType, "101", "201", "306", MyFunction.SCAN + "");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanToast(showText);
                    mCallback.noScanRule();
                }
            });
        });
    }

    /**
     * The market intent is pinned to the market package, and only when that package is present.
     * Otherwise a toast is shown. Any exception from starting the activity is logged.
     */
    private void openMarketAli() {
        try {
            if (FoundEnvironment.existPackage("com.huawei.appmarket")) {
                Uri uri = Uri.parse("market://details?id=com.eg.android.AlipayGphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.huawei.appmarket");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                scanToast(mActivity.getString(R.string.not_install_app));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Same flow as openMarketAli, but for the Weixin package.
     */
    private void openMarketWeixin() {
        try {
            if (FoundEnvironment.existPackage("com.huawei.appmarket")) {
                Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.huawei.appmarket");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                scanToast(mActivity.getString(R.string.not_install_app));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * When there is no search result, the unsupported error is shown. Otherwise the shared product
     * list is refilled, then shown, then reported, in that order. The analytics step reads the
     * first intent's first ability, which this branch has already confirmed exists.
     */
    private void setScanShoppingSuccess(InquiryResponse response) {
        List<InquiryResultIntent> resultIntents = response.getResultIntents();
        if (noneSearchResult(resultIntents)) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1032");
            jdCallUnsupport();
        } else {
            mCallback.clearTimeOut();
            getShoppingData(response, products);
            setScanShoppingResult();
            setHiAnalyticSuccess(response, resultIntents);
        }
    }

    private void setHiAnalyticSuccess(InquiryResponse response, List<InquiryResultIntent> resultIntents) {
        long requestTime = System.currentTimeMillis();
        // Gives whole seconds truncated toward zero. For example, a 2500 ms response gives 2.
        int responseTimes = (int) (requestTime - hagRequestTime) / 1000;
        String abilityId = resultIntents.get(0).getAbilities().get(0).getAbilityId();
        HiAnalyticToolsManager.getInstance()
                .setHAGEvent(mActivity, "1200", abilityId, String.valueOf(responseTimes),
                        response.getCode());
    }

    /**
     * Flattens intents, then abilities, then commands into one list of items, in nested order. The
     * list is cleared first so items from the previous scan do not remain.
     */
    public void getShoppingData(InquiryResponse response, List<ContentDef> list) {
        list.clear();
        List<InquiryResultIntent> resultIntents = response.getResultIntents();
        for (InquiryResultIntent intentTemp : resultIntents) {
            List<InquiryAbilityReply> listAbility = intentTemp.getAbilities();
            for (InquiryAbilityReply listAbilityTemp : listAbility) {
                List<InquiryResultCommand> listCommand = listAbilityTemp.getCommands();
                for (InquiryResultCommand commandTemp : listCommand) {
                    list.addAll(commandTemp.getBody().getTemplateContent().getShoppingInfo().getItems());
                }
            }
        }
    }

    /**
     * The inquiry can report results that still contain no items. Those cases show the no-products
     * view instead of the sheet.
     */
    private void setScanShoppingResult() {
        if (products.size() > 0) {
            dealScanProducts();
        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1037");
            mCallback.showNoProductsView();
        }
    }

    /**
     * Does nothing if the host declines to show results. It hides the scan layout, refreshes the
     * adapter, and scrolls to the top so the new results start at their first item. The peek
     * height is then set again, because setCardHeight may have changed it, and the sheet is
     * collapsed into view.
     */
    private void dealScanProducts() {
        LogUtil.e("dealScanProducts()");
        if (!mCallback.showScanResult()) {
            return;
        }
        mCallback.setLayout();
        scanLayout.setVisibility(View.GONE);
        jdProductAdapter.notifyDataSetChanged();
        mNestedScrollView.scrollTo(0, 0);
        rlJdScanResultLayout.setVisibility(View.VISIBLE);
        jdScanSheetBehavior.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
        jdScanSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        HiAnalyticToolsManager.getInstance().uploadEvent("1030");
    }

    /**
     * Clears the host timeout so it does not fire after the error is already shown.
     */
    private void jdCallUnsupport() {
        mCallback.clearTimeOut();
        mCallback.showError(R.string.unfound);
    }

    /**
     * Records whether each rule can be handled here. Type 2 is always usable and type 1 never is.
     * Types 3 and 4 depend on their app being installed, and type 0 is decided by checkNative.
     * Other types leave no entry in the map.
     */
    private void getJumpIntent(IntentInfo info, int i) {
        switch (info.getAppType()) {
            case 0:
                checkNative(i, info);
                break;
            case 2:
                mIntentMap.put(i + "", true);
                hasIntent = true;
                break;
            case 1:
                mIntentMap.put(i + "", false);
                break;
            case 4:
                if (isAlipayInstalled()) {
                    mIntentMap.put(i + "", true);
                    hasIntent = true;
                } else {
                    mIntentMap.put(i + "", false);
                }
                break;
            case 3:
                if (isWeixinInstalled()) {
                    mIntentMap.put(i + "", true);
                    hasIntent = true;
                } else {
                    mIntentMap.put(i + "", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A native rule is usable only when its package is installed and its extra is non-empty. An
     * installed app with an empty extra counts as unusable.
     */
    private void checkNative(int i, IntentInfo info) {
        boolean isExist = FoundEnvironment.existPackage(info.getPackageName());
        if (isExist) {
            if (!TextUtils.isEmpty(info.getExtra())) {
                mIntentMap.put(i + "", true);
                hasIntent = true;
            } else {
                mIntentMap.put(i + "", false);
            }
        } else {
            mIntentMap.put(i + "", false);

        }
    }

    /**
     * When the package is missing, the global redirect flag decides: 0 shows a toast, and any
     * other value opens the app's market page. The 306 event is recorded only in this
     * missing-package branch.
     */
    private void checkAPP(IntentInfo info, GlobalInfo globalInfo, String codeType) {
        boolean isExist = FoundEnvironment.existPackage(info.getPackageName());
        if (isExist) {
            LogUtil.d(" app存在");
            CommonUtil.openApp(mActivity, info, codeType, MyFunction.SCAN + "");
        } else {
            LogUtil.d("app不存在");
            if (globalInfo.getRedirectMkt() == 0) {
                scanToast(mActivity.getString(R.string.not_install_app));
            } else {
                LogUtil.d("跳转到到应用市场");
                CommonUtil.openMarket(mActivity, info);
            }
            HiAnalyticToolsManager.getInstance()
                    .setScanEvent("1015", codeType, "101", "201", "306", MyFunction.SCAN + "");
        }
    }

    /**
     * The toast appears after 100 ms and the next frame is requested after 2000 ms, so scanning
     * pauses for about two seconds while the message is visible.
     */
    final void scanToast(final String showText) {
        LogUtil.d("扫码toast处理:");
        mMainHandler.postDelayed(() -> {
            ToastUtil.showToast(mActivity, showText);
        }, 100);
        mMainHandler.postDelayed(() -> {
            mCallback.forNextImage();
        }, 2000);
    }

    private HmsScan[] getCodeByBitmap(Bitmap bitmap) {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setPhotoMode(false)
                .create();
        // Decoding uses the component's activity as context and is called on the thread that
        // invoked computeCodeType.
        return ScanUtil.decodeWithBitmap(mActivity, bitmap, options);
    }

    /**
     * A null or empty list counts as no result. Otherwise only the first intent's noResult flag
     * decides.
     */
    private boolean noneSearchResult(List<InquiryResultIntent> resultIntents) {
        if (resultIntents != null && resultIntents.size() > 0) {
            return resultIntents.get(0).noResult();
        }
        return true;
    }

    /**
     * The scan layout and the recognising view are always shown or hidden together here.
     */
    public void setScanlayoutVisibility(int visibility) {
        scanLayout.setVisibility(visibility);
        recognisingView.setVisibility(visibility);
    }

    public void setCardState(int state) {
        jdScanSheetBehavior.setState(state);
    }

    public int getCardState() {
        return jdScanSheetBehavior.getState();
    }

    /**
     * The new peek height holds until dealScanProducts resets it to the default on the next
     * product result.
     */
    public void setCardHeight(int height) {
        jdScanSheetBehavior.setPeekHeight(height);
    }

    public void setRecognisingView(int visibility) {
        recognisingView.setVisibility(visibility);
    }

    /**
     * False until the first chooser has been created, and false again once that chooser is
     * cancelled.
     */
    public boolean isShowDialog() {
        return chooseDialog != null && chooseDialog.isShowing();
    }
}
