package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.huawei.baselibrary.base.MyDialog;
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
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanFragment;
import com.huawei.huaweilens.fragments.ArScanRecommendFragment;
import com.huawei.huaweilens.fragments.Camera1ConnectionFragment;
import com.huawei.huaweilens.fragments.Camera3ConnectionFragment;
import com.huawei.huaweilens.listener.OnLocationCallBack;
import com.huawei.huaweilens.listener.WIFIStateChangedBroadcastReceiver;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.MLKitManager;
import com.huawei.huaweilens.mlkit.MLKitStreamManager;
import com.huawei.huaweilens.model.CacheStatus;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.service.LocationService;
import com.huawei.huaweilens.utils.AlphaAnimationUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import java.util.LinkedList;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CameraActivity extends BaseActivity
        implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener,
        CompoundButton.OnCheckedChangeListener,
        AbstractCameraConnectionFragment.CameraSwitcher, EasyPermissions.PermissionCallbacks {
    private BottomSheetBehavior mBottomMenuBehavior;
    private BottomSheetBehavior mBottomArscanBehavior;
    protected static Handler mainHandler;

    private SplitView splitView;
    private TextView barTitle;
    private RelativeLayout displayPictureParent;
    private TextRecogComponent textRecogComponent;
    private MLObjectRecognisingView viewMLObjectRecognisingView;
    FrameLayout layoutArScanIn;
    private ImageView ivPhoneBtn;
    private View mRlBottomMenu;
    private BottomSheetBehavior picBottomSheetBehavior;
    private ImageView ivIdentifySelectPic;
    private TextView tvPhotoGuide;
    EntertainComponent entertainComponent;
    private GameComponent gameComponent;
    private ArScanFragment arScanFragment;
    private ArScanRecommendFragment mFgArScan;
    boolean isCityChanged;
    boolean isEnterArScanResult;
    private WIFIStateChangedBroadcastReceiver wifiReceiver;
    protected BottomSheetBehavior noneSheetBehavior;

    private boolean capturing = false;
    private boolean photoCanceled = false;
    protected MyFunction lastFunction;
    private LinkedList<String> requestIdList = new LinkedList<>();
    private int callLabelerCount = 0;
    protected Bitmap rgbFrameBitmap = null;

    private boolean isProcessingFrame = false;
    protected boolean isShowDialog = false;
    private Runnable postInferenceCallback;
    private byte[][] yuvBytes = new byte[3][];
    public int[] rgbBytes = null;
    private boolean isInquirying = false;
    private Bitmap completeBitmap;
    private Bitmap uploadBitmap;
    private String mGameName;

    protected boolean bRecoged = false;
    public boolean isRecogeFinished = false;
    private volatile int dealType = 0;
    public ImageView normalCardBottom;
    private boolean isKeepProcessFrame = false;
    private AbstractCameraConnectionFragment mCamera2Fragment;
    MyCheckBox ivTorch;
    private MyDialog builder;
    private int mClassifyType;
    protected GarbageComponent garbageComponent;
    protected ScanCodeComponent scanComponent;
    public MyFunction localFunction;

    @Override
    public void onDestroy() {
        LogUtil.i("onDestroy()");
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
        garbageComponent.stopGarbageAnim();
        // mainHandler is static and shared by every instance, so this drops pending posts from all
        // of them, not just this activity.
        mainHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        CommonUtil.recycleBitmap(completeBitmap);
        CommonUtil.recycleBitmap(uploadBitmap);
        CommonUtil.recycleBitmap(rgbFrameBitmap);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the camera request, and 3 and 4 are the location requests made by startWaste()
        // and requestGPSPermission(). Any other code is handed to EasyPermissions.
        if (requestCode == 1) {
            if (PermissionUtil.hasCameraPermission(this)) {
                startFunction();
            } else {
                DialogUtil.getInstance().showNoPermissionAndSetDialog(this,
                        getResources().getString(R.string.dialog_no_gps_permission_title_camera), () -> {
                            // The help page is opened before finish() because this activity cannot
                            // continue without the camera.
                            toHelpActivity(3);
                            finish();
                        }, null);
            }
        } else if (requestCode == 3 || requestCode == 4) {
            locationPermissionResult(requestCode);
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    private void toHelpActivity(int type) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1002);
    }

    private void locationPermissionResult(int requestCode) {
        // Cleared here because requestGPSPermission() sets it while the system dialog is up.
        isShowDialog = false;
        if (PermissionUtil.hasGpsPermission(this)) {
            // The callback may arrive off the UI thread, so checkCity() is posted to mHandler.
            getLocation(() -> mHandler.post(() -> garbageComponent.checkCity()));
            // Only request code 4 came from a POI tap, so only that code resumes the POI check
            // once permission is granted.
            if (requestCode == 4) {
                poiClickCheck();
            }
        } else {
            startActivity(DialogActivity.newIntent(this, getResources()
                    .getString(R.string.dialog_no_gps_permission_title_gps)));
        }
    }

    private void getLocation(OnLocationCallBack back) {
        ((LocationService) ServiceManager.getService("com.huawei.huaweilens.service.LocationService", this))
                .getLocalCity(this, back);
    }

    private void requestGPSPermission() {
        // Runtime permissions exist only from API 23. Below that nothing is requested and
        // isShowDialog stays false.
        if (Build.VERSION.SDK_INT >= 23) {
            isShowDialog = true;
            PermissionUtil.requestLocationPermission(this, 4);
        }
    }

    /**
     * Sets up member variables related to camera.
     */
    protected void setFragment() {
        // Dropping the frame buffers makes the next preview frame allocate them again for the
        // current camera.
        yuvBytes = new byte[3][];
        rgbBytes = null;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An existing fragment is reused and restarted only if it was closed or its preview never
        // started. The AR scan fragment is attached only on first creation.
        if (null != mCamera2Fragment) {
            if (mCamera2Fragment.isCameraClosed || !mCamera2Fragment.mIsPreviewStarted) {
                mCamera2Fragment.startResume();
            }
            // Zoom is only available for the scan function
            setCameraScale();
            initCameraFragment();
            return;
        }
        LogUtil.e("setFragment() TEST. HashCode: " + hashCode());
        // Camera3ConnectionFragment is used from API 23, Camera1ConnectionFragment below that.
        // Zoom is configured only on the Camera3 path at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCamera2Fragment =
                    Camera3ConnectionFragment.newInstance(
                            (size, rotation) -> {
                            },
                            this, getLayoutId(), getDesiredPreviewFrameSize());
            setCameraScale();
        } else {
            mCamera2Fragment =
                    Camera1ConnectionFragment.newInstance(
                            (previewSize, rotation) -> {
                            },
                            this, getLayoutId(), getDesiredPreviewFrameSize());
        }
        String cameraId = mCamera2Fragment.chooseCamera();
        mCamera2Fragment.setCamera(cameraId);
        initCameraFragment();
        initArScanFragment();
    }

    private void setCameraScale() {
        if(localFunction == MyFunction.SCAN){
            mCamera2Fragment.setScaleAvailable(true);
        } else {
            mCamera2Fragment.setScaleAvailable(false);
        }
    }

    private void initCameraFragment() {
        // commitAllowingStateLoss() lets this run after the state has been saved. The UI work in
        // runOnCommit happens only once the fragment is attached.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mCamera2Fragment)
                .runOnCommit(() -> {
                    // Only these MyFunction ordinals show the public UI once the camera is attached
                    switch (localFunction.ordinal()) {
                        case 0:
                        case 1:
                        case 3:
                        case 5:
                        case 6:
                            AlphaAnimationUtil.alphaAnimationFadeOut(layoutArScanIn);
                            setPublicUi(localFunction);

                            // Releases the frame held by postInferenceCallback so the next preview
                            // frame can be processed.
                            readyForNextImage();
                            break;
                        default:
                            break;
                    }
                })
                .commitAllowingStateLoss();
    }

    @Override
    public void switchToFront() {
            mCamera2Fragment.switchToFrontCamera();
    }

    @Override
    public void switchToBack() {
            mCamera2Fragment.switchToBackCamera();
    }

    /**
     * Sets up member variables related to AR SCan Fragment.
     */
    private void initArScanFragment() {
        setArScanFragment(8);
    }

    private void setArScanFragment(int arScanType) {
        // Plain commit() throws if the activity state is already saved, so this must run before
        // onSaveInstanceState.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_for_arscan, arScanFragment)
                .runOnCommit(() -> {
                    showArScanLayout(arScanType);
                    setPublicUi(localFunction);
                })
                .commit();
    }

    private void removeArScanFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(arScanFragment)
                .commit();
    }

    protected void readyForNextImage() {
        // Null until a frame has been taken, so this is a no-op before the first frame.
        if (postInferenceCallback != null) {
            postInferenceCallback.run();
        }
    }

    public void hideIcons() {
        setFirstMenuVisible(View.GONE);
    }

    private void searchFail() {
        // The timeout is removed first so a late timeout cannot report the failure twice.
        removeTimeOut();
        if (isCardShowing()) {
            return;
        }
        // A canceled photo never reaches a result, so the held frame is released here.
        if (photoCanceled) {
            readyForNextImage();
        }
        if (SysUtil.isNetAvailable()) {
            garbageComponent.setCacheStatus(CacheStatus.UNKNOW);
        } else {
            garbageComponent.setCacheStatus(CacheStatus.NET_ERROR);
        }
        showNetError(R.string.net_error_and_wait);
        HiAnalyticToolsManager.getInstance().uploadEvent("1038");
    }

    protected void showNetError(int id) {
        // While the bottom menu is up, no dialog is shown; only the ring selection is cleared.
        if (isBottomMenuUp()) {
            clearRingView();
            return;
        }
        // isShowDialog keeps a second dialog from stacking over one that is already showing.
        if (!isShowDialog) {
            hideCards();
            isShowDialog = true;

            View noNetView = getLayoutInflater().inflate(R.layout.layout_no_net_sheet, null);
            TextView tv = (TextView) noNetView.findViewById(R.id.dialog_title);
            // On NET_ERROR the layout's own title is kept. Other statuses get the caller's
            // message.
            if (garbageComponent.cacheStatus() != CacheStatus.NET_ERROR) {
                tv.setText(id);
            }
            TextView tvNoNetBtn = (TextView) noNetView.findViewById(R.id.tv_nonet_btn);
            builder = new MyDialog(this, 0, 0, noNetView, R.style.DialogTheme, Gravity.BOTTOM);
            // The dialog cannot be canceled, so its button is the only way out, and that button
            // also resumes frame processing.
            builder.setCancelable(false);
            builder.show();
            tvNoNetBtn.setOnClickListener(v -> {
                isKeepProcessFrame = false;
                hideNetError();
            });
        }
    }

    private void hideNetError() {
        // Guarded so a second call does nothing after the dialog is gone.
        if (isShowDialog) {
            builder.dismiss();
            isShowDialog = false;
            if (splitView.getRingViewSize() > 0) {
                clearRingView();
            }
            splitView.clearALLView();
            garbageComponent.checkCacheData();
            closeNoProductSheet();
            displayPictureParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setUseNNAPI(isChecked);
    }

    private void poiClick() {
        // Taps are ignored when they come too quickly or while any dialog is open.
        if (SysUtil.isFastClick() || isShowDialog) {
            return;
        }
        if (!PermissionUtil.hasGpsPermission(this)) {
            requestGPSPermission();
        } else if (!((LocationService) ServiceManager.getService(
                "com.huawei.huaweilens.service.LocationService", this)).isGpsAvailable(this)) {
            isShowDialog = true;
            DialogUtil.getInstance().showNoGPSDialog(this, () -> {
                isShowDialog = false;
                back2lastPage();
            }, () -> isShowDialog = false);
        } else {
            startLocation();
        }
    }

    private void cancelClick(boolean isTakePhoto) {
        // photoCanceled is tracked only for NORMAL. searchFail() reads it to release the frame.
        if (localFunction == MyFunction.NORMAL) {
            photoCanceled = isTakePhoto;
        }
        if (isTakePhoto) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1023");
            removeRingViewSelected();
        }
        requestIdList.clear();
        hideCards();
        // Frame processing may only stop once no labeler call is still pending.
        if (callLabelerCount == 0) {
            isKeepProcessFrame = false;
        }
        removeTimeOut();
        resetPhotoUI();
        if (!isKeepProcessFrame) {
            unFocusFrame();
            clearRingView();
        }
    }

    private void takePictureClick() {
        photoCanceled = false;
        if (localFunction == MyFunction.NORMAL) {
            // -2 is stored as given. capturing marks that the next frame is to be taken as a
            // photo.
            mClassifyType = -2;
            capturing = true;
            barTitle.setVisibility(View.GONE);
            viewMLObjectRecognisingView.setVisibility(View.GONE);
            ivPhoneBtn.setVisibility(View.GONE);
            ivIdentifySelectPic.setVisibility(View.GONE);

            setFirstMenuVisible(View.GONE);
            tvPhotoGuide.setVisibility(View.GONE);
            HiAnalyticToolsManager.getInstance().setPhotoEvent("1021", "502");
        } else if (localFunction == MyFunction.TRANSLATE) {
            capturing = true;
        }
    }

    private void torchClick() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            return;
        }
        // Refuses below 5% battery and leaves the torch state unchanged.
        if (SysUtil.getBatteryLevel(this) < 5) {
            ToastUtil.showToast(this, R.string.show_torch_low_power);
            return;
        }

        // The checked state is toggled first because setTorchText() and switchTorch() both read
        // it.
        ivTorch.setChecked(!ivTorch.isChecked());
        setTorchText();
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "403");
        switchTorch();
    }

    private void setTorchText() {
        if (ivTorch.isChecked()) {
            ivTorch.setText(R.string.light_on_new);
        } else {
            ivTorch.setText(R.string.light_off_new);
        }
    }

    private void photoClick() {
        // TRANSLATE needs the network for a picked image, so the tap is refused offline before
        // anything else happens.
        if (localFunction == MyFunction.TRANSLATE && !SysUtil.isNetAvailable()) {
            ToastUtil.showToast(this, getString(R.string.net_error_now));
            return;
        }
        // The pick is blocked while a card or sheet is open, a query is running, or another
        // dealType is active.
        if (photoCanClick() || isInquirying || dealType != 0) {
            return;
        }
        if (localFunction == MyFunction.NORMAL) {
            dealType = 4;
        }
        // Stops live frames from being processed while the user picks an image.
        isProcessingFrame = true;
        scanComponent.setCardState(BottomSheetBehavior.STATE_HIDDEN);
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        normalCardBottom.setVisibility(View.GONE);
        chooseImages();
    }

    private boolean photoCanClick() {
        // Returns true while any result card or sheet is not hidden, meaning the photo pick is
        // blocked.
        if (scanComponent.getCardState() != BottomSheetBehavior.STATE_HIDDEN) {
            return true;
        }
        for (BottomSheetBehavior bottomSheetBehavior : new BottomSheetBehavior[] {noneSheetBehavior,
                picBottomSheetBehavior}) {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                return true;
            }
        }
        return false;
    }

    private void cityClick() {
        // With no cached cities, the config is loaded first instead of opening the city settings.
        if (CacheManager.getInstance().cityList.isEmpty()) {
            garbageComponent.loadConfig("1");
        } else {
            garbageComponent.startSettingCity();
        }
    }

    private void stopMLKit() {
        MLKitStreamManager.getInstance().stop();
        MLKitManager.getInstance().stop();
    }

    private void startArScan() {
        setFragment();
        arScanFragment.isIdentifyRequesting(false);
        setArScanFragment(0);
    }

    protected void startScan() {
        rgbBytes = null;
        garbageComponent.hideGarbageCard();
        setFragment();
    }

    private void startWaste() {
        garbageComponent.checkCity();
        bRecoged = false;
        isRecogeFinished = false;
        garbageComponent.startGarbageAnim();
        setFragment();
        if (!PermissionUtil.hasGpsPermission(this)) {
            PermissionUtil.requestLocationPermission(this, 3);
        }
    }

    private void switchTorch() {
        if (null != mCamera2Fragment) {
            mCamera2Fragment.turnOnTorchNew(ivTorch.isChecked());
        }
        if (localFunction == MyFunction.GARBAGE) {
            // In GARBAGE, a lit torch swaps the torch button for the loading indicator.
            if (ivTorch.isChecked()) {
                ivTorch.setVisibility(View.GONE);
                garbageComponent.setLoadingVisible(View.VISIBLE);
            }
        }
    }

    private void showTorch() {
        // Posted to mainHandler so this can be called from a non-UI thread.
        mainHandler.post(() -> {
            if (localFunction == MyFunction.GARBAGE) {
                if (ivTorch.isChecked()) {
                    ivTorch.setVisibility(View.GONE);
                    garbageComponent.setLoadingVisible(View.VISIBLE);
                } else {
                    // After recognition has finished, the torch button stays hidden.
                    if (isRecogeFinished) {
                        return;
                    }
                    ivTorch.setVisibility(View.VISIBLE);
                    setTorchText();
                    garbageComponent.setLoadingVisible(View.GONE);
                }
            } else {
                if (localFunction == MyFunction.ARSCAN && isEnterArScanResult) {
                    return;
                }
                setTorchText();
                ivTorch.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideTorch() {
        mainHandler.post(() -> {
            // A lit torch keeps its button visible so it can still be turned off.
            if (ivTorch.isChecked()) {
                setTorchText();
            } else {
                ivTorch.setVisibility(View.GONE);
            }
        });
    }

    public void showProgressBar() {
        garbageComponent.showProgressBar();
        if (localFunction != MyFunction.SCAN) {
            LogUtil.e("hideProgressBar  mCamera2Fragment.startResume();");
            // After a city change, the camera is stopped and the flag is reset instead of resuming
            // the preview.
            if(isCityChanged == false){
                mCamera2Fragment.startResume();
            } else {
                clearStop();
                isCityChanged = false;
            }
        }

        // The preview background is hidden 400 ms later, after the camera has had time to restart.
        mainHandler.postDelayed(() -> mCamera2Fragment.hideBg(), 400);
    }

    @Override
    public void onBackPressed() {
        LogUtil.i("onBackPressed");
        // An expanded sheet takes the back press first, and closing it does not leave the page.
        if (mBottomMenuBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if (localFunction == MyFunction.GAME) {
                setFirstMenuVisible(View.VISIBLE);
            }
            isKeepProcessFrame = false;
        } else if (mBottomArscanBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // The AR scan fragment may consume the back press itself, for example to go back
            // within its own pages.
            if (mFgArScan.backEvent()) {
                return;
            }
            mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            isKeepProcessFrame = false;
        } else {
            backPressAction();
        }
    }

    private void backPressAction() {
        switch (localFunction) {
            case GARBAGE:
                if (isRecogeFinished) {
                    garbageComponent.onBottomHide(true);
                } else {
                    backToHomePage();
                }
                break;
            case SCAN:
                backToHomePage();
                break;
            case TRANSLATE:
                // TRANSLATE and FUN leave the page only when their component reports nothing left
                // to go back from.
                if (textRecogComponent.pressBackImage()) {
                    super.onBackPressed();
                }
                break;
            case NORMAL:
                normalBack();
                break;

            case ARSCAN:
                arScanBack();
                break;
            case GAME:
                backFromGamePage();
                break;
            case FUN:
                if (entertainComponent.onBackClick()) {
                    super.onBackPressed();
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }


    private void normalBack() {
        // While items are selected, back clears the selection, and a running query is canceled
        // first.
        if (splitView.getRingViewSize() > 0) {
            if (isInquirying) {
                cancelClick(true);
            }
            unFocusFrame();
            clearRingView();
            resetPhotoUI();
        } else {
            super.onBackPressed();
        }
    }

    private void arScanBack() {
        // The order is: no-result panel first, then the AR view, then the home page.
        if (findViewById(R.id.rl_activity_camera_no_result).getVisibility() == View.VISIBLE) {
            closeArScanNoResult(null);
            return;
        }
        if (arScanFragment.isShowAR()) {
            arScanFragment.onBackPressed();
            unFocusFrame();
            return;
        }
        hideBottomArscan();
        backToHomePage();
    }

    private void backToHomePage() {
        initHideAll();
        hideCards();
        setFirstMenuVisible(View.VISIBLE);
        int lastTab;
        // Returns to the tab of lastFunction. Every other function falls back to the identify tab
        // and restarts its animation.
        if (lastFunction == MyFunction.FUN) {
            lastTab = R.id.rb_ar_fun;

        } else if (lastFunction == MyFunction.TRANSLATE) {
            lastTab = R.id.rb_translater;
        } else {
            lastTab = R.id.rb_identify;
            viewMLObjectRecognisingView.startObjectRecogAnim();
        }

        checkChange(lastTab);
    }

    public void backFromGamePage() {
        // Already on FUN, so there is no game page to leave.
        if (localFunction == MyFunction.FUN) {
            return;
        }
        gameComponent.inactivate();
        MLKitFaceManager.getInstance().stopFaceAnalyzerThread();

        setFirstMenuVisible(View.VISIBLE);
        toEntertain();
    }

    public void stopFaceAnalyzerThread() {
        MLKitFaceManager.getInstance().stopFaceAnalyzerThread();
    }

    public void createFaceAnalyzer() {
        MLKitFaceManager.getInstance().setFaceAnalyzer(mGameName);
    }

    public void startFaceAnalyzerThread() {
        MLKitFaceManager.getInstance().startFaceAnalyzerThread();
    }

    private void showMoreMenu() {
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mRlBottomMenu.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler;
}
