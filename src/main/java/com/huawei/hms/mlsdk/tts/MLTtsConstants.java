/*
 * Public keys and codes for TTS: language and speaker names, and the event ids and Bundle keys
 * sent through MLTtsCallback.onEvent.
 */
package com.huawei.hms.mlsdk.tts;

public class MLTtsConstants {
    public static final String TTS_EN_US = "en-US";
    public static final String TTS_ZH_HANS = "zh-Hans";

    public static final String TTS_SPEAKER_FEMALE_ZH = "Female-zh";
    public static final String TTS_SPEAKER_FEMALE_EN = "Female-en";
    public static final String TTS_SPEAKER_MALE_ZH = "Male-zh";
    public static final String TTS_SPEAKER_MALE_EN = "Male-en";

    public static final String EVENT_PLAY_STOP_INTERRUPTED = "interrupted";
    /**
     * Play events use 1 to 4 and synthesis events use 5 to 7, so one onEvent handler can tell them
     * apart; both "interrupted" keys hold the same string.
     */
    public static final int EVENT_PLAY_START = 1;
    public static final int EVENT_PLAY_RESUME = 2;
    public static final int EVENT_PLAY_PAUSE = 3;
    public static final int EVENT_PLAY_STOP = 4;

    public static final String EVENT_SYNTHESIS_INTERRUPTED = "interrupted";
    public static final int EVENT_SYNTHESIS_START = 5;
    public static final int EVENT_SYNTHESIS_END = 6;
    public static final int EVENT_SYNTHESIS_COMPLETE = 7;
}
