// Stand-in for the ML SDK's speech-synthesis helpers.
package com.huawei.hms.mlsdk.tts.util;

import java.util.Locale;
import java.util.Random;

/**
 * Task id suffixes and the choice of the audio engine.
 */
public final class TtsUtil {
    private static final Random RANDOM = new Random();

    private TtsUtil() {
    }

    /**
     * Four random digits, so ids made in the same millisecond differ.
     */
    public static String generateRandomSuffix() {
        return String.format(Locale.ENGLISH, "%04d", RANDOM.nextInt(10000));
    }

    /**
     * Whether the compressed-audio engine is used (only on high-end devices).
     */
    public static boolean useExtendedMode() {
        return DeviceUtil.isHighEndDevice();
    }
}
