package com.huawei.huaweilens.activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.model.InquiryAbilityReply;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.InquiryResultCommand;
import com.huawei.baselibrary.model.InquiryResultIntent;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.SearchPagerAdapter;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanFragment;
import com.huawei.huaweilens.fragments.BottomCommonFragment;
import com.huawei.huaweilens.fragments.BottomShoppingFragment;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CameraCommonManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.MLKitManager;
import com.huawei.huaweilens.mlkit.MLKitStreamManager;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.utils.ARScanSingleThread;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.DebugHelper;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.image.tracking.TempDeleteParmas;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CameraActivity extends BaseActivity implements Camera.PreviewCallback,
        ImageReader.OnImageAvailableListener, CompoundButton.OnCheckedChangeListener,
        AbstractCameraConnectionFragment.CameraSwitcher, EasyPermissions.PermissionCallbacks {
    protected static Handler mainHandler;

    //----------------------------start  视觉api使用  -----------------------------
    private boolean capturing = false;
    private boolean translateCapturing = false;

    private boolean onPause = false;

    /**
     * 弹窗控件以及适配数据的适配器
     */
    private List<Fragment> fragments = new ArrayList<>();
    private BottomCommonFragment bottomCommonFragment;
    private BottomShoppingFragment bottomShoppingFragment;
    private SearchPagerAdapter searchPagerAdapter;
    private TextView tvTabFirst;

    private LinkedList<String> requestIdList = new LinkedList<>();

    protected int previewWidth = 0;
    protected int previewHeight = 0;
    private boolean isProcessingFrame = false;
    private byte[][] yuvBytes = new byte[3][];
    public int[] rgbBytes = null;
    private Runnable imageConverter;
    private Runnable postInferenceCallback;
    private HmsScan[] qrResultData = null;
    public boolean focused = false;
    private List<ContentDef> products = new ArrayList<>();
    private volatile int dealType = 0;
    private boolean isKeepProcessFrame = false;

    private int isIntent = 0;
    private HmsScan hmsScan;
    private TextRecogComponent textRecogComponent;

    protected ScanCodeComponent scanComponent;
    protected GarbageComponent garbageComponent;

    private boolean isLocalIdentify = false;
    private ArScanFragment arScanFragment;

    public String modelRecInfo;
    public String possibility;
    private int mClassifyType;
    private Bitmap uploadBitmap;
    private Bitmap completeBitmap;
    private Camera.Size camera1PreviewSize;
    private byte[] mRawNV21Bytes;
    private int yRowStride;
    private volatile String inquiryTagInfo;
    // Debug log
    private StringBuilder sbLabel = new StringBuilder();

    public MyFunction localFunction; // Current used scene;
    private AbstractCameraConnectionFragment mCamera2Fragment;
    private byte[] bytes;
    long lastRecordTime;
    int waitScanTime;
    private long hagRequestTime;
    private Handler handler;
    private Runnable processScanRunnable;

    @Override
    public void onImageAvailable(final ImageReader reader) {
        // Until the preview size is known, frames are ignored, because rgbBytes cannot be sized
        // yet.
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        // rgbBytes is allocated once for the first preview size and reused for every later frame.
        if (rgbBytes == null) {
            rgbBytes = new int[previewWidth * previewHeight];
        }
        try {
            final Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // Only one frame is in flight at a time; a frame that arrives while another is being
            // handled is closed and dropped.
            if (isProcessingFrame) {
                image.close();
                return;
            }
            isProcessingFrame = true;
            Trace.beginSection("imageAvailable");
            final Image.Plane[] planes = image.getPlanes();
            BytesUtil.fillBytes(planes, yuvBytes);
            yRowStride = planes[0].getRowStride();
            final int uvRowStride = planes[1].getRowStride();
            final int uvPixelStride = planes[1].getPixelStride();

            // The conversion is only wrapped here, not run; yuvBytes and rgbBytes are filled when
            // imageConverter runs, and it reads the strides from the latest frame.
            imageConverter =
                    () -> ImageUtil.convertYUV420ToARGB8888(
                            yuvBytes[0],
                            yuvBytes[1],
                            yuvBytes[2],
                            previewWidth,
                            previewHeight,
                            yRowStride,
                            uvRowStride,
                            uvPixelStride,
                            rgbBytes);
            // This is the only place on the success path that closes the Image and clears
            // isProcessingFrame, so every branch must end in readyForNextImage or no further
            // frames are processed.
            postInferenceCallback = () -> {
                image.close();
                isProcessingFrame = false;
            };
            TempDeleteParmas.setValue(previewWidth, previewHeight, yRowStride);
            setLocalProgress(image);
        } catch (final Exception e) {
            LogUtil.d("endSection", e);
            // On failure the frame flag is cleared so the next frame is not blocked.
            isProcessingFrame = false;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * A null image means the frame came from the Camera1 preview callback, so the NV21 buffer
     * mRawNV21Bytes is used instead of reading the Image.
     */
    private void setLocalProgress(Image image) {
        // Modes other than SCAN need an unzoomed preview; the zoom is reset and this frame is
        // skipped.
        if (localFunction != MyFunction.SCAN) {
            if (mCamera2Fragment.mZoomLevel != 0) {
                mCamera2Fragment.setZoom(0);
                readyForNextImage();
                return;
            }
        }
        try {
            bytes = image == null ? mRawNV21Bytes : ImageUtil.getDataFromImage(image, true);
        } catch (IllegalStateException e) {
            readyForNextImage();
            return;
        }
        processLight();
        switch (localFunction) {
            case GARBAGE:
                dealWaste();
                break;
            case SCAN:
                dealScan();
                break;
            case NORMAL:
                dealNormal(image);
                break;
            // ARSCAN and GAME hand the data off and release the frame at once; the other modes
            // release it later on their own paths.
            case ARSCAN:
                dealArScan(image);
                readyForNextImage();
                break;
            case TRANSLATE:
                dealTextIdentify();
                break;
            case GAME:
                dealToGame(image);
                readyForNextImage();
                break;
            default:
                readyForNextImage();
                break;
        }
    }

    protected void dealToGame(Image image) {
        LogUtil.e("Current func: deal in game.");
        if (image != null) {
            MLKitFaceManager.getInstance().submitFrameBytesForRecognise(
                    bytes,
                    yuvBytes,
                    image.getWidth(),
                    image.getHeight(),
                    3
            );
        } else {
            // 17 is the value of ImageFormat.NV21, the format of the Camera1 preview buffer.
            MLKitFaceManager.getInstance().submitFrameForRecognise(
                    bytes,
                    previewWidth,
                    previewHeight,
                    17
            );
        }
    }

    private void dealNormal(Image image) {
        if (dealType != 0) {
            return;
        }
        scanCodeInNormal();
        if (!focused && !capturing) {
            stopMLKit();
            readyForNextImage();
            return;
        }
        normalProgress(image);
    }

    private void dealArScan(Image image) {
        // Local identification takes the raw Image with its Y plane, while the remote path takes
        // the byte copy and needs the frame size; with Camera1 that size comes from
        // camera1PreviewSize.
        if (isLocalIdentify) {
            arScanFragment.handleCameraDataFromActivity(image, yuvBytes[0]);
        } else {
            if (image == null) {
                arScanFragment.handle2DimageIdentify(bytes, camera1PreviewSize.width, camera1PreviewSize.height);
            } else {
                arScanFragment.handle2DimageIdentify(bytes, image.getWidth(), image.getHeight());
            }
        }
    }

    private void dealTextIdentify() {
        LogUtil.e("capturing = " + capturing);
        // translateCapturing is a one-shot request, so only one frame is converted per capture
        // tap.
        if (translateCapturing) {
            translateCapturing = false;
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    completeBitmap = getBitmapFromRgbBytes();
                    if (completeBitmap == null) {
                        LogUtil.e("completeBitmap is null");
                        textRecogComponent.setTakePhoto(false);
                        readyForNextImage();
                    }
                    focusFrame();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textRecogComponent.showCropView(completeBitmap);
                        }
                    });
                }
            });
        } else {
            readyForNextImage();
        }
    }

    /**
     * Each frame in NORMAL mode is also checked for a code on the single worker thread.
     */
    private void scanCodeInNormal() {
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // State is checked again on the worker, because dealType or the mode may have
                // changed after this task was queued.
                if (0 != dealType || localFunction != MyFunction.NORMAL) {
                    return;
                }
                try {
                    completeBitmap = getBitmapFromRgbBytes();
                } catch (Exception e) {
                    return;
                }
                if (CameraActivity.this.hasScanCode(completeBitmap, false)) {
                    // dealType 3 keeps later frames out of dealNormal and processPhotoNormal, and
                    // the main handler is told with message 1.
                    dealType = 3;
                    isKeepProcessFrame = true;
                    ARScanSingleThread.getInstance().shutDown();
                    Message message = new Message();
                    message.what = 1;
                    mainHandler.sendMessage(message);
                }
            }
        });
    }

    private void dealScan() {
        // While a result card is shown, scanning is paused and frames are only released.
        if (!isCardShowing()) {
            BaseSingleThreadExecutor.getInstance().execute(processScanRunnable);
        } else {
            readyForNextImage();
        }
    }

    private void dealWaste() {
        garbageComponent.checkCacheData();
        if (focused) {
            processImage();
        } else {
            readyForNextImage();
        }
    }

    private void normalProgress(Image image) {
        if (capturing) {
            capturing = false;
            processPhotoNormal();
        } else {
            // With Camera1 the NV21 buffer is submitted at the size stored in TempDeleteParmas; 17
            // is the value of ImageFormat.NV21.
            if (image == null) {
                MLKitStreamManager.getInstance().submitFrameForRecognise(
                        mRawNV21Bytes,
                        TempDeleteParmas.getWidth(),
                        TempDeleteParmas.getHeight(),
                        17
                );
            } else {
                MLKitStreamManager.getInstance().submitFrameForRecognise(image, 1);
            }
            // The frame is released here only when isIntent is 0.
            if (isIntent == 0) {
                readyForNextImage();
            }
        }
    }

    /**
     * Returns null until the first frame has allocated rgbBytes.
     */
    private Bitmap getBitmapFromRgbBytes() {
        if (rgbBytes == null) {
            return null;
        }
        getRgbBytes();
        // ARGB_4444 uses 2 bytes per pixel, so a 1920x1080 frame takes about 4.1 MB instead of 8.3
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(rgbBytes, 0, previewWidth, 0, 0, previewWidth, previewHeight);
        // After the 90-degree rotation the width and height are swapped: a 1920x1080 preview gives
        // a 1080x1920 bitmap.
        return BitmapUtil.adjustPhotoRotation(bitmap, 90);
    }

    /**
     * Light processing is throttled to at most once per waitScanTime ms; with waitScanTime 500 and
     * frames every 33 ms, about one frame in 15 is posted. It does nothing until handler is set.
     */
    private void processLight() {
        if (handler == null) {
            return;
        }
        if (System.currentTimeMillis() - lastRecordTime > waitScanTime) {
            lastRecordTime = System.currentTimeMillis();
            handler.post(() -> processLight(bytes));
        }
    }

    private void processScan() {
        try {
            Bitmap rawBitmap = getBitmapFromRgbBytes();
            scanComponent.computeCodeType(rawBitmap);
        } catch (NullPointerException | ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            LogUtil.e(e.getMessage());
            readyForNextImage();
        }
    }

    //----------------------------end 视觉api使用  -----------------------------

    private void searchShopping(final String intentSn, final String real) {
        // The request id is recorded so that a response arriving after cancellation can be found
        // by isCanceledRequest and dropped.
        requestIdList.add(intentSn);
        // The start time is kept for the latency reported in setHiAnalyticSuccess.
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, real, intentSn, "8", "", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse result, Object extra) {
                setSearchShoppingSuccess(result, intentSn, real);
                HiAnalyticToolsManager.getInstance().uploadEvent("1024");
            }

            @Override
            public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                super.onFailure(resultCode, resultDesc, errorResult);
                // Whether bottomCommonFragment is already in the tab list shows whether the
                // photo-search fallback has started, and so which view shows the failure.
                if (!fragments.contains(bottomCommonFragment)) {
                    searchFail();
                } else {
                    bottomShoppingFragment.noData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.e(ex.getMessage());
                if (!fragments.contains(bottomCommonFragment)) {
                    searchFail();
                } else {
                    bottomShoppingFragment.noData();
                }
            }
        });
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
    }

    private void searchPeople(final String intentSn, final String real) {
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, real, intentSn, "8", "100210121003",
                new HttpRequestCallback<InquiryResponse>() {
                    @Override
                    public void onSuccess(InquiryResponse result, Object extra) {
                        setSearchPeopleSuccess(result, intentSn, real);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                        super.onFailure(resultCode, resultDesc, errorResult);
                        searchFail();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LogUtil.e(ex.getMessage());
                        searchFail();
                    }
                });
    }

    private void searchAnimal(final String intentSn, final String real) {
        searchBottomCommon(intentSn, "100210121002", real);
    }

    private void searchCar(final String intentSn, final String real) {
        searchBottomCommon(intentSn, "101110021001", real);
    }

    private void searchArt(final String intentSn, final String real) {
        searchBottomCommon(intentSn, "100210121007", real);
    }

    private void searchBottomCommon(final String intentSn, String categoryCode, final String real) {
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, real, intentSn, "8", categoryCode,
                new HttpRequestCallback<InquiryResponse>() {
                    @Override
                    public void onSuccess(InquiryResponse result, Object extra) {
                        setSearchBottomCommonSuccess(result, intentSn, real);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                        super.onFailure(resultCode, resultDesc, errorResult);
                        searchFail();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LogUtil.e(ex.getMessage());
                        searchFail();
                    }
                });
    }

    private void searchByPhoto(final String intentSn, final String imageName) {
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, imageName, intentSn, "8", "100210121001",
                new HttpRequestCallback<InquiryResponse>() {
                    @Override
                    public void onSuccess(InquiryResponse result, Object extra) {
                        setSearchByPhotoResult(result, intentSn);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                        super.onFailure(resultCode, resultDesc, errorResult);
                        searchFail();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LogUtil.e(ex.getMessage());
                        searchFail();
                    }
                });
    }

    private void setSearchShoppingSuccess(InquiryResponse result, String intentSn, String real) {
        List<InquiryResultIntent> resultIntents = result.getResultIntents();
        // The cancel check runs before any UI change, so a late response to an abandoned request
        // never touches the result views.
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        // Results are dropped if the user has left NORMAL mode while the request was running.
        if (localFunction != MyFunction.NORMAL) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            DebugHelper.addDebugData(sbLabel, "", "拍照购无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            // The first tab is swapped for the common card once, and the same intentSn is retried
            // as a photo search; on a second empty result the shopping card just shows no data.
            if (!fragments.contains(bottomCommonFragment)) {
                tvTabFirst.setText(getString(R.string.layout_bottom_art_tab_name_none));
                fragments.remove(0);
                fragments.add(0, bottomCommonFragment);
                searchPagerAdapter.updateData(fragments);
                searchByPhoto(intentSn, real);
            } else {
                bottomShoppingFragment.noData();
            }
        } else {
            DebugHelper.addDebugData(sbLabel, "", "拍照购有结果");
            removeTimeOut();
            scanComponent.getShoppingData(result, products);
            setShoppingResult();
            setHiAnalyticSuccess(result, resultIntents);
            showDebugData();
        }
    }

    private void setSearchPeopleSuccess(InquiryResponse result, String intentSn, String real) {
        // People and common searches fall back to searching by photo under the same intentSn when
        // nothing is found.
        List<InquiryResultIntent> resultIntents = getInquiryResultIntents(result);
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            LogUtil.e("-------people failed-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索人物百科无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            searchByPhoto(intentSn, real);
        } else {
            LogUtil.e("-------people success-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索人物百科有结果");
            // modelRecInfo combines the classifier type and its possibility, for example
            // "106;0.87".
            modelRecInfo = mClassifyType + ";" + possibility;
            inquiryTagInfo = getItemName(resultIntents);
            DebugHelper.addDebugData(sbLabel, "", inquiryTagInfo);
            removeTimeOut();
            setSearchBottomCommonResult(resultIntents);
            setHiAnalyticSuccess(result, resultIntents);
            uploadSmallBitmap(uploadBitmap);
            showDebugData();
        }
    }

    /**
     * Assumes the first intent, ability, command and item all exist; an empty list throws
     * IndexOutOfBoundsException, so call it only after noneSearchResult has returned false.
     */
    private String getItemName(List<InquiryResultIntent> resultIntents) {
        InquiryAbilityReply abilityReply = resultIntents.get(0).getAbilities().get(0);
        InquiryResultCommand resultCommand = abilityReply.getCommands().get(0);
        ContentDef contentDef = resultCommand.getBody().getTemplateContent().getItems().get(0);
        return contentDef.getName();
    }

    private void setSearchBottomCommonSuccess(InquiryResponse result, String intentSn, String real) {
        List<InquiryResultIntent> resultIntents = getInquiryResultIntents(result);
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            LogUtil.e("-------bottom common failed-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索多卡片无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            searchByPhoto(intentSn, real);
        } else {
            LogUtil.e("-------bottom common success-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索多卡片有结果");
            modelRecInfo = mClassifyType + ";" + possibility;
            inquiryTagInfo = getItemName(resultIntents);
            DebugHelper.addDebugData(sbLabel, "", inquiryTagInfo);
            removeTimeOut();
            setSearchBottomCommonResult(resultIntents);
            setHiAnalyticSuccess(result, resultIntents);
            uploadSmallBitmap(uploadBitmap);
            showDebugData();
        }
    }

    private void setSearchByPhotoResult(InquiryResponse result, String intentSn) {
        List<InquiryResultIntent> resultIntents = getInquiryResultIntents(result);
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            DebugHelper.addDebugData(sbLabel, "", "以图搜图无结果");
            searchFail();
            showDebugData();
        } else {
            DebugHelper.addDebugData(sbLabel, "", "以图搜图有结果");
            // -1 in place of the classifier type marks a result that came from the photo search.
            modelRecInfo = "-1" + ";" + possibility;
            inquiryTagInfo = getItemName(resultIntents);
            DebugHelper.addDebugData(sbLabel, "", inquiryTagInfo);
            removeTimeOut();
            if (mClassifyType == 106) {
                mClassifyType = 109;
            }
            setSearchBottomCommonResult(resultIntents);
            setHiAnalyticSuccess(result, resultIntents);
            uploadSmallBitmap(uploadBitmap);
            showDebugData();
        }
    }

    private void setHiAnalyticSuccess(InquiryResponse result, List<InquiryResultIntent> resultIntents) {
        // Integer division truncates the latency to whole seconds: 2999 ms is reported as "2".
        int requestTime = (int) (System.currentTimeMillis() - hagRequestTime);
        int xSecond = (requestTime / 1000);
        HiAnalyticToolsManager.getInstance().setHAGEvent(this.getApplicationContext(),
                "1200",
                resultIntents.get(0).getAbilities().get(0).getAbilityId(),
                String.valueOf(xSecond),
                result.getCode());
    }

    private void processPhotoNormal() {
        // Frame conversion runs before the pause and state checks, so rgbBytes is current even if
        // the photo is then dropped.
        getRgbBytes();
        if (onPause) {
            return;
        }
        if (rgbBytes == null) {
            return;
        }
        if (dealType != 0) {
            return;
        }
        saveCompleteBitmap();
        if (hasScanCode(completeBitmap, true)) {
            // dealType is checked again because scanCodeInNormal may set it on the worker thread
            // while this decode runs.
            if (dealType != 0) {
                return;
            }
            // Drawing touches views, so it is posted to the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    drawScanPosition(false);
                }
            });
        } else {
            focusFrame();
            // When no code is found, the ARScan worker is stopped before the still is handed to ML
            // Kit.
            shutDown();
            MLKitManager.getInstance().initMLKitObject(completeBitmap);
        }
    }

    /**
     * Side effect: stores every decode result in qrResultData and the first one in hmsScan.
     * Returns true only when the first result has a non-empty original value; photoMode is true
     * for captured stills and false for preview frames.
     */
    private boolean hasScanCode(Bitmap bitmap, boolean photoMode) {
        try {
            qrResultData = ScanUtil.decodeWithBitmap(this, bitmap,
                    new HmsScanAnalyzerOptions.Creator()
                            .setPhotoMode(photoMode)
                            .create());
        } catch (NullPointerException e) {
            LogUtil.e("ScanUtil.decodeWithBitmap :" + e.getMessage());
            return false;
        }
        if (qrResultData == null) {
            return false;
        }
        if (qrResultData.length > 0 && !TextUtils.isEmpty(qrResultData[0].getOriginalValue())) {
            hmsScan = qrResultData[0];
            return true;
        } else {
            return false;
        }
    }

}
