package com.huawei.huaweilens.activity;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.util.Size;
import android.view.TextureView;

import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.SysUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Shared set-up for tests of the camera screen: lists a back camera on Robolectric's camera
 * manager, starts ClassifierActivity after consent, makes the preview available and pushes a
 * picture as a YUV frame into the app's own onImageAvailable (the device never delivers frames).
 */
public final class CameraTestHelper {
    /** Preview size the listed camera offers. */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private CameraTestHelper() {
    }

    /** Lists back camera "0" (640x480 streams, sensor at 90 degrees). */
    public static void addBackCamera() {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(WIDTH, HEIGHT))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(WIDTH, HEIGHT))
                .build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    /**
     * Starts the camera screen as a user who agreed and allowed the camera, with optional
     * deep-link data, and opens its preview.
     */
    public static ClassifierActivity startCameraScreen(Uri data) {
        return cameraScreen(data).get();
    }

    /** As startCameraScreen, with the controller that takes the screen through its life cycle. */
    public static ActivityController<ClassifierActivity> cameraScreen(Uri data) {
        // an earlier test's last click, on that test's clock, would block this screen's first tap
        ReflectionHelpers.setStaticField(SysUtil.class, "lastClickTime", 0L);
        SettingInfo.getInstance().setAgree(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifierActivity.class).setData(data);
        ActivityController<ClassifierActivity> controller = Robolectric.buildActivity(ClassifierActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        openPreview(controller.get());
        return controller;
    }

    /** Gives the camera fragment's TextureView a surface, as the display would, so the camera opens. */
    public static void openPreview(CameraActivity activity) {
        TextureView texture = activity.findViewById(R.id.texture);
        if (texture == null || texture.isAvailable()) {
            return;
        }
        texture.setSurfaceTexture(new SurfaceTexture(0));
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), WIDTH, HEIGHT);
        ShadowLooper.idleMainLooper();
    }

    /** Pushes the picture at the given test resource, scaled to the preview size, as one camera frame. */
    public static void pushFrame(CameraActivity activity, String picture) throws Exception {
        Bitmap bitmap;
        try (InputStream in = CameraTestHelper.class.getClassLoader().getResourceAsStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        pushFrame(activity, bitmap);
    }

    /** Pushes the picture, scaled to the preview size, as one camera frame. */
    public static void pushFrame(CameraActivity activity, Bitmap bitmap) {
        byte[] nv21 = toNv21(bitmap);
        ImageReader reader = mock(ImageReader.class);
        Image image = new FrameImage(nv21);
        when(reader.acquireLatestImage()).thenReturn(image);
        when(reader.acquireNextImage()).thenReturn(image);
        activity.onImageAvailable(reader);
        ShadowLooper.idleMainLooper();
    }

    /** Pushes the picture as camera frames until the screen starts an activity; returns its intent. */
    public static Intent scanUntilStarted(CameraActivity activity, Bitmap code) throws InterruptedException {
        Intent[] started = new Intent[1];
        ModePictures.await(() -> {
            pushFrame(activity, code);
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        }, 20);
        return started[0];
    }

    /** NV21 of the picture sampled to WIDTH x HEIGHT (nearest pixel; pixels read with getPixels). */
    private static byte[] toNv21(Bitmap bitmap) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int c = argb[(y * bitmap.getHeight() / HEIGHT) * bitmap.getWidth() + x * bitmap.getWidth() / WIDTH];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                nv21[y * WIDTH + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = WIDTH * HEIGHT + (y / 2) * WIDTH + x;
                    nv21[uv] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** A YUV_420_888 frame over NV21 data: Y with pixel stride 1, U and V interleaved with pixel stride 2. */
    private static final class FrameImage extends Image {
        private final Plane[] planes;

        FrameImage(byte[] nv21) {
            // a valid image, as the reader hands out; getCropRect refuses an invalid one
            mIsImageValid = true;
            int ySize = WIDTH * HEIGHT;
            planes = new Plane[] {
                    new FramePlane(ByteBuffer.wrap(nv21, 0, ySize).slice(), 1),
                    new FramePlane(ByteBuffer.wrap(nv21, ySize + 1, ySize / 2 - 1).slice(), 2),
                    new FramePlane(ByteBuffer.wrap(nv21, ySize, ySize / 2 - 1).slice(), 2)};
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }

    private static final class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int pixelStride;

        FramePlane(ByteBuffer buffer, int pixelStride) {
            this.buffer = buffer;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return WIDTH;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
