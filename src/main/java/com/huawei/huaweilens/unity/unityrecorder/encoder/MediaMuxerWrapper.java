package com.huawei.huaweilens.unity.unityrecorder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 muxer shared by the video and the audio encoder: it starts once both tracks are added
 * and stops once both encoders released it.
 */
public class MediaMuxerWrapper {
    private static final int ENCODER_COUNT = 2;

    private final MediaMuxer mMuxer;
    private int mAddedCount;
    private int mReleasedCount;
    private boolean mIsStarted;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Adds a track; the muxer starts when the last encoder added its track.
     */
    public synchronized int addTrack(MediaFormat format) {
        int track = mMuxer.addTrack(format);
        mAddedCount++;
        if (mAddedCount == ENCODER_COUNT) {
            mMuxer.start();
            mIsStarted = true;
        }
        return track;
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Writes encoded data; data that arrives before the muxer started is dropped.
     */
    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mIsStarted) {
            mMuxer.writeSampleData(track, data, info);
        }
    }

    /**
     * Called by each encoder when it is done; the file is finished after the last one.
     */
    public synchronized void release() {
        mReleasedCount++;
        if (mReleasedCount == ENCODER_COUNT) {
            if (mIsStarted) {
                mMuxer.stop();
                mIsStarted = false;
            }
            mMuxer.release();
        }
    }
}
