package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.MyCheckBox;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.BottomGarbageFragment;
import com.huawei.huaweilens.fragments.Camera2ConnectionFragment;
import com.huawei.huaweilens.listener.EntertainCameraCallback;
import com.huawei.huaweilens.listener.GarbageCallback;
import com.huawei.huaweilens.listener.GarbageFragmentCallback;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OnArScanListener;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.listener.ScanCallback;
import com.huawei.huaweilens.listener.TextRecogCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.TestDataBean;
import com.huawei.huaweilens.utils.AndroidBug5497Workaround;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

// Camera screen: holds the callbacks, listeners and initial state used for scan, garbage,
// text recognition and bottom sheet handling.
public abstract class CameraActivity extends BaseActivity implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener, CompoundButton.OnCheckedChangeListener, AbstractCameraConnectionFragment.CameraSwitcher, EasyPermissions.PermissionCallbacks {

    private boolean translateCapturing = false;

    public MyFunction localFunction;
    private BottomSheetBehavior picBottomSheetBehavior;
    protected BottomSheetBehavior noneSheetBehavior;

    private BottomSheetBehavior mBottomMenuBehavior;
    private AbstractCameraConnectionFragment mCamera2Fragment;
    private ImageView ivOpenPhotoBtn;
    private TextView tvCityBtn;


    MyCheckBox ivTorch;

    private ImageView imgFindSupport;
    private View bottomViewNone;

    private View bottomViewScan;

    private BottomGarbageFragment bottomGarbageFragment;


    public ImageView normalCardBottom;
    private View bottomView;

    private View mIdentifyHeadView;
    private ImageView ivLogo;
    private View llBackHome;
    private Toolbar toolbar;
    private TextView barTitle;
    private ImageView rightView;
    private TextView tvScanType;
    private View mengCeng;
    private SplitView splitView;
    private MLObjectRecognisingView viewMLObjectRecognisingView;


    EntertainComponent entertainComponent;
    private GameComponent gameComponent;
    protected GarbageComponent garbageComponent;
    private TextRecogComponent textRecogComponent;
    protected ScanCodeComponent scanComponent;

    private int callLabelerCount = 0;


    private boolean needShow = false;

    public boolean isRecogeFinished = false;

    /**
     * 0：没有处理（锁）
     */
    private volatile int dealType = 0;


    /**
     * 当前退出识别；默认false
     */
    private boolean isKeepProcessFrame = false;

    /**
     * Peek heights for the result sheets, fixed in pixels when the activity is created from the
     * cached context: 308 dp normally and 90 dp once the sheet is dragged far down.
     */
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(CacheManager.getInstance().context, 308);
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_MIN = DensityUtil.dip2px(CacheManager.getInstance().context, 90) ;
    private boolean isNormalCardCloseState = true;

    private Runnable processScanRunnable = () -> processScan();

    Runnable ivTorchGoneRunnable = () -> ivTorch.setVisibility(View.GONE);



    /**
     * Called when the root view height changes. The components are told first in every mode; only
     * after that does SCAN mode return early and leave the bottom views as they are.
     */
    AndroidBug5497Workaround.RootViewSizeChangeListener changerlister = new AndroidBug5497Workaround.RootViewSizeChangeListener() {
        @Override
        public void onSizeChanged(boolean isChange, int h) {
            needShow = isChange;
            garbageComponent.setNeedShow(needShow, h);
            textRecogComponent.setVirtualView(isChange ? View.VISIBLE : View.GONE);
            entertainComponent.setVirtualView(isChange ? View.VISIBLE : View.GONE);

            if (localFunction == MyFunction.SCAN) {
                return;
            }

            if (isChange) {
                bottomViewNone.setVisibility(View.VISIBLE);
                bottomViewScan.setVisibility(View.VISIBLE);


                // In GARBAGE mode the shared bottom view stays hidden, because the garbage
                // component shows its own temporary view instead.
                if (localFunction != MyFunction.GARBAGE) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            } else {
                bottomView.setVisibility(View.GONE);
                bottomViewNone.setVisibility(View.GONE);
                bottomViewScan.setVisibility(View.GONE);
            }

            // The peek height is recalculated after the visibility changes so it uses the new
            // layout state.
            setBottomArscanPeekHeight();


            // This runs last so that it overrides the VISIBLE set above for bottomView while the
            // garbage component is showing.
            if (garbageComponent.isVisible() && localFunction == MyFunction.GARBAGE) {
                bottomView.setVisibility(View.GONE);
                if (isChange) {
                    garbageComponent.setTempViewVisible( View.VISIBLE);
                } else {
                    garbageComponent.setTempViewVisible(View.GONE);
                }
            }

        }
    };


    private EntertainCameraCallback entertainCameraCallback = new EntertainCameraCallback() {


        @Override
        public void showTopBar(int visible) {
            toolbar.setVisibility(visible);
        }

        @Override
        public void openAlbum() {
            photoClick();
        }


        @Override
        public void translateTitle(int type) {
            toolbar.setVisibility(View.VISIBLE);
            // Type 0 switches to the sub-feature header with a back button and the game title, and
            // hides the bottom menu. Any other type restores the home header and hides the photo
            // and support icons.
            if (type == 0) {
                llBackHome.setVisibility(View.VISIBLE);
                mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                tvScanType.setText(getString(R.string.label_title_game));
                ivLogo.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);

                setFirstMenuVisible(View.GONE);
            } else {
                llBackHome.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                imgFindSupport.setVisibility(View.GONE);
            }

        }

        @Override
        public void clearEntertainView() {
            focusEntet();
        }

    };


    private TextRecogCallback textRecogCallback = new TextRecogCallback() {

        @Override
        public void takePhoto() {
            LogUtil.e("translateCapturing = true");
            translateCapturing = true;

        }

        @Override
        public void requestNextFrame() {
            unFocusFrame();
        }


        @Override
        public void showBottomBar(int visible) {
            setFirstMenuVisible(visible);
        }

        @Override
        public void showTitleBar(int type) {
            toolbar.setVisibility(type);
        }

        @Override
        public void openAlbums() {
            photoClick();
        }

        @Override
        public void translateTitle(int type) {
            toolbar.setVisibility(View.VISIBLE);
            if (type == 0) {
                llBackHome.setVisibility(View.VISIBLE);
                mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                tvScanType.setText(getString(R.string.translate_immediate));
                ivLogo.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);

                setFirstMenuVisible(View.GONE);
            } else {
                llBackHome.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                imgFindSupport.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isPromptVisible() {
            return barTitle.getVisibility() == View.VISIBLE;
        }

        @Override
        public void closePrompt() {
            closeFunctionPrompt();
        }
    };


    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void setLayout() {
            // Keeps frames being processed while the result card is shown, and marks the card as
            // open.
            isKeepProcessFrame = true;

            viewMLObjectRecognisingView.setVisibility(View.GONE);
            hideLoadingProductViews();

            hideIcons();
            focusFrame();
            setFirstMenuVisible(View.GONE);
            mengCeng.setVisibility(View.VISIBLE);

            isNormalCardCloseState = false;
            normalCardBottom.setVisibility(View.GONE);
        }

        @Override
        public void forNextImage() {
            readyForNextImage();
        }

        @Override
        public void clearTimeOut() {
            removeTimeOut();
        }

        @Override
        public void closeCard() {
            // Marks the card as closed before the rings are cleared.
            isNormalCardCloseState = true;
            clearRingView();
        }

        @Override
        public void setCameraZoom() {
            // The zoom is only ever raised from 0 to 20, and only on the Camera2 fragment. A
            // missing fragment, a zoom already at 20 or any other level is left alone.
            if (mCamera2Fragment == null || mCamera2Fragment.mZoomLevel == 20) {
                return;
            }
            if (mCamera2Fragment.mZoomLevel == 0) {
                if (mCamera2Fragment instanceof Camera2ConnectionFragment) {
                    mCamera2Fragment.setZoom(20);
                }


            }


        }

        // NORMAL mode reports through the network error view; every other mode resets the scan
        // status with the same message.
        @Override
        public void showError(int res) {
            if (localFunction == MyFunction.NORMAL) {
                showNetError(res);
            } else {
                initScanStatus(res);
            }
        }

        // Returns false, and drops the rings, while the bottom menu is raised. The caller shows
        // the result only on true.
        @Override
        public boolean showScanResult() {
            if (isBottomMenuUp()) {
                clearRingView();
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void scanUnFocusFrame(Boolean isKeep) {
            isKeepProcessFrame = isKeep;
        }

        @Override
        public void noScanRule() {
            noSupportRule();
        }

        @Override
        public void requestFailed() {
            if (localFunction == MyFunction.NORMAL) {
                showNetError(R.string.net_error_and_wait);
            } else {
                initScanStatus(R.string.net_error_and_wait);
            }
        }

        @Override
        public void showNoProductsView() {
            showNoProducts();
        }

        // Opening the dialog only acts in SCAN mode, where it freezes the frame and hides the
        // recognising view. Closing it re-arms recognition in every mode.
        @Override
        public void juheDialog(boolean isShow) {
            if (isShow && localFunction == MyFunction.SCAN) {
                focusFrame();
                scanComponent.setRecognisingView(View.GONE);
                return;
            }
            if (!isShow) {
                readyForNextImage();
                // Releases the processing lock and the finished flag so the next frame can be
                // recognised once the camera resumes.
                dealType = 0;
                isRecogeFinished = false;
                isDialog = false;
                mCamera2Fragment.startResume();
                // The ring view is cleared only when it holds items.
                if (splitView.getRingViewSize() > 0) {
                    clearRingView();
                }

                if (localFunction == MyFunction.NORMAL) {
                    resetPhotoUI();
                }
                if (localFunction == MyFunction.SCAN) {
                    scanComponent.setRecognisingView(View.VISIBLE);
                }

            }
        }
    };

    private GarbageCallback garbageCallback = new GarbageCallback() {

        @Override
        public void setPublicLayout(int type) {
            setFirstMenuVisible(type);
        }


        @Override
        public void onPauseCamera() {
            pauseCamera();
        }

        @Override
        public void uploadInfo(String str, String data) {
            uploadGarbageInfo(str, data);
        }


        @Override
        public void forNextImage() {
            readyForNextImage();
        }

        @Override
        public void setCityStandard(String str) {
            tvCityBtn.setText(str);

        }


        @Override
        public void isRecogeFinished(boolean isRecoge) {
            isRecogeFinished = isRecoge;
        }

        @Override
        public void restart() {
            restartGarbage();
        }

        @Override
        public void updateMap(Map<String, TestDataBean> map, List<String> matchList) {
            // Updates are dropped while the bottom garbage fragment does not exist.
            if (bottomGarbageFragment != null) {
                bottomGarbageFragment.updateMap(map, matchList);
            }
        }
    };

    private GarbageFragmentCallback garbageFragment = new GarbageFragmentCallback() {
        @Override
        public void toCityStandard() {
            // The flag is set before the standard screen opens, so recognition results are treated
            // as finished while it is shown.
            isRecogeFinished = true;
            garbageComponent.stanhardClick();
        }


        @Override
        public void uploadInfo(String str, String data) {
            uploadGarbageInfo(str, data);
        }
    };

    OnItemClickListener<ContentDef> onItemClickListener = (view, position, contentDef) -> {
        boolean existPackage = FoundEnvironment.existPackage("com.jingdong.app.mall");
        LogUtil.d("isJDInstalled: " + existPackage);
        // The deep link is opened only when some activity resolves it, but event 1027 is logged
        // either way. Without the package, the web URL is opened and event 1028 is logged.
        if (existPackage) {
            String jumpLink = contentDef.getDetailUrl().getDeepLink().getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            HiAnalyticToolsManager.getInstance().uploadEvent("1027");
        } else {
            String url = contentDef.getDetailUrl().getWebURL();
            CommonUtil.openActionView(this, url);
            HiAnalyticToolsManager.getInstance().uploadEvent("1028");
        }
    };

    ClickableSpan clickSpanService = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (SysUtil.isFastClick()) {
                return;
            }
            Intent intent = new Intent(CameraActivity.this, PrivacyActivity.class);
            // PrivacyActivity reads user_type 13 here and 14 in privacyService to choose which
            // page to show.
            intent.putExtra("user_type", 13);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The underline is removed so the link reads as plain styled text.
            ds.setUnderlineText(false);
        }
    };

    ClickableSpan privacyService = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            if (SysUtil.isFastClick()) {
                return;
            }
            Intent intent = new Intent(CameraActivity.this, PrivacyActivity.class);
            intent.putExtra("user_type", 14);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        private int newStateshow;
        float slideOffset;
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            newStateshow = newState;
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (toolbar.getVisibility() != View.GONE) {
                    toolbar.setVisibility(View.GONE);
                }
                if (mIdentifyHeadView.getVisibility() != View.VISIBLE) {
                    mIdentifyHeadView.setVisibility(View.VISIBLE);
                }
            } else if (newState != BottomSheetBehavior.STATE_SETTLING && slideOffset != 1.0f) {
                if (toolbar.getVisibility() != View.VISIBLE) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                if (mIdentifyHeadView.getVisibility() != View.GONE) {
                    mIdentifyHeadView.setVisibility(View.GONE);
                }
            }



            // This runs after the generic toggle above. The menu and arscan sheets force the head
            // view gone again even when expanded.
            switch (view.getId()) {
                case R.id.rl_bottom_menu: {
                    mIdentifyHeadView.setVisibility(View.GONE);
                    processMenu(newState);
                    break;
                }
                case R.id.rl_bottom_arscan: {
                    mIdentifyHeadView.setVisibility(View.GONE);
                    processMenu(newState);
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        showBottomArscan();
                    }
                    // The arscan sheet's own callback gets bottomView as the sheet view, not the
                    // view that raised the event.
                    arScanBsCallback.onStateChanged(bottomView, newState);
                    break;
                }
                case R.id.layout_pic_search: {
                    processHiddenState(newState, picBottomSheetBehavior);
                    break;
                }
                case R.id.jd_bottom_sheet_layout: {
                    processScanNewState(view, newState);
                    break;
                }
                case R.id.layout_jd_no_product_sheet: {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        closeNoProductSheet();
                    }
                    break;
                }
                default: {
                    break;
                }
            }


        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
            // This is stored even while settling, because onStateChanged reads it to tell a sheet
            // that has just finished opening fully (1.0) from a real collapse.
            this.slideOffset = slideOffset;
            //自动滑动过程中不更新高度
            if(newStateshow == BottomSheetBehavior.STATE_SETTLING){
                return;
            }
            int peekH;
            // Below zero the sheet sits between collapsed (0) and hidden (-1). An offset of -0.7,
            // more than 60% of the way to hidden, selects the 90 dp minimum peek, and anything
            // higher keeps the 308 dp peek.
            if (slideOffset < -0.6) {
                peekH = NOMAL_CARD_SHOW_PEEKHIGHT_MIN;
            } else {
                peekH = NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL;
            }
            switch (view.getId()) {
                case R.id.rl_bottom_arscan: {
                    setBottomArscanPeekHeight();
                    arScanBsCallback.onSlide(view, this.slideOffset);
                    break;
                }
                case R.id.layout_pic_search: {
                    picBottomSheetBehavior.setPeekHeight(peekH);
                    break;
                }
                case R.id.jd_bottom_sheet_layout: {

                    scanComponent.setCardHeight(peekH);
                    break;
                }
                case R.id.layout_jd_no_product_sheet: {
                    noneSheetBehavior.setPeekHeight(peekH);
                    break;
                }
            }
        }
    };



    private BottomSheetBehavior.BottomSheetCallback arScanBsCallback;


    private int currentCallBackTime = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1001 comes only from showTimeOutTips once its count reaches five. It logs
            // the event, shows the timeout toast and cancels further timeout ticks.
            if (msg.what == 1001) {
                HiAnalyticToolsManager.getInstance().uploadEvent("1113");
                ToastUtil.showToastCenter(CameraActivity.this, R.string.normal_service33);
                removeTimeOut();
            }
        }
    };

    /**
     * Re-posts itself once a second, counting up on each run. Starting from zero, runs one to five
     * raise the count to five and the sixth run sends message 1001, about five seconds after the
     * first run.
     */
    private Runnable showTimeOutTips = new Runnable() {
        @Override
        public void run() {
            if (currentCallBackTime >= 5) {
                mHandler.sendEmptyMessage(1001);
            } else {
                currentCallBackTime++;
                mHandler.postDelayed(showTimeOutTips, 1000);
            }
        }
    };


    long lastRecordTime = 0;
    int darkIndex = 0;
    long[] darkList = new long[]{255L, 255L};



    int waitScanTime = 750;
    int darkValue = 60;
    boolean isDialog = false;
    boolean isCityChanged = false;


    private MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        public void onClickAction(View v) {
            // This is set on every click before dispatch, whatever button was pressed.
            garbageComponent.setIsAnima(true);
            switch (v.getId()) {
                case R.id.iv_back_home:
                    backPressAction();
                    break;
                case R.id.tv_left:
                    cityClick();
                    break;
                case R.id.iv_take_picture:
                    takePictureClick();
                    break;
                case R.id.iv_cancel_photo:
                    cancelClick(true);
                    break;
                case R.id.iv_photo_identify:
                    photoClick();
                    break;
                case R.id.iv_photo:
                    photoClick();
                    break;
                case R.id.iv_torch:
                    torchClick();
                    break;
                case R.id.img_left:
                    // The help screen gets 2 in ARSCAN mode and 1 everywhere else.
                    toHelpActivity(localFunction == MyFunction.ARSCAN ? 2 : 1);
                    break;
            }

        }
    };


    public String imgUniqueFlag = "";
    public String modelRecInfo = "";
    public String modelRecTypes = "";
    public String possibility = "";






    private OnObjectStableJudgeListener mObjectStableJudgeListener = new OnObjectStableJudgeListener() {
        @Override
        public void onObjectStableJudge(List<MLObject> objects) {
            LogUtil.e("mObjectStableJudgeListener: stable judge");
            // A null list is ignored. Results that arrive while another result is being handled
            // are dropped.
            if (objects == null || dealType != 0) {
                return;
            }
            objectJudgeSuccess(objects);
        }

        @Override
        public void onObjectTimeOut(List<MLObject> objects) {
            LogUtil.e("mObjectStableJudgeListener: time out");
            if (dealType != 0) {
                return;
            }
            // On timeout, any detected objects are still used. With none, it falls back to a full
            // picture capture.
            if (objects != null && !objects.isEmpty()) {
                objectJudgeSuccess(objects);
            } else {
                takePictureClick();
            }
        }
    };


    private MLKitFaceManager.FaceAnalyzerTransactor mFaceCallback = new MLKitFaceManager.FaceAnalyzerTransactor() {
        @Override
        public void displaySuccess(MLFace mlFace) {
            LogUtil.i("game displaySuccess");
            // Face results are ignored when no game component exists.
            if (gameComponent != null) {
                gameComponent.getCommandFromOuter(mlFace);
            }
        }

        @Override
        public void displayFailure(String s) {
            LogUtil.e("displayFailure = " + s);
        }
    };

    private OnMLKitObjectListener mLKitObjectListener = new OnMLKitObjectListener() {
        @Override
        public void onObjectSuccess(List<MLObject> results) {
            if (dealType != 0) {
                return;
            }
            setObjectsResult(results);
        }

        // Failure resets both the labeler count and the lock so that the next frame is processed
        // from a clean state.
        @Override
        public void onObjectFailure() {
            callLabelerCount = 0;
            dealType = 0;
            hideLoadingProductViews();
            readyForNextImage();
            ToastUtil.showToastCenter(CameraActivity.this, R.string.activity_camera_select_pic_error);
        }
    };


    private OnMLKitLabelerListener mLKitLabelerListener = new OnMLKitLabelerListener() {
        @Override
        public void onLabelerSuccess(MLObject object, MLImageClassification label) {
            addRingViewItem(object, label);
        }

        @Override
        public void onLabelerFailure() {
            addCallLabelerCount();
        }
    };



    private OnArScanListener arScanListener = new OnArScanListener() {
        @Override
        public void showError(String str) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showResult() {

        }

        @Override
        public void setVisibilityTitle(int visibility) {
            toolbar.setVisibility(visibility);
        }

        @Override
        public void setArscanResultView(int visibility) {

        }

        @Override
        public void openAlbum() {
            photoClick();
        }

        @Override
        public void translateTitle(int type) {
            toolbar.setVisibility(View.VISIBLE);
            if (type == 0) {
                llBackHome.setVisibility(View.VISIBLE);
                mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                tvScanType.setText(getString(R.string.label_title_arscan));
                ivLogo.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                setFirstMenuVisible(View.GONE);
            } else {
                llBackHome.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                imgFindSupport.setVisibility(View.GONE);
            }

        }

        @Override
        public void setDetectState(boolean isNeedDetect) {

        }

        @Override
        public void clearFather() {
            focusFrame();
        }

        @Override
        public void takePhoto() {
            LogUtil.e("translateCapturing = true");
        }
    };





}
