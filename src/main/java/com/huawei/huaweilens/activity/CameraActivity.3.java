package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.ImageReader;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.SearchPagerAdapter;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.indicator.IndicatorView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.BottomCommonFragment;
import com.huawei.huaweilens.fragments.BottomGarbageFragment;
import com.huawei.huaweilens.fragments.BottomShoppingFragment;
import com.huawei.huaweilens.listener.EntertainCameraCallback;
import com.huawei.huaweilens.listener.GarbageCallback;
import com.huawei.huaweilens.listener.GarbageFragmentCallback;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.listener.ScanCallback;
import com.huawei.huaweilens.listener.TextRecogCallback;
import com.huawei.huaweilens.listener.WIFIStateChangedBroadcastReceiver;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.model.MLKitModel;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.utils.AndroidBug5497Workaround;
import com.huawei.huaweilens.utils.IntentUtil;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CameraActivity extends BaseActivity implements Camera.PreviewCallback,
        ImageReader.OnImageAvailableListener, CompoundButton.OnCheckedChangeListener, AbstractCameraConnectionFragment.CameraSwitcher,
        EasyPermissions.PermissionCallbacks {
    /**
     * Static, so each onCreate replaces it and every user of mainHandler reaches the newest
     * instance's handler.
     */
    protected static Handler mainHandler;
    public MyFunction localFunction;
    public ImageView normalCardBottom;
    protected ClassifyService classifyService;
    protected GarbageComponent garbageComponent;
    protected BottomSheetBehavior noneSheetBehavior;
    protected long firstRecCycleStartTime = -1;
    EntertainComponent entertainComponent;
    protected MyFunction lastFunction;
    private Camera.Size camera1PreviewSize;
    protected ScanCodeComponent scanComponent;
    AndroidBug5497Workaround.RootViewSizeChangeListener changerlister;

    private TextRecogCallback textRecogCallback;
    private ScanCallback scanCallback;
    private GarbageCallback garbageCallback;
    private EntertainCameraCallback entertainCameraCallback;
    private GameComponent gameComponent;
    private Toolbar toolbar;
    private View bottomView;
    private View bottomViewNone;
    /**
     * Sizes in sp for an unchecked and a checked function button, used by setRbBtnCheck.
     */
    private float textSizeUnCheck = 14;
    private float textSizeCheck = 16;
    private TextView barTitle;
    private RelativeLayout photoLayout;
    private ImageView ivPhoneBtn;
    private ImageView ivPhoneCancelBtn;
    private TextView tvPhotoGuide;
    private TextView tvLoadingProduct;
    private MLObjectRecognisingView viewMLObjectRecognisingView;
    private boolean isProcessingFrame = false;
    private ImageView ivLoadingProduct;
    private ImageView ivIdentifySelectPic;
    private TextView tvTabFirst;
    private ImageView tabBgFirst;
    private TextView tvTabSecond;
    private ImageView tabBgSecond;
    private TextView tvTabThree;
    private ImageView tabBgThree;
    private WIFIStateChangedBroadcastReceiver wifiReceiver;
    private TextView tvDebug;
    private ImageView ivDebug;
    private BottomShoppingFragment bottomShoppingFragment;
    private BottomCommonFragment bottomCommonFragment;
    private BottomGarbageFragment bottomGarbageFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private View mRlBottomBtn;
    private RadioButton mRbArFun, mRbIdentify, mRbTransLater;
    private RadioGroup mRadiogroup;
    private IndicatorView mRbIndicator;
    private SearchPagerAdapter searchPagerAdapter;
    private List<MLObject> mlObjects;
    /**
     * Replaced in onCreate by the map from MLKitModel.
     */
    private HashMap<String, Integer> mlLabelerMap = new HashMap<>();
    private String mGameName;

    private BottomSheetBehavior picBottomSheetBehavior;

    // how the main handler deals with a finished frame
    private volatile int dealType = 0;
    protected boolean isShowDialog = false;
    private byte[] mRawNV21Bytes;
    private View mRlBottomMenu;
    private LinearLayout picLinearLayout;
    private ViewPager picViewPager;
    private BottomSheetBehavior mBottomMenuBehavior;
    private boolean isInquirying = false;//is inquirying for take picture
    private boolean needShow = false;//need or nor visibility part of function
    protected boolean bRecoged = false;
    public boolean isRecogeFinished = false;
    private boolean isKeepProcessFrame = false;
    private int isIntent = 0;// is intent to QuWan  normal:0
    private boolean isNormalCardCloseState = true;
    private MyOnClickListener myOnClickListener;
    OnItemClickListener<ContentDef> onItemClickListener;
    private GarbageFragmentCallback garbageFragment;
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    private TextRecogComponent textRecogComponent;


    private void toIdentify() {
        isInquirying = false;
        switchFunction(localFunction, MyFunction.NORMAL);
    }

    public void toScan() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1012");
        isInquirying = false;
        hideMoreMenu();
        normalCardBottom.setVisibility(View.GONE);
        switchFunction(localFunction, MyFunction.SCAN);
    }

    public void toTranslation() {
        isInquirying = false;
        switchFunction(localFunction, MyFunction.TRANSLATE);
    }

    public void toGame(String mGameName) {
        this.mGameName = mGameName;
        isInquirying = false;
        hideMoreMenu();
        // The analyzer is configured for the chosen game before its thread is started.
        MLKitFaceManager.getInstance().setFaceAnalyzer(mGameName);
        MLKitFaceManager.getInstance().startFaceAnalyzerThread();
        entertainComponent.setGameView();
        normalCardBottom.setVisibility(View.GONE);
        bottomView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // When GAME is already active, the game is entered directly instead of switching from GAME
        // to GAME.
        if (localFunction == MyFunction.GAME) {
            enterGame();
        } else {
            switchFunction(localFunction, MyFunction.GAME);
        }
    }

    public void toArScan() {
        isInquirying = false;
        hideMoreMenu();
        showBottomArscan();
        normalCardBottom.setVisibility(View.GONE);
        switchFunction(localFunction, MyFunction.ARSCAN);
    }

    public void toGarbage() {
        isInquirying = false;
        hideMoreMenu();
        normalCardBottom.setVisibility(View.GONE);
        switchFunction(localFunction, MyFunction.GARBAGE);
    }

    /**
     * close the slide card
     */
    public void closePicBottomSheet() {
        // The closed state is recorded before the sheet is hidden.
        isNormalCardCloseState = true;
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void hideMoreMenu() {
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mRlBottomMenu.setVisibility(View.GONE);
    }

    public void showFirsMenuBottomSheet() {
        focusFrame();
        isKeepProcessFrame = true;
        showMoreMenu();
        HiAnalyticToolsManager.getInstance().uploadEvent("1201");
    }

    private void checkChange(int checkedId) {
        setRbBtnCheck(checkedId);
        switch (checkedId) {
            case R.id.rb_ar_fun:
                mRbArFun.setChecked(true);
                toEntertain();
                // Indicator positions 0, 1 and 2 match the AR, identify and translate buttons.
                mRbIndicator.smoothSlideTo(0);
                break;
            case R.id.rb_identify:
                mRbIdentify.setChecked(true);
                mRbIndicator.smoothSlideTo(1);
                // Posted, so identification runs on a later main-loop pass, after the check change
                // has finished. The other two tabs switch at once.
                mRadiogroup.post(() -> toIdentify());
                break;
            case R.id.rb_translater:
                mRbTransLater.setChecked(true);
                mRbIndicator.smoothSlideTo(2);
                toTranslation();
                break;
            default:
                break;
        }
    }

    /**
     * The checked button gets 16 sp bold and the others 14 sp normal. An id matching no button
     * leaves all three unchecked-styled.
     */
    private void setRbBtnCheck(int checkedId) {
        mRbArFun.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.rb_ar_fun ? textSizeCheck : textSizeUnCheck);
        mRbIdentify.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.rb_identify ? textSizeCheck : textSizeUnCheck);
        mRbTransLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.rb_translater ? textSizeCheck : textSizeUnCheck);
        mRbArFun.setTypeface(Typeface.defaultFromStyle(checkedId == R.id.rb_ar_fun ? Typeface.BOLD : Typeface.NORMAL));
        mRbIdentify.setTypeface(Typeface.defaultFromStyle(checkedId == R.id.rb_identify ? Typeface.BOLD : Typeface.NORMAL));
        mRbTransLater.setTypeface(Typeface.defaultFromStyle(checkedId == R.id.rb_translater ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void closeFunctionPrompt() {
        // Removing pending message 2 stops a later title timeout from scheduling guide messages
        // after the prompt was closed by hand.
        mainHandler.removeMessages(2);
        barTitle.setVisibility(View.GONE);
    }

    /**
     * Frames that arrive while isProcessingFrame is true are dropped, not queued. A null array
     * throws here. The clone keeps a private copy, so later preview callbacks that reuse the same
     * buffer cannot change the frame being processed.
     */
    public void setNV21Bytes(byte[] nv21Bytes, Camera.Size previewSize) {
        if (isProcessingFrame) {
            return;
        }
        mRawNV21Bytes = nv21Bytes.clone();
        camera1PreviewSize = previewSize;
        onCompatibleImageAvailable();
    }

    private void poiClickCheck() {
        if (localFunction == MyFunction.NORMAL) {
            shutDown();
        }
        // lastFunction keeps the function in use before ARFIND. Repeated calls while already in
        // ARFIND do not overwrite it.
        if (lastFunction != localFunction && localFunction != MyFunction.ARFIND) {
            lastFunction = localFunction;
        }
        localFunction = MyFunction.ARFIND;
        removeViewInArFind();
        // The agreement dialog comes first, unless it has already been shown. poiClick runs only
        // once agreement is recorded.
        if (!SettingInfo.getInstance().isAgreeBaidu() && !isShowDialog) {
            showBaiduAgreeDiaglog();
        } else {
            poiClick();
        }
    }

    /**
     * Stops the garbage animation and MLKit, then hides every other function's view before AR find
     * takes over.
     */
    private void removeViewInArFind() {
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        removeRingViewAndReq();
        garbageComponent.setGarbageVisible(View.GONE);
        scanComponent.setScanlayoutVisibility(View.GONE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);
    }

    /**
     * Order: cancel the pending request, clear the ring view, release focus, then reset the photo
     * controls.
     */
    private void removeRingViewAndReq() {
        cancelClick(true);
        clearRingView();
        unFocusFrame();
        resetPhotoUI();
    }

    private void clickRightView(View view) {
        // Settings open only when taking a photo is not possible and no picture inquiry is
        // running. The request code is 1003.
        if (!photoCanClick() && !isInquirying) {
            HiAnalyticToolsManager.getInstance().setClickEvent("1013", "401");
            // Marks that the settings screen was launched; 0 is the normal value.
            isIntent = 1;
            startActivityForResult(new Intent(this, SettingActivity.class), 1003);
        }
    }

    private void quWanClick() {
        // avoid duplicate clicks and require the camera permission
        if (!SysUtil.isFastClick(3000) && PermissionUtil.hasCameraPermission(this)) {
            setFragment();
            startQuwan();
        } else {
            ToastUtil.showToast(this, R.string.click_fun_play_page_so_fast);
        }
    }

    private void startQuwan() {
        removeArScanFragment();
        Intent intent = new Intent(this, QuWanActivity.class);
        // Marks that QuWan was launched.
        isIntent = 3;
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the function field is updated here; this method does not switch the UI.
        localFunction = IntentUtil.getFunction(intent);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops the saved state, so no fragments are restored. initAdapter always
        // builds new ones.
        super.onCreate(null);
        localFunction = IntentUtil.getFunction(getIntent());

        initReceiver();

        SysUtil.setStatusBarTranslucent(getWindow(), "#00000000");
        setContentView(R.layout.activity_camera);
        mlLabelerMap = new MLKitModel().initMLKitModel();
        initMLKitManager();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AndroidBug5497Workaround.assistActivity(this, changerlister);
        initMainHandler();
        garbageComponent = new GarbageComponent(this);
        scanComponent = new ScanCodeComponent(this, scanCallback, bottomSheetCallback);
        textRecogComponent = new TextRecogComponent(this, textRecogCallback);
        entertainComponent = new EntertainComponent(this, entertainCameraCallback);
        gameComponent = new GameComponent(this, this);
        garbageComponent.initView();
        garbageComponent.setCallback(garbageCallback);
        // Order matters here. initJdPhoto assigns normalCardBottom, which initSearchPhotoUI's
        // layout listener uses. initSearchPhotoUI assigns picViewPager, which initAdapter sets an
        // adapter on.
        initJdPhoto();
        initJdNoResult();
        initSearchPhotoUI();
        initAdapter();
        initAll();
        setPublicUi(localFunction);

        garbageComponent.readCsvMap();
        // Without camera permission nothing starts here. checkPermission requests it, and the
        // result arrives through the EasyPermissions callbacks.
        if (PermissionUtil.hasCameraPermission(this)) {
            startFunction();
        } else {
            checkPermission();
        }
        initSpecicalUi();
    }

    protected void restartGarbage() {
        bRecoged = false;
        isRecogeFinished = false;
        startPowerDetect();
        showProgressBar();
        // -1 is the field's initial value, so the recognition cycle timing starts over.
        firstRecCycleStartTime = -1;
        classifyService.cleanRecordBuffer();
    }

    @SuppressLint("HandlerLeak")
    private void initMainHandler() {
        // Created with no looper argument, so it binds to the thread running onCreate. The message
        // codes are: 1 means a frame finished (handled by dealType), 2 ends the function title, 3
        // hides the photo guide, and 4 shows it.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // dealType 2 shows the object results and dealType 3 draws the scan position.
                    // Both call shutDown first. Any other value is only logged.
                    case 1:
                        switch (dealType) {
                            case 2:
                                shutDown();
                                setObjectsResult(mlObjects);
                                break;
                            case 3:
                                shutDown();
                                drawScanPosition(false);
                                break;
                            default:
                                LogUtil.e("mainHandler is run default");
                        }
                        break;
                    // In NORMAL the guide appears after 1100 ms and is hidden at 2000 ms, so it
                    // shows for about 0.9 s once the title is gone.
                    case 2:
                        barTitle.setVisibility(View.GONE);
                        if (localFunction == MyFunction.NORMAL) {
                            processTakePicPrompt(4, 1100);
                            processTakePicPrompt(3, 2000);
                        } else if (localFunction == MyFunction.TRANSLATE) {
                            textRecogComponent.setTipsVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        tvPhotoGuide.setVisibility(View.GONE);
                        break;
                    // The guide is shown only if the take-picture button is still visible when the
                    // delay runs out.
                    case 4:
                        if (localFunction == MyFunction.NORMAL) {
                            if (ivPhoneBtn.getVisibility() == View.VISIBLE) {
                                tvPhotoGuide.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initSearchPhotoUI() {
        picLinearLayout = findViewById(R.id.layout_pic_search);
        picViewPager = findViewById(R.id.picViewPager);
        tvTabFirst = findViewById(R.id.tvTabFirst);
        tabBgFirst = findViewById(R.id.first_tab_bg);
        tvTabSecond = findViewById(R.id.tvTabSecond);
        tvTabThree = findViewById(R.id.tvTabThree);
        tabBgSecond = findViewById(R.id.second_tab_bg);
        tabBgThree = findViewById(R.id.three_tab_bg);
        // Tab clicks and page swipes both go through initCurrentPage with the same index 0 to 2.
        tvTabFirst.setOnClickListener(view -> initCurrentPage(0));
        tvTabSecond.setOnClickListener(view -> initCurrentPage(1));
        tvTabThree.setOnClickListener(view -> initCurrentPage(2));

        isNormalCardCloseState = true;
        findViewById(R.id.pic_close).setOnClickListener(onlyClickListener);
        picBottomSheetBehavior = BottomSheetBehavior.from(picLinearLayout);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Runs once after the first layout pass and unregisters itself. It then hides the sheet
        // layout and the bottom card.
        picLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                picLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                picLinearLayout.setVisibility(View.GONE);
                normalCardBottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hiding affects only the sheet layout and leaves normalCardBottom as it was.
     */
    public void setPicLinearVisibility(boolean show) {
        if (show) {
            picLinearLayout.setVisibility(View.VISIBLE);
            normalCardBottom.setVisibility(View.VISIBLE);
        } else {
            picLinearLayout.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        bottomCommonFragment = BottomCommonFragment.newInstance();
        bottomShoppingFragment = BottomShoppingFragment.newInstance();
        bottomShoppingFragment.setOnItemClickListener(onItemClickListener);
        bottomGarbageFragment = BottomGarbageFragment.newInstance();
        bottomGarbageFragment.setCallBack(garbageFragment);
        // This order fixes the page indexes: 0 is common, 1 is shopping, 2 is garbage. The tab
        // clicks and initCurrentPage depend on it.
        fragments.add(bottomCommonFragment);
        fragments.add(bottomShoppingFragment);
        fragments.add(bottomGarbageFragment);

        searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments);

        picViewPager.setAdapter(searchPagerAdapter);
        // With three pages, a limit of 2 keeps all three fragments alive while paging.
        picViewPager.setOffscreenPageLimit(2);

        picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initCurrentPage(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        picViewPager.setCurrentItem(0);
    }

    private void startFunction() {
        switch (localFunction) {
            case GARBAGE:
                toGarbage();
                break;
            case SCAN:
                toScan();
                break;
            case NORMAL:
                setFragment();
                // setFragment runs before the identify button is checked.
                mRadiogroup.check(R.id.rb_identify);
                setFunctionPrompt(R.string.identify);
                break;
            case ARSCAN:
                startArScan();
                break;
            default:
                break;
        }
    }

    private void initReceiver() {
        wifiReceiver = new WIFIStateChangedBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    private void initJdNoResult() {
        RelativeLayout layout = findViewById(R.id.layout_jd_no_product_sheet);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(myOnClickListener);
        findViewById(R.id.confirm_none).setOnClickListener(onlyClickListener);
        noneSheetBehavior = BottomSheetBehavior.from(layout);
        // Hideable must be set before STATE_HIDDEN is requested.
        noneSheetBehavior.setHideable(true);
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        noneSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomViewNone = findViewById(R.id.bottom_view_no);
    }

    private void initJdPhoto() {
        ivDebug = findViewById(R.id.ivDebug);
        tvDebug = findViewById(R.id.tvDebug);
        photoLayout = findViewById(R.id.photo_root_layout);
        ivPhoneCancelBtn = findViewById(R.id.iv_cancel_photo);
        ivPhoneCancelBtn.setOnClickListener(myOnClickListener);
        tvPhotoGuide = findViewById(R.id.tv_photo_guide);
        tvLoadingProduct = findViewById(R.id.tv_loading_product);
        ivLoadingProduct = findViewById(R.id.iv_loading_product);
        ((AnimationDrawable) ivLoadingProduct.getDrawable()).start();
        ivPhoneBtn = findViewById(R.id.iv_take_picture);
        ivIdentifySelectPic = findViewById(R.id.iv_photo_identify);
        ivPhoneBtn.setOnClickListener(myOnClickListener);
        ivIdentifySelectPic.setOnClickListener(myOnClickListener);
        normalCardBottom = findViewById(R.id.nomal_card_bottom);
        normalCardBottom.setVisibility(View.GONE);
    }

    private void hideLoadingProductViews() {
        ivPhoneCancelBtn.setVisibility(View.GONE);
        tvLoadingProduct.setVisibility(View.GONE);
        ivLoadingProduct.setVisibility(View.GONE);
    }

    private void resetPhotoUI() {
        isInquirying = false;
        tvPhotoGuide.setVisibility(View.GONE);
        hideLoadingProductViews();
        // isKeepProcessFrame is set by showFirsMenuBottomSheet and keeps the photo buttons and
        // first menu hidden during the reset.
        if (!isKeepProcessFrame) {
            ivPhoneBtn.setVisibility(View.VISIBLE);
            ivIdentifySelectPic.setVisibility(View.VISIBLE);
            setFirstMenuVisible(View.VISIBLE);
        }
        // While the title is visible, message 2 schedules messages 4 and 3 itself when it hides
        // the title, so they are not scheduled twice here.
        if (barTitle.getVisibility() != View.VISIBLE) {
            processTakePicPrompt(4, 1100);
            processTakePicPrompt(3, 2000);
        }
    }

    /**
     * Any pending message with the same code is removed first. Repeated calls therefore restart
     * the delay instead of stacking copies.
     */
    private void processTakePicPrompt(int msgNum, long sendTime) {
        mainHandler.removeMessages(msgNum);
        Message msg = Message.obtain();
        msg.what = msgNum;
        mainHandler.sendMessageDelayed(msg, sendTime);
    }

    public void setFirstMenuVisible(int visible) {
        mRlBottomBtn.setVisibility(visible);
        // GONE also hides the more-menu and bottomView. VISIBLE shows bottomView only when
        // needShow is true. INVISIBLE changes the button row alone.
        if (visible == View.GONE) {
            hideMoreMenu();
            bottomView.setVisibility(View.GONE);
        } else if (visible == View.VISIBLE) {
            if (needShow) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }
}
