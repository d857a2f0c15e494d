/*
 * Runs the live camera classification screen. Each preview frame is copied into an RGB bitmap,
 * drawn into the classifier's input size and classified. The top label of each frame goes to
 * RecognitionResults, which keeps a 700 ms window of recent labels. Once a non-null result has
 * kept coming for over a second of a recognition cycle, bRecoged is set and pauseCamera is called.
 * Frames that arrive while bRecoged is set keep rescheduling a 500 ms timer, whose message is
 * handled on the main thread to show the result and, if enabled, save the input bitmap;
 * onBottomHide resets the flags and history so a new cycle can start, and the screen also handles
 * app update checks and the storage-permission step before a download.
 */
package com.huawei.huaweilens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.Utils.ToastUtils;
import com.huawei.huaweilens.checkversion.DownloadApkFragmentNew;
import com.huawei.huaweilens.checkversion.UpdateApkFragmentNew;
import com.huawei.huaweilens.env.BorderedText;
import com.huawei.huaweilens.env.ImageUtils;
import com.huawei.huaweilens.env.Logger;
import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;
import com.huawei.huaweilens.http.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.VersionManager;
import com.huawei.huaweilens.http.publicmodel.VersinEntity;
import com.huawei.huaweilens.manager.SettingInfo;
import com.huawei.huaweilens.tflite.Classifier;
import com.huawei.huaweilens.tflite.ClassifierQuantizedMobileNet;
import com.huawei.huaweilens.utils.MyUtils;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClassifierActivity extends CameraActivity implements ImageReader.OnImageAvailableListener, UpdateApkFragmentNew.OnUpdateApkListener {


    private static final Logger LOGGER = new Logger();

    private static final boolean MAINTAIN_ASPECT = true;

    /**
     * Difference in degrees between the rotation passed to onPreviewSizeChosen and the screen
     * orientation; e.g. 90 - 0 gives 90. Only frameToCropTransform uses it.
     */
    private Integer sensorOrientation;

    /**
     * Stays null if loading fails in onPreviewSizeChosen; processImage, setNumThreads and
     * setUseNNAPI then only release the frame or return.
     */
    private Classifier classifier;

    /**
     * rgbFrameBitmap holds the full preview frame at previewWidth x previewHeight. croppedBitmap
     * is the classifier-sized input drawn through frameToCropTransform. rotaBitmap is a copy of
     * the full frame rotated by 90 degrees; it is replaced on every frame and is what the result
     * view shows.
     */
    private Bitmap rgbFrameBitmap = null;
    private Bitmap croppedBitmap = null;
    private Bitmap rotaBitmap = null;
    private Bitmap cropCopyBitmap = null;

    private BorderedText borderedText;

    // Preview的像素值与crop到 classifier的像素大小之间的转换matrix， cropToFrame为其反转矩阵
    private Matrix frameToCropTransform;

    private Matrix cropToFrameTransform;

    private static final float TEXT_SIZE_DIP = 10;

    private long lastProcessedTimeMs = System.currentTimeMillis();

    private long lastProcessingTimeMs;

    private boolean isFirst = true;


    private static final Size DESIRED_PREVIEW_SIZE = new Size(2340, 1080);


    private static final int CAMERA_PAUSE = 1002;

    /**
     * Uptime in ms at which the current recognition cycle began; -1 means no cycle is running, and
     * the first frame that passes the time check in processImage sets it.
     */
    private long firstRecCycleStartTime = -1;

    /**
     * Recognition history; its callback shows a short toast when onClassifierLong is called.
     */
    private RecognitionResults recognitionResults = new RecognitionResults(new ClassifierCallback() {

        @Override
        public void onClassifierLong() {
            Toast.makeText(ClassifierActivity.this, "检测不到物体，请将识别框对准垃圾物", Toast.LENGTH_SHORT).show();
        }

    });

    private long lastShowImageTime;

    /**
     * Smoothed result of the latest classified frame, read by TimerHandler when CAMERA_PAUSE
     * arrives; a null value there means nothing is shown.
     */
    private Classifier.Recognition recogresult = null;
    private TimerHandler timerHandler;
    /**
     * Holds the activity only weakly so a pending message does not keep a finished activity in
     * memory; once it has been collected, messages are dropped.
     */
    private static final class TimerHandler extends Handler {
        private final WeakReference<ClassifierActivity> activity;

        private TimerHandler(ClassifierActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ClassifierActivity classifierActivity = activity.get();
            if (classifierActivity == null) {
                return;
            }

            switch (msg.what) {
                case CAMERA_PAUSE:

                    LogUtil.i("CAMERA_PAUSE: " + classifierActivity.scanCodeMode);

                    // Set before the scan-mode and dialog checks, so the flag is raised even when
                    // nothing is shown.
                    classifierActivity.isRecogeFinished = true;

                    if (classifierActivity.scanCodeMode || classifierActivity.isShowdialog) {
                        return;
                    }
                    // Shows the last rotated frame and the smoothed result, fills the bottom sheet
                    // and the correction list from the full result list of the last classified
                    // frame, then saves the input bitmap if enabled.
                    if (classifierActivity.recogresult != null) {
                        classifierActivity.showImage(classifierActivity.rotaBitmap);
                        classifierActivity.setRecognition(classifierActivity.recogresult);
                        classifierActivity.showResultsInBottomSheet(classifierActivity.recogresult, false, "");
                        classifierActivity.showResultsInCorrection(classifierActivity.recogresult, classifierActivity.results);
                        classifierActivity.showBottomLayer();
                        classifierActivity.saveBitmaps();

                        HiAnalyticToolsManager.getInstance().setProductEvent("1014");
                    }

                    break;
            }
        }
    }

    /**
     * Saves croppedBitmap, the classifier input rather than the rotated frame, only when the
     * setting is checked and the storage permission check passes. The name is kept in fileName,
     * which the back callback reads again to build the path, so it must not change before that
     * callback runs.
     */
    private void saveBitmaps() {

        //保存图片
        if (SettingInfo.getInstance().isCheckSecleted()) {
            LogUtil.e(SysUtil.checkSDPermissionses(ClassifierActivity.this)+"");
            if (SysUtil.checkSDPermissionses(ClassifierActivity.this)) {

                fileName = System.currentTimeMillis() + "preview.jpg";

                ImageUtils.saveBitmap(this, croppedBitmap, fileName, back);
            }
        }
    }
    private Timer timer;
    private TimerTask timerTask;
    private List<Classifier.Recognition> results;

    /**
     * On API 21 and above, lets content lay out behind the status and navigation bars and makes
     * both bars transparent; older versions are left unchanged.
     */
    public static void setNavigationBarStatusBarTranslucent(ClassifierActivity activity) {
        if (Build.VERSION.SDK_INT >= 21) {

            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Reuses an existing Timer and task if present, then schedules CAMERA_PAUSE 500 ms ahead. A
     * TimerTask can be scheduled only once, so callers run stopTimer first, which drops both and
     * makes this method build fresh ones.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's own thread; sending through timerHandler moves
                    // the work to the thread that created the handler in onCreate.
                    timerHandler.sendEmptyMessage(CAMERA_PAUSE);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 500);
        }

    }

    /**
     * Cancels any pending CAMERA_PAUSE and nulls both fields so the next startTimer builds new
     * ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }


    /**
     * Uses the full physical display size, including the system bar areas, with the longer side as
     * the width; e.g. a 1080 x 2340 portrait screen gives Size(2340, 1080).
     */
    @Override
    protected Size getDesiredPreviewFrameSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        LogUtil.e("dm.heightPixels:" + dm.heightPixels);
        LogUtil.e("dm.widthPixels:" + dm.widthPixels);
        LogUtil.d("lensdev textureview 1 size width: " + dm.widthPixels + " height: " + dm.heightPixels);
        return new Size(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_connection_fragment;
    }


    /**
     * Clears the recognized and finished flags, the cycle start and the recognition history, so
     * the next frames start a fresh cycle.
     */
    @Override
    protected void onBottomHide(boolean showResultView) {
        LogUtil.i("onBottomHide");
        super.onBottomHide(showResultView);
        bRecoged = false;
        isRecogeFinished = false;
        hideProgressBar(false);
        firstRecCycleStartTime = -1;
        recognitionResults.resetRecResult();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarStatusBarTranslucent(this);

        timerHandler = new TimerHandler(this);
        // The first timer restart in processImage replaces this Timer, since stopTimer nulls it.
        timer = new Timer(true);


    }

    @Override
    public void onForceUpdate(int updateCode) {

        LogUtil.i("Required:" + updateCode);
        // Only code 1 closes the activity; any other code is just logged.
        if (updateCode == 1) {
            finish();
        }
    }

    /**
     * Creates the classifier, the bitmaps and the transforms that processImage depends on, so it
     * has to run before frames can be classified. If the classifier fails to load, it returns
     * before any bitmap is allocated, leaving classifier null so every frame is skipped.
     */
    @Override
    public void onPreviewSizeChosen(final Size size, final int rotation) {
        LogUtil.e("onPreviewSizeChosen");
        final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, getResources().getDisplayMetrics());
        borderedText = new BorderedText(textSizePx);
        borderedText.setTypeface(Typeface.MONOSPACE);

        try {
            classifier = new ClassifierQuantizedMobileNet(ClassifierActivity.this);
        } catch (final IOException e) {
            LOGGER.e(e, "Failed to load classifier.");
            LogUtil.e("Failed to load classifier.");
            return;
        }

        previewWidth = size.getWidth();
        previewHeight = size.getHeight();
        LogUtil.e("  previewWidth" + previewWidth);
        LogUtil.e("    previewHeight" + previewHeight);

        sensorOrientation = rotation - getScreenOrientation();
        LOGGER.i("Camera orientation relative to screen canvas: %d", sensorOrientation);

        LOGGER.i("Initializing at size %dx%d", previewWidth, previewHeight);
        rgbFrameBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        // Sized to the classifier's input, so the frame drawn into it has the size recognizeImage
        // receives.
        croppedBitmap = Bitmap.createBitmap(classifier.getImageSizeX(), classifier.getImageSizeY(), Bitmap.Config.ARGB_8888);


        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        previewWidth, previewHeight,
                        classifier.getImageSizeX(), classifier.getImageSizeY(),
                        sensorOrientation, MAINTAIN_ASPECT);

        // The inverse maps classifier-input coordinates back to preview coordinates.
        cropToFrameTransform = new Matrix();
        frameToCropTransform.invert(cropToFrameTransform);
    }

    @Override
    public void onStart() {
        super.onStart();
        showBottomLayer();

    }

    @Override
    public void onUpdateApk(VersinEntity entity) {
        // Downloading needs storage access; a true result opens the download dialog, and false
        // only shows a toast.
        SysUtil.requestSDPermissions(this, new HttpRequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean responseObj) {

                if (responseObj) {
                    DownloadApkFragmentNew.newInstance().show(getSupportFragmentManager(), FRAGMENT_TAG_APPDOWNLOAD);
                } else {
                    ToastUtils.showToast(ClassifierActivity.this, "没有存储权限，不能下载");
                }
            }
        });
    }

    /**
     * Called for each preview frame; each return path calls readyForNextImage before leaving.
     */
    @Override
    protected void processImage() {
        if (classifier == null) {
            LogUtil.d("lensdev classifier null");
            readyForNextImage();
            return;
        }

        LogUtil.i("recoged: " + bRecoged + "isuserclick: " + isUserClicked);

        if (isShowdialog) {
            readyForNextImage();
            return;
        }

        // These steps run on every frame, even once bRecoged is set, so rotaBitmap always holds
        // the latest frame.
        rgbFrameBitmap.setPixels(getRgbBytes(), 0, previewWidth, 0, 0, previewWidth, previewHeight);

        final Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(rgbFrameBitmap, frameToCropTransform, null);
        rotaBitmap = MyUtils.adjustPhotoRotation(rgbFrameBitmap, 90);

        // Before a result is locked, each frame is classified; after it is locked, frames only
        // restart the display timer.
        if (!bRecoged) {


            results = classifier.recognizeImage(croppedBitmap);// 识别
            LogUtil.i("results" + results.size());

            // With a zero threshold the block is skipped only when the clock has not moved since
            // the last pass, so two frames within one millisecond give one result update.
            if (System.currentTimeMillis() - lastProcessedTimeMs > 0) { //间隔0ms
                if (firstRecCycleStartTime == -1) {
                    firstRecCycleStartTime = SystemClock.uptimeMillis();
                }

                lastProcessedTimeMs = System.currentTimeMillis();
                LogUtil.i("Detect: %s" + results.size());

                if (results.size() > 0) {

                    // Only the first entry of the list is tracked; the whole list stays in results
                    // for the correction view.
                    final Classifier.Recognition r = results.get(0);

                    // Null here means every entry in the history, including this one, is older
                    // than 700 ms. The cycle start is kept, so the one-second count goes on.
                    recogresult = recognitionResults.getRecResult(r);

                    if (recogresult == null) {
                        readyForNextImage();
                        return;
                    }
                    long now = SystemClock.uptimeMillis();
                    long thisCycle = now - firstRecCycleStartTime;
                    // Example: a cycle started at uptime 10000 and a frame at 11050 gives 1050, so
                    // the result is locked and the cycle is reset to -1.
                    if (thisCycle > 1000) {//超过1s

                        LogUtil.i("<<<<<<<<<");

                        bRecoged = true;

                        firstRecCycleStartTime = -1;
                        if (scanCodeMode) {
                            readyForNextImage();
                            return;
                        }

                        lastShowImageTime = System.currentTimeMillis();

                        // The dialog flag is checked again on the UI thread, since a dialog may
                        // open between this frame and the runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowdialog)
                                    return;
                                pauseCamera();
                            }
                        });

                    }
                }
            }
        } else {

            if (scanCodeMode) {
                readyForNextImage();
                return;
            }
            // Each frame cancels and reschedules the 500 ms timer, so CAMERA_PAUSE is delivered
            // only after 500 ms pass without another frame reaching this branch.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopTimer();
                    startTimer();
                }
            });

        }


        readyForNextImage();
    }

    /**
     * Both this setter and setUseNNAPI return early without a classifier and otherwise apply the
     * change through runInBackground rather than on the caller's thread.
     */
    @Override
    protected void setNumThreads(final int numThreads) {
        if (classifier == null) {
            return;
        }

        runInBackground(
                () -> classifier.setNumThreads(numThreads));
    }

    @Override
    protected void setUseNNAPI(final boolean isChecked) {
        if (classifier == null) {
            return;
        }

        runInBackground(
                () -> {
                    if (isChecked) {
                        classifier.useNNAPI();
                    } else {
                        classifier.useCPU();
                    }
                });
    }


    /**
     * Asks VersionManager for the latest version; checkCity is called from onFinish rather than
     * onSuccess, so it does not depend on the upgrade code.
     */
    @Override
    public void updateVersion(int version) {

        VersionManager.checkAppVersionForUrl(new HttpRequestCallback<VersinEntity>() {
            @Override
            public void onFinish() {
                super.onFinish();
                checkCity();
            }

            @Override
            public void onSuccess(VersinEntity versinEntity) {

                LogUtil.i("onSuccess:" + versinEntity.getUpgradeCode());

                // Code 0 shows nothing; any other code stores the entity in SettingInfo and shows
                // the update dialog.
                switch (versinEntity.getUpgradeCode()) {


                    case 0: {//不需要更新
                        break;
                    }
                    default: { //需要更新
                        SettingInfo.getInstance().setVersinEntity(versinEntity);
                        LogUtil.i(versinEntity.getUpgradeCode() + " -" + versinEntity.getVersion().getDfsId());
                        UpdateApkFragmentNew.newInstance().show(getSupportFragmentManager(), FRAGMENT_TAG_VERSIONINFO);
                        break;
                    }
                }

            }
        });


    }

    /**
     * Smooths per-frame labels over a sliding window of recent recognitions and keeps lastRecTime,
     * a timestamp that confidence and timeout rules move forward.
     */
    public static class RecognitionResults {

        final ArrayList<Classifier.Recognition> recognitions = new ArrayList<>();

        ClassifierCallback callback;

        public RecognitionResults(ClassifierCallback callback) {
            this.callback = callback;
        }

        /**
         * Uptime of the last reset; 0 means unset, and the first surviving entry in getRecResult
         * sets it.
         */
        long lastRecTime;

        float maxConfidence = 0;

        /**
         * Appends the new recognition, removes entries whose getRecTime is more than 700 ms old
         * while scanning, and returns the first surviving entry. The scan stops at the first entry
         * whose title differs from that result's, so expired entries after it stay until a later
         * call.
         */
        public Classifier.Recognition getRecResult(Classifier.Recognition recognition) { //mobilenet
            String mes = "";
            Classifier.Recognition result = null;
            maxConfidence = 0;


            recognitions.add(recognition);

            Iterator<Classifier.Recognition> iterator = recognitions.iterator();

            long now = SystemClock.uptimeMillis();

            while (iterator.hasNext()) {
                Classifier.Recognition next = iterator.next();
                long expired_in = now - next.getRecTime();
                if (expired_in > 700) {
                    iterator.remove();
                    continue;
                }
                if (result == null) {
                    result = next;
                    maxConfidence = result.getConfidence();
                    if (lastRecTime == 0) lastRecTime = SystemClock.uptimeMillis();
                    LOGGER.i("recognitions:(%d) %s", recognitions.size(), recognitions);

                } else if (result.getTitle().equals(next.getTitle())) { //获取识别结果
                    // Entries with the same title only raise maxConfidence, the highest confidence
                    // seen for that label in this call.
                    if (maxConfidence < next.getConfidence())
                        maxConfidence = next.getConfidence();
                    LOGGER.i("Success recognitions: %s  %.4f", next.getTitle(), next.getConfidence());
                } else {
                    // A title mismatch returns the oldest surviving entry at once; lastRecTime
                    // moves to now only if more than 5000 ms have passed since it was last set.
                    LOGGER.i("failed recognitions:(%d) %s", recognitions.size(), recognitions);
                    now = SystemClock.uptimeMillis();
                    if ((now - lastRecTime) > 5000) {
                        lastRecTime = now;
                        LogUtil.d("lensdev 超5秒，结果不等");
                    }
                    mes = "lensdev 结果不等";
                    LogUtil.d(mes);
                    return result;
                }
            }
            now = SystemClock.uptimeMillis();
            // Example: maxConfidence 0.6 with 2500 ms since lastRecTime, or any value above 0.7,
            // resets lastRecTime to now; 0.6 after 1500 ms does not.
            if ((maxConfidence > 0.5 && now - lastRecTime > 2000) || maxConfidence > 0.7) {
                lastRecTime = now;
                return result;
            }
            // Otherwise lastRecTime is reset only after 5000 ms, e.g. confidence 0.4 held for 6000
            // ms.
            if ((now - lastRecTime) > 5000) {
                lastRecTime = now;
                LogUtil.d("lensdev 超5秒，置信度低");
            }
            mes = "lensdev 置信度低";
            LogUtil.d(mes);
            return result;
        }

        /**
         * Empties the history and unsets lastRecTime; maxConfidence is recomputed on every call,
         * so it needs no reset.
         */
        public void resetRecResult() {
            recognitions.clear();
            lastRecTime = 0;
        }
    }

    /**
     * 物品检测不出来callback
     */
    public interface ClassifierCallback {
        public void onClassifierLong();
    }

    private static final String FRAGMENT_TAG_VERSIONINFO = "fragmentTagVersionInfo";
    private static final String FRAGMENT_TAG_APPDOWNLOAD = "fragmentTagDownload";


    /**
     * Runs after saveBitmaps writes the image. It rebuilds the path from the external cache
     * directory, a tensorflow folder and the current fileName rather than using the path passed
     * in, and hands that path to requestInfo.
     */
    HttpRequestCallback<String> back = new HttpRequestCallback<String>() {
        @Override
        public void onSuccess(String filePath) {
            LogUtil.i(" onSuccess");
            ClassifierActivity.this.filePath = getExternalCacheDir().getAbsolutePath() + File.separator + "tensorflow/" + fileName;

            requestInfo(ClassifierActivity.this.filePath);


        }
    };

}
