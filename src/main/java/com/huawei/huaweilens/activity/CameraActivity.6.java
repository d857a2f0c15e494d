package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.model.InquiryAbilityReply;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.InquiryResultCommand;
import com.huawei.baselibrary.model.InquiryResultIntent;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.MyCheckBox;
import com.huawei.huaweilens.customview.RingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanFragment;
import com.huawei.huaweilens.fragments.BottomCommonFragment;
import com.huawei.huaweilens.fragments.BottomShoppingFragment;
import com.huawei.huaweilens.manager.BottomCommonTabManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.CameraCommonManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.CompatibleUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base screen for every camera mode. It takes preview frames from both Camera.PreviewCallback and
 * ImageReader, and it switches the views and components on the current MyFunction held in
 * localFunction.
 */
public abstract class CameraActivity extends BaseActivity
        implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener,
        CompoundButton.OnCheckedChangeListener, AbstractCameraConnectionFragment.CameraSwitcher,
        EasyPermissions.PermissionCallbacks {
    protected static Handler mainHandler;
    private ArScanFragment arScanFragment;
    private BottomCommonFragment bottomCommonFragment;
    private BottomShoppingFragment bottomShoppingFragment;
    private ContentDef commonItem;
    private RingView defaultRingView;
    private ImageView displayPicture;
    private RelativeLayout displayPictureParent;
    EntertainComponent entertainComponent;
    protected GarbageComponent garbageComponent;
    private Handler handler;
    private HandlerThread handlerThread;
    private HmsScan hmsScan;
    private ImageView ivDebug;
    private ImageView ivIdentifySelectPic;
    private ImageView ivPhoneBtn;
    MyCheckBox ivTorch;
    protected MyFunction lastFunction;
    public MyFunction localFunction;
    private BottomSheetBehavior mBottomMenuBehavior;
    private AbstractCameraConnectionFragment mCamera2Fragment;
    private int mClassifyType;
    private View mengCeng;
    protected BottomSheetBehavior noneSheetBehavior;
    public ImageView normalCardBottom;
    private BottomSheetBehavior picBottomSheetBehavior;
    private LinearLayout picLinearLayout;
    private ViewPager picViewPager;
    protected ScanCodeComponent scanComponent;
    private SplitView splitView;
    private long startTime;
    private ImageView tabBgFirst;
    private ImageView tabBgSecond;
    private ImageView tabBgThree;
    private TextRecogComponent textRecogComponent;
    private TextView tvDebug;
    private TextView tvTabFirst;
    private TextView tvTabSecond;
    private TextView tvTabThree;
    private Bitmap uploadBitmap;
    private MLObjectRecognisingView viewMLObjectRecognisingView;

    //点击错误按钮，清空界面状态用,主要改变普通状态
    private boolean photoCanceled = false;
    private boolean onPause = false;
    private List<Fragment> fragments = new ArrayList<>();
    private LinkedList<String> requestIdList = new LinkedList<>();
    private boolean isPicture = false;

    private float textSizeUnCheck = 14.0f;
    private float textSizeCheck = 16.0f;

    //预览宽高
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    //是否弹出弹框
    protected boolean isShowDialog = false;
    //拍照识别完成
    public boolean isRecogeFinished = false;
    //普通拍照，当前是否展示底部卡片
    private boolean showCommonCard = true;
    //保存拍照扫描识别到的信息
    private List<ContentDef> products = new ArrayList<>();
    //识别类型，为2时进行拍照识别
    private volatile int dealType = 0;
    //保持当前帧，暂停状态使用
    private boolean isKeepProcessFrame = false;
    //是否跳转至此界面 2为归类跳转，3为ARScan跳转
    private int isIntent = 0;

    //底部普通卡片展开值
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(CacheManager.getInstance().context, 308.0f);

    //底部普通卡片关闭值
    private boolean isNormalCardCloseState = true;

    //当前回调时间x秒
    private int currentCallBackTime;

    @SuppressLint("HandlerLeak")
    Handler mHandler;
    private Runnable showTimeOutTips;
    int darkIndex;
    long[] darkList;
    int darkValue;
    boolean isDialog;
    boolean isCityChanged;

    /**
     * In SCAN mode the outline is drawn only when isMoved is true. In NORMAL mode it is drawn
     * every time. Other modes draw nothing. hmsScan must already be set before this runs.
     */
    private void drawScanPosition(boolean isMoved) {
        if (localFunction == MyFunction.SCAN && !isMoved) {
            return;
        }
        Point[] cornerPoints = hmsScan.getCornerPoints();
        if (localFunction == MyFunction.SCAN || localFunction == MyFunction.NORMAL) {
            // A quadrilateral needs exactly four corners. Otherwise the scan is marked finished
            // and handed to dealScanData with no overlay.
            if (cornerPoints == null || cornerPoints.length != 4) {
                isRecogeFinished = true;
                dealScanData();
                return;
            }
            focusFrame();
            ivPhoneBtn.setVisibility(View.GONE);
            ivIdentifySelectPic.setVisibility(View.GONE);
            viewMLObjectRecognisingView.setVisibility(View.GONE);
            splitView.setVisibility(View.VISIBLE);
            splitView.clearALLView();
            splitView.addScanData(hmsScan, isMoved);
            splitView.setDefaultRingView(0);
            dealScanData();
        }
    }


    /**
     * Returns the bitmap, or null when there is none. With no bitmap, SCAN mode returns quietly.
     * Other modes post the error toast and the cancel to the main handler, and leave the
     * recognising view showing.
     */
    private Bitmap getBitmapFromGallery(Bitmap bitmap) {
        if (null == bitmap) {
            if (localFunction == MyFunction.SCAN) {
                return null;
            }
            mainHandler.post(() -> {
                ToastUtil.showToastCenter(CameraActivity.this, R.string.activity_camera_select_pic_error);
                cancelClick(false);
            });
            viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
            return null;
        }
        splitView.setVisibility(View.VISIBLE);
        splitView.clearALLView();
        //根据宽高比放大
        double scaleX = (double) SysUtil.getScreenWidth(this) / bitmap.getWidth();
        RelativeLayout.LayoutParams spLayoutParams = (RelativeLayout.LayoutParams) splitView.getLayoutParams();
        spLayoutParams.height = (int) (bitmap.getHeight() * scaleX);
        splitView.setLayoutParams(spLayoutParams);
        splitView.setScale(scaleX);
        displayPictureParent.setVisibility(View.VISIBLE);
        displayPicture.setImageBitmap(bitmap);
        return bitmap;
    }

    private void hideDebugImage(View view) {
        ivDebug.setVisibility(View.GONE);
    }

    /**
     * uploadBitmap keeps the original picture. An empty Base64 result shows the error and cancels
     * through runOnUiThread, so it works from any calling thread. Nothing is sent in that case.
     */
    private void searchByClassifyType(Bitmap bitmap) {
        ivDebug.setVisibility(View.GONE);
        tvDebug.setVisibility(View.GONE);
        uploadBitmap = bitmap;
        String base = BitmapUtil.bitmap2Base64(bitmap);
        if (TextUtils.isEmpty(base)) {
            //编码结果为空时，在主线程提示并取消
            runOnUiThread(() -> {
                ToastUtil.showToastCenter(CameraActivity.this, R.string.activity_camera_select_pic_error);
                cancelClick(false);
            });
            return;
        }
        // The timeout tips are started before the request goes out, so that a slow reply still
        // triggers them.
        initTimeOutTips();
        showLoadingProductViews();
        searchCommonIdentify(base);
        LogUtil.e("searchByClassifyType real length:" + base.length());
    }

    /**
     * Runs only while dealType is 2, which is photo recognition. The category codes here must
     * match the ones in addFragment, or the tabs will not match the requests. Most categories
     * reset commonItem and send a shopping search next to the category search.
     */
    private void searchCommonIdentify(String realImageData) {
        if (dealType != 2) {
            return;
        }
        LogUtil.e("searchCommonIdentify : " + mClassifyType);
        String photoName;
        switch (mClassifyType) {
            case 103:
                HiAnalyticToolsManager.getInstance().uploadEvent("1100");
                commonItem = new ContentDef();
                searchShopping(initRequestId("flowers"), realImageData);
                searchByPhoto(initRequestId("flowers"), realImageData);
                break;
            case 0:
                HiAnalyticToolsManager.getInstance().uploadEvent("1104");
                searchPeople(initRequestId("people"), realImageData);
                break;
            case 106:
                HiAnalyticToolsManager.getInstance().uploadEvent("1108");
                commonItem = new ContentDef();
                searchShopping(initRequestId("automobile"), realImageData);
                searchCar(initRequestId("automobile"), realImageData);
                break;
            case 104:
                HiAnalyticToolsManager.getInstance().uploadEvent("1105");
                commonItem = new ContentDef();
                searchShopping(initRequestId("pet"), realImageData);
                searchAnimal(initRequestId("pet"), realImageData);
                break;
            case 105:
                HiAnalyticToolsManager.getInstance().uploadEvent("1106");
                searchByPhoto(initRequestId("buildings"), realImageData);
                break;
            case 1:
                HiAnalyticToolsManager.getInstance().uploadEvent("1116");
                commonItem = new ContentDef();
                searchShopping(initRequestId("food"), realImageData);
                searchByPhoto(initRequestId("food"), realImageData);
                break;
            case 109:
                HiAnalyticToolsManager.getInstance().uploadEvent("1115");
                commonItem = new ContentDef();
                searchShopping(initRequestId("art"), realImageData);
                searchArt(initRequestId("art"), realImageData);
                break;
            // -1 only runs the general photo search, with no shopping request.
            case -1:
                photoName = initRequestId("photo");
                searchByPhoto(photoName, realImageData);
                break;
            default:
                photoName = initRequestId("shopping");
                //兜底逻辑，只进行购物搜索
                searchShopping(photoName, realImageData);
                break;
        }
    }

    private String initRequestId(String intention) {
        return CameraCommonManager.initRequestId(intention);
    }

    /**
     * 根据识别类型添加底部fragment
     */
    public void addFragment() {
        // Picks the bottom tabs for each category. Type 1 is common plus shopping, type 2 is
        // common only, and type 3 is shopping only. Each call appends to fragments.
        switch (mClassifyType) {
            case 103:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case 0:
                addFragmentByType(getString(R.string.normal_service4), 2);
                break;
            case 106:
                addFragmentByType(getString(R.string.layout_bottom_car_tab_car), 1);
                break;
            case 104:
                addFragmentByType(getString(R.string.normal_service2), 1);
                break;
            case 105:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 2);
                break;
            case 1:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case 109:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case -1:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 2);
                break;
            default:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_shopping), 3);
                break;
        }
    }

    /**
     * The first tab title is always set and shown as checked. The second tab is shown only for
     * type 1. An unknown type only logs, but the title and styling are still applied.
     */
    private void addFragmentByType(String title, int type) {
        switch (type) {
            case 3:
                fragments.add(bottomShoppingFragment);
                break;
            case 2:
                fragments.add(bottomCommonFragment);
                break;
            case 1:
                fragments.add(bottomCommonFragment);
                fragments.add(bottomShoppingFragment);
                tvTabSecond.setVisibility(View.VISIBLE);
                tvTabSecond.setText(R.string.layout_bottom_art_tab_shopping);
                break;
            default:
                LogUtil.e("addFragment run in default");
                break;
        }
        tvTabFirst.setText(title);
        tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black60);
        CompatibleUtil.setTextViewColor(tvTabThree, R.color.black60);
        tabBgThree.setVisibility(View.GONE);
        tabBgSecond.setVisibility(View.GONE);
    }

    /**
     * 优购结果展示
     */
    private void setShoppingResult() {
        if (products.size() > 0) {
            dealLogicProducts();
        } else {
            showNoProducts();
        }
    }

    /**
     * Runs only in NORMAL mode. While the bottom menu is open, the products are not shown and the
     * rings are cleared. With no common tab the card is opened here. Otherwise
     * initBottomCommonTabBehavior is left to setSearchBottomCommonResult.
     */
    private void dealLogicProducts() {
        if (localFunction != MyFunction.NORMAL) {
            return;
        }
        if (isBottomMenuUp()) {
            clearRingView();
            return;
        }
        if (!fragments.contains(bottomCommonFragment)) {
            hideNetError();
            hideLoadingProductViews();
            hideIcons();
            initBottomCommonTabBehavior();
        }
        bottomShoppingFragment.setProducts(products);
        picViewPager.setCurrentItem(0);
    }

    /**
     * Any state other than collapsed or hidden counts as open. That includes dragging and
     * settling.
     */
    private boolean isBottomMenuUp() {
        return mBottomMenuBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED
                && mBottomMenuBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * True if any one of the scan card, the picture sheet or the no-result sheet is not hidden.
     */
    private boolean isCardShowing() {
        return scanComponent.getCardState() != BottomSheetBehavior.STATE_HIDDEN
                || picBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                || noneSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }


    /**
     * Returns null for SCAN, ARSCAN and GARBAGE. It also returns null when the reply belongs to a
     * canceled request, and then the next frame is readied. Callers must accept null, which
     * noneSearchResult does.
     */
    private List<InquiryResultIntent> getInquiryResultIntents(InquiryResponse inquiryResponse) {
        if (localFunction == MyFunction.SCAN || localFunction == MyFunction.ARSCAN
                || localFunction == MyFunction.GARBAGE) {
            return null;
        }
        List<InquiryResultIntent> resultIntents = inquiryResponse.getResultIntents();

        // Only the first intent's serial is checked against the canceled requests.
        String intentSN = resultIntents.get(0).getIntentSN();
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSN)) {
            readyForNextImage();
            return null;
        }
        return resultIntents;
    }

    /**
     * Null, an empty list, or a first intent that has no result all count as no result.
     */
    private boolean noneSearchResult(List<InquiryResultIntent> resultIntents) {
        return resultIntents == null || resultIntents.size() <= 0 || resultIntents.get(0).noResult();
    }

    /**
     * Assumes the first intent has at least one ability, command and item, of the cast types.
     * commonItem is stored before the cancel check, so it is updated even when nothing is shown.
     */
    private void setSearchBottomCommonResult(List<InquiryResultIntent> resultIntents) {
        if (isBottomMenuUp()) {
            clearRingView();
            return;
        }
        //common数据
        InquiryAbilityReply ability = (InquiryAbilityReply) resultIntents.get(0).getAbilities().get(0);
        InquiryResultCommand command = (InquiryResultCommand) ability.getCommands().get(0);
        commonItem = (ContentDef) command.getBody().getTemplateContent().getItems().get(0);
        if (photoCanceled) {
            readyForNextImage();
            return;
        }
        hideLoadingProductViews();
        hideIcons();
        initBottomCommonTabUI();
        initBottomCommonTabBehavior();
    }


    /**
     * 请求超时提示
     */
    private void initTimeOutTips() {
        //重置时间为0
        currentCallBackTime = 0;
        //启动超时判断
        mHandler.postDelayed(showTimeOutTips, 1000);
    }

    private void removeTimeOut() {
        //停止超时判断
        mHandler.removeCallbacks(showTimeOutTips);

    }
    /**
     * Ignored in GARBAGE mode. A canceled photo only readies the next frame. Otherwise the cards
     * are hidden, the mask is shown and the no-result sheet is expanded. The event is 1032 for
     * SCAN and 1026 for the other modes.
     */
    private void showNoProducts() {
        if (localFunction == MyFunction.GARBAGE) {
            return;
        }
        if (photoCanceled) {
            readyForNextImage();
            return;
        }
        hideCards();
        hideLoadingProductViews();
        hideIcons();
        scanComponent.setScanlayoutVisibility(View.GONE);
        mengCeng.setVisibility(View.VISIBLE);
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (localFunction == MyFunction.SCAN) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1032");
        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
        }
    }

    /**
     * Category 106 gets the car layout. The others get the common layout, where isMultiPoints
     * comes from whether the first tab's text equals the car tab string.
     */
    private void initBottomCommonTabUI() {
        BottomCommonTabManager bottomCommonTabManager = new BottomCommonTabManager
                (this, bottomCommonFragment, mClassifyType, commonItem);
        boolean isMultiPoints;
        switch (mClassifyType) {
            case 106:
                bottomCommonTabManager.setupCarsUI();
                break;
            default:
                isMultiPoints = getString(R.string.layout_bottom_car_tab_car).equals(tvTabFirst.getText());
                bottomCommonTabManager.setupCommonUI(mClassifyType, isMultiPoints);
        }
        initCurrentPage(0);
    }

    /**
     * Every tab is reset to unchecked first, then only the current one is highlighted. A value
     * outside 0 to 2 leaves all tabs unchecked, but it is still passed to the ViewPager.
     */
    private void initCurrentPage(int current) {
        CompatibleUtil.setTextViewColor(tvTabFirst, R.color.black60);
        tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black60);
        tvTabSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        CompatibleUtil.setTextViewColor(tvTabThree, R.color.black60);
        tvTabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        tabBgFirst.setVisibility(View.GONE);
        tabBgSecond.setVisibility(View.GONE);
        tabBgThree.setVisibility(View.GONE);
        if (current == 0) {
            CompatibleUtil.setTextViewColor(tvTabFirst, R.color.black);
            tabBgFirst.setVisibility(View.VISIBLE);
            tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        if (current == 1) {
            CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black);
            tabBgSecond.setVisibility(View.VISIBLE);
            tvTabSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        if (current == 2) {
            CompatibleUtil.setTextViewColor(tvTabThree, R.color.black);
            tabBgThree.setVisibility(View.VISIBLE);
            tvTabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        picViewPager.setCurrentItem(current);
    }

    /**
     * Runs only in NORMAL mode and only once. After the first call, showCommonCard stays false,
     * and later calls return until something sets it true again.
     */
    private void initBottomCommonTabBehavior() {
        if (localFunction != MyFunction.NORMAL) {
            return;
        }
        if (!showCommonCard) {
            return;
        }
        showCommonCard = false;
        isNormalCardCloseState = false;
        setFirstMenuVisible(View.GONE);
        ivPhoneBtn.setVisibility(View.GONE);
        ivIdentifySelectPic.setVisibility(View.GONE);
        picLinearLayout.setVisibility(View.VISIBLE);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The peek height is 308 dp converted to pixels, plus one pixel.
        picBottomSheetBehavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL + 1);
        normalCardBottom.setVisibility(View.VISIBLE);
    }

    /**
     * darkIndex moves on with every frame, even when the activity is finishing. The finishing
     * check comes after the calculation, so the torch views are left alone once the activity
     * closes.
     */
    private void processLight(byte[] data) {
        boolean isTooDark = BytesUtil.calcIsPreviewTooDark(data, previewWidth, previewHeight,
                darkList, darkIndex, darkValue);
        darkIndex++;
        if (isFinishing()){
            return;
        }
        if (isTooDark) {
            showTorch();
        } else {
            hideTorch();
        }
    }



    @Override
    public void onStart() {
        LogUtil.d("onStart " + this);
        super.onStart();
        // isIntent 3 means the screen was reached from ARScan, so the fragment is created here.
        if (isIntent == 3) {
            initArScanFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        if (!isDialog) {
            readyForNextImage();
        }
        ivTorch.setChecked(false);
        onPause = false;
        onResumeActivity();
        // A new inference thread is made on each resume. onPause quits it and joins it.
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        HiAnalyticToolsManager.getInstance().onResume(this, "02");
        // A classify jump kept the frame through onResumeNormal. It is released now for the next
        // resume.
        if (isIntent == 2 && localFunction == MyFunction.NORMAL) {
            isKeepProcessFrame = false;
        }
        // isIntent is cleared last, because onResumeActivity reads it for the classify and ARScan
        // jumps.
        isIntent = 0;
    }

    private void onResumeActivity() {
        // ARFIND falls back to the previous mode unless a dialog is showing.
        if (localFunction == MyFunction.ARFIND && !isShowDialog) {
            localFunction = lastFunction;
        }
        if (localFunction == MyFunction.GARBAGE) {
            isCityChanged = garbageComponent.garbageOnResume();
            //垃圾分类界面隐藏时重新启动
            if (garbageComponent.isHidden()) {
                restartGarbage();
            }
        } else if (localFunction == MyFunction.NORMAL) {
            onResumeNormal();
        } else if (localFunction == MyFunction.ARSCAN) {
            if (arScanFragment.isDestroy) {
                // A destroyed ARScan fragment is restarted on the main handler after 500 ms.
                mainHandler.postDelayed(() -> startArScan(), 500);
            }
        } else if (localFunction == MyFunction.SCAN && isIntent == 0) {
            // A dialog or a visible scan card keeps the shown result instead of going back to
            // preview.
            if (scanComponent.isShowDialog()) {
                return;
            }
            int state = scanComponent.getCardState();
            if (state != BottomSheetBehavior.STATE_HIDDEN) {
                return;
            }
            onResumeScan();
        } else if (localFunction == MyFunction.TRANSLATE) {
            onResumeTranslate();
        } else if (localFunction == MyFunction.FUN) {
            onResumeEntertain();
        }
    }

    private void onResumeTranslate() {
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
            isKeepProcessFrame = false;
        }
        // The picture flag is used only once. When it is set, the preview is not restored this
        // time.
        if (isPicture) {
            isPicture = false;
        } else {
            textRecogComponent.backToPreview();
        }
    }

    private void onResumeEntertain() {
        clearRingView();
        unFocusFrame();
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
        }
        entertainComponent.entertainResume();
    }

    private void onResumeNormal() {
        viewMLObjectRecognisingView.startObjectRecogAnim();
        // A kept frame, a classify jump or an open dialog leaves the current result UI as it is.
        if (isKeepProcessFrame || isIntent == 2 || isShowDialog) {
            return;
        }
        clearRingView();
        unFocusFrame();
        resetPhotoUI();
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
        }
    }

    private void onResumeScan() {
        isPicture = false;
        isKeepProcessFrame = false;
        defaultRingView = null;
        splitView.clearALLView();
        displayPictureParent.setVisibility(View.GONE);
        scanComponent.setRecognisingView(0);
        unFocusFrame();
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("onPause");
        if (localFunction == MyFunction.NORMAL) {
            onPause = true;
            viewMLObjectRecognisingView.stopObjectRecogAnim();
            shutDown();
        }
        // quitSafely lets the messages already due finish before the looper stops. join then waits
        // for the thread. If interrupted, the thread and handler fields are not cleared.
        handlerThread.quitSafely();
        setEventTime();
        try {
            handlerThread.join();
            handlerThread = null;
            handler = null;
        } catch (InterruptedException e) {
            LogUtil.e("Exception!" + e.getMessage());
        }

        stopMLKit();

        HiAnalyticToolsManager.getInstance().onPause(this, "02");
    }

    /**
     * Reports whole seconds only. The cast applies to the difference, which is then divided, so
     * 2500 ms reports 2. startTime is advanced even when less than a second is dropped. The event
     * is 1020 for NORMAL, 1016 for GARBAGE and 1017 for any other mode.
     */
    private void setEventTime() {
        long endTime = System.currentTimeMillis();
        int duration = (int) (endTime - startTime) / 1000;
        startTime = endTime;
        if (duration < 1) {
            return;
        }
        switch (localFunction) {
            case NORMAL:
                HiAnalyticToolsManager.getInstance().uploadEventTime("1020", duration);
                break;
            case GARBAGE:
                HiAnalyticToolsManager.getInstance().uploadEventTime("1016", duration);
                break;
            default:
                HiAnalyticToolsManager.getInstance().uploadEventTime("1017", duration);
                return;
        }
    }
}
