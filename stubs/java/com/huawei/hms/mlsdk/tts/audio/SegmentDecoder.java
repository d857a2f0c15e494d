// Stand-in for the ML SDK's decoder of compressed synthesis audio: the local synthesis serves
// PCM only (codec 1), so a compressed segment is reported as an error.
package com.huawei.hms.mlsdk.tts.audio;

/**
 * Reports compressed segments as not decodable.
 */
public class SegmentDecoder implements Decoder {
    private AudioSegment segment;
    private DecoderCallback callback;

    @Override
    public void setSegment(AudioSegment segment) {
        this.segment = segment;
    }

    @Override
    public void setCallback(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        callback.onDecodeError(segment.taskId, "Compressed audio type " + segment.sequence + " is not supported.");
        callback.onDecodeComplete();
    }

    @Override
    public void stop() {
    }
}
