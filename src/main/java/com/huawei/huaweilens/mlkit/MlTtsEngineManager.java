package com.huawei.huaweilens.mlkit;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.tts.MLTtsCallback;
import com.huawei.hms.mlsdk.tts.MLTtsConfig;
import com.huawei.hms.mlsdk.tts.MLTtsEngine;

public class MlTtsEngineManager {

    public static final int TTS_ERROR_CODE_TOO_LONG = 11301;
    public static final int TTS_ERROR_CODE_NO_NETWPRK = 11302;
    public static final int TTS_ERROR_CODE_NUMBER = 11304;


    private MLTtsEngine mlTtsEngine;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either gives the default language or speaker.
     */
    public MlTtsEngineManager(String lauguage, String speaker, MLTtsCallback callback) {
        // save settings, initialization the engine
        MLTtsConfig config = new MLTtsConfig()
                // Default the text synthesis language to Chinese.
                .setLanguage(TextUtils.isEmpty(lauguage) ? "zh-Hans" : lauguage)
                // Default the speaker to the Chinese female voice.
                .setPerson(TextUtils.isEmpty(speaker) ? "Female-zh" : speaker)
                // Set the speech speed. 1.0 indicates the normal speed.
                .setSpeed(1.0f)
                // Set the volume. 1.0 indicates the normal volume.
                .setVolume(1f);

        // Use customized parameter settings to create a TTS engine.
        mlTtsEngine = new MLTtsEngine(config);

        // Pass the TTS callback to the TTS engine.
        mlTtsEngine.setTtsCallback(callback);
    }

    /**
     * Null or empty text is ignored. After shutDownSpeak the engine is null and this does nothing.
     */
    public void startSpeak(String text, int mode) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mlTtsEngine != null) {
            // Pass the text to be converted to the TTS API.
            mlTtsEngine.speak(text, mode);

        }
    }

    public void stopSpeak() {
        if (mlTtsEngine != null) {
            mlTtsEngine.stop();
        }
    }

    public void pauseSpeak() {
        if (mlTtsEngine != null) {
            mlTtsEngine.pause();
        }
    }

    public void resumeSpeak() {
        if (mlTtsEngine != null) {
            mlTtsEngine.resume();
        }
    }

    public void shutDownSpeak() {
        //  Finish the execution and free resources.
        if (mlTtsEngine != null) {
            mlTtsEngine.shutdown();
            // Later start, stop, pause and resume calls become no-ops, and a second shutdown is
            // harmless. Speaking again needs a new manager.
            mlTtsEngine =null;
        }
    }

}
