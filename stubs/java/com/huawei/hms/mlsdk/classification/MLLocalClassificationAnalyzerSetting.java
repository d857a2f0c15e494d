// Stand-in for the ML SDK's on-device image-classification settings.
package com.huawei.hms.mlsdk.classification;

/**
 * The least possibility of a label that is returned.
 */
public class MLLocalClassificationAnalyzerSetting {
    private final float minAcceptablePossibility;

    private MLLocalClassificationAnalyzerSetting(float minAcceptablePossibility) {
        this.minAcceptablePossibility = minAcceptablePossibility;
    }

    public float getMinAcceptablePossibility() {
        return minAcceptablePossibility;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MLLocalClassificationAnalyzerSetting
                && ((MLLocalClassificationAnalyzerSetting) other).minAcceptablePossibility == minAcceptablePossibility;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(minAcceptablePossibility);
    }

    public static class Factory {
        private float minAcceptablePossibility = 0.5f;

        public Factory setMinAcceptablePossibility(float minAcceptablePossibility) {
            this.minAcceptablePossibility = minAcceptablePossibility;
            return this;
        }

        public MLLocalClassificationAnalyzerSetting create() {
            return new MLLocalClassificationAnalyzerSetting(minAcceptablePossibility);
        }
    }
}
