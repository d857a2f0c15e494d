// Stand-in for the ML SDK's speech-synthesis settings.
package com.huawei.hms.mlsdk.tts;

/**
 * Language, speaker, speed and volume of the synthesis.
 */
public class MLTtsConfig {
    private String language;
    private String person;
    private float speed;
    private float volume;

    public MLTtsConfig setLanguage(String language) {
        this.language = language;
        return this;
    }

    public MLTtsConfig setPerson(String person) {
        this.person = person;
        return this;
    }

    public MLTtsConfig setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public MLTtsConfig setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public String getPerson() {
        return person;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Takes over the values the other config has set; null is ignored.
     */
    public MLTtsConfig attach(MLTtsConfig other) {
        if (other != null) {
            language = other.language != null ? other.language : language;
            person = other.person != null ? other.person : person;
            speed = other.speed > 0 ? other.speed : speed;
            volume = other.volume > 0 ? other.volume : volume;
        }
        return this;
    }
}
