/*
 * Wraps a Camera2 connection fragment as a component. The constructor finds the preview views,
 * creates the fragment with a callback that records the chosen preview size and an image listener,
 * picks a camera and attaches the fragment to the activity's camera container. Preview, camera
 * switching, zoom and rotation calls are forwarded to that fragment. Each frame that arrives
 * through onImageAvailable is passed on to dispatchCameraData. Most lifecycle hooks and surface
 * texture callbacks are left empty.
 */
package com.huawei.huaweilens.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.Camera2ConnectionFragment;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.interfaces.ICamera;
import com.huawei.huaweilens.interfaces.ICameraSwitcher;
import com.huawei.huaweilens.utils.LowApiSize;

/**
 * The fragment is given this class's onImageAvailable as its image listener, so camera frames come
 * back through this component.
 */
public class CameraComponent extends BaseComponent
        implements ImageReader.OnImageAvailableListener, TextureView.SurfaceTextureListener, ICamera, ICameraSwitcher {

    /**
     * Null until the fragment reports a size through onPreviewSizeChosen, so getCurrentPreviewSize
     * returns null before then.
     */
    private LowApiSize mPreviewSize;

    private ConstraintLayout clRoot;

    private TextureView tvPreview;

    /**
     * Created once in the constructor; the preview, switching, zoom, rotation and camera ID
     * methods call it without a null check, so they rely on construction having completed.
     */
    AbstractCameraConnectionFragment mCamera2Fragment;

    private boolean isCameraAutoStart = true;

    public CameraComponent(BaseActivity activity, IBase mIBaseTemp) {
        super(activity, mIBaseTemp);
        isAlternative = false;
        // mCamera2Fragment is still null here, so only isCameraAutoStart is stored and the
        // fragment is not told to restart.
        setAutoStart(true);
        // Views are looked up before the fragment is created and attached.
        findViews();
        initDelete();
        LogUtil.e(TAG + " CameraComponent init()");
    }

    private void initDelete() {
        mCamera2Fragment = Camera2ConnectionFragment.newInstance(new Camera2ConnectionFragment.ConnectionCallback() {
            @Override
            public void closeCamera() {

            }

            @Override
            public void onPreviewSizeChosen(LowApiSize size, int cameraRotation) {
                mPreviewSize = size;
            }

            @Override
            public void onClick(View v) {

            }
        }, this::onImageAvailable, R.layout.camera_connection_fragment, getDesiredPreviewFrameSize());

        // The camera ID is chosen and set on the fragment before the fragment is committed to the
        // activity.
        String cameraId = mCamera2Fragment.chooseCamera();
        mCamera2Fragment.setCamera(cameraId);

        initCameraFragment();
    }

    /**
     * Uses the real display size, including system bars, and puts the long side first. For
     * example, a 1080x2340 portrait screen gives 2340x1080, so the requested frame is landscape
     * whatever the device orientation.
     */
    protected LowApiSize getDesiredPreviewFrameSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new LowApiSize(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    @Override
    public ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_CAMERA;
    }

    @Override
    protected void init() {

    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    @Override
    protected void activeComponent() {

    }

    @Override
    protected void inactiveComponent() {

    }


    private void findViews() {
        Activity activity = getActivity();
        // Without an activity, no views are bound and no surface listener is set.
        if (null == activity) {
            return;
        }

        clRoot = activity.findViewById(R.id.include_activity_lens_camera);
        tvPreview = activity.findViewById(R.id.include_lens_camera_preview);

        tvPreview.setSurfaceTextureListener(this);
    }

    public void setAutoStart(boolean b) {
        isCameraAutoStart = b;
        // Before the fragment exists, the value is kept only in isCameraAutoStart.
        if (null != mCamera2Fragment) {
            mCamera2Fragment.setIsRestartCamera(isCameraAutoStart);
        }
    }

    @Override
    public void startPreview() {
        mCamera2Fragment.startResume();
    }

    @Override
    public void stopPreview() {
        mCamera2Fragment.stopPause();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning true leaves the release of the SurfaceTexture to the TextureView rather than the
     * app.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void init(TextureView ttvView) {

    }

    @Override
    public void switchToFront() {
        mCamera2Fragment.switchToFrontCamera();
    }

    @Override
    public void switchToBack() {
        mCamera2Fragment.switchToBackCamera();
    }

    @Override
    public int getCurrentCamID() {
        return mCamera2Fragment.getCurrentCameraID();
    }

    @Override
    public boolean isCamFocused() {
        // Returns false when no fragment exists instead of calling it.
        if (mCamera2Fragment != null) {
            return mCamera2Fragment.getIsCurrentFocused();
        }
        return false;
    }

    public void setZoom(int zoom) {
        mCamera2Fragment.setZoom(zoom);
    }

    @Override
    public LowApiSize getCurrentPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraRotation() {
        return mCamera2Fragment.getOrientation();
    }

    private void initCameraFragment() {
        // Replaces whatever is in the container; commit schedules the transaction rather than
        // running it at once.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.include_lens_camera_container, mCamera2Fragment).commit();
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] bytes) {

    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // acquireLatestImage skips older queued frames and returns null when none is ready, so
        // only non-null images are dispatched, with no byte array.
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
            mBaseFunc.dispatchCameraData(image, null);
        }
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum componentID, Intent intent) {
        return 0;
    }
}
