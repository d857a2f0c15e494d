// Stand-in for the ML SDK's cloud image-classification settings.
package com.huawei.hms.mlsdk.classification;

import java.util.Objects;

/**
 * Least possibility and largest number of labels, and whether the app's certificate
 * fingerprint must be set.
 */
public class MLRemoteClassificationAnalyzerSetting {
    private final float minAcceptablePossibility;
    private final int largestNumOfReturns;
    private final boolean enableFingerprintVerification;

    public MLRemoteClassificationAnalyzerSetting(float minAcceptablePossibility, int largestNumOfReturns,
            boolean enableFingerprintVerification) {
        this.minAcceptablePossibility = minAcceptablePossibility;
        this.largestNumOfReturns = largestNumOfReturns;
        this.enableFingerprintVerification = enableFingerprintVerification;
    }

    public float getMinAcceptablePossibility() {
        return minAcceptablePossibility;
    }

    public int getLargestNumOfReturns() {
        return largestNumOfReturns;
    }

    public boolean isEnableFingerprintVerification() {
        return enableFingerprintVerification;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MLRemoteClassificationAnalyzerSetting)) {
            return false;
        }
        MLRemoteClassificationAnalyzerSetting setting = (MLRemoteClassificationAnalyzerSetting) other;
        return minAcceptablePossibility == setting.minAcceptablePossibility
                && largestNumOfReturns == setting.largestNumOfReturns
                && enableFingerprintVerification == setting.enableFingerprintVerification;
    }

    @Override
    public int hashCode() {
        return Objects.hash(minAcceptablePossibility, largestNumOfReturns, enableFingerprintVerification);
    }
}
