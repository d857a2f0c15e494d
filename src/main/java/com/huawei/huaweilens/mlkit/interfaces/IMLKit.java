package com.huawei.huaweilens.mlkit.interfaces;

import android.media.Image;

/**
 * A manager that analyses camera frames (NV21 bytes or a camera2 image).
 */
public interface IMLKit {
    void submitFrameForRecognise(byte[] data, int width, int height, int imageFormat);

    void submitFrameForRecognise(Image image, int quadrant);

    void asyncAnalyseFrame();

    boolean syncAnalyseFrame();

    void release();
}
