// Stand-in for the ML SDK's language-detector factory.
package com.huawei.hms.mlsdk.langdetect;

import com.huawei.hms.mlsdk.langdetect.cloud.MLRemoteLangDetector;

/**
 * Creates language detectors.
 */
public final class MLLangDetectorFactory {
    private static final MLLangDetectorFactory INSTANCE = new MLLangDetectorFactory();

    private MLLangDetectorFactory() {
    }

    public static MLLangDetectorFactory getInstance() {
        return INSTANCE;
    }

    public MLRemoteLangDetector getRemoteLangDetector() {
        return new MLRemoteLangDetector();
    }
}
