package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import com.huawei.hms.mlsdk.internal.client.Objects;

import java.util.Locale;

/**
 * Configuration for cloud product vision search analyzer.
 */
public class MLRemoteProductVisionSearchAnalyzerSetting {

    private final int maxResults;

    private final float possibility;

    private final boolean enforceCertFingerprintMatch;

    /**
     * Only Factory.create calls this, so every instance has maxResults within 1 to 20, either the
     * default 5 or a value that passed the range check.
     */
    private MLRemoteProductVisionSearchAnalyzerSetting(float possibility, int maxResults,
        boolean enforceCertFingerprintMatch) {
        this.possibility = possibility;
        this.maxResults = maxResults;
        this.enforceCertFingerprintMatch = enforceCertFingerprintMatch;
    }

    /**
     * Obtains the threshold of accuracy specified by user.
     *
     * @return float Threshold of accuracy specified by user.
     */
    public float getMinAcceptablePossibility() {
        return possibility;
    }

    /**
     * Obtains the maximum number of returns returned.
     *
     * @return int Maximum number of returns returned.
     */
    public int getLargestNumOfReturns() {
        return maxResults;
    }

    /**
     * Get whether certificate fingerprint verification is enabled.
     *
     * @return true  Certificate fingerprint verification is enabled.
     * otherwise false.
     */
    public final boolean isEnableFingerprintVerification() {
        return enforceCertFingerprintMatch;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof MLRemoteProductVisionSearchAnalyzerSetting)) {
            return false;
        }

        MLRemoteProductVisionSearchAnalyzerSetting mlImageAnalyzerSetting =
            (MLRemoteProductVisionSearchAnalyzerSetting) object;
        // Compares the same three fields that hashCode uses, so equal settings also hash alike.
        return (maxResults == mlImageAnalyzerSetting.maxResults)
            && (possibility == mlImageAnalyzerSetting.possibility)
            && (enforceCertFingerprintMatch == mlImageAnalyzerSetting.enforceCertFingerprintMatch);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(maxResults, possibility, enforceCertFingerprintMatch);
    }

    /**
     * Factory class for creating a MLRemoteProductVisionSearchAnalyzerSetting.
     */
    public static final class Factory {
        /**
         * The default number of returns.
         */
        public static final int DEFAULT_NUM_OF_RETURN = 5;

        /**
         * Minimum number of returns.
         */
        public static final int MIN_NUM_OF_RETURN = 1;

        /**
         * Maximum number of returns.
         */
        public static final int MAX_NUM_OF_RETURN = 20;

        private int maxResults = DEFAULT_NUM_OF_RETURN;

        /**
         * Defaults to 0.0f and is not range-checked; any float given to
         * setMinAcceptablePossibility is kept as is.
         */
        private float possibility;

        /**
         * Starts false. Once enableFingerprintVerification sets it, no method on this factory
         * turns it off again.
         */
        private boolean enforceCertFingerprintMatch;

        /**
         * A threshold of recognition accuracy for the method to return.
         * Only results whose accuracy is higher than the threshold will be returned.
         * The default value is 0.
         *
         * @param minAcceptablePossibility Threshold of recognition accuracy.
         * @return Factory Returns this factory.
         */
        public MLRemoteProductVisionSearchAnalyzerSetting.Factory setMinAcceptablePossibility(
            float minAcceptablePossibility) {
            this.possibility = minAcceptablePossibility;
            return this;
        }

        /**
         * Maximum number of returns returned by a cloud analyzer.
         * Repeated settings throughout the configuration are overwritten by the final setting.
         * Numbers ranging from 1 to 20 are allowed.
         * The default value is 5.
         *
         * @param maxNum maximum number of returns.
         * @return Factory Returns this factory.
         */
        public MLRemoteProductVisionSearchAnalyzerSetting.Factory setLargestNumOfReturns(int maxNum) {
            // Values outside 1 to 20 throw, and the earlier value stays in place. For example, 0
            // or 21 fails and 20 is accepted.
            if (maxNum < MIN_NUM_OF_RETURN || maxNum > MAX_NUM_OF_RETURN) {
                throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "maxResults must be between %d and %d", MIN_NUM_OF_RETURN,
                        MAX_NUM_OF_RETURN));
            }
            this.maxResults = maxNum;
            return this;
        }

        /**
         * Enable certificate fingerprint verification.
         *
         * @return Factory Returns this factory.
         */
        public MLRemoteProductVisionSearchAnalyzerSetting.Factory enableFingerprintVerification() {
            this.enforceCertFingerprintMatch = true;
            return this;
        }

        /**
         * Create an MLRemoteProductVisionSearchAnalyzerSetting object.
         *
         * @return MLRemoteProductVisionSearchAnalyzerSetting
         */
        public MLRemoteProductVisionSearchAnalyzerSetting create() {
            // Each call copies the current primitive values, so setters called later do not change
            // settings already created.
            return new MLRemoteProductVisionSearchAnalyzerSetting(possibility, maxResults,
                enforceCertFingerprintMatch);
        }
    }
}
