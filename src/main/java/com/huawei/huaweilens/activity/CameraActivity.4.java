package com.huawei.huaweilens.activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.MyCheckBox;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.customview.indicator.IndicatorView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanFragment;
import com.huawei.huaweilens.fragments.ArScanRecommendFragment;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OnArScanListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.image.tracking.TempDeleteParmas;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CameraActivity extends BaseActivity implements Camera.PreviewCallback,
        ImageReader.OnImageAvailableListener, CompoundButton.OnCheckedChangeListener,
        AbstractCameraConnectionFragment.CameraSwitcher, EasyPermissions.PermissionCallbacks {
    EntertainComponent entertainComponent;
    protected GarbageComponent garbageComponent;
    private IndicatorView mRbIndicator;
    private RadioGroup mRadiogroup;
    private AbstractCameraConnectionFragment mCamera2Fragment;
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    private boolean isProcessingFrame = false;
    protected boolean isShowDialog = false;
    private ImageView rightView;
    private ImageView ivLogo;
    private RelativeLayout photoLayout;
    private RelativeLayout rlTorch;
    private ImageView ivPhoneBtn;
    private ImageView ivOpenPhotoBtn;
    public ImageView normalCardBottom;
    private byte[] mRawNV21Bytes;
    private Runnable imageConverter;
    private Runnable postInferenceCallback;
    private TextView barTitle;
    private View bottomView;
    private View bottomViewScan;
    protected MyFunction lastFunction;
    public MyFunction localFunction;
    protected ScanCodeComponent scanComponent;
    private TextRecogComponent textRecogComponent;
    private GameComponent gameComponent;
    private ImageView displayPicture;
    private RelativeLayout displayPictureParent;
    private SplitView splitView;
    private View llBackHome;
    private ImageView ivBackHome;
    private TextView tvScanType;
    private TextView tvCityBtn;
    private ImageView imgFindSupport;
    FrameLayout layoutArScanIn;
    private View mHeadView;
    protected static Handler mainHandler;
    private boolean isInquirying = false;
    private View mengCeng;
    private boolean needShow = false;
    protected BottomSheetBehavior noneSheetBehavior;
    private ImageButton mMenuMore;
    private RadioButton mRbTransLater;
    private RadioButton mRbIdentify;
    private RadioButton mRbArFun;
    private BottomSheetBehavior mBottomMenuBehavior;
    private View mRlBottomBtn;
    private View mIdentifyHeadView;
    private BottomSheetBehavior picBottomSheetBehavior;
    private ImageView ivIdentifySelectPic;
    private volatile int dealType = 0;
    private boolean isKeepProcessFrame = false;
    MyCheckBox ivTorch;
    /**
     * Converted to px once when the activity is constructed, so CacheManager's context must be set
     * by then.
     */
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(CacheManager.getInstance().context, 308.0F); //秒pass出现时卡片弹出的高度
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_MIN = DensityUtil.dip2px(CacheManager.getInstance().context, 90.0F); //卡片点击详情按钮之后收起的高度
    private boolean isNormalCardCloseState = true; //是否是pass卡片处于关闭状态（pass）
    private BottomSheetBehavior.BottomSheetCallback arScanBsCallback;
    private BottomSheetBehavior mBottomArscanBehavior;
    private ArScanRecommendFragment mFgArScan;
    private View mRlBottomArscan;
    private View mRlBottomMenu;
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    private MyOnClickListener myOnClickListener;
    private OnArScanListener arScanListener;

    public void showBaiduAgreeDiaglog() {
        isShowDialog = true;
        View contentView = getLayoutInflater().inflate(R.layout.dialog_baidu_agree, null);//设置内容
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_title);
        TextView textRight = (TextView) contentView.findViewById(R.id.dialog_right_btn);
        TextView tvLeft = (TextView) contentView.findViewById(R.id.dialog_left_btn);
        MyDialog myDialog = new MyDialog(this, 0, 0, contentView, R.style.DialogTheme, Gravity.BOTTOM);
        String srt1 = getResources().getString(R.string.baidu_agree_detail);
        String srt2 = getResources().getString(R.string.baidu_agree_service);

        String srt31 = getResources().getString(R.string.baidu_agree_and);
        String srt32 = getResources().getString(R.string.baidu_agree_princy);

        //添加点击事件，并设置颜色
        textView.setText(Html.fromHtml(srt1
                + "<font color=\"#007DFF\" style=\"font-weight:700;\">" + srt2 + "</font>"
                + srt31 + "<font color=\"#007DFF\" style=\"font-weight:700;\">" + srt32 + "</font>"));
        // The offsets are taken from the rendered text because fromHtml removes the font tags from
        // it.
        String content = textView.getText().toString();
        SpannableString spannableString = new SpannableString(textView.getText());
        // The offsets assume the shown text is exactly srt1 + srt2 + srt31 + srt32, so the first
        // span covers srt2 and the second covers srt32. With lengths 10, 4, 3 and 6 the text has
        // 23 chars: the service span is 10 to 14 and the privacy span is 17 to 23. A string that
        // fromHtml alters (markup, entities, collapsed whitespace) shifts both spans.
        spannableString.setSpan(clickSpanService, srt1.length(), content.length() - srt32.length() - srt31.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);//前闭后闭
        spannableString.setSpan(privacyService, content.length() - srt32.length(), content.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans get no clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setSelected(SettingInfo.getInstance().isCheckSecleted());
        // With cancel disabled, the two buttons below are the way out of the dialog.
        myDialog.setCancelable(false);
        myDialog.show();
        textRight.setOnClickListener(view -> {
            // isShowDialog stops a second tap from being handled after the dialog is dismissed.
            // Both buttons clear it.
            if (isShowDialog) {
                myDialog.dismiss();
                isShowDialog = false;
                SettingInfo.getInstance().setAgreeBaidu(true);
                SettingInfo.getInstance().setAgreeArFind(true);
                poiClick();
            }
        });
        tvLeft.setOnClickListener(view -> {
            if (isShowDialog) {
                myDialog.dismiss();
                isShowDialog = false;
                // Declining goes back to the previous tab and then clears the agreement. Only
                // accepting sets the ArFind flag.
                back2lastPage();
                SettingInfo.getInstance().setAgreeBaidu(false);
            }
        });
    }

    public void back2lastPage() {
        // Only leaving ARFIND restores lastFunction. Any other localFunction is kept.
        if (localFunction == MyFunction.ARFIND) {
            localFunction = lastFunction;
        }
        // setChecked fires the group's OnCheckedChangeListener when the checked state changes, so
        // this also switches mode. Any lastFunction other than FUN or NORMAL, null included, falls
        // back to the translate tab.
        if (lastFunction == MyFunction.FUN) {
            mRbArFun.setChecked(true);
        } else if (lastFunction == MyFunction.NORMAL) {
            mRbIdentify.setChecked(true);
            viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
        } else {
            mRbTransLater.setChecked(true);
        }
    }

    ClickableSpan clickSpanService;
    ClickableSpan privacyService;

    private void initAll() {
        llBackHome = findViewById(R.id.ll_back_home);
        ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
        // The listener fields are read at this call. myOnClickListener, onlyClickListener,
        // arScanListener and functionClickListener must be assigned before initAll, and so must
        // onCheckedChangeListener and bottomSheetCallback. A later assignment is not seen by these
        // views.
        ivBackHome.setOnClickListener(myOnClickListener);
        tvScanType = (TextView) findViewById(R.id.tv_scan_type);
        splitView = (SplitView) findViewById(R.id.splitView);
        viewMLObjectRecognisingView = (MLObjectRecognisingView) findViewById(R.id.viewMLObjectRecognisingView);

        splitView.setOnSplitViewItemClickListener(ringView -> clickSplitViewItem(ringView));


        barTitle = (TextView) findViewById(R.id.bar_title);
        arScanFragment = ArScanFragment.newInstance(CameraActivity.this);
        arScanFragment.setOnArScanListener(arScanListener);
        layoutArScanIn = (FrameLayout) findViewById(R.id.layoutArScanIn);

        tvCityBtn = (TextView) findViewById(R.id.tv_left);
        imgFindSupport = (ImageView) findViewById(R.id.img_left);
        tvCityBtn.setOnClickListener(myOnClickListener);
        imgFindSupport.setOnClickListener(myOnClickListener);
        ivTorch = (MyCheckBox) findViewById(R.id.iv_torch);
        rlTorch = (RelativeLayout) findViewById(R.id.rl_torch);
        ivTorch.setOnClickListener(myOnClickListener);

        bottomView = findViewById(R.id.v_bottom);
        bottomViewScan = findViewById(R.id.bottom_view_scan);
        // needShow is read only here, so changing it later does not update bottomView.
        if (needShow) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }

        displayPicture = (ImageView) findViewById(R.id.select_picture_display);
        displayPictureParent = (RelativeLayout) findViewById(R.id.display_image_parent_view);
        rightView = (ImageView) findViewById(R.id.right_view);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        rightView.setOnClickListener(onlyClickListener);
        ivOpenPhotoBtn = (ImageView) findViewById(R.id.iv_photo);
        ivOpenPhotoBtn.setOnClickListener(myOnClickListener);

        mengCeng = findViewById(R.id.meng_ceng);
        initFirstMenu();
        findViewById(R.id.iv_activity_camera_close_no_result).setOnClickListener(this::closeArScanNoResult);
    }

    private void setTorchMargin(float sysbarHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTorch.getLayoutParams();
        // sysbarHeight is in dp and is converted to px here.
        params.topMargin = DensityUtil.dip2px(CameraActivity.this, sysbarHeight);
    }

    private void initFirstMenu() {
        mRlBottomBtn = findViewById(R.id.rl_bottom_btn);
        mMenuMore = (ImageButton) findViewById(R.id.ib_more);
        mMenuMore.setOnClickListener(functionClickListener);
        mRbIndicator = (IndicatorView) findViewById(R.id.bg_btn_indicator);
        mRadiogroup = (RadioGroup) findViewById(R.id.rb_navigation);
        mRbTransLater = (RadioButton) findViewById(R.id.rb_translater);
        mRbIdentify = (RadioButton) findViewById(R.id.rb_identify);
        mRbArFun = (RadioButton) findViewById(R.id.rb_ar_fun);
        mRlBottomMenu = findViewById(R.id.rl_bottom_menu);
        mHeadView = findViewById(R.id.v_head_above_bottom);
        mIdentifyHeadView = findViewById(R.id.identify_head_above_bottom);

        int result1 = SysUtil.getStatusBarHeight(getApplicationContext());
        findViewById(R.id.viewStatus).getLayoutParams().height = result1;

        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) mHeadView.getLayoutParams();
        // Both header views use the status bar height plus 24 dp, so they share the same offset
        // below the status bar.
        headParams.height = SysUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 24.0F);
        RelativeLayout.LayoutParams identifyHeadParams = (RelativeLayout.LayoutParams) mIdentifyHeadView.getLayoutParams();
        identifyHeadParams.height = SysUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 24.0F);

        mRadiogroup.setOnCheckedChangeListener(onCheckedChangeListener);
        mBottomMenuBehavior = BottomSheetBehavior.from(mRlBottomMenu);
        mBottomMenuBehavior.setBottomSheetCallback(bottomSheetCallback);
        // The menu sheet starts hidden. It and the AR scan sheet report to the same
        // bottomSheetCallback.
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The indicator is sized to the number of radio children and starts on index 1.
        mRbIndicator.init(mRadiogroup.getChildCount());
        mRbIndicator.smoothSlideTo(1);
        mRlBottomArscan = findViewById(R.id.rl_bottom_arscan);
        mBottomArscanBehavior = BottomSheetBehavior.from(mRlBottomArscan);
        mBottomArscanBehavior.setBottomSheetCallback(bottomSheetCallback);
        mFgArScan = ArScanRecommendFragment.newInstance();
        // arScanBsCallback is taken from the fragment before setBottomArScanFragment attaches it.
        arScanBsCallback = mFgArScan.getBottomSheetCallback();
        setBottomArScanFragment();
        hideBottomArscan();
    }

    private void closeArScanNoResult(View view) {
        unFocusFrame();
        findViewById(R.id.rl_activity_camera_no_result).setVisibility(View.GONE);
        arScanFragment.clockToCloseNoResult();
    }

    private ArScanFragment arScanFragment;

    public void setFunctionPrompt(int promptText) {
        barTitle.setText(promptText);
        barTitle.setVisibility(View.VISIBLE);
        if (localFunction == MyFunction.TRANSLATE) {
            textRecogComponent.setTipsVisibility(View.GONE);
        }
        Message msg = Message.obtain();
        msg.what = 2;
        // mainHandler is static and is dereferenced here, so it must be assigned before any prompt
        // is shown. Message 2 arrives 2 s later.
        mainHandler.sendEmptyMessageDelayed(2, 2000L);
    }

    private void hideCards() {
        // The flag is set before the sheets are hidden. The STATE_HIDDEN handling then treats this
        // as a full close, not a collapse to the 90 dp peek.
        isNormalCardCloseState = true;
        garbageComponent.hideGarbageCard();
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        scanComponent.setCardState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        normalCardBottom.setVisibility(View.GONE);
    }

    private void setPublicUi(MyFunction function) {
        // function must be non-null. Modes without a case leave the UI as it is.
        switch (function) {
            case GARBAGE:
                // The torch is hidden only when it is on. setTorchState shows it again in the
                // other modes.
                if (ivTorch.isChecked()) {
                    ivTorch.setVisibility(View.GONE);
                }
                garbageComponent.setGarbageLayout();
                textRecogComponent.setLayoutGone();
                entertainComponent.setLayoutGone();
                gameComponent.inactivate();
                scanComponent.setScanlayoutVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                tvCityBtn.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                imgFindSupport.setVisibility(View.GONE);
                llBackHome.setVisibility(View.VISIBLE);
                tvScanType.setText(getString(R.string.title_garbage));
                ivLogo.setVisibility(View.GONE);
                break;
            case SCAN:
                resetSameLayout(View.VISIBLE, getString(R.string.title_scan));
                gameComponent.inactivate();
                entertainComponent.setLayoutGone();
                break;
            case NORMAL:
                setTorchState();
                textRecogComponent.setLayoutGone();
                entertainComponent.setLayoutGone();
                gameComponent.inactivate();
                garbageComponent.setGarbageVisible(View.GONE);
                scanComponent.setScanlayoutVisibility(View.GONE);
                photoLayout.setVisibility(View.VISIBLE);
                tvCityBtn.setVisibility(View.GONE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                ivIdentifySelectPic.setVisibility(View.VISIBLE);
                imgFindSupport.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                llBackHome.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                break;
            case ARSCAN:
                garbageComponent.setGarbageVisible(View.GONE);
                scanComponent.setScanlayoutVisibility(View.GONE);
                textRecogComponent.setLayoutGone();
                entertainComponent.setLayoutGone();
                gameComponent.inactivate();
                photoLayout.setVisibility(View.GONE);
                tvCityBtn.setVisibility(View.GONE);
                ivOpenPhotoBtn.setVisibility(View.VISIBLE);
                imgFindSupport.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                llBackHome.setVisibility(View.VISIBLE);
                tvScanType.setText(getString(R.string.title_ar_scan));
                ivLogo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void resetSameLayout(int layoutVisibility, String title) {
        setTorchState();
        textRecogComponent.setLayoutGone();
        garbageComponent.setGarbageVisible(View.GONE);
        scanComponent.setScanlayoutVisibility(layoutVisibility);
        photoLayout.setVisibility(View.GONE);
        tvCityBtn.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        ivOpenPhotoBtn.setVisibility(View.VISIBLE);
        imgFindSupport.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        llBackHome.setVisibility(View.VISIBLE);
        tvScanType.setText(title);
    }

    private void setTorchState() {
        // Only an active torch is shown and relabelled. An inactive torch keeps its current
        // visibility.
        if (ivTorch.isChecked()) {
            ivTorch.setVisibility(View.VISIBLE);
            setTorchText();
        }
    }

    private void startLocation() {
        Intent intent = new Intent(CameraActivity.this, ArFindActivity.class);
        intent.putExtra("is_from_ar_scan", true);
        // Request code 1005 marks this launch in onActivityResult.
        startActivityForResult(intent, 1005);
    }

    private void closeNoProductSheet() {
        mengCeng.setVisibility(View.GONE);
        isInquirying = false;
        // localFunction must be non-null, since a switch on a null enum throws
        // NullPointerException. Only SCAN and NORMAL change anything.
        switch (localFunction) {
            case SCAN:
                unFocusFrame();
                scanComponent.setScanlayoutVisibility(View.VISIBLE);
                break;
            case NORMAL:
                // With the menu open, the frame stays frozen and only the loading views are
                // hidden. Otherwise the frame is released and the photo UI reset.
                if (!isKeepProcessFrame) {
                    unFocusFrame();
                }
                // dealType returns to 0 on every close in NORMAL.
                dealType = 0;
                photoLayout.setVisibility(View.VISIBLE);
                viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
                if (!isKeepProcessFrame) {
                    resetPhotoUI();
                } else{
                    hideLoadingProductViews();
                }
                removeRingViewSelected();
                break;
            default:
                break;
        }
    }

    private void processMenu(int menuType) {
        // 4 and 5 equal BottomSheetBehavior.STATE_COLLAPSED and STATE_HIDDEN. These close the menu
        // and resume frame processing. Any other value opens the menu and freezes the frame.
        if (menuType == 4 || menuType == 5) {
            if (localFunction == MyFunction.NORMAL || localFunction == MyFunction.FUN || localFunction == MyFunction.TRANSLATE
                    || localFunction == MyFunction.ARFIND) {
                setFirstMenuVisible(View.VISIBLE);
            }
            if (localFunction == MyFunction.NORMAL) {
                viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
            } else if (localFunction == MyFunction.ARSCAN) {
                showArScanLayout(View.VISIBLE);
            }
            isKeepProcessFrame = false;
            unFocusFrame();
            if (localFunction == MyFunction.ARSCAN) {
                bottomView.setBackgroundColor(getResources().getColor(R.color.white95));
            } else {
                bottomView.setBackgroundColor(getResources().getColor(R.color.white80));
            }
            mHeadView.setVisibility(View.GONE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
            setFirstMenuVisible(View.INVISIBLE);
            bottomView.setBackgroundColor(getResources().getColor(R.color.white95));
            if (localFunction == MyFunction.NORMAL) {
                viewMLObjectRecognisingView.setVisibility(View.GONE);
            } else if (localFunction == MyFunction.ARSCAN) {
                showArScanLayout(View.GONE);
            }
            // isKeepProcessFrame stays true while the menu is open. This stops closeNoProductSheet
            // and processHiddenState from unfreezing the frame or resetting the photo UI.
            isKeepProcessFrame = true;
            focusFrame();
        }
    }

    /**
     * Only STATE_HIDDEN is acted on. A full close resets the scan UI and restores the 308 dp peek
     * for the next card. Otherwise the hide becomes a collapse to the 90 dp peek, with
     * normalCardBottom shown.
     */
    private void processScanNewState(@NonNull View bottomSheet, int newState) {
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            if (isNormalCardCloseState) {
                isInquirying = false;
                unFocusFrame();
                scanComponent.setCardHeight(NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
                if (localFunction == MyFunction.SCAN) {
                    mengCeng.setVisibility(View.GONE);
                    bottomSheet.setVisibility(View.GONE);
                    normalCardBottom.setVisibility(View.GONE);
                    scanComponent.setScanlayoutVisibility(View.VISIBLE);
                } else {
                    setFirstMenuVisible(View.VISIBLE);
                    ivPhoneBtn.setVisibility(View.VISIBLE);
                    ivIdentifySelectPic.setVisibility(View.VISIBLE);
                    if (localFunction == MyFunction.NORMAL) {
                        viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                scanComponent.setCardHeight(NOMAL_CARD_SHOW_PEEKHIGHT_MIN);
                scanComponent.setCardState(BottomSheetBehavior.STATE_COLLAPSED);
                normalCardBottom.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Same close-or-collapse rule as processScanNewState, applied to the given behavior. The photo
     * UI is not reset while the menu keeps the frame.
     */
    private void processHiddenState(int newState, BottomSheetBehavior behavior) {
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            if (isNormalCardCloseState) {
                if (!isKeepProcessFrame) {
                    resetPhotoUI();
                    unFocusFrame();
                }
                normalCardBottom.setVisibility(View.GONE);
                behavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
            } else {
                // When the peek height is exactly one pixel above the normal height, nothing
                // changes and the sheet stays hidden.
                if (behavior.getPeekHeight() == NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL + 1) {
                    return;
                }
                behavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_MIN);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                normalCardBottom.setVisibility(View.VISIBLE);
            }
        }
    }


    private void noSupportRule() {
        // Only NORMAL resumes the camera fragment and resets the photo UI.
        if (localFunction == MyFunction.NORMAL) {
            mCamera2Fragment.startResume();
            resetPhotoUI();
        }
    }

    public int[] rgbBytes = null;
    private byte[][] yuvBytes = new byte[3][];
    private MLObjectRecognisingView viewMLObjectRecognisingView;

    protected int[] getRgbBytes() {
        // Conversion runs on the caller's thread into the shared rgbBytes buffer. imageConverter
        // stays null until onCompatibleImageAvailable accepts a frame, so an earlier call throws
        // NullPointerException.
        imageConverter.run();
        return rgbBytes;
    }

    @Override
    public void onPreviewFrame(final byte[] bytes, Camera camera) {
        LogUtil.d("onPreviewFrame");
    }

    public void onCompatibleImageAvailable() {
        LogUtil.e("previewWidth : " + previewWidth + ", " + previewHeight + ", isProcessFrame: " + isProcessingFrame);
        // Frames that arrive before the preview size and NV21 buffer are known are dropped.
        if (previewWidth == 0 || previewHeight == 0 || mRawNV21Bytes == null) {
            return;
        }

        if (rgbBytes == null) {
            // One int per pixel, allocated once: 640x480 gives 307200 ints.
            rgbBytes = new int[previewWidth * previewHeight];
        }
        // Frames are dropped while one is in flight. The flag is cleared only when
        // postInferenceCallback runs.
        if (isProcessingFrame) {
            return;
        }
        isProcessingFrame = true;
        TempDeleteParmas.setValue(previewWidth, previewHeight, previewWidth);
        // The lambda reads mRawNV21Bytes and the preview size when it runs, not when it is
        // created.
        imageConverter = () -> ImageUtil.convertYUV420SPToARGB8888(mRawNV21Bytes, previewWidth,
                previewHeight, rgbBytes);
        postInferenceCallback = () -> isProcessingFrame = false;

        copyCam1DataToYUVBytes();
        setLocalProgress(null);

    }

    /**
     * Only the luma plane, the first width*height bytes of NV21, is copied; the chroma after it is
     * not. At 640x480 that is 307200 of 460800 bytes. mRawNV21Bytes must hold at least
     * width*height bytes.
     */
    private void copyCam1DataToYUVBytes() {
        if (yuvBytes[0] == null) {
            yuvBytes[0] = new byte[previewWidth * previewHeight];
        }
        System.arraycopy(mRawNV21Bytes, 0, yuvBytes[0], 0, previewWidth * previewHeight);
    }
}
