/*
 * Runs garbage classification on live camera frames. Each frame is converted to RGB, masked into a
 * 224x224 circular crop and passed to ClassifyService: first in single-image mode, then, once a
 * recognition cycle has lasted WAIT_TIME ms, in fused mode. isCanOutputResult accepts results by
 * confidence and elapsed time, and checkNet decides between showing them and showing a network
 * error. Both paths hop to the UI thread and post to TimerHandler, which checks mode, dialog and
 * visibility again before updating garbageComponent. bRecoged, firstRecCycleStartTime and
 * restartTime are shared by processImage, checkNet and overTime to move between recognising and
 * restarting.
 */
package com.huawei.huaweilens.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.model.CacheStatus;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.service.LocationService;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.LowApiSize;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ClassifierActivity extends CameraActivity implements ImageReader.OnImageAvailableListener {
    /**
     * A recognition cycle must run this many milliseconds before fused results are requested.
     */
    private static final int WAIT_TIME = 1000;
    /**
     * Message codes that TimerHandler switches on: show the result, or show the network error.
     */
    private static final int CAMERA_PAUSE = 1002;
    private static final int NET_ERROR = 1003;
    /**
     * Mode arguments to getClassifyResult; only the fused-mode return value is kept in results.
     */
    private static final int ONEIMAGERESULT = 0;
    private static final int FUSIONRESULT = 1;
    private static final boolean MAINTAIN_ASPECT = true;
    private Matrix frameToCropTransform;
    private Bitmap croppedBitmap = null;
    /**
     * processImage classifies a frame only when the current time is later than this value.
     */
    private long lastProcessedTimeMs = System.currentTimeMillis();
    /**
     * The latest fused results; the first entry is treated as the top result by both
     * isCanOutputResult and checkNet.
     */
    private List<Recognition> results;
    /**
     * The top result chosen in checkNet and read by TimerHandler when the result is shown.
     */
    private Recognition recogresult = null;
    /**
     * True between onResume and onPause; TimerHandler drops its messages while this is false.
     */
    private boolean isVisible = false;
    private TimerHandler timerHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.camera_connection_fragment;
    }

    @Override
    protected LowApiSize getDesiredPreviewFrameSize() {
        // Uses the real display size including system bars, ordered landscape: a 1080x2340
        // portrait display yields width 2340 and height 1080.
        DisplayMetrics metrics = new DisplayMetrics();
        ClassifierActivity.this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new LowApiSize(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    @Override
    public void onPreviewSizeChosen(final LowApiSize size, final int id) {
        LogUtil.d("onPreviewSizeChosen");
        previewWidth = size.getWidth();
        previewHeight = size.getHeight();
        LogUtil.i("  previewWidth" + previewWidth + " previewHeight" + previewHeight);
        final int screenOrientation = SysUtil.getScreenOrientation(this);
        // The camera rotation minus the screen orientation gives the frame's rotation relative to
        // the screen; for example, 90 minus 0 gives 90.
        final int sensorOrientation = id - screenOrientation;
        LogUtil.i("Camera orientation relative to screen canvas:" + sensorOrientation);
        // The bitmaps are sized once here, and processImage's setPixels relies on rgbFrameBitmap
        // matching previewWidth x previewHeight.
        rgbFrameBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444);
        croppedBitmap = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_4444);
        // Maps the full preview frame into the 224x224 crop, applying the relative rotation and
        // keeping the aspect ratio.
        frameToCropTransform = ImageUtil.getTransformationMatrix(previewWidth, previewHeight,
                224, 224,
                sensorOrientation, MAINTAIN_ASPECT);
        frameToCropTransform.invert(new Matrix());
    }

    @Override
    protected void processImage() {
        LogUtil.i("processImage(): " + bRecoged);
        // getRgbBytes fills rgbBytes. Nothing is drawn while a dialog shows or no bytes are
        // available, but the next image is still requested at the end.
        getRgbBytes();

        if (!isShowDialog && rgbBytes != null) {
            LogUtil.i("isShowDialog && rgbBytes != null:");
            rgbFrameBitmap.setPixels(rgbBytes, 0, previewWidth, 0, 0, previewWidth, previewHeight);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(croppedBitmap);
            // A circle of radius 112 centred at (112,112) fills the crop. With SRC_IN, the frame
            // is then drawn only where the circle is opaque, so the corners stay transparent.
            canvas.drawCircle(112, 112, 112, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(rgbFrameBitmap, frameToCropTransform, paint);
            BitmapUtil.adjustPhotoRotation(rgbFrameBitmap, 90);

            // While bRecoged is false the frame is classified; after a result, frames only drive
            // the restart timing in overTime.
            if (!bRecoged) {
                if (System.currentTimeMillis() - lastProcessedTimeMs > 0) {
                    // -1 means no cycle is in progress, so the first classified frame starts the
                    // clock used by WAIT_TIME and isCanOutputResult.
                    if (firstRecCycleStartTime == -1) {
                        firstRecCycleStartTime = SystemClock.uptimeMillis();
                    }
                    lastProcessedTimeMs = System.currentTimeMillis();
                    classifyService.getClassifyResult(croppedBitmap, ONEIMAGERESULT,
                            SystemClock.uptimeMillis());
                    // For example, a cycle that starts at 10,000 ms asks for fused results from
                    // 11,000 ms on.
                    if (SystemClock.uptimeMillis() - firstRecCycleStartTime >= WAIT_TIME) {
                        results = classifyService.getClassifyResult(croppedBitmap, FUSIONRESULT,
                                SystemClock.uptimeMillis());
                        showDebugBitmap(croppedBitmap); // 打开调试页面
                        // Only a non-empty fused result leads on to the network and cache checks.
                        if (results != null && results.size() > 0) {
                            checkNet();
                        }
                    }
                }
            } else {
                overTime();
            }
        }
        LogUtil.i("  readyForNextImage();");
        readyForNextImage();
    }

    // 展示识别后的图片
    private void showDebugBitmap(Bitmap croppedBitmap) {
        if (croppedBitmap != null && garbageComponent != null) {
            garbageComponent.setTestImg(croppedBitmap);
        }
    }

    /**
     * 检测是否有网
     */
    private void checkNet() {
        // With network and a finished cache, an accepted result ends the cycle: bRecoged stops
        // classification, both timers go back to -1, and the UI is told to pause the camera. A
        // loading cache just waits for later frames, and any other cache state shows the network
        // error.
        if (SysUtil.isNetAvailable()) {
            LogUtil.e(" 有网络：");
            if (garbageComponent.cacheStatus() == CacheStatus.FINISH) {
                if (isCanOutputResult(results)) {
                    recogresult = results.get(0);
                    LogUtil.i("<<<<<<<<<有结果:" + recogresult.getConfidenceMax());
                    bRecoged = true;
                    firstRecCycleStartTime = -1;
                    restartTime = -1;
                    sendResultMessage();
                }

            } else if (garbageComponent.cacheStatus() == CacheStatus.LOADING) {
                LogUtil.i("正在加载数据");
            } else {
                LogUtil.e("缓存数据异常:");
                sendNetErrorMessage();
            }
        } else {
            LogUtil.e(" 无网络：");
            // Marking the cache NET_ERROR means later checks made with network also take the error
            // branch, unless the status is changed again.
            garbageComponent.setCacheStatus(CacheStatus.NET_ERROR);
            sendNetErrorMessage();
        }
    }

    private void sendResultMessage() {
        // Runs on the UI thread and does nothing if a dialog is showing or the mode is no longer
        // GARBAGE. Otherwise the camera is paused before TimerHandler shows the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowDialog || localFunction != MyFunction.GARBAGE) {
                    return;
                }
                LogUtil.i("<<<<<<<<<pauseCamera");
                pauseCamera();
                timerHandler.sendEmptyMessage(CAMERA_PAUSE);
            }
        });
    }

    private void sendNetErrorMessage() {
        // Applies the same dialog and mode check as sendResultMessage before posting NET_ERROR, so
        // no error shows outside garbage mode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowDialog || localFunction != MyFunction.GARBAGE) {
                    return;
                }
                LogUtil.i("发送网络消息");
                timerHandler.sendEmptyMessage(NET_ERROR);
            }
        });
    }

    /**
     * Start time of the wait that follows a result, read and written on the UI thread; -1 when no
     * wait is running.
     */
    long restartTime = -1;

    private void overTime() {
        // Called for each frame after a result. The first call records the time, and a later call
        // restarts garbage recognition once more than 5000 ms have passed. For example, a wait
        // that starts at 20,000 ms restarts on the first frame after 25,000 ms.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (restartTime == -1) {
                    restartTime = SystemClock.uptimeMillis();
                } else if (SystemClock.uptimeMillis() - restartTime > 5000) {
                    restartGarbage();
                }
            }
        });
    }

    /**
     * 缓存完成后，哪些情况认为可以输出结果
     * 最高概率大于0.7：直接输出最高概率结果
     * 超过2秒且最高概率大于0.5：直接输出最高概率结果
     * 2秒时间内无结果或最高概率小于0.5，加载5秒后直接输出最高概率的结果
     */
    private boolean isCanOutputResult(List<Recognition> results) {
        boolean outputResult = false;
        // Only the first entry's confidence is checked. For example, 0.6 at 1,500 ms into the
        // cycle is rejected, 0.6 at 2,500 ms is accepted, and 0.3 is accepted once 5,000 ms have
        // passed.
        if (results != null && results.size() > 0) {
            double maxPro = results.get(0).getConfidenceMax();
            if (maxPro > 0.7) {
                outputResult = true;
            } else if (SystemClock.uptimeMillis() - firstRecCycleStartTime > 2000) {
                if (maxPro > 0.5) {
                    outputResult = true;
                }
            }
            if (SystemClock.uptimeMillis() - firstRecCycleStartTime > 5000) {
                outputResult = true;
            }
        }
        LogUtil.i(" outputResult:" + outputResult);
        return outputResult;
    }

    private void saveBitmaps() {
        // The crop is saved only when the setting flag is on and SD permission is held. The
        // millisecond timestamp prefix gives each file its own name.
        if (SettingInfo.getInstance().isCheckSecleted() && PermissionUtil.hasSDPermission(this)) {
            String imageName =  System.currentTimeMillis() + "grabage_preview.jpg";
            ImageUtil.saveBitmap(this, croppedBitmap, imageName, back);
        }
    }

    /**
     * On a successful save, builds filePath from the cache directory and the name returned in obj,
     * then requests info for that file.
     */
    HttpRequestCallback<String> back = new HttpRequestCallback <String>() {
        @Override
        public void onSuccess(final String json, Object obj) {
            LogUtil.i("save bitmap  onSuccess");
            filePath = FileUtil.CACHE_PATH + File.separator + obj;
            requestInfo(filePath, "GarbageClassification");
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLenApplication.getInstance().addActivity(this);
        // Setup continues after checkAgree even when it has started the welcome page and finished
        // this activity.
        checkAgree();
        LocationService locationService =
                (LocationService) ServiceManager.getService("com.huawei.huaweilens.service.LocationService",
                        this);
        locationService.getLocalCity(this, null);
        getCityList();
        classifyService = (ClassifyService) ServiceManager.getService(
                "com.huawei.huaweilens.service.ClassifyService", this);
        classifyService.initModel();
        SysUtil.setNavigationBarStatusBarTranslucent(this);
        timerHandler = new TimerHandler(this);
    }

    @Override
    public void onDestroy() {
        HwLenApplication.getInstance().removeActivity(this);
        super.onDestroy();
        // The classification model is released after the base activity has been torn down.
        classifyService.destoryModel();
    }

    private void checkAgree() {
        if (!SettingInfo.getInstance().isAgree()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            ToastUtil.showToast(this, R.string.user_agree_error);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(" onPause() ");
        isVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        isCityChanged = false;
    }

    @Override
    protected void setUseNNAPI(final boolean isChecked) {

    }
    private void getCityList() {
        PublicManager.config(null);
    }

    /**
     * Holds the activity through a WeakReference and returns early once it has been collected;
     * results and errors reach the UI only through this handler.
     */
    private final class TimerHandler extends Handler {
        private final WeakReference<ClassifierActivity> activity;

        private TimerHandler(ClassifierActivity classifyActivity) {
            activity = new WeakReference <ClassifierActivity>(classifyActivity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ClassifierActivity classifyActivity = activity.get();
            if (classifyActivity == null) {
                return;
            }
            switch (message.what) {
                case CAMERA_PAUSE:
                    // Mode, dialog and visibility are checked again because they can change
                    // between posting and handling.
                    if (localFunction != MyFunction.GARBAGE || isShowDialog || !isVisible) {
                        return;
                    }
                    // isRecogeFinished is set even without a result, and it lets the connection
                    // callbacks' onClick hide the bottom panel.
                    classifyActivity.isRecogeFinished = true;
                    if (classifyActivity.recogresult != null) {
                        // Shows the top result, then the correction list built from all results,
                        // then the bottom layer; after that the crop is saved and an analytics
                        // event is uploaded.
                        garbageComponent.showResultsInBottomSheet(classifyActivity.recogresult,
                                false, "", "");
                        garbageComponent.showResultsInCorrection(classifyActivity.recogresult,
                                classifyActivity.results);
                        garbageComponent.showBottomLayer(true);
                        classifyActivity.saveBitmaps();
                        HiAnalyticToolsManager.getInstance().uploadEvent("1014");
                    }
                    break;
                case NET_ERROR:
                    if (localFunction != MyFunction.GARBAGE || isShowDialog || !isVisible) {
                        return;
                    }
                    LogUtil.e("  showError();");
                    classifyActivity.showNetError(R.string.net_error_and_wait);
                    break;
                default:
                    break;
            }
        }
    }
}
