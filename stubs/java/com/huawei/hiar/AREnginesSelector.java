/*
 * Stand-in for the maker's AR engine selector: tells whether this device can run the AR engine.
 */
package com.huawei.hiar;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the AR engines the device supports and picks one.
 */
public final class AREnginesSelector {
    private static AREnginesType selected;

    private AREnginesSelector() {
    }

    /**
     * The engines a device supports. Callers test the ordinal as a bit mask against
     * {@link #HWAR_ENGINE_SUPPORTED}, so none is 0 and the AR engine is bit 1.
     */
    public enum AREnginesAvaliblity {
        NONE_SUPPORTED,
        HWAR_ENGINE_SUPPORTED
    }

    /**
     * The engines one can pick.
     */
    public enum AREnginesType {
        HWAR_ENGINE
    }

    /**
     * The AR engine runs on the camera frames, so a device with a camera supports it.
     */
    public static AREnginesAvaliblity checkAllAvailableEngines(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                ? AREnginesAvaliblity.HWAR_ENGINE_SUPPORTED : AREnginesAvaliblity.NONE_SUPPORTED;
    }

    public static void setAREngine(AREnginesType type) {
        selected = type;
    }
}
