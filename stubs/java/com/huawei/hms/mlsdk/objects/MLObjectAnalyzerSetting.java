// Stand-in for the ML SDK's object-analyzer settings.
package com.huawei.hms.mlsdk.objects;

import java.util.Objects;

/**
 * Picture (0) or video mode, several results, classification.
 */
public class MLObjectAnalyzerSetting {
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;

    private final int analyzerType;
    private final boolean multipleResultsAllowed;
    private final boolean classificationAllowed;

    private MLObjectAnalyzerSetting(int analyzerType, boolean multipleResultsAllowed, boolean classificationAllowed) {
        this.analyzerType = analyzerType;
        this.multipleResultsAllowed = multipleResultsAllowed;
        this.classificationAllowed = classificationAllowed;
    }

    public int getAnalyzerType() {
        return analyzerType;
    }

    public boolean isMultipleResultsAllowed() {
        return multipleResultsAllowed;
    }

    public boolean isClassificationAllowed() {
        return classificationAllowed;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MLObjectAnalyzerSetting)) {
            return false;
        }
        MLObjectAnalyzerSetting setting = (MLObjectAnalyzerSetting) other;
        return analyzerType == setting.analyzerType && multipleResultsAllowed == setting.multipleResultsAllowed
                && classificationAllowed == setting.classificationAllowed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(analyzerType, multipleResultsAllowed, classificationAllowed);
    }

    public static class Factory {
        private int analyzerType = TYPE_PICTURE;
        private boolean multipleResultsAllowed;
        private boolean classificationAllowed;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory allowMultiResults() {
            multipleResultsAllowed = true;
            return this;
        }

        public Factory allowClassification() {
            classificationAllowed = true;
            return this;
        }

        public MLObjectAnalyzerSetting create() {
            return new MLObjectAnalyzerSetting(analyzerType, multipleResultsAllowed, classificationAllowed);
        }
    }
}
