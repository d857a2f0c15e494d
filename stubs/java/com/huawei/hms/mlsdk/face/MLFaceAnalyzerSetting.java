// Stand-in for the ML SDK's face-analyzer settings.
package com.huawei.hms.mlsdk.face;

/**
 * Least face size (share of the frame width), tracing and the kinds of results wanted.
 */
public class MLFaceAnalyzerSetting {
    private final float minFaceProportion;
    private final boolean tracingAllowed;

    private MLFaceAnalyzerSetting(float minFaceProportion, boolean tracingAllowed) {
        this.minFaceProportion = minFaceProportion;
        this.tracingAllowed = tracingAllowed;
    }

    public float getMinFaceProportion() {
        return minFaceProportion;
    }

    public boolean isTracingAllowed() {
        return tracingAllowed;
    }

    /**
     * Feature, key-point, performance and shape types are accepted; this analyzer gives every
     * result.
     */
    public static class Factory {
        private float minFaceProportion = 0.1f;
        private boolean tracingAllowed;

        public Factory setMinFaceProportion(float minFaceProportion) {
            this.minFaceProportion = minFaceProportion;
            return this;
        }

        public Factory allowTracing() {
            tracingAllowed = true;
            return this;
        }

        public Factory setFeatureType(int featureType) {
            return this;
        }

        public Factory setKeyPointType(int keyPointType) {
            return this;
        }

        public Factory setPerformanceType(int performanceType) {
            return this;
        }

        public Factory setShapeType(int shapeType) {
            return this;
        }

        public MLFaceAnalyzerSetting create() {
            return new MLFaceAnalyzerSetting(minFaceProportion, tracingAllowed);
        }
    }
}
