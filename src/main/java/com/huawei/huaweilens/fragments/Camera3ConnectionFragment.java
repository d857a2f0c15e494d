package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.media.ImageReader;

import com.huawei.huaweilens.utils.LowApiSize;

/**
 * Camera connection fragment the camera screen opens from API 23 on. It runs the Camera2 preview of
 * {@link Camera2ConnectionFragment} and takes its {@code ConnectionCallback}.
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class Camera3ConnectionFragment extends Camera2ConnectionFragment {
    @SuppressLint("ValidFragment")
    protected Camera3ConnectionFragment(final ConnectionCallback connectionCallback,
            final ImageReader.OnImageAvailableListener imageListener, final int layout, final LowApiSize inputSize) {
        super(connectionCallback, imageListener, layout, inputSize);
    }

    public static Camera3ConnectionFragment newInstance(final ConnectionCallback callback,
            final ImageReader.OnImageAvailableListener imageListener, final int layout, final LowApiSize inputSize) {
        return new Camera3ConnectionFragment(callback, imageListener, layout, inputSize);
    }
}
