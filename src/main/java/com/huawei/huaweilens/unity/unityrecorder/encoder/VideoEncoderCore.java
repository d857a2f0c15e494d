/*
 * Encodes frames drawn into the encoder's input surface as H.264 and writes the encoded samples to
 * the shared muxer. The expected order is: construct, draw frames into getInputSurface, call
 * drainEncoder(false) after each frame, call drainEncoder(true) once at the end, then release. The
 * muxer track is added only when the codec reports its output format, and each sample after that
 * is written under the returned track index. release stops the codec and also releases the muxer.
 */
package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * H.264 encoder fed through an input surface; its output goes to the shared muxer.
 */
public class VideoEncoderCore {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    /**
     * Key-frame interval in seconds; at 30 fps this asks for a key frame about every 30 frames.
     */
    private static final int IFRAME_INTERVAL = 1;
    /**
     * Each dequeue waits at most 10 ms for encoded output.
     */
    private static final int TIMEOUT_US = 10000;

    private final MediaMuxerWrapper mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    /**
     * Stays -1 until the output format arrives; samples that come before that are not written.
     */
    private int mTrackIndex = -1;

    public VideoEncoderCore(int width, int height, int bitRate, MediaMuxerWrapper muxer) throws IOException {
        mMuxer = muxer;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Surface color format means input comes from a surface rather than from buffers, which
        // createInputSurface needs.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Moves all pending output to the muxer; at the end of stream it first signals the end and
     * drains until the encoder reports it.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            // Mid-stream, no ready output means return so the drawing thread is not held up; at
            // end of stream it keeps polling until the end-of-stream buffer arrives.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
            } else if (index >= 0) {
                // Codec config data is already part of the output format passed to addTrack, so
                // its size is zeroed to keep it out of the samples.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mTrackIndex >= 0) {
                    mMuxer.writeSampleData(mTrackIndex, mEncoder.getOutputBuffer(index), mBufferInfo);
                }
                // Every dequeued buffer goes back to the codec, written or not, or the codec runs
                // out of output buffers.
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public void release() {
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
            mMuxer.release();
        }
    }
}
