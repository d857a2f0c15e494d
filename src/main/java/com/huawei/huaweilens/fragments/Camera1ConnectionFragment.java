/*
 * Drives a legacy android.hardware.Camera preview into a TextureView and hands each NV21 preview
 * frame to the hosting CameraActivity. Opening goes through delayOpen: if the texture is ready,
 * the camera opens at once; otherwise the surface-texture listener opens it when the texture
 * appears. openCamera then sets flash, focus, preview and picture sizes and display orientation,
 * applies the view transform and starts the preview. mCamera and isPreviewStarted are the shared
 * state: closeCamera, onPause and stopPause tear the camera down, and onResume and startResume
 * reopen it through a delayOpen posted 50 ms later. cameraId must hold a numeric id, from
 * setCamera or a switch method, before openCamera parses it.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.inside.android.phone.mrpc.core.utils.ThreadUtil;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.customview.AutoFitTextureView;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.LowApiSize;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class Camera1ConnectionFragment extends AbstractCameraConnectionFragment implements Camera.AutoFocusCallback, View.OnClickListener {

    private static final String TAG = Camera1ConnectionFragment.class.getSimpleName();
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private Camera.Parameters mCameraParameters;
    /**
     * Static, so discovered ids outlive a single fragment instance; -1 means no camera with that
     * facing was found, and chooseCamera fills each only while it is still -1, so the first camera
     * of each facing wins.
     */
    private static int sBackCameraID = -1;
    private static int sFrontCameraID = -1;
    private String cameraId;
    /**
     * Set after startPreview in openCamera, cleared by closeCamera and stopPause; onResume and
     * startResume read it to decide whether to close or reopen.
     */
    private boolean isPreviewStarted;
    private int mRawViewWidth;
    private int mRawViewHeight;
    /**
     * Copied from mCameraInfo in setupCameraParams and passed to the connection callback with the
     * chosen preview size.
     */
    private Integer sensorOrientation;
    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    /**
     * One instance for the fragment's life, registered in setupCameraParams and detached in
     * closeCamera.
     */
    private InnerPreviewCallback mPreviewCallback = new InnerPreviewCallback();
    private final AbstractCameraConnectionFragment.ConnectionCallback cameraConnectionCallback;
    ImageView test_image;

    /**
     * The layout identifier to inflate for this Fragment.
     */
    private final int layout;

    private final LowApiSize inputSize;

    Handler mainHandler;
    /**
     * An {@link AutoFitTextureView} for camera preview.
     */
    private AutoFitTextureView textureView;

    /**
     * Opens the camera once the texture exists and only re-applies the view transform on a size
     * change, without reopening.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener
            = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            LogUtil.i("onSurfaceTextureAvailable: width" + width + "height" + height + " " + ThreadUtil.checkMainThread());
            mRawViewHeight = height;
            mRawViewWidth = width;
            openCamera(mRawViewWidth, mRawViewHeight);
            LogUtil.e("onSurfaceTextureAvailable manager.openCamera");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            LogUtil.i("onSurfaceTextureSizeChanged: width" + width + "height" + height);
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            LogUtil.i("onSurfaceTextureDestroyed");
            // Returning true lets the TextureView release the SurfaceTexture itself; the camera is
            // not closed here, which happens in onPause.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }

    };
    /**
     * Lets onResume open directly only on the first resume; later resumes go through the delayed
     * open gated by restartCamera.
     */
    boolean first = true;

    @Override
    public void hideBg() {
        test_image.setVisibility(View.GONE);
    }

    @SuppressLint("ValidFragment")
    private Camera1ConnectionFragment(final ConnectionCallback cameraConnectionCallback,
                                      final ImageReader.OnImageAvailableListener imageListener,
                                      final int layout,
                                      final LowApiSize inputSize) {
        setArguments(null);
        this.cameraConnectionCallback = cameraConnectionCallback;
        this.layout = layout;
        this.inputSize = inputSize;
        // A no-argument Handler binds to the looper of the constructing thread, and delayed opens
        // run there.
        mainHandler = new Handler();
    }

    public static Camera1ConnectionFragment newInstance(final ConnectionCallback callback,
                                                        final ImageReader.OnImageAvailableListener imageListener,
                                                        final int layout,
                                                        final LowApiSize inputSize) {
        return new Camera1ConnectionFragment(callback, imageListener, layout, inputSize);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        textureView = (AutoFitTextureView) view.findViewById(R.id.texture);
        textureView.setOnClickListener(this);
        test_image = (ImageView) view.findViewById(R.id.test_image);
        // The background image starts hidden as soon as the view exists.
        hideBg();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Scans every camera and returns the back camera's id as a string; with camera 0 facing back
     * and 1 facing front this returns "0" and records sFrontCameraID = 1, and with no back camera
     * it returns "-1".
     */
    @Override
    public String chooseCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        LogUtil.e("cam1 lens num: " + numberOfCameras);

        for (int i = 0; i < numberOfCameras; ++i) {
            LogUtil.e("cam1 lens No: " + i);
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (sBackCameraID == -1) {
                    sBackCameraID = i;
                }
            } else if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (sFrontCameraID == -1) {
                    sFrontCameraID = i;
                }
            }
        }
        //默认启用后置摄像头
        return sBackCameraID + "";
    }

    /**
     * Only stores the id and calls restart, which reconnects the currently open camera; the new id
     * is used by the next openCamera after closeCamera has cleared mCamera.
     */
    @Override
    public boolean switchToFrontCamera() {
        boolean found = false;
        if (sFrontCameraID != -1) {
            cameraId = sFrontCameraID + "";
            found = true;
            restart();
        }
        return found;
    }

    @Override
    public boolean switchToBackCamera() {
        boolean found = false;
        if (sBackCameraID != -1) {
            cameraId = sBackCameraID + "";
            found = true;
            restart();
        }
        return found;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.i("onResume======>");
        // When the screen is turned off and turned back on, the SurfaceTexture is already available,
// and "onSurfaceTextureAvailable" will not be called.
// In that case, we should open Camera.

        if (mCamera != null && !isPreviewStarted) {
            // A camera still held without a running preview is released, and this resume does not
            // reopen it.
            closeCamera();
            return;
        }
        if (first) {
            first = false;
            delayOpen();
        } else {
            // restartCamera is an inherited flag; it is set true below, so every resume after the
            // first reopens with the 50 ms delay unless other code clears it first.
            if (restartCamera) {
                delayOpenCamera();
            }
        }
        restartCamera = true;


    }

    /**
     * When the texture is not yet available, the listener's onSurfaceTextureAvailable performs the
     * open with the real surface size instead.
     */
    @Override
    public void delayOpen() {
        LogUtil.e("delayOpen() " + textureView.isAvailable());
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * The preview callback is removed before stopPreview and release so no frame is delivered for
     * a released camera; nulling mCamera lets openCamera run again.
     */
    @Override
    public void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            isPreviewStarted = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending delayed open so the camera is not reopened after the fragment has
        // paused.
        mainHandler.removeCallbacksAndMessages(null);
        closeCamera();
    }

    @Override
    public void setCamera(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void setScaleAvailable(boolean status) {
        //目前不需要对1，使用textureview显示的摄像头调整
    }

    @Override
    public void openCamera(int width, int height) {
        Log.e(TAG, "openCamera width: " + width + ", height: " + height + "inMain: " + ThreadUtil.checkMainThread());

        // Guards against a second Camera.open while one is held.
        if (null != mCamera) {
            return;
        }

        Log.e(TAG, "openCamera width: 1 " + cameraId);

        // Any RuntimeException, including Camera.open failing or a non-numeric cameraId in
        // parseInt, shows the no-permission dialog; other exceptions, such as IOException from
        // setPreviewTexture, are only logged.
        try {
            int id = Integer.parseInt(cameraId);
            mCamera = Camera.open(id);
            Camera.getCameraInfo(id, mCameraInfo);

            // setupCameraParams must run first because it chooses mPreviewSize, and
            // configureTransform returns without doing anything while that is null.
            setupCameraParams(width, height);
            configureTransform(width, height);
            mCamera.setParameters(mCameraParameters);
            if (!isPreviewStarted)
                mCamera.startPreview();
            isPreviewStarted = true;
        } catch (RuntimeException e) {
            showNoCameraPermission();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }


    /**
     * Shows a bottom dialog that cannot be cancelled; its button is routed through onClick to the
     * connection callback.
     */
    private void showNoCameraPermission() {
        View view = getLayoutInflater().inflate(R.layout.dialog_nocode, null);
        TextView tv_enable = view.findViewById(R.id.dialog_right_btn);
        TextView tv_title = view.findViewById(R.id.dialog_title);
        tv_title.setText(R.string.dialog_no_gps_permission_title_camera2);
        MyDialog mNoPermissionDialog = new MyDialog(getActivity(), 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        mNoPermissionDialog.setCancelable(false);
        mNoPermissionDialog.show();
        tv_enable.setOnClickListener(this);
    }

    /**
     * 设置相机的参数
     **/
    private void setupCameraParams(int width, int height) throws IOException {
        // Continuous-picture focus is preferred, with auto focus as the fallback; when neither is
        // listed, the device's current focus mode is kept.
        mCameraParameters = mCamera.getParameters();
        List<String> flashModes = mCameraParameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        List<String> focusModes = mCameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCameraParameters.setPreviewFormat(ImageFormat.NV21);

        // setPreviewTexture is the call that can throw IOException, which openCamera only logs.
        mCamera.setPreviewTexture(textureView.getSurfaceTexture());
        mCamera.setPreviewCallback(mPreviewCallback);

        mPreviewSize = chooseOptimalSize(width, height);

        // The same pairs are computed in both branches (input height against preview height, input
        // width against preview width); only which CacheManager field receives each result swaps
        // with the preview's orientation.
        if (mPreviewSize.width > mPreviewSize.height) {
            CacheManager.getInstance().widthPercent = SysUtil.deciMal(inputSize.getHeight(), mPreviewSize.height);
            CacheManager.getInstance().heightPercent = SysUtil.deciMal(inputSize.getWidth(), mPreviewSize.width);
        } else {
            CacheManager.getInstance().heightPercent = SysUtil.deciMal(inputSize.getHeight(), mPreviewSize.height);
            CacheManager.getInstance().widthPercent = SysUtil.deciMal(inputSize.getWidth(), mPreviewSize.width);
        }
        mCameraParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        sensorOrientation = mCameraInfo.orientation;

        // setupPictureSizes commits the whole parameter object with setParameters, so the format
        // and preview size set above are applied here already.
        setupPictureSizes(mCameraParameters, 1000, mCamera);
        setOrientation();
        if (cameraConnectionCallback != null) {
            cameraConnectionCallback.onPreviewSizeChosen(new LowApiSize(mPreviewSize.width, mPreviewSize.height), sensorOrientation);
        }
    }

    private void setOrientation() {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Without an attached activity the display orientation is left unchanged.
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            default:
                degrees = 0;
                break;
        }
        // Adding 360 keeps the value non-negative before the modulo. For example, a sensor at 90
        // with ROTATION_270 gives (90 - 270 + 360) % 360 = 180. ROTATION_90 subtracts 90 and
        // ROTATION_270 subtracts 270.
        int orientation = (mCameraInfo.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(orientation);
    }

    /**
     * Picks the supported picture size whose height is nearest targetSize; the strict comparison
     * keeps the earliest on ties, so heights 720, 1080 and 960 give differences 280, 80 and 40 and
     * 960 is chosen.
     */
    private void setupPictureSizes(Camera.Parameters params, int targetSize, Camera camera) {
        int minDiff = 10 * targetSize;
        int w = 0;
        int h = 1000;
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            int diff = Math.abs(size.height - targetSize);
            if (diff < minDiff) {
                w = size.width;
                h = size.height;
                minDiff = diff;
            }
        }

        params.setPictureSize(w, h);
        camera.setParameters(params);
    }

    /**
     * Orders sizes by pixel area, and chooseOptimalSize uses it with Collections.max to take the
     * largest candidate; Long.signum reduces the long difference to -1, 0 or 1.
     */
    static class CompareSizesByArea implements Serializable, Comparator<Camera.Size> {
        private static final long serialVersionUID = -6291243452313971947L;

        @Override
        public int compare(Camera.Size o1, Camera.Size o2) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) o1.width * o1.height -
                    (long) o2.width * o2.height);
        }
    }

    /**
     * w is the shorter view side, raised to at least 720, and a candidate needs height exactly w
     * and width between w and the view width. For a 1080x2160 view, only 1080x1080 qualifies. An
     * exact view-size match wins first. When neither applies, the result is 1920x1080 where the camera
     * supports it or the ratio search finds nothing, else the ratio search result.
     */
    protected Camera.Size chooseOptimalSize(int width, int height) {
        List<Camera.Size> bigEnough = new ArrayList<>();
        final List<Camera.Size> choices = mCameraParameters.getSupportedPreviewSizes();
        // A 480x800 view is also raised to w = 720, so a candidate would need height 720 and width
        // between 720 and 480, and none can qualify.
        int w = Math.max(Math.min(width, height), 720);
        int h = w; //保证选中的对象高不超过宽
        boolean flag = false;
        // Camera.Size.equals compares width and height, so this detects an exact view-size match
        // among the supported sizes.
        Camera.Size aspectRatio = mCamera.new Size(width, height);
        for (Camera.Size option : choices) {
            if (option.equals(aspectRatio)) {
                flag = true;
            }
            if (option.height == h && (option.width >= w) && option.width <= aspectRatio.width) {
                bigEnough.add(option);
            }
        }
        if (flag) {
            return aspectRatio;
        }

        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, new CompareSizesByArea());
        }
        // Tries sizes with exactly the view's ratio first, then the nearest size by weight among
        // all choices.
        Camera.Size size = checkRatioFitSize(choices, width, height);
        if (null == size)
            size = refitCameraChosenSize(choices, width, height);
        LogUtil.e("Couldn't find any suitable preview size refit: " + size);
        Camera.Size fixed = mCamera.new Size(1920, 1080);
        return (size == null || choices.contains(fixed)) ? fixed : size;
    }

    /**
     * 从比例一样的里面挑选最合适的
     */
    protected static Camera.Size checkRatioFitSize(List<Camera.Size> list, int width, int height) {
        // Cross-multiplication tests equal ratios without floating point: 1920x1080 against a
        // 1280x720 view gives 1920*720 - 1080*1280 = 0, so it is kept; an empty result makes
        // refitCameraChosenSize return null.
        List<Camera.Size> availables = new ArrayList<>();
        for (Camera.Size elements : list) {
            if ((elements.width * height - elements.height * width) == 0) {
                availables.add(elements);
            }
        }
        return refitCameraChosenSize(availables, width, height);
    }

    /**
     * 按照手机屏幕的大小，重新适配摄像头尺寸
     */
    protected static Camera.Size refitCameraChosenSize(List<Camera.Size> list, int width, int height) {

        // Weight is the summed absolute side differences multiplied by the integer part of 1 plus
        // the ratio difference. For a 1080x1920 view, 1920x1080 gives 1680 * (int) 2.215 = 3360
        // while 1080x1920 gives 0; ties keep the earlier size, and an empty list returns null.
        int weightValue = Integer.MAX_VALUE;
        Camera.Size size = null;
        for (Camera.Size elements : list) {
            int tempWeight = (Math.abs(elements.width - width) + Math.abs(elements.height - height)) * (int) (1.f + Math.abs((elements.width * 1.f / elements.height - width * 1.f / height)));
            if (weightValue > tempWeight) {
                weightValue = tempWeight;
                size = elements;
            }
        }
        return size;
    }

    /**
     * Camera.reconnect works on the camera already held in mCamera and does not open the one named
     * by cameraId; nothing happens when no camera is open.
     */
    @Override
    public void restart() {
        LogUtil.e("restart()");
        try {
            if (mCamera != null)
                mCamera.reconnect();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    public void configureTransform(final int viewWidth, final int viewHeight) {
        final Activity activity = getActivity();
        // Before openCamera has chosen mPreviewSize this returns early, so a size change reported
        // before the camera opens has no effect.
        if (null == textureView || null == mPreviewSize || null == activity) {
            return;
        }
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        LogUtil.i("textureView height: " + viewHeight + " width: " + viewWidth);
        LogUtil.i("rotation: " + rotation + ",preview height: " + inputSize.getHeight() + "preview width: " + inputSize.getWidth());
        final Matrix matrix = new Matrix();
        final RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle swaps inputSize's width and height.
        final RectF bufferRect = new RectF(0, 0, inputSize.getHeight(), inputSize.getWidth());
        final float centerX = viewRect.centerX();
        final float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            // In landscape the buffer is centered on the view, the view is mapped onto it, and the
            // result is scaled by the larger view-to-preview ratio so the preview covers the view;
            // a 1920x1080 view over a 1920x1080 preview gives max(1080/1080, 1920/1920) = 1. The
            // rotation 90 * (rotation - 2) is -90 for ROTATION_90 and 90 for ROTATION_270.
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());

            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            final float scale =
                    Math.max(
                            (float) viewHeight / mPreviewSize.height,
                            (float) viewWidth / mPreviewSize.width);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        } else {
            // ROTATION_0 only maps the view onto the swapped buffer rectangle, without the
            // centering offset or the scaling.
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        }

        textureView.setTransform(matrix);
    }

    /**
     * Switches only between OFF and TORCH, leaves other flash modes untouched, and calls
     * setParameters only when something changed; it reads the cached mCameraParameters from the
     * last setupCameraParams.
     */
    @Override
    public void turnOnTorchNew(boolean on) {
        if (null == mCamera) {
            return;
        }
        boolean change = false;
        String flash = mCameraParameters.getFlashMode();
        if (on) {
            if (Camera.Parameters.FLASH_MODE_OFF.equals(flash)) {
                mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                change = true;
            }
        } else {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flash)) {
                mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                change = true;
            }
        }
        if (change) {
            mCamera.setParameters(mCameraParameters);
        }
    }

    /**
     * Returns 272 when cameraId matches the front id and 273 when it matches the back id,
     * otherwise -256; the ids are equal only when both are -1, and that case also yields -256.
     */
    @Override
    public int getCurrentCameraID() {
        //占位符
        int flag_back = -256;
        if (Integer.parseInt(cameraId) == sFrontCameraID) {
            //前置摄像头
            flag_back = 272;
        } else if (Integer.parseInt(cameraId) == sBackCameraID) {
            //后置摄像头
            flag_back = 273;

        } else {
            flag_back = -256;
        }
        if (sBackCameraID == sFrontCameraID) {
            //此时只有一个摄像头
            flag_back = -256;
        }

        return flag_back;
    }

    /**
     * Ignored when zoom is unsupported, unchanged or below 1; larger values are clamped, so a
     * request of 50 with a maximum of 30 applies 30.
     */
    @Override
    public void setZoom(int zoom) {
        int newZoom = zoom;
        if (mCameraParameters.isZoomSupported() && newZoom != mCameraParameters.getZoom() && newZoom >= 1) {
            if (newZoom > mCameraParameters.getMaxZoom()) {
                newZoom = mCameraParameters.getMaxZoom();
            }
            mCameraParameters.setZoom(newZoom);
            mCamera.setParameters(mCameraParameters);
        }
    }

    /**
     * Casts the host to CameraActivity, so the fragment must be hosted there.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        ((CameraActivity) getActivity()).focused = success;
    }

    /**
     * Texture taps and the permission dialog's button both arrive here and go to the connection
     * callback.
     */
    @Override
    public void onClick(View view) {
        if (cameraConnectionCallback != null)
            cameraConnectionCallback.onClick(view);
    }

    @Override
    public void stopPause() {
        LogUtil.e("stopPause()");
        // Cleared before closing so that a following startResume sees no started preview and
        // reopens.
        isPreviewStarted = false;
        if (mCamera != null) {
            closeCamera();
        }
    }

    @Override
    public void startResume() {
        LogUtil.e("startResume() " + !isPreviewStarted + (mCamera != null) + " " + ThreadUtil.checkMainThread());
        // Forces the torch off first; with no camera open this does nothing.
        turnOnTorchNew(false);
        if (mCamera == null && !isPreviewStarted) {
            delayOpenCamera();
        }
    }

    /**
     * The open is deferred by 50 ms on mainHandler; onPause removes any post still pending.
     */
    private void delayOpenCamera() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayOpen();
            }
        }, 50L);
    }

    @Override
    public void hideImge() {
        // showImage is inherited; after one call it stays false until other code sets it again,
        // and clearing the bitmap drops the image reference.
        if (showImage) {
            LogUtil.i("hideImge");
            showImage = false;
            hideBg();
            test_image.setImageBitmap(null);
        }
    }

    /**
     * Frames go to the host only when it is a CameraActivity, and each frame also sets its focused
     * flag; the size is read from the camera's parameters on every frame and is null when no
     * camera is given.
     */
    private class InnerPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof CameraActivity) {
                CameraActivity mainActivity = (CameraActivity) activity;
                if (!mainActivity.focused) {
                    mainActivity.focused = true;
                }
                mainActivity.setNV21Bytes(data, camera == null ? null : camera.getParameters().getPreviewSize());
            }
        }
    }
}
