/*
 * Runs a Camera2 preview inside a fragment. When the texture view's surface is ready, it reads the
 * selected camera's characteristics, picks a preview size and opens the device on a background
 * handler. It then builds a capture session that feeds both the on-screen texture and a YUV
 * ImageReader, whose frames go to the supplied listener. A single-permit semaphore pairs each open
 * with closeCamera, and the shared previewRequestBuilder is rebuilt and resubmitted as a repeating
 * request whenever zoom, torch, focus or pause/resume state changes. Completed captures report the
 * auto-focus state, which sets a focused flag on the hosting activity. Front and back camera ids
 * are found once and kept in static fields shared by every instance.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.customview.AutoFitTextureView;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.mlkit.MLObjectStableJudge;
import com.huawei.huaweilens.unity.unityrecorder.render.GameRecorder;
import com.huawei.huaweilens.unity.unityrecorder.render.GameRecorderSingleton;
import com.huawei.huaweilens.utils.LowApiSize;
import com.huawei.huaweilens.utils.SysUtil;

import io.reactivex.Flowable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * @description Camera connection fragment
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class Camera2ConnectionFragment extends AbstractCameraConnectionFragment implements View.OnClickListener {
    // Filled in the static initializer with one degree value per display rotation constant.
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    // Lower bound for the target height in chooseOptimalSize; for a 640x480 input, minSize becomes
    // max(480, 720) = 720.
    private static final int MINIMUM_PREVIEW_SIZE = 720;

    /**
     * Maximum zoom level
     */
    public static final float MAX_ZOOM_VALUE = 50F;
    // Once mPassiveFocusCount goes above this value, processAfStateFocused resets it to 0.
    private static final int PASSIVE_FOCUS_MAX_CNT = 5;
    // Static, so it survives across fragment instances; chooseCamera stores the first front-facing
    // camera that has a stream configuration map and does not replace it later.
    private static String sFrontCameraID;
    // Set by chooseCamera to the first back-facing camera with a stream configuration map; it
    // stays null if there is none, and the back-camera switch then returns false.
    private static String sBackCameraID;

    /**
     * Chooses the camera preview size. An exact match of the desired size is returned if available; otherwise the
     * largest size whose height equals the minimum size and whose width lies between the minimum size and the
     * desired width. If none fits, a refitted size is used, falling back to 2160x1080.
     *
     * @param choices possible sizes
     * @param width desired width
     * @param height desired height
     * @return chosen preview size
     */
    protected static LowApiSize chooseOptimalSize(LowApiSize[] choices, int width, int height) {
        // The shorter requested side, raised to at least 720; for a 2160x1080 request this is
        // min(2160, 1080) = 1080.
        final int minSize = Math.max(Math.min(width, height), MINIMUM_PREVIEW_SIZE);
        // Used both for the exact-match test and as the upper width bound for candidates.
        final LowApiSize desiredSize = new LowApiSize(width, height);

        // Collect the supported resolutions whose height matches the minimum size
        boolean exactSizeFound = false;
        // Candidates must have a height exactly equal to minSize; every other option lands in
        // tooSmall, which is only logged.
        final List<LowApiSize> bigEnough = new ArrayList<>();
        final List<LowApiSize> tooSmall = new ArrayList<>();
        for (final LowApiSize option : choices) {
            if (option.equals(desiredSize)) {
                // Set the size but don't return yet so that remaining sizes will still be logged.
                exactSizeFound = true;
            }

            // Example with a desired size of 2160x1080 and minSize 1080: 1920x1080 and 1440x1080
            // pass; 2400x1080 fails as wider than desired; 1920x1088 fails because its height is
            // not exactly 1080.
            if (option.getHeight() == minSize && (option.getWidth() >= minSize) && (option.getWidth() <= desiredSize
                    .getWidth())) {
                bigEnough.add(option);
            } else {
                tooSmall.add(option);
            }
        }

        LogUtil.i("Desired size: " + desiredSize + ", min size: " + minSize + "x" + minSize);
        LogUtil.i("Valid preview sizes: [" + TextUtils.join(", ", bigEnough) + "]");
        LogUtil.i("Rejected preview sizes: [" + TextUtils.join(", ", tooSmall) + "]");

        // The exact match wins over every candidate, and it is checked only after the whole loop
        // so that all options are logged first.
        if (exactSizeFound) {
            LogUtil.i("Exact size match found.");
            return desiredSize;
        }

        // Pick the largest of those, assuming we found any
        if (bigEnough.size() > 0) {
            // The area comparator makes this the widest candidate, since all candidates share the
            // same height.
            final LowApiSize chosenSize = Collections.max(bigEnough, new CompareSizesByArea());
            LogUtil.i("Chosen size: " + chosenSize.getWidth() + "x" + chosenSize.getHeight());
            return chosenSize;
        } else {
            // Two fallbacks are tried in order, and either may return null; the constant 2160x1080
            // is used only when both give null.
            LowApiSize chosenSize = checkRatioFitSize(choices, width, height);
            if (chosenSize == null) {
                chosenSize = refitCameraChosenSize(choices, width, height);
            }
            // Logged at error level even when a refitted size was found.
            LogUtil.e("Couldn't find any suitable preview size refit: " + chosenSize);
            return chosenSize != null ? chosenSize : new LowApiSize(2160, 1080);
        }
    }

    // Factory that uses the four-argument constructor, so isFuncDisable is false.
    public static Camera2ConnectionFragment newInstance(final ConnectionCallback callback,
            final ImageReader.OnImageAvailableListener imageListener, final int layout, final LowApiSize inputSize) {
        return new Camera2ConnectionFragment(callback, imageListener, layout, inputSize);
    }

    // Implemented by the host: onPreviewSizeChosen is called from setUpCameraOutputs, closeCamera
    // at the start of this fragment's closeCamera, and onClick for clicks on the texture view.
    public interface ConnectionCallback {
        void onPreviewSizeChosen(LowApiSize size, int cameraRotation);

        void closeCamera();

        void onClick(View v);
    }

    // Cover image: showCoveredImage puts a bitmap of the current preview into it and shows it, and
    // hideBg hides it again.
    ImageView test_image;

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Callback notified about camera events.
     */
    private final ConnectionCallback cameraConnectionCallback;

    /**
     * Listener receiving preview frames.
     */
    private final ImageReader.OnImageAvailableListener imageListener;

    /**
     * The layout resource of this fragment.
     */
    private final int layout;

    /**
     * An {@link AutoFitTextureView} for camera preview.
     */
    private AutoFitTextureView textureView;

    /**
     * A reference to the opened {@link CameraDevice}.
     */
    private CameraDevice cameraDevice;
    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private HandlerThread backgroundThread;
    /*
     * whether the fragment is resumed for the first time
     */
    boolean first = true;

    // Set to a Flowable of the device once the camera opens; updateCameraFocusedState only checks
    // that it is non-null before re-applying focus settings.
    private Flowable<CameraDevice> mCameraObservable;
    // Guards the check and resubmission of the focus request in updateCameraFocusedState.
    private final Object mSessionLock = new Object();

    // Created by startBackgroundThread; openCamera, the preview ImageReader and most repeating
    // requests pass it, so device callbacks, frames and capture results arrive on that thread.
    public Handler backgroundHandler;

    /**
     * The Looper of the background thread.
     */
    private Looper mLooper;
    // Created in the constructor, so it runs on the looper of the constructing thread; the
    // cover-image changes and the delayed open are posted to it.
    Handler mainHandler;
    /**
     * A {@link Semaphore} to prevent the app from exiting before closing the camera.
     */
    private final Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Records the preview's frames, with shots of the game view over them, while the game's record
     * button runs (GameComponent starts and stops it through GameRecorderSingleton).
     */
    private final GameRecorder gameRecorder = new GameRecorder();

    /**
     * TextureView's surface listener
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        // Opens the camera sized to the new surface, as installed by delayOpen, restart or the
        // recovery paths when the texture was not ready yet.
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture texture, final int width, final int height) {
            LogUtil.i("onSurfaceTextureAvailable: width" + width + "height" + height);
            openCamera(width, height);
        }

        // A resize only re-applies the transform matrix; the camera and session stay as they are.
        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture texture, final int width, final int height) {
            LogUtil.i("onSurfaceTextureSizeChanged: width" + width + "height" + height);
            configureTransform(width, height);
        }

        // Returning true lets the view release the SurfaceTexture itself after this call.
        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture texture) {
            LogUtil.i("onSurfaceTextureDestroyed");
            return true;
        }

        // Runs for each new frame the texture receives and hands it to gameRecorder with the
        // view's current size.
        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture texture) {
            // the preview's texture belongs to the system's renderer: no texture id of its own (0)
            gameRecorder.drawFrameNew(texture, 0, textureView.getWidth(), textureView.getHeight(), null);
        }
    };

    /**
     * {@link CameraDevice.StateCallback} is called when camera is opened
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        // Releases the permit that openCamera took, then stores the device before
        // createCameraPreviewSession, which reads cameraDevice.
        @Override
        public void onOpened(@NotNull final CameraDevice cameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            cameraOpenCloseLock.release();
            // The field must be set before the session is built, because both
            // createCameraPreviewSession and its onConfigured check it.
            Camera2ConnectionFragment.this.cameraDevice = cameraDevice;
            mCameraObservable = Flowable.just(Camera2ConnectionFragment.this.cameraDevice);
            createCameraPreviewSession();
        }

        // Releases the pending permit and drops the device; no reopen is attempted here, and
        // captureSession is left as it was.
        @Override
        public void onDisconnected(final CameraDevice cameraDevice) {
            cameraOpenCloseLock.release();
            cameraDevice.close();
            mIsPreviewStarted = false;
            Camera2ConnectionFragment.this.cameraDevice = null;
        }

        // Handles the failure like a disconnect, then finishes the hosting activity if it is still
        // attached.
        @Override
        public void onError(final CameraDevice cameraDevice, final int error) {
            LogUtil.i("onError()");
            cameraOpenCloseLock.release();
            cameraDevice.close();
            mIsPreviewStarted = false;
            Camera2ConnectionFragment.this.cameraDevice = null;
            final Activity activity = getActivity();
            if (null != activity) {
                activity.finish();
            }
        }
    };

    /**
     * ID of the current {@link CameraDevice}.
     */
    private String cameraId;

    /**
     * A {@link CameraCaptureSession } for camera preview.
     */
    private CameraCaptureSession captureSession;

    /**
     * The {@link Size} of camera preview.
     */
    private LowApiSize previewSize;

    /**
     * An {@link ImageReader} that handles preview frame capture.
     */
    private ImageReader previewReader;

    /**
     * {@link CaptureRequest.Builder} for the camera preview
     */
    private CaptureRequest.Builder previewRequestBuilder;

    /**
     * {@link CaptureRequest} generated by {@link #previewRequestBuilder}
     */
    private CaptureRequest previewRequest;

    /**
     * Orientation of the camera sensor
     */
    private Integer sensorOrientation;

    /**
     * Requested input size for the preview
     */
    private final LowApiSize inputSize;

    /**
     * {@link CameraCaptureSession.CaptureCallback} capturing callback
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Runs on backgroundHandler for every repeating preview result; a result without an AF
        // state is ignored and keeps the previous mAfState.
        @Override
        public void onCaptureCompleted(@NotNull final CameraCaptureSession session,
                @NotNull final CaptureRequest request, final TotalCaptureResult result) {
            final Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null) {
                return;
            }
            mAfState = afState;

            updateCameraFocusedState();
        }

        @Override
        public void onCaptureProgressed(@NotNull final CameraCaptureSession session,
                @NotNull final CaptureRequest request, @NotNull final CaptureResult partialResult) {
        }
    };
    // Crop region read from the request builder when the session is configured, before any zoom is
    // applied.
    private Rect mDefaultZoom;

    /**
     * Whether zoom callback is currently zooming the camera
     */
    private boolean mIsZooming = false;

    private boolean mIsStableOn = false;

    // Counts passive-focused results in processAfStateFocused and wraps to 0 after going past
    // PASSIVE_FOCUS_MAX_CNT.
    private int mPassiveFocusCount = 0;
    // Volatile because captureCallback writes it on the background thread while the focus methods
    // read it.
    private volatile int mAfState = 0;
    // Finger spacing from the last pointer-down or move event, used to tell pinch direction.
    private float oldDistance = 0;

    // Set only through the five-argument constructor; the four-argument one passes false.
    private boolean isFuncDisable;

    @SuppressLint("ValidFragment")
    protected Camera2ConnectionFragment(final ConnectionCallback connectionCallback,
            final ImageReader.OnImageAvailableListener imageListener, final int layout, final LowApiSize inputSize) {
        // Delegates with isFuncDisable false.
        this(connectionCallback, imageListener, layout, inputSize, false);
    }

    @SuppressLint("ValidFragment")
    protected Camera2ConnectionFragment(final ConnectionCallback connectionCallback,
            final ImageReader.OnImageAvailableListener imageListener, final int layout, final LowApiSize inputSize,
            final boolean isFuncDisable) {
        this.isFuncDisable = isFuncDisable;
        // The fragment carries no arguments bundle; all of its configuration lives in the final
        // fields set below.
        setArguments(null);
        this.cameraConnectionCallback = connectionCallback;
        this.imageListener = imageListener;
        this.layout = layout;
        this.inputSize = inputSize;
        // Handler() binds to the current thread's looper, so construction needs a looper thread,
        // and it needs the main thread for the posted view updates to be valid.
        mainHandler = new Handler();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout must contain an AutoFitTextureView with id texture and an ImageView with id
        // test_image, because onViewCreated casts both.
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Order matters here: bindEvent needs textureView, and hideBg needs test_image to be
        // assigned first.
        textureView = (AutoFitTextureView) view.findViewById(R.id.texture);
        textureView.setOnClickListener(this);
        // Registers this fragment's recorder in the singleton so that other components can reach
        // the same instance.
        GameRecorderSingleton.bindRecorder(gameRecorder);
        test_image = (ImageView) view.findViewById(R.id.test_image);
        bindEvent();
        hideBg();
    }

    /**
     * Set two-finger pinch zoom on the preview
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindEvent() {
        // Returns true for every event, so all touches on the preview are consumed here, including
        // single-finger ones.
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                // Pinch handling runs only with exactly two pointers and while setScaleAvailable
                // has enabled scaling.
                if (event.getPointerCount() == 2 && scaleAvailable) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // The second finger going down sets the baseline spacing for the
                            // following moves.
                            oldDistance = getFingerSpacing(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtil.e("maxzoom : ACTION_MOVE");
                            final float newDistance = getFingerSpacing(event);
                            // Each move event changes zoom by one level, however far the fingers
                            // moved; an unchanged spacing leaves the zoom as it is.
                            if (newDistance > oldDistance) { // fingers are moving apart
                                handleZoom(true);
                            } else if (newDistance < oldDistance) { // fingers are moving together
                                handleZoom(false);
                            }
                            oldDistance = newDistance;
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int getOrientation() {
        // Returns 0 until setUpCameraOutputs has read the sensor orientation.
        return sensorOrientation == null ? 0 : sensorOrientation;
    }

    /**
     * get finger spacing
     *
     * @param event touch event with two pointers
     * @return distance between the first two pointers
     */
    private float getFingerSpacing(final MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; pointers at (0,0) and (30,40) give 50.
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * handle double finger event
     *
     * @param isZoomIn double finger is apart (zoom in)
     */
    private void handleZoom(final boolean isZoomIn) {
        // Keeps mZoomLevel within 0 to 50: zooming in from 49 gives 50 and then stops, and zooming
        // out from 1 gives 0 and then stops.
        if (isZoomIn && MAX_ZOOM_VALUE > mZoomLevel) {
            mZoomLevel++;
            setZoom(mZoomLevel);
        } else if (!isZoomIn && mZoomLevel >= 1) {
            mZoomLevel--;
            setZoom(mZoomLevel);
        }
    }

    @Override
    public void hideBg() {
        // Hides the cover image without clearing its bitmap; hideImge also clears the bitmap.
        test_image.setVisibility(View.GONE);
    }

    @Override
    public void hideImge() {
        // Acts only while a cover is marked as shown, and drops the bitmap so that the image view
        // no longer holds the captured frame.
        if (showImage) {
            LogUtil.i("hideImge");
            showImage = false;
            hideBg();
            test_image.setImageBitmap(null);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i("onStop======>");
    }

    @Override
    public void onResume() {
        // The background thread is started first so that backgroundHandler exists before
        // openCamera passes it. The first resume opens right away; later resumes reopen after a
        // short delay only when restartCamera is set, and the flag is then set again for the next
        // resume.
        super.onResume();
        LogUtil.e("onResume======>");
        startBackgroundThread();
        if (first) {
            first = false;
            delayOpen();
        } else {
            if (restartCamera) {
                deleyOpenCamera();
            }
        }
        restartCamera = true;
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    public void startBackgroundThread() {
        // A thread and handler are created on the first resume and kept for later resumes. Camera
        // callbacks, frame delivery and repeating requests use this handler.
        if (backgroundThread != null) {
            return;
        }
        // If the thread already exists, the early return above keeps it and its handler for later
        // resumes.
        backgroundThread = new HandlerThread("ImageListener");
        backgroundThread.start();
        mLooper = backgroundThread.getLooper();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    public void stopBackgroundThread() {
        // quitSafely lets queued messages finish before join returns; the fields are cleared only
        // after a successful join, so an interrupted join leaves them set and
        // startBackgroundThread will then return early.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (final InterruptedException e) {
            LogUtil.e("Exception!");
        }
    }

    @Override
    public void delayOpen() {
        // Opens now when the surface exists and either the API level is 28 or lower or the preview
        // is not stopped; otherwise the listener opens the camera once the surface becomes
        // available.
        if (textureView.isAvailable() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || !isStop)) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            LogUtil.e("onResume surfaceTextureListener");
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("onPause====>");
        // The zoom level is reset before closing, so the next preview starts unzoomed; closeCamera
        // itself may return early on API levels above 28 while stopped.
        mZoomLevel = 0;
        closeCamera();
    }

    /**
     * Sets the ID of the camera to open.
     */
    @Override
    public void setCamera(final String cameraId) {
        // Only stores the id; it takes effect on the next openCamera or restart.
        this.cameraId = cameraId;
    }

    /**
     * set camera preview boundaries
     */
    private void setUpCameraOutputs() {
        // Reads the camera's characteristics, chooses previewSize and reports it with the sensor
        // orientation; openCamera calls it first, so later steps see the new size.
        LogUtil.e("setUpCameraOutputs()");
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Cached in a field and reused by setZoom, so it always describes the camera opened
            // last.
            characteristics = manager.getCameraCharacteristics(cameraId);

            final StreamConfigurationMap map = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            if (map != null) {
                // Sizes supported for SurfaceTexture output, wrapped so that chooseOptimalSize can
                // compare them.
                final Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
                final LowApiSize[] sizes = new LowApiSize[outputSizes.length];
                for (int i = 0; i < outputSizes.length; i++) {
                    sizes[i] = new LowApiSize(outputSizes[i]);
                }
                // we set the aspect ratio according to the inputSize
                previewSize = chooseOptimalSize(sizes, inputSize.getWidth(), inputSize.getHeight());
                LogUtil.i("size width:" + previewSize.getWidth() + ",height:" + previewSize.getHeight());
                // Both branches pair the input height with the preview height and the input width
                // with the preview width; only which shared field receives each result swaps,
                // depending on whether the preview is landscape.
                if (previewSize.getWidth() > previewSize.getHeight()) {
                    CacheManager.getInstance().widthPercent = SysUtil.deciMal(inputSize.getHeight(),
                            previewSize.getHeight());
                    CacheManager.getInstance().heightPercent = SysUtil.deciMal(inputSize.getWidth(),
                            previewSize.getWidth());
                } else {
                    CacheManager.getInstance().heightPercent = SysUtil.deciMal(inputSize.getHeight(),
                            previewSize.getHeight());
                    CacheManager.getInstance().widthPercent = SysUtil.deciMal(inputSize.getWidth(),
                            previewSize.getWidth());
                }
            }

            // Notify the callback of the chosen preview size
            if (sensorOrientation != null) {
                cameraConnectionCallback.onPreviewSizeChosen(previewSize, sensorOrientation);
            }
        } catch (final CameraAccessException e) {
            LogUtil.e(e.getMessage());
        } catch (final NullPointerException e) {
            // A null pointer here becomes an unchecked exception with the camera_error message,
            // and it leaves openCamera because this call sits outside openCamera's try block.
            throw new RuntimeException(getString(R.string.camera_error));
        }
    }

    /**
     * Opens the camera specified by {@link Camera2ConnectionFragment#cameraId}.
     */
    @Override
    public void openCamera(final int width, final int height) {
        // setUpCameraOutputs must run first: configureTransform returns early while previewSize is
        // null, and createCameraPreviewSession sizes its buffers from previewSize.
        setUpCameraOutputs();
        configureTransform(width, height);
        final Activity activity = getActivity();
        try {
            // The device is opened only after taking the open/close semaphore's permit, so no
            // open starts while closeCamera holds it.
            if ((activity != null) && cameraOpenCloseLock.tryAcquire()) {
                ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE))
                        .openCamera(cameraId, stateCallback, backgroundHandler);
            }
        } catch (final CameraAccessException e) {
            // The device callbacks that would release the permit never come when openCamera
            // throws, so each failure branch returns it to keep later opens and closes from
            // blocking.
            cameraOpenCloseLock.release();
            LogUtil.e("openCamera-error:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            cameraOpenCloseLock.release();
            LogUtil.e("openCamera-error:" + e.getMessage());
        } catch (SecurityException e) {
            cameraOpenCloseLock.release();
            LogUtil.e("openCamera-error:" + e.getMessage());
        } catch (NullPointerException e) {
            cameraOpenCloseLock.release();
            LogUtil.e("openCamera-error:" + e.getMessage());
        }

    }

    /**
     * close the camera
     */
    @Override
    public void closeCamera() {
        // On API levels above 28 a stopped preview keeps its camera, so the close is skipped
        // entirely while isStop is set.
        LogUtil.i("closeCamera:" + isStop);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isStop) {
            return;
        }
        LogUtil.i("closeCamera");
        // The torch state is cleared because closing the device ends the torch request.
        torchOn = false;
        if (cameraConnectionCallback != null) {
            // The host is told before the device closes.
            cameraConnectionCallback.closeCamera();
        }
        try {
            // Blocks while an open is pending until onOpened, onDisconnected or onError releases
            // the permit. The session is closed before the device and the reader after it, and the
            // finally block returns the permit so that the next openCamera can take it.
            cameraOpenCloseLock.acquire();
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != previewReader) {
                previewReader.close();
                previewReader = null;
            }
        } catch (final InterruptedException e) {
            // An interrupt becomes an unchecked exception; the finally block still releases the
            // permit.
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    @Override
    public void restart() {
        // Closes the current camera and reopens it with the current cameraId; the camera switch
        // methods rely on this.
        LogUtil.e("restart():");
        closeCamera();
        if (textureView.isAvailable()) {
            LogUtil.e("textureView.isAvailable()");
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Creates a new {@link CameraCaptureSession} for camera preview.
     */
    private void createCameraPreviewSession() {
        // Called from onOpened on the background thread, so captureSession and the builder are
        // written from that thread.
        try {
            final SurfaceTexture texture = textureView.getSurfaceTexture();
            // Makes the texture buffer match the chosen camera output so that the transform in
            // configureTransform applies to that size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            final Surface surface = new Surface(texture);

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            // YUV reader holding at most 2 images; the listener has to close each image it takes,
            // or the reader runs out of buffers.
            previewReader = ImageReader
                    .newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
            previewReader.setOnImageAvailableListener(imageListener, backgroundHandler);
            // Both surfaces are targets of the same request, so each repeating frame reaches the
            // screen and the frame listener.
            previewRequestBuilder.addTarget(previewReader.getSurface());
            // Here, we create a CameraCaptureSession for camera preview.
            cameraDevice.createCaptureSession(Arrays.asList(surface, previewReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NotNull final CameraCaptureSession cameraCaptureSession) {
                            // The camera is already closed
                            LogUtil.d("onConfigured");
                            // The camera was closed while the session was being configured, so the
                            // session is not used.
                            if (cameraDevice == null) {
                                return;
                            }

                            // When the session is ready, we start displaying the preview.
                            captureSession = cameraCaptureSession;
                            // The session is stored, but no repeating request starts while the
                            // activity reports that recognition is finished.
                            if (getActivity() instanceof CameraActivity) {
                                LogUtil
                                        .i("isRecogeFinished: " + ((CameraActivity) getActivity()).isRecogeFinished);
                                if (((CameraActivity) getActivity()).isRecogeFinished) {
                                    return;
                                }
                            }
                            try {
                                mDefaultZoom = previewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                                // Auto focus should be continuous for camera preview.
                                previewRequestBuilder
                                        .set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                // Flash is automatically enabled when necessary.
                                previewRequestBuilder
                                        .set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);

                                // Finally, we start displaying the camera preview.
                                previewRequest = previewRequestBuilder.build();
                                LogUtil.e(" captureSession.setRepeatingRequest");
                                // The cover image is hidden on the main thread just before frames
                                // start flowing again.
                                hideCoveredImage();
                                captureSession
                                        .setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                                // Set only after the repeating request was accepted; the focus
                                // handling in updateCameraFocusedState waits for it.
                                mIsPreviewStarted = true;
                            } catch (final IllegalStateException e) {
                                LogUtil.e("IllegalStateException!");
                                // On this failure the camera is reopened, or reopening waits for
                                // the texture to become available.
                                if (textureView.isAvailable()) {
                                    // openCamera can take the permit again here because onOpened
                                    // already released it.
                                    openCamera(textureView.getWidth(), textureView.getHeight());
                                } else {
                                    textureView.setSurfaceTextureListener(surfaceTextureListener);
                                }
                            } catch (final Exception e) {
                                LogUtil.i(e.getMessage());
                            }
                        }

                        @Override
                        public void onConfigureFailed(
                                @NotNull final CameraCaptureSession cameraCaptureSession) {
                            // Configuration failure only clears the preview flag; no retry is
                            // made.
                            mIsPreviewStarted = false;
                        }
                    }, null);
        } catch (final CameraAccessException e) {
            LogUtil.e("Exception!" + e.getMessage());
            mIsPreviewStarted = false;
        } catch (final IllegalStateException e) {
            // The same recovery as inside onConfigured: reopen now, or wait for the surface.
            LogUtil.e("IllegalStateException!");
            if (textureView.isAvailable()) {
                openCamera(textureView.getWidth(), textureView.getHeight());
            } else {
                textureView.setSurfaceTextureListener(surfaceTextureListener);
            }
        } catch (final NullPointerException e) {
            LogUtil.e("Exception:" + e.getMessage());
        } catch (final IllegalArgumentException iae) {
            LogUtil.e("Exception:" + iae.getMessage());
        }
    }

    /**
     * resolve picture rotation problem
     *
     * @param viewWidth displayed view`s width
     * @param viewHeight displayed view`s height
     */
    @Override
    public void configureTransform(final int viewWidth, final int viewHeight) {
        LogUtil.i(" configureTransform: width" + viewWidth + ",height" + viewHeight);
        final Activity activity = getActivity();
        LogUtil.i("configureTransform textureView:" + textureView + ",previewSize:" + previewSize + ",activity:"
                + activity);
        // Does nothing until the view, the chosen preview size and the activity all exist, so
        // calls made before setUpCameraOutputs have no effect.
        if (null == textureView || null == previewSize || null == activity) {
            return;
        }
        final Display display = activity.getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation") final int rotation = display.getRotation();
        final Matrix matrix = new Matrix();

        LogUtil.i("textureView height: " + viewHeight + " width: " + viewWidth);
        LogUtil.i("rotation: " + rotation + ",preview height: " + inputSize.getHeight() + "preview width: "
                + inputSize.getWidth());

        final RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle is built from inputSize with width and height swapped, not from
        // previewSize.
        final RectF bufferRect = new RectF(0, 0, inputSize.getHeight(), inputSize.getWidth());

        final float centerX = viewRect.centerX();
        final float centerY = viewRect.centerY();

        // For the landscape rotations, the buffer rectangle is centred on the view, the view is
        // mapped onto it, then scaled by the larger view/preview ratio so that it fills the view,
        // and then rotated. With a 1920x1080 view and a 1920x1080 preview the scale is
        // max(1080/1080, 1920/1920) = 1.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            final float scale = Math.max((float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // 90*(rotation-2) gives -90 degrees for ROTATION_90 (1) and 90 degrees for
            // ROTATION_270 (3).
            matrix.postRotate((90 * (rotation - 2)), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            // Upside-down display: only a 180 degree turn about the centre, with no scaling.
            matrix.postRotate(180, centerX, centerY);
        } else {
            // ROTATION_0: only maps the view rectangle onto the swapped input rectangle with FILL.
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        }
        textureView.setTransform(matrix);
    }

    /**
     * set flash status
     *
     * @param turnOn flash to be turned on or off
     */
    @Override
    public void turnOnTorchNew(final boolean turnOn) {
        // The flag is stored even without a builder, so startResume can apply it later.
        torchOn = turnOn;
        if (previewRequestBuilder == null) {
            return;
        }
        if (turnOn) {
            // Torch mode needs plain auto-exposure: with an auto-flash exposure mode the camera
            // controls the flash and FLASH_MODE has no effect.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);

        } else {
            // Switching off only restores auto-flash exposure; the FLASH_MODE value stays in the
            // builder but is ignored under that exposure mode.
            previewRequestBuilder
                    .set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
        // Without a session, the change stays in the builder until a request is next built from
        // it.
        if (null != captureSession) {
            try {
                LogUtil.e(" captureSession.setRepeatingRequest");
                captureSession
                        .setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            } catch (final CameraAccessException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    static class CompareSizesByArea implements Serializable, Comparator<LowApiSize> {

        /**
         * Fixed id for the Serializable comparator.
         */
        private static final long serialVersionUID = -6291243452313971947L;

        /**
         * Long.signum keeps the result within -1 to 1 after the long subtraction, so large areas
         * cannot overflow the int result.
         */
        @Override
        public int compare(final LowApiSize lhs, final LowApiSize rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Get current camera ID
     *
     * @return current camera type (back, front, or -256 if unknown)
     */
    @Override
    public int getCurrentCameraID() {
        // Returns 273 when the current id matches the back id and 272 when it matches the front
        // id, ignoring case, and -256 otherwise; cameraId must be set before this is called.
        int cam = cameraId.equalsIgnoreCase(sBackCameraID) ? 273 : ((cameraId
                .equalsIgnoreCase(sFrontCameraID)) ? 272 : -256);
        // When front and back IDs are the same, the camera type cannot be told apart.
        return ((sBackCameraID != null && sBackCameraID.equalsIgnoreCase(sFrontCameraID)) ? -256 : cam);
    }

    /**
     * set camera zoom
     *
     * @param progress zoom level
     */
    @Override
    public void setZoom(final int progress) {
        // Builds a centred crop of the sensor's active array that narrows as the level rises, and
        // applies it to the repeating request.
        try {
            mZoomLevel = progress;
            // Fetched lazily when zoom is set before setUpCameraOutputs has run.
            if (characteristics == null) {
                final CameraManager manager = (CameraManager) getActivity()
                        .getSystemService(Context.CAMERA_SERVICE);
                characteristics = manager.getCameraCharacteristics(cameraId);
            }
            final float maxZoom = characteristics.
                    get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            final Rect m = characteristics.
                    get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // The smallest crop the camera allows at its maximum digital zoom; the zoom level
            // moves the crop between the full array and this size.
            final int minW = (int) (m.width() / maxZoom);
            final int minH = (int) (m.height() / maxZoom);
            final int difW = m.width() - minW;
            final int difH = m.height() - minH;
            // The difference is divided by 100 before multiplying. Example with a 4000x3000 array
            // and a max zoom of 4: minW 1000, minH 750, difW 3000, difH 2250. Level 5 gives cropW
            // 150 and cropH 22*5 = 110.
            final int cropW = difW / 100 * mZoomLevel;
            final int cropH = difH / 100 * mZoomLevel;
            // Clearing the two low bits rounds each offset down to a multiple of 4: 150 becomes
            // 148 and 110 becomes 108, giving Rect(148, 108, 3852, 2892).
            final int new_cropW = cropW - (3 & cropW);
            final int new_cropH = cropH - (3 & cropH);

            // The offset is taken off both sides, so level 50 (cropW 1500 in the example) leaves a
            // width of 4000-3000 = 1000, which equals minW; this matches MAX_ZOOM_VALUE.
            final Rect zoom = new Rect(new_cropW, new_cropH, m.width() - new_cropW, m.height() - new_cropH);
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoom);
            // A null handler makes captureCallback run on the calling thread's looper, which is
            // the main thread when zoom comes from a pinch.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, null);
        } catch (final CameraAccessException | NullPointerException ex) {
            LogUtil.e(ex.getMessage());
        }
    }

    // Characteristics of the camera last set up; setUpCameraOutputs refreshes them after a camera
    // switch.
    private CameraCharacteristics characteristics;
    // Read by stopPause and startResume to choose between closing the camera and keeping the torch
    // request.
    private boolean torchOn = false;

    /**
     * enable or disable camera scale
     *
     * @param available set camera scale available or not
     */
    @Override
    public void setScaleAvailable(final boolean available) {
        // Gates the pinch handling in bindEvent.
        scaleAvailable = available;
    }

    /**
     * Updates the focus state from the latest auto-focus state and, when focused,
     * re-applies the auto-focus settings to the preview.
     */
    private void updateCameraFocusedState() {
        // Runs on the background thread for each capture result that carries an AF state.
        try {
            // Passive-focused, inactive and locked states count as focused.
            isCurrentFocused = mAfState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED
                    || mAfState == CaptureResult.CONTROL_AF_STATE_INACTIVE
                    || mAfState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || mAfState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED;
            // Share the focus state with the activity.
            if (getActivity() instanceof CameraActivity) {
                ((CameraActivity) getActivity()).focused = isCurrentFocused;
            }
            // The focus request is re-applied only while the camera has opened, the preview is
            // running and a session exists.
            synchronized (mSessionLock) {
                if (isCurrentFocused && mCameraObservable != null && mIsPreviewStarted
                        && captureSession != null) {
                    processAfStateFocused();
                }
            }
        } catch (final NullPointerException e) {
            LogUtil.e(e.getMessage());
        }
    }

    // Cancels any pending AF trigger, keeps continuous-picture focus and resubmits the repeating
    // request; this happens on every focused result.
    private void processAfStateFocused() {
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        try {
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (final CameraAccessException | SecurityException | IllegalStateException
                | NullPointerException | IllegalArgumentException e) {
            LogUtil.e("onCaptureCompleted:" + e.getMessage());
        }
        // Counts passive-focused results. Six in a row give counts 1 to 5, and the sixth makes 6,
        // which is over 5, so the count goes back to 0; any other focused state resets it at once.
        if (mAfState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
            mPassiveFocusCount++;
        }
        if (mPassiveFocusCount > PASSIVE_FOCUS_MAX_CNT
                || mAfState != CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
            mPassiveFocusCount = 0;
        }
    }

    @Override
    public String chooseCamera() {
        // Uses the application context, so it works without an attached activity; it returns the
        // back camera id, or null if none was found.
        final Context context = HwLenApplication.getInstance();
        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (final String cameraId : manager.getCameraIdList()) {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

                final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                final StreamConfigurationMap map = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Only cameras with a stream configuration map are kept, and an id already found
                // is not overwritten, so the first match for each facing wins.
                if (facing == CameraCharacteristics.LENS_FACING_FRONT && (map != null)) {
                    if (sFrontCameraID == null) {
                        sFrontCameraID = cameraId;
                    }
                } else if (facing == CameraCharacteristics.LENS_FACING_BACK && (map != null)) {
                    if (sBackCameraID == null) {
                        sBackCameraID = cameraId;
                    }
                }
            }
        } catch (final CameraAccessException e) {
            // On an access failure the ids found so far, possibly none, are kept and returned.
            LogUtil.e("Not allowed to access camera");
        }
        LogUtil.e("CAM_CHOOSE f: " + sFrontCameraID + ", b: " + sBackCameraID);
        return sBackCameraID;
    }

    @Override
    public boolean switchToFrontCamera() {
        // Depends on chooseCamera having filled the static id; otherwise nothing changes and false
        // is returned.
        if (sFrontCameraID != null) {
            cameraId = sFrontCameraID;
            restart();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean switchToBackCamera() {
        // Same as the front switch, using the back camera id.
        if (sBackCameraID != null) {
            cameraId = sBackCameraID;
            restart();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(final View v) {
        // Forwards clicks on the preview to the host.
        cameraConnectionCallback.onClick(v);
    }

    /**
     * stop camera preview and flash
     */
    @Override
    public void stopPause() {
        // Shows a snapshot cover first, then either closes the camera when the torch is on, or
        // only stops the repeating request and keeps the session.
        LogUtil.e(" stopPause():" + captureSession);
        if (null != captureSession) {
            showCoveredImage();
            if (torchOn) {
                closeCamera();
                isCameraClosed = true;
            } else {
                isCameraClosed = false;
                try {
                    captureSession.stopRepeating();
                    // isStop makes closeCamera and delayOpen leave the camera alone on API levels
                    // above 28 until startResume clears it.
                    isStop = true;
                    mIsPreviewStarted = false;
                } catch (CameraAccessException e) {
                    LogUtil.e("" + e.getMessage());
                } catch (IllegalStateException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        } else {
            // Without a session there is nothing to stop, so startResume will reopen the camera.
            isCameraClosed = true;
        }
    }

    @Override
    public void startResume() {
        // Resumes the same session only when it exists, is reprocessable, is not stopped (unless
        // the API level is 28 or lower) and the camera was not closed; every other case reopens
        // the camera.
        LogUtil.e(" startResume():" + isCameraClosed + " " + (captureSession == null));
        hideCoveredImage();
        MLObjectStableJudge.getInstance().resetJudge();
        if (null != captureSession && captureSession.isReprocessable() && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                || !isStop) && !isCameraClosed) {
            try {
                LogUtil.e("startResume(): ACT");
                isCameraClosed = false;
                // Auto focus should be continuous for camera preview.
                previewRequestBuilder
                        .set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // Flash is automatically enabled when necessary.
                if (torchOn) {
                    // Re-applies the torch or auto-flash exposure from torchOn, because the
                    // builder may not reflect it after a pause.
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    previewRequestBuilder
                            .set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    previewRequestBuilder
                            .set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                }

                // Finally, we start displaying the camera preview.
                previewRequest = previewRequestBuilder.build();
                LogUtil.e(" captureSession.setRepeatingRequest");
                captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                mIsPreviewStarted = true;
            } catch (final CameraAccessException e) {
                LogUtil.e("Exception!");
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } else {
            // Flags are cleared before restart so that closeCamera does not return early on API
            // levels above 28 while isStop is still set.
            isStop = false;
            isCameraClosed = false;
            restart();
        }
    }

    // Runs delayOpen 33 ms later on the main handler; onResume uses it for every resume after the
    // first.
    private void deleyOpenCamera() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayOpen();
            }
        }, 33);
    }

    // Posted to the main thread because it touches views; getBitmap captures the frame shown now,
    // so the last image stays visible while the preview is stopped.
    private void showCoveredImage() {
        mainHandler.post(() -> {
            showImage = true;
            LogUtil.e("COVER: showCoveredImage()");
            final Bitmap bitmap = textureView.getBitmap();
            test_image.setImageBitmap(bitmap);
            test_image.setVisibility(View.VISIBLE);
        });
    }

    // Public and posted to the main thread, because it is also called from the session callback on
    // the background thread.
    public void hideCoveredImage() {
        mainHandler.post(() -> {
            LogUtil.e("COVER: hideCoveredImage()");
            showImage = false;
            hideBg();
        });
    }
}
