// Stand-in for the ML SDK's speech-synthesis warning.
package com.huawei.hms.mlsdk.tts;

/**
 * Warning id, message and extension.
 */
public class MLTtsWarn {
    private final int warnId;
    private final String warnMsg;
    private final String extension;

    private MLTtsWarn(int warnId, String warnMsg, String extension) {
        this.warnId = warnId;
        this.warnMsg = warnMsg;
        this.extension = extension;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    @Override
    public String toString() {
        return "MLTtsWarn{" + warnId + ", " + warnMsg + ", " + extension + "}";
    }

    public static class Builder {
        private int warnId;
        private String warnMsg;
        private String extension;

        public Builder setWarnId(int warnId) {
            this.warnId = warnId;
            return this;
        }

        public Builder setWarnMsg(String warnMsg) {
            this.warnMsg = warnMsg;
            return this;
        }

        public Builder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public MLTtsWarn build() {
            return new MLTtsWarn(warnId, warnMsg, extension);
        }
    }
}
