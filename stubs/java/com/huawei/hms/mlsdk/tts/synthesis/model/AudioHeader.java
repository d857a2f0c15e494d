// Stand-in for the ML SDK's header of an audio frame of the synthesis reply.
package com.huawei.hms.mlsdk.tts.synthesis.model;

/**
 * Status, reply type, audio length, more-frames flag and the spoken text range of one frame.
 */
public class AudioHeader {
    public final int status;
    public final int replyType;
    public final int length;
    public final int hasMore;
    public int startOffset;
    public int currentLength;

    public AudioHeader(int status, int replyType, int length, int hasMore) {
        this.status = status;
        this.replyType = replyType;
        this.length = length;
        this.hasMore = hasMore;
    }
}
