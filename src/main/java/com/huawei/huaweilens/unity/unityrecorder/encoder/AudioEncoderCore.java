/*
 * Wraps a MediaCodec AAC-LC encoder that is configured and started in the constructor. Callers
 * queue PCM through encode and pull the output through drainEncoder, which writes samples to a
 * MediaMuxerWrapper it shares with the video encoder. The track index comes from the codec's first
 * output-format change, and samples that arrive before it are skipped. release stops the codec
 * once and then counts this encoder out of the muxer.
 */
package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder for 48 kHz stereo PCM from the microphone; its output goes to the shared muxer.
 */
public class AudioEncoderCore {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_COUNT = 2;
    private static final int BIT_RATE = 128000;
    /**
     * Each dequeue call on the codec waits up to 10 ms, given here in microseconds.
     */
    private static final int TIMEOUT_US = 10000;

    private final MediaMuxerWrapper mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mEncoder;
    private int mTrackIndex = -1;

    public AudioEncoderCore(MediaMuxerWrapper muxer) throws IOException {
        mMuxer = muxer;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
    }

    /**
     * Queues PCM data; a null buffer queues the end of stream.
     */
    public void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        int index = mEncoder.dequeueInputBuffer(TIMEOUT_US);
        // When no input buffer frees up within the timeout, the data is dropped and not retried.
        if (index < 0) {
            return;
        }
        ByteBuffer input = mEncoder.getInputBuffer(index);
        input.clear();
        // A zero or negative length counts the same as a null buffer and also ends the stream.
        if (buffer == null || length <= 0) {
            mEncoder.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            // put copies all of the buffer's remaining bytes; length is only the size reported to
            // the codec.
            input.put(buffer);
            mEncoder.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
        }
    }

    /**
     * Moves the pending output to the muxer.
     */
    public void drainEncoder() {
        // Loops until the codec has had no output for TIMEOUT_US or has marked the end of the
        // stream.
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
            } else if (index >= 0) {
                // Codec config bytes already travel in the format given to the muxer, so they are
                // not written as a sample.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                // mTrackIndex stays -1 until the format change, and the wrapper itself also drops
                // data until both tracks are added.
                if (mBufferInfo.size != 0 && mTrackIndex >= 0) {
                    mMuxer.writeSampleData(mTrackIndex, mEncoder.getOutputBuffer(index), mBufferInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public void release() {
        // The null check makes a second call do nothing, so the muxer's release count goes up only
        // once for this encoder.
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
            mMuxer.release();
        }
    }
}
