package com.huawei.huaweilens.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Joins recorded MP4 pieces, one after the other, into one MP4 file. The video and audio tracks
 * are taken as they are (no re-encoding); their formats come from the first piece.
 */
public class VideoComposerUtil {
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * Gap put between two pieces, in microseconds (one frame at 30 fps).
     */
    private static final long PIECE_GAP_US = 33333;

    private final ArrayList<String> videoPaths;

    private final String outPath;

    public VideoComposerUtil(ArrayList<String> videoPaths, String outPath) {
        this.videoPaths = videoPaths;
        this.outPath = outPath;
    }

    /**
     * @return false when there is no piece or a piece can't be read or written
     */
    public boolean joinVideo() {
        if (videoPaths == null || videoPaths.isEmpty()) {
            return false;
        }
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTracks = addTracks(muxer, videoPaths.get(0));
            muxer.start();
            long offsetUs = 0;
            for (String path : videoPaths) {
                offsetUs = appendPiece(muxer, path, outTracks, offsetUs) + PIECE_GAP_US;
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtil.e("joinVideo: " + e.getMessage());
            return false;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    LogUtil.e("joinVideo release: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Adds the first piece's video and audio tracks to the muxer: index 0 video, 1 audio, -1
     * when absent.
     */
    private int[] addTracks(MediaMuxer muxer, String path) throws IOException {
        int[] outTracks = {-1, -1};
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                int kind = kindOf(format);
                if (kind >= 0 && outTracks[kind] < 0) {
                    outTracks[kind] = muxer.addTrack(format);
                }
            }
        } finally {
            extractor.release();
        }
        return outTracks;
    }

    private static int kindOf(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return -1;
        }
        if (mime.startsWith("video/")) {
            return 0;
        }
        return mime.startsWith("audio/") ? 1 : -1;
    }

    /**
     * Writes every sample of the piece shifted by offsetUs; returns the last time written.
     */
    private long appendPiece(MediaMuxer muxer, String path, int[] outTracks, long offsetUs) throws IOException {
        long lastUs = offsetUs;
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int kind = 0; kind < outTracks.length; kind++) {
            if (outTracks[kind] < 0) {
                continue;
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                int track = findTrack(extractor, kind);
                if (track < 0) {
                    continue;
                }
                extractor.selectTrack(track);
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    info.set(0, size, extractor.getSampleTime() + offsetUs, extractor.getSampleFlags());
                    muxer.writeSampleData(outTracks[kind], buffer, info);
                    lastUs = Math.max(lastUs, info.presentationTimeUs);
                    extractor.advance();
                }
            } finally {
                extractor.release();
            }
        }
        return lastUs;
    }

    private static int findTrack(MediaExtractor extractor, int kind) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (kindOf(extractor.getTrackFormat(i)) == kind) {
                return i;
            }
        }
        return -1;
    }
}
