// Stand-in for the ML SDK's piece of synthesised audio.
package com.huawei.hms.mlsdk.tts;

/**
 * PCM data with its sample rate, channel layout and sample format.
 */
public class MLTtsAudioFragment {
    private final byte[] audioData;
    private final int sampleRateInHz;
    private final int channelInfo;
    private final int audioFormat;

    private MLTtsAudioFragment(byte[] audioData, int sampleRateInHz, int channelInfo, int audioFormat) {
        this.audioData = audioData;
        this.sampleRateInHz = sampleRateInHz;
        this.channelInfo = channelInfo;
        this.audioFormat = audioFormat;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public static class Builder {
        private byte[] audioData;
        private int sampleRateInHz;
        private int channelInfo;
        private int audioFormat;

        public Builder setAudioData(byte[] audioData) {
            this.audioData = audioData;
            return this;
        }

        public Builder setSampleRateInHz(int sampleRateInHz) {
            this.sampleRateInHz = sampleRateInHz;
            return this;
        }

        public Builder setChannelInfo(int channelInfo) {
            this.channelInfo = channelInfo;
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public MLTtsAudioFragment build() {
            return new MLTtsAudioFragment(audioData, sampleRateInHz, channelInfo, audioFormat);
        }
    }
}
