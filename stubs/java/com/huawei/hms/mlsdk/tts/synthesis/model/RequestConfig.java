// Stand-in for the ML SDK's voice part of a synthesis request.
package com.huawei.hms.mlsdk.tts.synthesis.model;

/**
 * Voice name, pitch, speed and volume (1..9, 5 = normal) and audio codec (1 = PCM).
 */
public class RequestConfig {
    public String voice;
    public float pitch;
    public float speed;
    public float volume;
    public int codec;
}
