// Stand-in for the ML SDK's speech-recognition settings.
package com.huawei.hms.mlsdk.asr.engine;

import android.os.Bundle;

/**
 * Language ("LANGUAGE", e.g. "en-US" or "zh") and feature ("FEATURE", 11 partial results shown,
 * 12 final result only) of a recognition.
 */
public class AsrEngineConfig {
    private String language = "en-US";
    private int feature = 12;

    public AsrEngineConfig load(Bundle bundle) {
        if (bundle != null) {
            language = bundle.getString("LANGUAGE", language);
            feature = bundle.getInt("FEATURE", feature);
        }
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public int getFeature() {
        return feature;
    }
}
