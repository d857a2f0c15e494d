package com.huawei.huaweilens.model;

/**
 * The modes of the camera screen.
 * <p>
 * The order matters: CameraActivity.initCameraFragment shows the public UI after the camera is
 * attached only for ordinals 0, 1, 3, 5 and 6. Those are the modes that attach the camera
 * fragment themselves (NORMAL, SCAN, GARBAGE, ARSCAN, and FUN on its way to AR fun); TRANSLATE,
 * ARFIND and GAME keep their own UI.
 */
public enum MyFunction {
    NORMAL,
    SCAN,
    TRANSLATE,
    GARBAGE,
    ARFIND,
    ARSCAN,
    FUN,
    GAME
}
