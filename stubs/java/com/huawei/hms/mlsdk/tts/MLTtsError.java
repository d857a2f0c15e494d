// Stand-in for the ML SDK's speech-synthesis error.
package com.huawei.hms.mlsdk.tts;

/**
 * Error id (11301 bad text, 11302 no network, 11304 engine error...), message and extension.
 */
public class MLTtsError {
    private final int errorId;
    private final String errorMsg;
    private final String extension;

    private MLTtsError(int errorId, String errorMsg, String extension) {
        this.errorId = errorId;
        this.errorMsg = errorMsg;
        this.extension = extension;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "MLTtsError{" + errorId + ", " + errorMsg + ", " + extension + "}";
    }

    public static class Builder {
        private int errorId;
        private String errorMsg;
        private String extension;

        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public MLTtsError build() {
            return new MLTtsError(errorId, errorMsg, extension);
        }
    }
}
