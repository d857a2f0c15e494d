/*
 * Camera abstraction in which only startPreview and stopPreview must be implemented. The defaults
 * report the back camera, a focused camera and a null preview size, so callers of
 * getCurrentPreviewSize must handle null.
 */
package com.huawei.huaweilens.interfaces;

import android.view.TextureView;

import com.huawei.huaweilens.utils.LowApiSize;

public interface ICamera {

    int CODE_CAM_BACK = 273;
    int CODE_CAM_FRONT = 272;
    int CODE_CAM_ERROR = -256;

    default int getCurrentCamID() { return CODE_CAM_BACK; }

    default void init(TextureView textureView) {}

    void startPreview();

    void stopPreview();

    default boolean isCamFocused() { return true; }

    default LowApiSize getCurrentPreviewSize() { return null; }

}
