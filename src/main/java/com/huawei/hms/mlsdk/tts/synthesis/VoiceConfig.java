package com.huawei.hms.mlsdk.tts.synthesis;

import java.util.HashMap;
import java.util.Map;

/**
 * voice config
 */
public final class VoiceConfig {
    /**
     * tts speed read from config
     */
    float speed;

    /**
     * tts volume read from config
     */
    float volume;

    /**
     * tts pitch read from config
     */
    float pitch;

    /**
     * synthesis mode
     */
    public int mode;

    /**
     * engine type; 9 selects codec 3, any other value codec 1
     */
    public int engineType;

    /**
     * speak which voiceName
     */
    String voiceName;

    /**
     * Maps the public voice names to the voice IDs sent to the server. Only these four keys are
     * known.
     */
    private final Map<String, String> voiceMap = new HashMap<>();

    /**
     * constructor of VoiceConfig
     */
    public VoiceConfig() {
        voiceMap.put("Female-en", "en-US-st-1");
        voiceMap.put("Female-zh", "zh-Hans-st-1");
        voiceMap.put("Male-en", "en-US-st-2");
        voiceMap.put("Male-zh", "zh-Hans-st-2");
    }

    /**
     * setVoice
     *
     * @param voiceName voiceName
     * @return VoiceConfig
     */
    public final VoiceConfig setVoice(String voiceName) {
        // An unknown or null name stores null, which replaces any earlier voice.
        this.voiceName = voiceMap.get(voiceName);
        return this;
    }

    /**
     * tts speed read from config
     *
     * @param speed speed factor, scaled by 5 and clamped to [1, 9]
     * @return VoiceConfig
     */
    public final VoiceConfig setSpeed(float speed) {
        // Scales by 5 and rounds to one decimal. For example, 0.57 becomes 28.5 tenths, which
        // rounds to 29 and gives 2.9. A value of 1.0 gives 5.0.
        float adjustSpeed = Math.round(speed * 5 * 10) / 10.0f;

        // NaN rounds to 0 and ends up as 1.0. Any input of 1.8 or more ends up as 9.0.
        if (adjustSpeed < 1.0f) {
            this.speed = 1.0f;
            return this;
        }
        if (adjustSpeed > 9.0f) {
            this.speed = 9.0f;
            return this;
        }

        this.speed = adjustSpeed;
        return this;
    }

    /**
     * tts volume read from config
     *
     * @param volume volume factor, scaled by 5 and clamped to [1, 9]
     * @return VoiceConfig
     */
    public final VoiceConfig setVolume(float volume) {
        // Uses the same scaling and clamping as setSpeed, so 1.0 gives 5.0.
        float adjustVolume = Math.round(volume * 5 * 10) / 10.0f;
        if (adjustVolume < 1.0f) {
            this.volume = 1.0f;
            return this;
        }
        if (adjustVolume > 9.0f) {
            this.volume = 9.0f;
            return this;
        }
        this.volume = adjustVolume;
        return this;
    }

    /**
     * Sets the default tts pitch.
     *
     * @return VoiceConfig
     */
    public final VoiceConfig setDefaultPitch() {
        // This is always 5.0, so neither clamp branch below ever applies.
        float adjustPitch = Math.round(50) / 10.0f;
        if (adjustPitch < 1.0f) {
            this.pitch = 1.0f;
            return this;
        }
        if (adjustPitch > 9.0f) {
            this.pitch = 9.0f;
            return this;
        }
        this.pitch = adjustPitch;
        return this;
    }
}
