// Stand-in for the ML SDK's device checks of the speech synthesis: the local synthesis serves
// every device, and the plain PCM engine is used (no high-end codec).
package com.huawei.hms.mlsdk.tts.util;

/**
 * Which devices the synthesis serves and which audio engine they use.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static boolean isSupportedPhone() {
        return true;
    }

    public static boolean isSupportedSystem() {
        return true;
    }

    public static boolean isHighEndDevice() {
        return false;
    }
}
