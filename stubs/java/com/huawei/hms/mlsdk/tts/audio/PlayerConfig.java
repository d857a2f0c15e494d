// Stand-in for the ML SDK's audio-player settings.
package com.huawei.hms.mlsdk.tts.audio;

/**
 * AudioTrack settings: sample format, rate, channel layout, mode and stream type.
 */
public class PlayerConfig {
    public int audioFormat;
    public int sampleRate;
    public int channelConfig;
    public int mode;
    public int streamType;
}
