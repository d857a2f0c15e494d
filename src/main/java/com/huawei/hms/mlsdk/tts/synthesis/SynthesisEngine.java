package com.huawei.hms.mlsdk.tts.synthesis;

import com.huawei.hms.mlsdk.tts.controller.TtsEvent;

/**
 * Speech synthesis engine.
 */
public interface SynthesisEngine {
    /**
     * Enable the engine.
     *
     * @param synthesisConfig SynthesisConfig.
     */
    void setConfig(VoiceConfig synthesisConfig);

    /**
     * Start the speech synthesis task.
     *
     * @param ttsEvent The audio synthesis event.
     */
    void startSynthesis(TtsEvent ttsEvent);

    /**
     * Stop the speech synthesis task.
     */
    void stop();

    /**
     * Set the callback listener for the synthesized audio result.
     *
     * @param synthesisListener The callback listener for the synthesized audio result.
     */
    void setListener(SynthesisListener synthesisListener);

    /**
     * Destroy the engine.
     */
    void destroy();
}
