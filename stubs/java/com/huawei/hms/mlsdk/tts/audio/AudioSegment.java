// Stand-in for the ML SDK's unit of synthesis output handed from the engine to the player.
package com.huawei.hms.mlsdk.tts.audio;

/**
 * One piece of a task's output: audio data, or a marker (start: isFinal; spoken range: isSilent
 * with the range in channels/bitDepth; end: kind 1 finished, -1 interrupted). isFirst marks
 * audio the app plays itself, isLast audio handed to the app; sequence is the audio type
 * (2 = PCM) and sampleRate the piece's index.
 */
public class AudioSegment {
    public final String taskId;
    public final boolean isFirst;
    public final boolean isFinal;
    public final boolean isSilent;
    public final boolean isLast;
    public final int sequence;
    public final int bitDepth;
    public final int channels;
    public final int sampleRate;
    private final int kind;
    private final byte[] data;

    private AudioSegment(Builder builder) {
        taskId = builder.taskId;
        isFirst = builder.isFirst;
        isFinal = builder.isFinal;
        isSilent = builder.isSilent;
        isLast = builder.isLast;
        sequence = builder.type;
        bitDepth = builder.bitDepth;
        channels = builder.channels;
        sampleRate = builder.sampleRate;
        kind = builder.kind;
        data = builder.data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Whether this marks the end of the task's output.
     */
    public boolean isTerminal() {
        return kind != 0;
    }

    /**
     * Whether the task's output was cut off before its end.
     */
    public boolean isEndOfStream() {
        return kind < 0;
    }

    public static class Builder {
        public String taskId;
        public boolean isFinal;
        public boolean isFirst;
        public int kind;
        public boolean isSilent;
        public int channels;
        public int bitDepth;
        private boolean isLast;
        private int type;
        private int sampleRate;
        private byte[] data;

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder setBitDepth(int bitDepth) {
            this.bitDepth = bitDepth;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setIsFirst(boolean isFirst) {
            this.isFirst = isFirst;
            return this;
        }

        public Builder setIsLast(boolean isLast) {
            this.isLast = isLast;
            return this;
        }

        public AudioSegment build() {
            return new AudioSegment(this);
        }
    }
}
