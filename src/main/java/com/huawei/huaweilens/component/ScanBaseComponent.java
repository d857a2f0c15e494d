/*
 * Base for the scan screens: camera frames or a gallery picture are decoded with HMS Scan Kit, and
 * the decoded value is routed to a rule lookup for QR codes or a shopping inquiry for other codes.
 * A rule reply decides whether to open an installed app, a URL, a payment app (Alipay or the
 * package checked by isWeixinInstalled), an app-market page or an HTML page. The volatile
 * mStopFrame flag is shared state that blocks new frames while one result is in flight; each
 * failure, empty result or closed card clears it so scanning resumes. mKeepFrame records whether a
 * frozen picture is on screen (1), a payment choice was made (2) or the live preview runs (0).
 * Subclasses build the views and decide how stream frames and gallery pictures reach the protected
 * helpers.
 */
package com.huawei.huaweilens.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.activity.HtmlActivity;
import com.huawei.huaweilens.adapter.ProductAdapter;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.CameraCommonManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title:  扫描组件基类<br>
 * Description:  多个扫描组件的抽象<br>
 *
 */
public abstract class ScanBaseComponent extends BaseComponent {

    /**
     * Peek height in pixels for the product card, converted from 308 dp once when the class is
     * first loaded, using the context CacheManager holds at that moment.
     */
    protected static final int NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(CacheManager.getInstance().context, 308);
    /**
     * Matched by substring in noIntent; a code containing it opens this app's own market page
     * instead of being handled as a URL.
     */
    protected static final String DOWNLOAD_URL = "C100903507";
    /**
     * Second substring with the same effect as DOWNLOAD_URL in noIntent.
     */
    protected static final String DOWNLOAD_URL_LOCAL = "appCode=JjwNMzch";
    /**
     * Smaller peek height (90 dp) used when the product card is swiped down while
     * mIsNormalCardCloseState is false, so the card stays reachable instead of closing.
     */
    protected final int NOMAL_CARD_SHOW_PEEKHIGHT_MIN = DensityUtil.dip2px(CacheManager.getInstance().context, 90);
    protected CoordinatorLayout mRootView;
    protected ProductAdapter mJdProductAdapter;
    protected SplitView mSplitView;
    protected RelativeLayout mPictureContainer;
    protected ImageView mPictureView;
    protected MLObjectRecognisingView mRecognisingView;
    /**
     * Row and pixel strides of the chroma plane from the last accepted frame, needed by the YUV to
     * ARGB conversion in getBitmapFromRgbBytes.
     */
    protected int mUvRowStride;
    protected int mUvPixelStride;
    protected RecyclerView mJdScanRV;
    protected RelativeLayout mJdScanResultLayout;
    protected View mVirtualView;
    /**
     * Filled by getShoppingData, which clears it first, and read by setScanShoppingResult to
     * choose between the product card and the no-products sheet.
     */
    protected List<ContentDef> mProducts = new ArrayList<>();
    protected BottomSheetBehavior mProductsView;
    protected BottomSheetBehavior mNoProducts;
    /**
     * Keys are the list index as a string; the value true means that rule entry can be opened on
     * this device. Rebuilt on each getIntentResults call.
     */
    protected Map mIntentMap = new HashMap();
    /**
     * Set when at least one entry in mIntentMap is true.
     */
    protected boolean mHasIntent = false;
    /**
     * ARGB buffer allocated lazily from the preview size on the first conversion and then reused
     * for every later frame.
     */
    protected int[] mRgbBytes = null;
    /**
     * One byte array per Y, U and V plane, filled from the camera image in localProcessCameraData.
     */
    protected byte[][] mYuvBytes = new byte[3][];
    /**
     * 0 while the live preview is scanning, 1 while a picture or result is frozen on screen, 2
     * after a payment app was picked in the choice dialog.
     */
    protected int mKeepFrame = 0;
    /**
     * Volatile because it is set on the camera frame path and cleared from network callbacks, the
     * decode task and delayed main-thread posts.
     */
    protected volatile boolean mStopFrame = false;
    /**
     * True when hiding the product card should return to live scanning; dealScanProducts sets it
     * false and backImageClick sets it true.
     */
    protected boolean mIsNormalCardCloseState = true;
    /**
     * Last result accepted by hasScanCode; drawScanPosition reads it, so hasScanCode must have
     * returned true first.
     */
    protected HmsScan mDecodeValue;
    /**
     * Scan type of the code sent to requestRule, kept so the later Alipay call can tell a QR code
     * from a barcode.
     */
    protected int mFormat;
    protected MyDialog mChooseDialog;
    protected int mRowStride;
    /**
     * Used by scanToast for its delayed posts, so it must be assigned before any payment or
     * app-open path runs.
     */
    protected Handler mMainHandler;
    /**
     * Start time of the last shopping inquiry, read by setHiAnalyticSuccess to compute how many
     * seconds the reply took.
     */
    protected long hagRequestTime;

    /**
     * Product click: if the shopping app package is installed, its deep link is opened only when
     * some activity resolves the intent; otherwise the item's web URL is opened through
     * CommonUtil. Each branch logs its own analytics event.
     */
    protected OnItemClickListener<ContentDef> itemClickListener = (view, pos, data) -> {
        boolean isJDInstalled = FoundEnvironment.existPackage("com.jingdong.app.mall");
        LogUtil.d("isJDInstalled: " + isJDInstalled);
        if (isJDInstalled) {
            String url = data.getDetailUrl().getDeepLink().getUrl();
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent2.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent2);
            }
            HiAnalyticToolsManager.getInstance().uploadEvent("1033");
        } else {
            String huaWeiUrl = data.getDetailUrl().getWebURL();
            CommonUtil.openActionView(getActivity(), huaWeiUrl);
            HiAnalyticToolsManager.getInstance().uploadEvent("1034");
        }

    };

    /**
     * 实现组件初始化方法
     *
     * @param activity Activity
     * @param base     IBase
     */
    ScanBaseComponent(BaseActivity activity, IBase base) {
        super(activity, base);
    }

    @Override
    ComponentIdEnum initComponentID() {
        return null;
    }

    @Override
    protected void activeComponent() {
    }

    @Override
    protected void inactiveComponent() {
    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    @Override
    protected void init() {
        // Subclasses receive a fresh vertical layout manager for their product list.
        initView(new LinearLayoutManager(getActivity()));
    }

    /**
     * init view
     *
     * @param linearLayoutManager LinearLayoutManager
     */
    abstract void initView(LinearLayoutManager linearLayoutManager);

    /**
     * 处理摄像头数据逻辑
     *
     * @param image Image
     * @param pixel byte[]
     */
    @Override
    protected void localProcessCameraData(Image image, byte[] pixel) {
        // A frame arriving while a result is still being handled is closed at once so the camera
        // can reuse its buffer.
        if (mStopFrame) {
            image.close();
            return;
        }
        // Raised before copying so that later frames are dropped until a result path clears the
        // flag again.
        mStopFrame = true;
        final Image.Plane[] planes = image.getPlanes();
        BytesUtil.fillBytes(planes, mYuvBytes);
        // Strides must be read while the image is still open; they describe the plane layout that
        // the conversion in getBitmapFromRgbBytes walks.
        mRowStride = planes[0].getRowStride();
        mUvRowStride = planes[1].getRowStride();
        mUvPixelStride = planes[1].getPixelStride();
        // This method does not close the image on this path; it is passed on to the subclass.
        dealStreamData(image);
    }

    /**
     * 处理流信息
     *
     * @param image Image
     */
    abstract void dealStreamData(Image image);

    @Override
    public int onReceiveMsg(ComponentIdEnum srcId, Intent intent) {
        return 0;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful gallery pick is handled; the method returns true for every request
        // code and result.
        if (resultCode == Activity.RESULT_OK && requestCode == ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE) {
            chooseImageResult(data);
        }
        return true;
    }

    /**
     * 处理调用相机的图片
     *
     * @param resultBitmap Bitmap
     */
    abstract void dealPictureFromGallery(Bitmap resultBitmap);

    /**
     * 从相册扫码
     *
     * @param bitmap Bitmap
     */
    protected void scanFromGallery(Bitmap bitmap) {
        // A missing bitmap is reported the same way as a picture without a code, which also
        // restores live scanning.
        if (bitmap == null) {
            initScanStatus(R.string.not_find_scancode);
            return;
        }
        // Photo mode is requested because the picture is a still image rather than a preview
        // frame.
        if (hasScanCode(bitmap, true)) {
            drawScanPosition(true);
        } else {
            initScanStatus(R.string.not_find_scancode);
        }
    }

    /**
     * drawScanPosition
     *
     * @param isPhoto boolean
     */
    protected void drawScanPosition(boolean isPhoto) {
        // The waiting animation is hidden before routing; the rule or shopping path that follows
        // decides what is shown next.
        mRecognisingView.setVisibility(View.GONE);
        Point[] pointArr = mDecodeValue.getCornerPoints();
        // Corner markers are drawn only when exactly four points come back; with any other count
        // the value is still routed, just without the overlay.
        if (pointArr == null || pointArr.length != 4) {
            dealScanData(mDecodeValue);
        } else {
            mSplitView.addScanData(mDecodeValue, isPhoto);
            mSplitView.setDefaultRingView(0);
            dealScanData(mDecodeValue);
        }
    }

    /**
     * QR codes go to the rule lookup tagged "002", the tag used for picture scans; every other
     * scan type is treated as a product barcode and sent to the shopping inquiry. mKeepFrame is
     * reset first.
     */
    private void dealScanData(HmsScan resultCode) {
        String url = resultCode.getOriginalValue();
        int templateID = resultCode.getScanType();
        mKeepFrame = 0;
        if (templateID == HmsScan.QRCODE_SCAN_TYPE) {
            requestRule(url, templateID, "002");
        } else {
            scanShopping(url, CameraCommonManager.initRequestId("scanCode"));
        }
    }

    /**
     * 判断二维码内容是否可读
     *
     * @param mBitmap      Bitmap
     * @param isPhotoMode boolean
     * @return boolean
     */
    protected boolean hasScanCode(Bitmap mBitmap, boolean isPhotoMode) {
        // Returns true only when the first decoded result has a non-empty value, and stores that
        // result in mDecodeValue; later results are ignored. A NullPointerException from the
        // decoder counts as no code.
        HmsScan[] hmsScans = null;
        try {
            hmsScans = ScanUtil.decodeWithBitmap(getActivity(), mBitmap, new HmsScanAnalyzerOptions.Creator().setPhotoMode(isPhotoMode).create());
        } catch (NullPointerException e) {
            LogUtil.e("ScanUtil.decodeWithBitmap :" + e.getMessage());
            return false;
        }
        if (hmsScans == null) {
            return false;
        }

        if (hmsScans.length > 0 && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            mDecodeValue = hmsScans[0];
            return true;
        }

        return false;
    }

    /**
     * Converts the YUV planes of the last accepted frame into an ARGB bitmap the size of the
     * preview, then rotates it by 90 degrees. Because the buffer is created only once, it keeps
     * the preview size of the first conversion.
     */
    protected Bitmap getBitmapFromRgbBytes() {
        int rgbWidth = mBaseFunc.getPreviewSize().getWidth();
        int rgbHeight = mBaseFunc.getPreviewSize().getHeight();
        if (mRgbBytes == null) {
            mRgbBytes = new int[rgbWidth * rgbHeight];
        }
        ImageUtil.convertYUV420ToARGB8888(mYuvBytes[0], mYuvBytes[1], mYuvBytes[2], rgbWidth,
                rgbHeight, mRowStride, mUvRowStride, mUvPixelStride, mRgbBytes);
        Bitmap rgbBitmap = Bitmap.createBitmap(rgbWidth, rgbHeight, Bitmap.Config.ARGB_8888);
        if (mRgbBytes == null) {
            return null;
        }
        rgbBitmap.setPixels(mRgbBytes, 0, rgbWidth, 0, 0, rgbWidth, rgbHeight);
        rgbBitmap = BitmapUtil.adjustPhotoRotation(rgbBitmap, 90);
        return rgbBitmap;
    }

    /**
     * Decodes the bitmap on the analyzer's asynchronous task. The bitmap is recycled in both the
     * success and the failure listener, so the caller must not use it after this call.
     */
    protected void decodeAsyn(final Bitmap bitmap) {
        MLFrame mFrame = MLFrame.fromBitmap(bitmap);
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(0).create();
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);
        Task<List<HmsScan>> task = analyzer.analyzInAsyn(mFrame);
        task.addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            @Override
            public void onSuccess(List<HmsScan> hmsScans) {
                LogUtil.e("thread：" + Thread.currentThread());
                computeCodeType(hmsScans);
                bitmap.recycle();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ToastUtil.showToast(ScanBaseComponent.this.getActivity(), "failed");
                // Clearing the flag on failure lets the next camera frame be decoded.
                mStopFrame = false;
                bitmap.recycle();
            }
        });
    }

    /**
     * Each early return, for an empty list, a null first entry or an empty value, clears
     * mStopFrame so scanning resumes. Otherwise the trimmed value of the first result goes to
     * requestRule tagged "001" for QR codes, or to scanShopping for other types.
     */
    private void computeCodeType(List<HmsScan> hmsScans) {
        if (hmsScans == null || hmsScans.size() <= 0) {
            mStopFrame = false;
            return;
        }
        HmsScan mScanResult = hmsScans.get(0);
        if (mScanResult == null) {
            mStopFrame = false;
            return;
        }
        LogUtil.d("processScan showResult: " + mScanResult.getShowResult());
        if (TextUtils.isEmpty(mScanResult.getOriginalValue())) {
            mStopFrame = false;
            return;
        }
        String url = mScanResult.getOriginalValue().trim();
        LogUtil.i("processScan url: " + url + " urlLength:" + url.length());
        int templateID = mScanResult.getScanType();
        if (templateID == HmsScan.QRCODE_SCAN_TYPE) {
            requestRule(url, templateID, "001");
        } else {
            HiAnalyticToolsManager.getInstance().setScanEvent("1015", "001", "101",
                    "202", "304", "" + MyFunction.SCAN);
            HiAnalyticToolsManager.getInstance().uploadEvent("1035");
            scanShopping(url, CameraCommonManager.initRequestId("scanCode"));
        }
    }

    /**
     * 处理状态切换
     *
     * @param view     View
     * @param newState int
     */
    protected void processScanNewState(@NonNull View view, int newState) {
        // Only the hidden state is acted on. With mIsNormalCardCloseState true the preview
        // restarts and frames are accepted again; otherwise the sheet is brought back collapsed at
        // the 90 dp peek height, so a swipe cannot dismiss the product card.
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            if (mIsNormalCardCloseState) {
                startPreview();
                mStopFrame = false;
                mProductsView.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
                view.setVisibility(View.GONE);
                mRecognisingView.setVisibility(View.VISIBLE);
            } else {
                mProductsView.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_MIN);
                mProductsView.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    /**
     * Freezes scanning (mKeepFrame 1), loads the chosen picture from its resolved file path, shows
     * it scaled, then hands it to the subclass. A picture that fails to load is passed on as null.
     */
    private void chooseImageResult(final Intent data) {
        mRecognisingView.setVisibility(View.GONE);
        Uri uri = data.getData();
        mKeepFrame = 1;
        Bitmap bitmap;
        bitmap = ImageUtil.loadBitmapFromPath(FileUtil.getRealPathFromURI(getActivity(), uri));
        bitmap = getBitmapFromGallery(bitmap);
        dealPictureFromGallery(bitmap);
    }

    private Bitmap getBitmapFromGallery(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        mSplitView.setVisibility(View.VISIBLE);
        mSplitView.clearALLView();
        // The picture is scaled to the screen width and the overlay takes the scaled height; for
        // example a 2160x3000 picture on a 1080-pixel-wide screen gives scale 0.5 and a 1500-pixel
        // overlay. The same scale is given to SplitView so decoded corner points line up with the
        // picture.
        double scale = 1.0 * SysUtil.getScreenWidth(getActivity()) / bitmap.getWidth();
        double height = scale * bitmap.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSplitView.getLayoutParams();
        layoutParams.height = (int) height;
        mSplitView.setLayoutParams(layoutParams);
        mSplitView.setScale(scale);
        mPictureContainer.setVisibility(View.VISIBLE);
        mPictureView.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Returns to live scanning after a failed picture scan: restarts the preview, hides the
     * picture and overlay, recycles the shown bitmap, shows the given string resource and accepts
     * frames again.
     */
    protected void initScanStatus(int str) {
        startPreview();
        mKeepFrame = 0;
        mSplitView.setVisibility(View.GONE);
        mRecognisingView.setVisibility(View.VISIBLE);
        mPictureContainer.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(mPictureView);
        ToastUtil.showToast(getActivity(), str, R.layout.translator_toast, R.id.tv_my_toast);
        mStopFrame = false;
    }

    /**
     * 获取购物数据
     *
     * @param inquiryResponse InquiryResponse
     * @param products        List<ContentDef>
     */
    public void getShoppingData(InquiryResponse inquiryResponse, List<ContentDef> products) {
        // Flattens the nested reply, intents then abilities then commands, into one product list;
        // the list is cleared first so earlier results never remain.
        products.clear();
        List<InquiryResultIntent> inquiryResultIntents = inquiryResponse.getResultIntents();
        for (InquiryResultIntent resultIntent : inquiryResultIntents) {
            List<InquiryAbilityReply> inquiryAbilityReplyList = resultIntent.getAbilities();
            for (InquiryAbilityReply inquiryAbilityReply : inquiryAbilityReplyList) {
                List<InquiryResultCommand> commandList = inquiryAbilityReply.getCommands();
                for (InquiryResultCommand command : commandList) {
                    products.addAll(command.getBody().getTemplateContent().getShoppingInfo().getItems());
                }
            }
        }
    }

    /**
     * Freezes on the result: the preview stops and mStopFrame stays raised, so frames stay blocked
     * until the card or sheet is closed.
     */
    private void setScanShoppingResult() {
        mKeepFrame = 1;
        stopPreview();
        mRecognisingView.setVisibility(View.GONE);
        if (mProducts.size() > 0) {
            dealScanProducts();
        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1037");
            mNoProducts.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    protected void dealScanProducts() {
        // Marks the card as open so a swipe-down collapses it instead of resuming scanning (see
        // processScanNewState).
        mIsNormalCardCloseState = false;
        mJdProductAdapter.notifyDataSetChanged();
        mJdScanRV.scrollToPosition(0);
        mJdScanResultLayout.setVisibility(View.VISIBLE);
        mProductsView.setPeekHeight(NORMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
        mProductsView.setState(BottomSheetBehavior.STATE_COLLAPSED);
        HiAnalyticToolsManager.getInstance().uploadEvent("1030");
    }

    /**
     * 购物为空获取返回结果
     */
    protected void noShoppingProduct() {}

    /**
     * Records, under the entry's index, whether a rule entry can be opened here: type 0 when its
     * package is installed and has extra data, type 2 always, types 3 and 4 when the matching
     * payment app is installed, type 1 never. Other types write nothing.
     */
    private void getJumpIntent(IntentInfo intentInfo, int postion) {
        switch (intentInfo.getAppType()) {
            case 0:
                checkNative(postion, intentInfo);
                break;
            case 1:
                mIntentMap.put("" + postion, false);
                break;
            case 2:
                mIntentMap.put("" + postion, true);
                mHasIntent = true;
                break;
            case 3:
                if (isWeixinInstalled()) {
                    mIntentMap.put("" + postion, true);
                    mHasIntent = true;
                } else {
                    mIntentMap.put("" + postion, false);
                }
                break;
            case 4:
                if (isAlipayInstalled()) {
                    mIntentMap.put("" + postion, true);
                    mHasIntent = true;
                } else {
                    mIntentMap.put("" + postion, false);
                }
                break;
            default:
        }
    }

    /**
     * An installed package alone is not enough; the entry also needs a non-empty extra to count as
     * openable.
     */
    private void checkNative(int postion, IntentInfo intentInfo) {
        boolean isExist = FoundEnvironment.existPackage(intentInfo.getPackageName());
        if (isExist) {
            if (!TextUtils.isEmpty(intentInfo.getExtra())) {
                mIntentMap.put("" + postion, true);
                mHasIntent = true;
            } else {
                mIntentMap.put("" + postion, false);
            }
        } else {
            mIntentMap.put("" + postion, false);
        }
    }

    /**
     * 请求规则
     *
     * @param codeValue 码value
     * @param mFormat  格式
     * @param failType 打点类型
     */
    public void requestRule(final String codeValue, int mFormat, final String failType) {
        // Kept for the Alipay call that may follow, where it picks QR code or barcode.
        this.mFormat = mFormat;
        LogUtil.e("requestRule:" + codeValue);
        PublicManager.rule(codeValue, new HttpRequestCallback<RuleResult>() {
            @Override
            public void onSuccess(@Nullable RuleResult retData, Object nullData) {
                // A network error is passed on as a null rule, so the code value itself is opened
                // as a URL or an HTML page.
                ruleResult(codeValue, retData, failType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ruleResult(codeValue, null, failType);
            }
        });
    }

    /**
     * Routes by the number of rule entries: none goes to ruleResultNone, one goes straight to
     * getIntentResult, and several go either to the payment choice when checkResult matches or to
     * getIntentResults. Without a reply, values starting with "http" or "HTTP" open as a URL and
     * anything else opens in HtmlActivity.
     */
    private void ruleResult(String codeValue, RuleResult retData, String failType) {
        if (retData != null) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1002");
            if (retData.getIntentInfo().isEmpty()) {
                ruleResultNone(codeValue, retData.getGlobalInfo(), failType);
            } else if (retData.getIntentInfo().size() > 1) {
                if (checkResult(retData)) {
                    LogUtil.d("聚合码");
                    ruleResultJuhe(codeValue, failType);
                } else {
                    LogUtil.d("非聚合码");
                    getIntentResults(codeValue, retData.getIntentInfo(), retData.getGlobalInfo(), failType);
                }
            } else {
                LogUtil.d("一条跳转规则");
                getIntentResult(codeValue, (IntentInfo) retData.getIntentInfo().get(0), retData.getGlobalInfo(), failType);
            }
        } else {
            if (codeValue.startsWith("HTTP") || codeValue.startsWith("http")) {
                HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                    "101", "201", "303", "" + MyFunction.SCAN);
                CommonUtil.openActionView(getActivity(), codeValue);
            } else {
                LogUtil.d("非URL");
                HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                    "101", "201", "304", "" + MyFunction.SCAN);
                HtmlActivity.startAty(getActivity(), codeValue);
            }
        }
    }

    /**
     * With no rule entry, URL-like values go to noIntent; other text is shown in HtmlActivity.
     */
    private void ruleResultNone(String codeValue, GlobalInfo globalInfo, String failType) {
        if (codeValue.startsWith("HTTP") || codeValue.startsWith("http")) {
            noIntent(codeValue, globalInfo, failType);
        } else {
            LogUtil.d("非URL");
            HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                "101", "201", "304", "" + MyFunction.SCAN);
            HtmlActivity.startAty(getActivity(), codeValue);
        }
    }

    /**
     * True only for exactly two entries whose app types are 3 and 4, in either order; for example
     * types [4, 3] match while [3, 4, 2] do not, because of the count.
     */
    private boolean checkResult(RuleResult retData) {
        List<IntentInfo> infos = retData.getIntentInfo();
        if (infos.size() == 2) {
            if (infos.get(0).getAppType() == 3 && infos.get(1).getAppType() == 4) {
                return true;
            } else return infos.get(0).getAppType() == 4 && infos.get(1).getAppType() == 3;
        } else {
            return false;
        }
    }

    /**
     * 扫码购物
     *
     * @param codeValue 条码value
     * @param IntentSn 请求id
     */
    public void scanShopping(final String codeValue, final String IntentSn) {
        // The start time is stored before the request so setHiAnalyticSuccess can measure the
        // wait.
        LogUtil.e("scanShopping url : " + codeValue + " intentSn :" + IntentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(getActivity(), codeValue, IntentSn, "9", "", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(@Nullable InquiryResponse retData, Object nullData) {
                setScanShoppingSuccess(retData);
            }

            @Override
            public void onFailure(String statusCode, String failMsg, InquiryResponse retData) {
                super.onFailure(statusCode, failMsg, retData);
                LogUtil.i("requestRule: scanShopping onFailure");
                // Both failure paths clear mStopFrame so the next frame is scanned, and show the
                // same network message.
                mStopFrame = false;
                ToastUtil.showToast(getActivity(), R.string.net_error_and_wait, R.layout.translator_toast, R.id.tv_my_toast);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.e(e.getMessage());
                mStopFrame = false;
                ToastUtil.showToast(getActivity(), R.string.net_error_and_wait, R.layout.translator_toast, R.id.tv_my_toast);
            }
        });

    }

    /**
     * With both payment apps installed the stored default decides: 0 freezes the screen and asks,
     * 1 and 2 open one app directly, and any other value does nothing. With one app installed it
     * is used; with neither, the market page for Alipay opens.
     */
    private void ruleResultJuhe(String codeValue, String failType) {
        if (isAlipayInstalled() && isWeixinInstalled()) {
            if (SettingInfo.getInstance().getDefaultPay() == 0) {
                stopPreview();
                mKeepFrame = 1;
                mRecognisingView.setVisibility(View.GONE);
                showChoosePay(codeValue, failType);
            } else if (SettingInfo.getInstance().getDefaultPay() == 1) {
                openWeixinToQECode(getActivity(), failType);
            } else if (SettingInfo.getInstance().getDefaultPay() == 2) {
                openAliSdk(codeValue, mFormat, failType);
            }
        } else if (isWeixinInstalled()) {
            openWeixinToQECode(getActivity(), failType);
        } else if (isAlipayInstalled()) {
            openAliSdk(codeValue, mFormat, failType);
        } else {
            openMarketAli();
        }
    }

    /**
     * mHasIntent and mIntentMap are reset here. The first index marked true wins. If none is
     * true, the raw code is opened as a URL.
     */
    private void getIntentResults(String codeValue, List<IntentInfo> intentInfoList, GlobalInfo globalInfo, String failType) {
        // Example: types [1, 3, 4] with only the app for type 3 installed give {"0": false, "1":
        // true, "2": false}, so entry 1 is opened.
        mHasIntent = false;
        mIntentMap.clear();
        for (int i = 0; i < intentInfoList.size(); i++) {
            IntentInfo intentInfo = intentInfoList.get(i);
            getJumpIntent(intentInfo, i);
        }
        if (mHasIntent) {
            for (int i = 0; i < intentInfoList.size(); i++) {
                // 未知类型不会写入映射，按不可跳转处理
                if (Boolean.TRUE.equals(mIntentMap.get("" + i))) {
                    IntentInfo intentInfo = intentInfoList.get(i);
                    getIntentResult(codeValue, intentInfo, globalInfo, failType);
                    return;
                }
            }
        } else {
            LogUtil.d("  openActionView(codeValue)");
            CommonUtil.openActionView(getActivity(), codeValue);
        }
    }

    /**
     * App type 0 opens a native app or falls back per checkAPP; types 1 and 2 open the code value
     * as a URL with different analytics codes; types 3 and 4 open the matching payment app or its
     * market page. Other types do nothing.
     */
    private void getIntentResult(String codeValue, IntentInfo intentInfo, GlobalInfo globalInfo, String failType) {
        LogUtil.d(" info.getAppType()：");
        switch (intentInfo.getAppType()) {
            case 0:
                checkAPP(intentInfo, globalInfo, failType);
                break;
            case 1:
                HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                    "101", "201", "306", "" + MyFunction.SCAN);
                CommonUtil.openActionView(getActivity(), codeValue);
                break;
            case 2:
                HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                    "101", "201", "303", "" + MyFunction.SCAN);
                CommonUtil.openActionView(getActivity(), codeValue);
                break;
            // 微信跳转
            case 3:
                if (isWeixinInstalled()) {
                    openWeixinToQECode(getActivity(), failType);
                } else {
                    openMarketWeixin();
                }
                break;
            // 支付宝跳转
            case 4:
                if (isAlipayInstalled()) {
                    openAliSdk(codeValue, mFormat, failType);
                } else {
                    openMarketAli();
                }
                break;
            default:
        }
    }

    /**
     * A code containing either download marker opens this app's market page. Otherwise only
     * reserveOpt 0 is acted on: Alipay is tried first when installed, and the URL opens if Alipay
     * cannot handle the code. Any other reserveOpt value does nothing.
     */
    private void noIntent(String codeValue, GlobalInfo globalInfo, String failType) {
        LogUtil.d("noIntent");
        if (codeValue.contains(DOWNLOAD_URL)) {
            CommonUtil.openMarket(getActivity(), "com.huawei.huaweilens");
        } else if (codeValue.contains(DOWNLOAD_URL_LOCAL)) {
            CommonUtil.openMarket(getActivity(), "com.huawei.huaweilens");
        } else {
            if (globalInfo.getReserveOpt() == 0) {
                if (isAlipayInstalled()) {
                    aliSDK(codeValue, mFormat, failType, scanStatus -> {
                        LogUtil.i("无跳转规则时处理：" + scanStatus);
                        HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                            "101", "201", "303", "" + MyFunction.SCAN);
                        CommonUtil.openActionView(getActivity(), codeValue);
                    });
                } else {
                    LogUtil.d("openActionView(codeValue)");
                    HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                        "101", "201", "303", "" + MyFunction.SCAN);
                    CommonUtil.openActionView(getActivity(), codeValue);
                }
            }
        }
    }

    /**
     * Sends the code to the Alipay inside service on the single-thread executor because the call
     * throws RunInMainThreadException on the main thread. A result code of "scan_v2_9000" with
     * status "ALIPAY_DEAL" only logs analytics; every other outcome calls the callback on that
     * background thread, with an empty status when the result has none.
     */
    public void aliSDK(String codeValue, int mFormat, final String failType, CameraActivity.AliSdkNotSupportCallback callback) {
        ScanCodeV2Model model = new ScanCodeV2Model();
        model.setCode(codeValue);
        // mFormat decides the code type: only the QR scan type maps to QRCODE; every other value
        // is sent as BARCODE.
        if (mFormat == HmsScan.QRCODE_SCAN_TYPE) {
            model.setCodeType(CodeTypeEnum.QRCODE);
        } else {
            model.setCodeType(CodeTypeEnum.BARCODE);
        }
        LogUtil.i("model.getCodeType():" + model.getCodeType());
        model.setUseInsideMode(true);

        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OperationResult operationResult = InsideOperationService.getInstance().startAction(getActivity(), model);

                    String code = operationResult.getCodeValue();
                    String resultStr = operationResult.getResult();
                    String scanStatus = "";
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObj = (JsonObject) jsonParser.parse(resultStr);
                    if (jsonObj.has("scanStatus")) {
                        scanStatus = jsonObj.get("scanStatus").getAsString();
                    }
                    LogUtil.i(" scanStatus:" + scanStatus);
                    if (TextUtils.equals(code, "scan_v2_9000")) {
                        // 扫码处理成功
                        switch (scanStatus) {
                            case "ALIPAY_DEAL":
                                // 支付宝处理完码内容

                                HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                                    "101", "201", "301", "" + MyFunction.SCAN);
                                break;
                            default:
                                // 支付宝无法处理该码
                                callback.onAliNotSupported(scanStatus);
                                break;
                        }
                    } else {
                        callback.onAliNotSupported(scanStatus);
                    }
                } catch (InsideOperationService.RunInMainThreadException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        });

    }

    private boolean isAlipayInstalled() {
        return FoundEnvironment.existPackage("com.eg.android.AlipayGphone");
    }

    private boolean isWeixinInstalled() {
        return FoundEnvironment.existPackage("com.tencent.mm");
    }

    /**
     * Bottom dialog to choose a payment app. If the checkbox is selected when a choice is made,
     * that choice is saved as the default pay (2 for the Alipay path, 1 for the other), so
     * ruleResultJuhe skips the dialog next time.
     */
    public void showChoosePay(String codeValue, String failType) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_choose_app, null);
        // The view with id ll_wechat is held in alipay and ll_alipay in wechatpay; the click
        // handlers below follow these variable names.
        LinearLayout alipay = view.findViewById(R.id.ll_wechat);
        LinearLayout wechatpay = view.findViewById(R.id.ll_alipay);
        ImageView checkBox = view.findViewById(R.id.checkbox);
        checkBox.setSelected(false);
        TextView cancel = view.findViewById(R.id.cancel);
        // A new dialog is built unless one is already showing, so it holds the view set up here.
        if (mChooseDialog == null || !mChooseDialog.isShowing()) {
            mChooseDialog = new MyDialog(getActivity(), 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        }
        // Opens the Alipay SDK. A frozen gallery picture (mKeepFrame 1) is cleared first, then
        // mKeepFrame becomes 2 to mark that a choice was made.
        wechatpay.setOnClickListener(v -> {
            if (checkBox.isSelected()) {
                SettingInfo.getInstance().setDefaultPay(2);
            }
            if (mKeepFrame == 1) {
                invisiblePicture();
            }
            mKeepFrame = 2;
            openAliSdk(codeValue, mFormat, failType);
            mChooseDialog.cancel();
        });
        // Opens the other payment app, clears any frozen picture and sets mKeepFrame to 2.
        alipay.setOnClickListener(v -> {
            openWeixinToQECode(getActivity(), failType);
            if (mKeepFrame == 1) {
                invisiblePicture();
            }
            mKeepFrame = 2;
            mChooseDialog.cancel();
            if (checkBox.isSelected()) {
                SettingInfo.getInstance().setDefaultPay(1);
            }

        });
        checkBox.setOnClickListener(v -> {
            if (checkBox.isSelected()) {
                checkBox.setSelected(false);
            } else {
                checkBox.setSelected(true);
            }
        });
        cancel.setOnClickListener(v -> dialogCancel());
        // Not cancelable, so outside touches and back do not close it; only a choice or the cancel
        // view does, and the cancel path restarts scanning.
        mChooseDialog.setCancelable(false);
        mChooseDialog.show();
    }

    /**
     * Undoes the frozen state: clears any shown picture, resets both flags, lets the subclass
     * close its own dialogs, then shows the waiting animation and restarts the preview.
     */
    private void dialogCancel() {
        mChooseDialog.cancel();
        if (mKeepFrame == 1) {
            invisiblePicture();
        }
        mKeepFrame = 0;
        mStopFrame = false;
        //关闭dialog操作
        dismissDialog();
        mRecognisingView.setVisibility(View.VISIBLE);
        startPreview();
    }

    /**
     * 关闭dialog操作
     */
    abstract void dismissDialog();

    /**
     * 清除图片
     */
    protected void invisiblePicture() {
        mSplitView.clearALLView();
        mSplitView.setVisibility(View.GONE);
        mPictureContainer.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(mPictureView);
    }

    /**
     * Launches the app's launcher activity with the scanner shortcut extra; analytics is logged
     * only after the start call returns. A NullPointerException shows an error toast, which also
     * re-enables scanning through scanToast.
     */
    private void openWeixinToQECode(Context context, String failType) {
        try {
            Intent scanIntent = new Intent();
            scanIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            scanIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            scanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            scanIntent.setAction("android.intent.action.VIEW");
            context.startActivity(scanIntent);
            HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                "101", "201", "305", "" + MyFunction.SCAN);
        } catch (NullPointerException e) {
            scanToast(getActivity().getString(R.string.open_wechat_error));
        }
    }

    private void openAliSdk(String codeValue, int mFormat, final String failType) {
        LogUtil.d("openAliSdk mFormat: " + mFormat + "type: " + failType);
        LogUtil.d("url" + codeValue + codeValue.length());
        // Only reached when Alipay did not process the code. The status picks the message;
        // "ALIPAY_NOT_INSTALL" and "ALIPAY_SIGN_ERROR" share one message, and any unlisted status
        // gets the generic one.
        aliSDK(codeValue, mFormat, failType, scanStatus -> {
            String toast;
            switch (scanStatus) {
                case "NOT_SUPPORT":
                    // 该码不支持
                    toast = getActivity().getString(R.string.alipay_hint_1);
                    break;
                case "ALIPAY_NOT_INSTALL":
                    // 未安装支付宝客户端
                case "ALIPAY_SIGN_ERROR":
                    // 支付宝客户端验签失败
                    toast = getActivity().getString(R.string.alipay_hint_2);
                    break;
                case "ALIPAY_VERSION_UNMATCH":
                    // 支付宝版本不支持
                    toast = getActivity().getString(R.string.alipay_hint_3);
                    break;
                default:
                    // 其他支付宝处理非法情况
                    toast = getActivity().getString(R.string.alipay_hint_4);
                    break;
            }
            HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                "101", "201", "306", "" + MyFunction.SCAN);
            scanToast(toast);
        });
    }

    /**
     * Needs the app market package to be installed; without it a toast is shown instead. Any
     * exception while starting the activity is only logged.
     */
    private void openMarketAli() {
        try {
            boolean isInstall = FoundEnvironment.existPackage("com.huawei.appmarket");
            if (!isInstall) {
                scanToast(getActivity().getString(R.string.not_install_app));
                return;
            }
            Uri uri = Uri.parse("market://details?id=com.eg.android.AlipayGphone");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.huawei.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void openMarketWeixin() {
        try {
            boolean isInstall = FoundEnvironment.existPackage("com.huawei.appmarket");
            if (!isInstall) {
                scanToast(getActivity().getString(R.string.not_install_app));
                return;
            }
            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.huawei.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 比价界面购物返回结果
     *
     * @param retData the inquiry response
     */
    private void setScanShoppingSuccess(InquiryResponse retData) {
        // An empty or null intent list, or a first intent reporting no result, counts as nothing
        // found: frames are accepted again and a toast is shown. Otherwise products are filled,
        // shown and reported.
        List<InquiryResultIntent> inquiryResultIntents = retData.getResultIntents();
        if (noneSearchResult(inquiryResultIntents)) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1032");
            mStopFrame = false;
            noShoppingProduct();
            ToastUtil.showToast(getActivity(), R.string.unfound, R.layout.translator_toast, R.id.tv_my_toast);
        } else {
            getShoppingData(retData, mProducts);
            setScanShoppingResult();
            setHiAnalyticSuccess(retData, inquiryResultIntents);
        }
    }

    /**
     * HiAnalytics event
     *
     * @param retData           InquiryResponse
     * @param inquiryResultIntents List<InquiryResultIntent>
     */
    protected void setHiAnalyticSuccess(InquiryResponse retData, List<InquiryResultIntent> inquiryResultIntents) {
        // The cast applies to the millisecond difference, then integer division gives whole
        // seconds; for example 2500 ms gives 2.
        int waitTime = (int) (System.currentTimeMillis() - hagRequestTime) / 1000;
        HiAnalyticToolsManager.getInstance().setHAGEvent(getActivity(), "1200",
            ((InquiryAbilityReply) inquiryResultIntents.get(0).getAbilities().get(0)).getAbilityId(), String.valueOf(waitTime), retData.getCode());
    }

    /**
     * An installed package is opened directly. When it is missing, redirectMkt 0 shows a toast and
     * any other value opens the market page; analytics is logged only on this missing-app path.
     */
    private void checkAPP(IntentInfo intentInfo, GlobalInfo globalInfo, String failType) {
        boolean isExist = FoundEnvironment.existPackage(intentInfo.getPackageName());
        if (isExist) {
            LogUtil.d(" app存在");
            CommonUtil.openApp(getActivity(), intentInfo, failType, "" + MyFunction.SCAN);
        } else {
            LogUtil.d("app不存在");
            if (globalInfo.getRedirectMkt() == 0) {
                scanToast(getActivity().getString(R.string.not_install_app));
            } else {
                LogUtil.d("跳转到到应用市场");
                CommonUtil.openMarket(getActivity(), intentInfo);
            }
            HiAnalyticToolsManager.getInstance().setScanEvent("1015", failType,
                "101", "201", "306", "" + MyFunction.SCAN);
        }
    }

    /**
     * 底部图标返回点击事件
     */
    protected void backImageClick() {
        // The dialog is dropped so the next showChoosePay builds a new one.
        if (mChooseDialog != null) {
            if (mChooseDialog.isShowing()) {
                mChooseDialog.dismiss();
                mChooseDialog = null;
            }
        }
        if (mNoProducts.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mNoProducts.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (mProductsView.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // Set before hiding so processScanNewState treats the hidden card as closed and
            // restarts live scanning.
            mIsNormalCardCloseState = true;
            mProductsView.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        super.onBackPressed();
    }

    /**
     * Posts to the main handler so it can be called from the Alipay background thread. The toast
     * appears after 100 ms, and frames are accepted again only after 2 seconds, which keeps the
     * same code from being rescanned while the message shows.
     */
    private void scanToast(final String toast) {
        LogUtil.d("扫码toast处理:");
        mMainHandler.postDelayed(() -> ToastUtil.showToast(getActivity(), toast), 100L);
        mMainHandler.postDelayed(() -> mStopFrame = false, 2000L);
    }

    /**
     * Null or empty lists count as no result; otherwise only the first intent's noResult()
     * decides.
     */
    protected boolean noneSearchResult(List<InquiryResultIntent> inquiryResultIntents) {
        if (inquiryResultIntents != null && inquiryResultIntents.size() > 0) {
            return inquiryResultIntents.get(0).noResult();
        }
        return true;
    }
}
