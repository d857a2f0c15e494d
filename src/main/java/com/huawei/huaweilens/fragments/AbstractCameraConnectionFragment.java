package com.huawei.huaweilens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.utils.LowApiSize;

import java.util.ArrayList;
import java.util.List;

/**
 * AbstractCameraConnectionFragment
 */
public abstract class AbstractCameraConnectionFragment extends Fragment {
    public boolean mIsPreviewStarted = false;

    public int mZoomLevel = 0;

    protected boolean restartCamera = true;

    protected boolean scaleAvailable = false;

    protected boolean isCurrentFocused = true;

    public boolean isCameraClosed = false;

    boolean showImage = false;
    boolean isStop = false;

    private static final int PASSIVE_FOCUS_MAX_CNT = 5;

    private static final int HALF_ZOOM = 2;

    private static final float FLOAT_ABS_OFFSET = 1e-6f;

    private static final float MAX_ZOOM_VALUE = 100.0f;

    private static final float NEED_STABLE_ZOOM_LEVEL = 10.0f;

    private static final int MINIMUM_PREVIEW_SIZE = 720;

    /**
     * Maps each display rotation constant to a rotation in degrees, for example ROTATION_0 to 90.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public abstract void setZoom(int zoomLevel);

    public abstract void restart();

    /**
     * get current focus status
     * 
     * @return isCurrentFocused
     */
    public boolean getIsCurrentFocused() {
        return isCurrentFocused;
    }

    /**
     * Set whether the camera may be restarted.
     * 
     * @param restartCamera boolean
     */
    public void setIsRestartCamera(boolean restartCamera) {
        this.restartCamera = restartCamera;
    }

    /**
     * Writes the same field as setIsRestartCamera.
     */
    public void setRestartCamera(boolean restartCamera) {
        this.restartCamera = restartCamera;
    }

    /**
     * Camera switcher
     * 
     */
    public interface CameraSwitcher {
        /**
         * Switch to camera back
         */
        void switchToBack();

        /**
         * Switch to camera front
         */
        void switchToFront();
    }

    public interface ConnectionCallback {

        void closeCamera();

        /**
         * Preview size was chosen
         * 
         * @param size LowApiSize
         * @param cameraRotation int
         */
        void onPreviewSizeChosen(LowApiSize size, int cameraRotation);

        void onClick(View view);

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("onPause====>");
        // Every pause closes the camera through the subclass implementation, so reopening on
        // resume is left to subclasses.
        closeCamera();
    }

    /** Return device front and back camera id **/
    public abstract String chooseCamera();

    /** *
     * Chane the camera to front
     *
     * @return if is open front camera successfully,then true ,or false
     * */
    public abstract boolean switchToFrontCamera();

    /** *
     * Chane the camera to back
     *
     * @return if is open bake camera successfully,then true ,or false
     * */
    public abstract boolean switchToBackCamera();

    /**
     * Close camera
     */
    public abstract void closeCamera();

    /**
     * Set Camera
     */
    public abstract void setCamera(String cameraId);

    /**
     * Get current camera id
     */
    public abstract int getCurrentCameraID();

    public abstract void startResume();

    public abstract void stopPause();

    /**
     * Hide image
     */
    public void hideImge() {
    }

    public abstract void delayOpen();

    /**
     * Subclasses that do not override this always report 0.
     */
    public int getOrientation() {
        return 0;
    }

    public void setStop(boolean stop) {
        this.isStop = stop;
    }

    public void setCameraClosed(boolean isClosed) {
        this.isCameraClosed = isClosed;
    }

    public abstract void setScaleAvailable(boolean scale);

    public abstract void hideBg();

    public abstract void configureTransform(int width, int height);

    public abstract void openCamera(int width, int height);

    public abstract void turnOnTorchNew(boolean turnOnTorch);

    /**
     * Check and fit Size to camera
     * 
     * @param choices LowApiSize
     * @param width int
     * @param height int
     * @return LowApiSize
     */

    protected static LowApiSize checkRatioFitSize(LowApiSize[] choices, int width, int height) {
        // Keeps only sizes with exactly the target aspect ratio, compared by cross-multiplying to
        // avoid float error. For example, 1280x720 against 1920x1080 gives 1280*1080 = 720*1920 =
        // 1382400, so it is kept. If none match, the empty array makes the result null.
        List<LowApiSize> list = new ArrayList<>();
        for (LowApiSize option : choices) {
            int w1 = option.getWidth() * height;
            int w2 = option.getHeight() * width;
            int erValue = w1 - w2;
            if (erValue == 0) {
                list.add(option);
            }
        }
        LowApiSize[] result = list.toArray(new LowApiSize[list.size()]);
        return refitCameraChosenSize(result, width, height);
    }

    /**
     * Returns the choice with the lowest score, or null when choices is empty.
     */
    protected static LowApiSize refitCameraChosenSize(LowApiSize[] choices, int width, int height) {
        int value = Integer.MAX_VALUE;
        LowApiSize option = null;
        for (LowApiSize c : choices) {
            // size difference weighted by aspect ratio difference; an exact match counts as 1
            int sub = Math.abs(c.getWidth() - width) + Math.abs(c.getHeight() - height);
            float ratio = Math.abs(c.getWidth() * 1.0f / c.getHeight() - width * 1.0f / height) + 1.0f;
            // With a target of 1920x1080, 1280x720 gives sub = 640 + 360 = 1000 and ratio = 1.0,
            // so the score is 1000.
            int subValue = (int) (ratio * Math.abs(sub == 0 ? 1 : sub));

            // The strict comparison keeps the earliest choice when scores tie.
            if (value > subValue) {
                option = c;
                value = subValue;
            }
        }
        return option;
    }
}
