// Stand-in for the ML SDK's on-device text-recognition settings.
package com.huawei.hms.mlsdk.text;

import java.util.Objects;

/**
 * Language and mode (1 detect, 2 track) of the on-device recognition.
 */
public class MLLocalTextSetting {
    private final String language;
    private final int ocrMode;

    private MLLocalTextSetting(String language, int ocrMode) {
        this.language = language;
        this.ocrMode = ocrMode;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MLLocalTextSetting && ocrMode == ((MLLocalTextSetting) other).ocrMode
                && Objects.equals(language, ((MLLocalTextSetting) other).language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, ocrMode);
    }

    public static class Factory {
        private String language = "en";
        private int ocrMode = 1;

        public Factory setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Factory setOCRMode(int ocrMode) {
            this.ocrMode = ocrMode;
            return this;
        }

        public MLLocalTextSetting create() {
            return new MLLocalTextSetting(language, ocrMode);
        }
    }
}
