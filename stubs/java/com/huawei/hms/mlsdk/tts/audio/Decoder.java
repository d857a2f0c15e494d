// Stand-in for the ML SDK's decoder of compressed synthesis audio.
package com.huawei.hms.mlsdk.tts.audio;

/**
 * Decodes one segment and hands on the PCM pieces.
 */
public interface Decoder {
    void setSegment(AudioSegment segment);

    void setCallback(DecoderCallback callback);

    void start();

    void stop();

    interface DecoderCallback {
        void onDecodeComplete();

        void onSegmentDecoded(AudioSegment segment);

        void onDecodeError(String taskId, String errMsg);
    }
}
