// Stand-in for the ML SDK's cloud text-recognition settings.
package com.huawei.hms.mlsdk.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Text density scene, languages looked for and the border type ("ARC" or "NGON").
 */
public class MLRemoteTextSetting {
    public static final String ARC = "ARC";
    public static final String NGON = "NGON";

    private final int textDensityScene;
    private final List<String> languageList;
    private final String borderType;

    private MLRemoteTextSetting(int textDensityScene, List<String> languageList, String borderType) {
        this.textDensityScene = textDensityScene;
        this.languageList = languageList;
        this.borderType = borderType;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MLRemoteTextSetting)) {
            return false;
        }
        MLRemoteTextSetting setting = (MLRemoteTextSetting) other;
        return textDensityScene == setting.textDensityScene && Objects.equals(languageList, setting.languageList)
                && Objects.equals(borderType, setting.borderType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(textDensityScene, languageList, borderType);
    }

    public static class Factory {
        private int textDensityScene = 1;
        private List<String> languageList = new ArrayList<>();
        private String borderType = NGON;

        public Factory setTextDensityScene(int textDensityScene) {
            this.textDensityScene = textDensityScene;
            return this;
        }

        public Factory setLanguageList(List<String> languageList) {
            this.languageList = languageList;
            return this;
        }

        public Factory setBorderType(String borderType) {
            this.borderType = borderType;
            return this;
        }

        public MLRemoteTextSetting create() {
            return new MLRemoteTextSetting(textDensityScene, languageList, borderType);
        }
    }
}
