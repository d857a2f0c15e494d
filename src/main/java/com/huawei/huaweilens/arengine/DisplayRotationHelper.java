package com.huawei.huaweilens.arengine;

import android.content.Context;
import android.hardware.display.DisplayManager;

/**
 * Listens to display changes (rotation) while the AR screen is resumed; the Unity scene
 * follows the rotation itself.
 */
public class DisplayRotationHelper implements DisplayManager.DisplayListener {
    private final DisplayManager mDisplayManager;

    public DisplayRotationHelper(Context context) {
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void onResume() {
        mDisplayManager.registerDisplayListener(this, null);
    }

    public void onPause() {
        mDisplayManager.unregisterDisplayListener(this);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }
}
