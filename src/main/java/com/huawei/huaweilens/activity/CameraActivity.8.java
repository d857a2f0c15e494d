package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.baselibrary.model.UploadResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.MyCheckBox;
import com.huawei.huaweilens.customview.RingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanFragment;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.callback.UploadFileCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.MLKitManager;
import com.huawei.huaweilens.mlkit.MLObjectStableJudge;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.utils.AlphaAnimationUtil;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.DebugHelper;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: Camera Activity Classes
 */

public abstract class CameraActivity extends BaseActivity
        implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener,
        CompoundButton.OnCheckedChangeListener, AbstractCameraConnectionFragment.CameraSwitcher,
        EasyPermissions.PermissionCallbacks {

    protected static Handler mainHandler;
    /**
     * Shared by every upload started from this class. A successful upload deletes the local file,
     * and failures leave it on disk.
     */
    private static UploadFileCallback<Object> callback = new UploadFileCallback<Object>() {
        @Override
        public void onSuccess(Object object, String fileName, Object extra) {
            super.onSuccess(object, fileName);
            LogUtil.d("UploadFileCallback onSuccess() filename:" + fileName);
            FileUtil.deleteFile(fileName);
        }
    };
    private RingView defaultRingView;

    private SplitView splitView;

    private RingView currentRingView;

    // Classification decision
    private List<Recognition> m_results = null;

    private int isIntent = 0;

    private boolean isLocalIdentify = false;
    private StringBuilder sbObject = new StringBuilder();

    private int mClassifyType;

    private View llBackHome;

    private ImageView imgFindSupport;

    public String imgUniqueFlag;

    public String modelRecInfo;

    public String modelRecTypes;

    public MyFunction localFunction;
    private String mBigPhotoPath;
    private String mSmallPhotoPath;

    private String mCompressBigPhotoPath;
    private String mCompressSmallPhotoPath;

    protected String filePath;

    private Bitmap completeBitmap;

    protected BottomSheetBehavior noneSheetBehavior;

    private BottomSheetBehavior picBottomSheetBehavior;

    private LinearLayout picLinearLayout;

    private AbstractCameraConnectionFragment mCamera2Fragment;
    protected ScanCodeComponent scanComponent;
    private TextRecogComponent textRecogComponent;
    private GameComponent gameComponent;

    // Whether taking the photo was canceled
    private boolean photoCanceled = false;
    // Whether it is in the onPause state
    private boolean onPause = false;
    // Whether the current image comes from a picture
    private boolean isPicture = false;

    private boolean isProcessingFrame = false;
    protected boolean isShowDialog = false;
    // Is in inquiry
    private boolean isInquirying = false;
    // QR Code Identifying Objects
    private HmsScan[] qrResultData = null;
    // Whether the flag object recognition is finished
    public boolean isRecogeFinished = false;
    // Current processing type
    private volatile int dealType = 0;
    // Whether to keep processing frames
    private boolean isKeepProcessFrame = false;
    // Boolean when normal card closing event
    private boolean isNormalCardCloseState = true;
    protected GarbageComponent garbageComponent;

    private volatile String inquiryTagInfo;
    private RelativeLayout displayPictureParent;

    private RelativeLayout photoLayout;

    MyCheckBox ivTorch;
    private ImageView rightView;
    private ImageView ivLogo;
    private ImageView ivOpenPhotoBtn;
    private ImageView ivPhoneBtn;
    private ImageView ivIdentifySelectPic;

    private ImageView ivPhoneCancelBtn;


    private ImageView ivLoadingProduct;
    private TextView tvLoadingProduct;
    private TextView tvPhotoGuide;
    private ArScanFragment arScanFragment;

    private MLObjectRecognisingView viewMLObjectRecognisingView;

    private OnObjectStableJudgeListener mObjectStableJudgeListener;
    private MLKitFaceManager.FaceAnalyzerTransactor mFaceCallback;
    private OnMLKitObjectListener mLKitObjectListener;
    private OnMLKitLabelerListener mLKitLabelerListener;


    /**
     * request upload info, then upload the image
     *
     * @param localPath filename + filePath
     * @param scene     scene
     */
    public void requestInfo(final String localPath, final String scene) {
        // Uploads only run in China and on Wi-Fi. Otherwise this returns at once and leaves the
        // file at localPath as it is.
        if (!BaseUtils.isInChina() || (!SysUtil.isUsingWifiNetwork(this))) {
            return;
        }

        PublicManager.getUploadInfo(PropertiesUtil.getValue("UPLOAD_NEW_URL"),
                scene, localPath, new HttpRequestCallback<UploadResult>() {


                    @Override
                    public void onSuccess(UploadResult result, Object responseInterfaceTag) {
                        // The flag is stored first, so the rest of this callback and later calls
                        // to uploadGarbageInfo can read it.
                        imgUniqueFlag = result.getImgUniqueFlag();
                        LogUtil.e("uploadInquiryResult:" + inquiryTagInfo);
                        if (!inquiryTagInfo.isEmpty()) {
                            uploadInquiryResult();
                        }
                        json(localPath, scene, result.getRequestData());
                    }

                    @Override
                    public void onFailure(String er, String msg, UploadResult responseInterfaceTag) {
                        LogUtil.e(" onFailure:" + msg);
                        // A failed info request deletes the local file, so that image is not
                        // uploaded later.
                        FileUtil.deleteFile(localPath);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * Turns the server's request data into an ImageInfo. Wi-Fi is checked again because the
     * network may have changed while the request was running. Without Wi-Fi, the info is cached
     * under the file path and the file is kept for a later upload.
     */
    private void json(String localPath, String scene, String requestData) {
        ImageInfo imageInfo = new Gson().fromJson(requestData, ImageInfo.class);
        final String filePath = localPath;
        if (SysUtil.isUsingWifiNetwork(this)) {

            PublicManager.uploadFileFromMap(filePath, scene, imageInfo, callback);
        } else {
            CacheManager.getInstance().uploadInfos.put(filePath, imageInfo);
        }
    }

    /**
     * upload data cache
     *
     * @param localPath img Path
     * @param scene     scene
     */
    public void uploadGarbageInfo(String localPath, String scene) {
        // Only the GARBAGE and NORMAL functions report results, and only in China.
        if (!BaseUtils.isInChina() || (localFunction != MyFunction.GARBAGE && localFunction != MyFunction.NORMAL)) {
            return;
        }
        // A null flag becomes an empty string, so the cached PostRequestBody never holds null. On
        // Wi-Fi, an empty flag means nothing is sent.
        if (imgUniqueFlag == null) {
            imgUniqueFlag = "";
        }
        modelRecInfo = SysUtil.getModelInfo(m_results);
        LogUtil.i(modelRecInfo);
        // The normal scene gets ",3" added to the path, for example "/c/a.jpg" becomes
        // "/c/a.jpg,3".
        if ("airlens-normal".equals(scene)) {
            localPath += ",3";
        }
        if (SysUtil.isUsingWifiNetwork(this)) {
            if (!TextUtils.isEmpty(imgUniqueFlag)) {
                PublicManager.info(imgUniqueFlag, modelRecInfo, modelRecTypes, localPath, scene, null);
            }
        } else {
            PostRequestBody postRequestBody = new PostRequestBody(imgUniqueFlag, modelRecInfo, modelRecTypes,
                    localPath);
            CacheManager.getInstance().infos.put(filePath, postRequestBody);
        }
    }

    @SuppressLint("CheckResult")
    private void chooseImages() {
        // Both storage permissions must be held before the picker opens. Its request code 1001 is
        // the one onActivityResult uses to handle the chosen image.
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")) {
            isIntent = 2;
            shutDown();
            SysUtil.openPicturePicker(this, 1001);
        } else {
            PermissionUtil.requestSDPermission(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult CameraActivity:" + requestCode);
        // Results 1002, 1003 and 1005 only count with RESULT_OK. They hide the cards and the
        // picture row, then return to AR scan.
        if ((requestCode == 1002 || requestCode == 1003 || requestCode == 1005) && resultCode == RESULT_OK) {
            hideCards();
            picLinearLayout.setVisibility(View.GONE);
            toArScan();
        } else {
            if (requestCode == 1001) {
                // Any return from the picker resets dealType, even when nothing was chosen.
                dealType = 0;
            }
            if (requestCode == 998) {
                // 998 only leads to poiClickCheck on API 23 and above. It never reaches
                // translateFinish.
                if (Build.VERSION.SDK_INT >= 23) {
                    poiClickCheck();
                }
            } else {
                // This runs before the null-data check, so a 1006 result is passed on even without
                // data.
                translateFinish(requestCode, resultCode);
                if (data == null) {
                    // With no data, isIntent goes back to 0 only in NORMAL after a finished
                    // recognition.
                    if (localFunction == MyFunction.NORMAL && isRecogeFinished) {
                        isIntent = 0;
                    }
                    return;
                }
                if (resultCode == RESULT_OK && requestCode == 1001) {
                    chooseImageResult(data);

                }
            }
        }
    }

    private void translateFinish(int requestCode, int resultCode) {
        if (requestCode == 1006) {
            // Only result code 123 counts as a finished translation. Every other code reports
            // false.
            if (resultCode == 123) {
                textRecogComponent.translateFinish(true);
            } else {
                textRecogComponent.translateFinish(false);
            }
        }
    }

    /**
     * Sends the chosen image to the handler for the current function. The ring view is cleared
     * first, so results from the last image are not mixed in.
     */
    private void chooseImageResult(Intent data) {
        clearRingView();
        // String actual File path.
        final String localFilePath = FileUtil.getRealPathFromURI(this, data.getData());
        Bitmap bitmap;
        if (localFunction == MyFunction.ARSCAN) {
            // In AR scan, isLocalIdentify picks between the local path and the 2D path.
            if (isLocalIdentify) {
                arScanFragment.onSelectAPhotoFromGallery(localFilePath, mainHandler);
            } else {
                arScanFragment.onSelectPhotoFromGallery2D(localFilePath);

            }
        } else if (localFunction == MyFunction.NORMAL) {
            // The image is kept in completeBitmap because cropping objects and saving the big
            // photo both read that field later.
            completeBitmap = BitmapUtil.getImage(localFilePath);
            completeBitmap = getBitmapFromGallery(completeBitmap);
            normalFromGallery();
        } else if (localFunction == MyFunction.TRANSLATE) {
            isPicture = true;
            textRecogComponent.detectFromPicture(localFilePath, mainHandler);
        } else {
            bitmap = ImageUtil.loadBitmapFromPath(localFilePath);
            bitmap = getBitmapFromGallery(bitmap);
            scanFromGallery(bitmap);
        }
    }

    private void scanFromGallery(Bitmap bitmap) {
        hideCards();
        isInquirying = true;
        if (bitmap == null) {
            removeTimeOut();
            initScanStatus(R.string.not_find_scancode);
        }
        if (hasScanCode(bitmap, true)) {
            // When a code is found, frame processing stays on so the drawn code positions are
            // kept.
            isKeepProcessFrame = true;
            drawScanPosition(true);
        } else {
            removeTimeOut();
            initScanStatus(R.string.not_find_scancode);
        }
    }

    /**
     * Codes in the image are checked first. Object detection only runs when no code is found.
     * focusFrame pauses the camera so preview frames do not replace the gallery image.
     */
    private void normalFromGallery() {
        ivPhoneBtn.setVisibility(View.GONE);
        ivIdentifySelectPic.setVisibility(View.GONE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);

        isKeepProcessFrame = true;
        if (hasScanCode(completeBitmap, true)) {
            drawScanPosition(true);
        } else {
            isPicture = true;

            HiAnalyticToolsManager.getInstance().uploadEvent("1022");
            focusFrame();
            MLKitManager.getInstance().initMLKitObject(completeBitmap);

        }
    }

    /**
     * show loading layout when waiting for network response.
     */
    private void showLoadingProductViews() {
        runOnUiThread(() -> {
            isInquirying = true;
            tvLoadingProduct.setText(R.string.normal_service14);
            ivPhoneCancelBtn.setVisibility(View.VISIBLE);
            tvLoadingProduct.setVisibility(View.VISIBLE);
            ivLoadingProduct.setVisibility(View.VISIBLE);
            ivPhoneBtn.setVisibility(View.GONE);
            ivIdentifySelectPic.setVisibility(View.GONE);
            setFirstMenuVisible(View.GONE);
            tvPhotoGuide.setVisibility(View.GONE);

        });
    }

    /**
     * get the popped up QR code original content
     */
    private void dealScanData() {
        // Only the first scan result is used, so qrResultData must hold at least one entry. QR
        // codes go to rule lookup. Every other code type is sent as a shopping request.
        final HmsScan scanResult = qrResultData[0];
        isProcessingFrame = true;
        final String originalValue = scanResult.getOriginalValue();
        final int scanType = scanResult.getScanType();
        if (scanType == HmsScan.QRCODE_SCAN_TYPE) {
            isInquirying = false;
            scanComponent.requestRule(originalValue, scanType, "002");
        } else {
            scanComponent.scanShopping(originalValue, initRequestId("scanCode"));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 2 is the storage request: when granted it opens the picker with 1001, and when
        // denied it shows a dialog. Code 5 belongs to the game component.
        if (requestCode == 2) {
            SysUtil.openPicturePicker(this, 1001);
        }
        if (requestCode == 5) {
            gameComponent.onPermissionsGranted(requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 2) {
            startActivity(DialogActivity.newIntent(CameraActivity.this,
                    getResources().getString(R.string.dialog_no_permission_title_save)));
        }
        if (requestCode == 5) {
            gameComponent.onPermissionsDenied(requestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes at most one sheet per press, in this order: scan card, none sheet, picture
        // sheet. The event is consumed only when a sheet was open. Otherwise default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isNormalCardCloseState = true;
            //1.closing ScanCompoent
            if (scanComponent.getCardState() != BottomSheetBehavior.STATE_HIDDEN) {
                scanComponent.setCardState(BottomSheetBehavior.STATE_HIDDEN);
                clearRingView();
                return true;
            }
            //2.closing the none sheet
            if (noneSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                clearRingView();
                noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                return true;
            }
            //3.closing the picture sheet
            if (picBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                clearRingView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clearStop() {
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setStop(false);
        }
    }

    /**
     * Turn off the flashlight and hide its button
     */
    public void goneIvTorch() {
        mainHandler.post(() -> {
            ivTorch.setChecked(false);
            ivTorch.setVisibility(View.GONE);
        });
    }

    private void initSpecicalUi() {
        // For phones with a small resolution, the torch button's bottom margin is increased
        DisplayMetrics metrics = SysUtil.getMetrics(this);
        // Screens 1920 px tall or less, such as 1080x1920, get a larger torch bottom margin and a
        // different garbage loading offset.
        if (metrics.heightPixels <= 1920) {
            Resources resources = getResources();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTorch.getLayoutParams();
            layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_150);
            ivTorch.setLayoutParams(layoutParams);
            garbageComponent.setLoadingLayoutParams(resources.getDimensionPixelOffset(R.dimen.dp_118));
        }

        // Screens 1440 px wide and between 2101 and 2599 px tall, such as 1440x2560, get the same
        // loading offset but keep the torch margin.
        if (metrics.widthPixels == 1440 && metrics.heightPixels > 2100 && metrics.heightPixels < 2600) {
            Resources resources = getResources();
            garbageComponent.setLoadingLayoutParams(resources.getDimensionPixelOffset(R.dimen.dp_118));
        }
    }

    private void initHideAll() {
        showArScanLayout(View.GONE);
        scanComponent.setScanlayoutVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        garbageComponent.setGarbageVisible(View.GONE);
    }

    private void showArScanLayout(int visibility) {
        arScanFragment.showArScanLayout(visibility);
    }

    final void enterArScanResult() {
        goneIvTorch();
        AlphaAnimationUtil.alphaAnimationFadeOut(rightView);
        AlphaAnimationUtil.alphaAnimationFadeOut(ivLogo);
        AlphaAnimationUtil.alphaAnimationFadeOut(ivOpenPhotoBtn);
        setFirstMenuVisible(View.GONE);
        if (picLinearLayout != null) {
            picLinearLayout.setVisibility(View.GONE);
        }
        imgFindSupport.setVisibility(View.GONE);
        llBackHome.setVisibility(View.GONE);
        hideBottomArscan();
    }

    final void outArScanResult() {
        setPublicUi(localFunction);
        showBottomArscan();
    }

    /**
     * mark recognition as finished and pause the camera
     */
    final void focusFrame() {
        // The flag is set before the camera pauses.
        isRecogeFinished = true;
        pauseCamera();
    }

    /**
     * pause camera, pause power detection, disable flashlight.
     */
    protected void pauseCamera() {
        mCamera2Fragment.stopPause();
        stopPowerDetect();
        goneIvTorch();
    }

    private void unFocusFrame() {
        dealType = 0;
        // Power detection is not restarted for FUN or GAME.
        if (localFunction != MyFunction.FUN && localFunction != MyFunction.GAME) {
            startPowerDetect();
        }
        isRecogeFinished = false;
        if (mCamera2Fragment != null) {
            mCamera2Fragment.startResume();
        }

        readyForNextImage();
    }

    /**
     * Return to video scanning status, clear the display round table
     */
    public void clearRingView() {
        isPicture = false;
        isRecogeFinished = false;
        isKeepProcessFrame = false;

        // The recognising overlay only comes back in NORMAL.
        if (localFunction == MyFunction.NORMAL) {
            viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
        }
        defaultRingView = null;
        splitView.clearALLView();
        displayPictureParent.setVisibility(View.GONE);
        MLObjectStableJudge.getInstance().resetJudge();
    }


    private void removeRingViewSelected() {
        if (splitView == null || currentRingView == null) {
            return;
        }
        splitView.removeItemSelected(currentRingView);
    }

    private void setRingViewSelected() {
        if (splitView == null || defaultRingView == null) {
            return;
        }
        // The delay of 300 ms lets the views settle. The default ring is only selected if the user
        // has not already picked one.
        mainHandler.postDelayed(() -> {
            if (!splitView.isChildSelected()) {
                splitView.setItemSelected(defaultRingView);
            }
        }, 300);
    }

    private void initMLKitManager() {
        MLKitFaceManager.getInstance().setFaceAnalyzerTransactor(mFaceCallback);
        MLKitManager.getInstance().setOnMLKitObjectListener(mLKitObjectListener);
        MLKitManager.getInstance().setOnMLKitLabelerListener(mLKitLabelerListener);
        MLKitManager.getInstance().setOnObjectStableJudgeListener(mObjectStableJudgeListener);
    }

    private void setObjectsResult(List<MLObject> objects) {
        // A shown dialog or a null list is ignored without changing any state.
        if (isShowDialog || objects == null) {
            return;
        }
        sbObject = new StringBuilder();
        DebugHelper.addDebugData(sbObject, "object个数：", objects.size());
        // -2 is the starting classify type for each new result.
        mClassifyType = -2;
        DebugHelper.addDebugData(sbObject, "初始化映射标签类型：", mClassifyType);
        initCallLabelerCount(objects);
        photoCanceled = false;
        // dealType and the hidden overlay are set before the network and pause checks. Those steps
        // still take effect when the method returns early.
        dealType = 2;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        if (!SysUtil.isNetAvailable()) {
            showNetError(R.string.net_error_now);
            return;
        }
        // Rings already on screen mean this image was handled, so repeated results are dropped.
        if (onPause || splitView.getRingViewSize() > 0)
            return;
        // No objects found: the whole image goes to the normal/waste path instead.
        if (objects.isEmpty()) {
            isKeepProcessFrame = true;
            dealNormalAndWaste(completeBitmap);
            return;
        }
        upLoadBitmap(objects);
        dealObjects(objects);
    }


    private void dealObjects(List<MLObject> objects) {
        if (onPause || localFunction != MyFunction.NORMAL) {
            return;
        }
        isKeepProcessFrame = true;
        initCallLabelerCount(objects);
        List<MLObject> localLabelers = new ArrayList<>();
        long count = 0;
        for (final MLObject mlObject : objects) {
            DebugHelper.addDebugData(sbObject, "Object分割标签：", mlObject.getTypeIdentity());
            // Objects with a type and probabilities become rings 200 ms apart, at 0, 200 and 400
            // ms. The others are cropped and sent to the labeler afterwards.
            if (mlObject.getTypeIdentity() != 0 && mlObject.getTypePossibility() != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addRingViewItem(mlObject, MLKitManager.getInstance().setMLObject2Label(mlObject));
                    }
                }, 200 * count);
                count++;
            } else {
                localLabelers.add(mlObject);
            }
        }
        DebugHelper.addDebugData(sbObject, "", "");
        for (final MLObject object : localLabelers) {
            // The count goes on from the loop above. With two typed objects, the first crop runs
            // at 600 ms and the next at 900 ms.
            mainHandler.postDelayed(() -> {
                Bitmap bMap = BitmapUtil.imageCrop(completeBitmap, object.getBorder());
                // The function is checked again because the user may switch modes during the
                // delay.
                if (bMap != null && localFunction == MyFunction.NORMAL) {
                    MLKitManager.getInstance().initMLKitLabeler(object, bMap);
                }
            }, 300 * (count++));
        }
    }

    private void uploadBigBitmap() {
        saveSplitedBigToLocal();
        uploadPhoto(true);
    }

    private void upLoadBitmap(List<MLObject> objects) {
        // 1.上传文件开启
        if (!BaseUtils.isInChina()) {
            return;
        }
        // Upload needs the setting checked and storage permission. The single-thread executor runs
        // save, compress and upload off the UI thread, one job at a time.
        if (SettingInfo.getInstance().isCheckSecleted() && PermissionUtil.hasSDPermission(this)) {
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    uploadBigBitmap();
                }
            });
        }
    }

    /**
     * save the big picture to the local cache.
     */
    private void saveSplitedBigToLocal() {
        // The file names are fixed and relative to FileUtil.CACHE_PATH, so each save overwrites
        // the last one.
        mBigPhotoPath = "/big.jpg";
        mCompressBigPhotoPath = "/compressBig.jpg";
        ImageUtil.saveBitmap(CameraActivity.this, completeBitmap, mBigPhotoPath, null);
    }

    /**
     * upload photo
     *
     * @param isBigPhoto big or small photo
     */
    private void uploadPhoto(boolean isBigPhoto) {
        final String type = "normal_preview.jpg";
        String uploadPhotoType;
        if (isBigPhoto) {
            uploadPhotoType = "big_" + type;
        } else {
            uploadPhotoType = type;
        }
        String compressPhotoPath;
        if (isBigPhoto) {
            compressPhotoPath = mCompressBigPhotoPath;
        } else {
            compressPhotoPath = mCompressSmallPhotoPath;
        }

        String photoPath;
        if (isBigPhoto) {
            photoPath = mBigPhotoPath;
        } else {
            photoPath = mSmallPhotoPath;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The upload copy gets a unique name, for example CACHE_PATH + "/" + millis +
        // "big_normal_preview.jpg".
        String localPathUpload = FileUtil.CACHE_PATH + '/' + currentTimeMillis + uploadPhotoType;
        String prePath = FileUtil.CACHE_PATH;

        // Compresses at quality 100 into compressPhotoPath. If compression fails, this returns
        // before the delete steps, so both working files stay.
        if (!BitmapUtil.compress(prePath + photoPath, prePath, null,
                100, photoPath, compressPhotoPath)) {
            LogUtil.e("compress photo error!");
            return;
        }

        joinGoodPlanUploadInfo(localPathUpload, prePath + compressPhotoPath);
        // Both fixed-name working files are removed after the upload info is joined. Only the
        // timestamped path is passed on.
        FileUtil.deleteFile(prePath + photoPath);
        FileUtil.deleteFile(prePath + compressPhotoPath);
    }

}
