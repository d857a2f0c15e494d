package com.huawei.hms.mlsdk.card.icr;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * International certificate identification settings class
 *
 * <p>This class creates a {@link MLIcrAnalyzerSetting} instance.
 * It sets the card side to be recognized, which should be set in the
 * {@link MLIcrAnalyzerSetting.Factory#setSideType(String)}  method
 *
 * <p>The default side type is {@link #FRONT} and the default country code is CN.
 */
public class MLIcrAnalyzerSetting {
    /**
     * Side types are plain strings, and setSideType does not check them against these two values.
     */
    public static final String FRONT = "FRONT";

    public static final String BACK = "BACK";

    private final String sideType;

    private final String countryCode;


    private MLIcrAnalyzerSetting(String sideType, String countryCode) {
        this.sideType = sideType;
        this.countryCode = countryCode;
    }

    public final String getSideType() { return sideType;}

    public final String getCountryCode() { return countryCode;}


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MLIcrAnalyzerSetting)) {
            return false;
        }
        MLIcrAnalyzerSetting otherSetting = (MLIcrAnalyzerSetting)obj;
        // TextUtils.equals treats two nulls as equal, so settings with null fields can still
        // match.
        return TextUtils.equals(otherSetting.sideType, this.sideType)
                && TextUtils.equals(otherSetting.countryCode, this.countryCode);
    }

    /**
     * The hash uses the same two fields as equals, which the analyzer cache key requires. Null
     * fields are allowed.
     */
    @Override
    public int hashCode() { return Arrays.hashCode(new Object[]{sideType, countryCode});}


    /**
     * International certificate identification setup factory class
     *
     * <p>This class is used to create a {@link MLIcrAnalyzerSetting} instance.
     * It sets the card side to be recognized, which should be set in the
     * {@link MLIcrAnalyzerSetting.Factory#setSideType(String)}  method
     *
     * <p>The default side type is {@link MLIcrAnalyzerSetting#FRONT} and the default country code is CN.
     */
    public static class Factory {
        /**
         * Defaults used when a setter is never called: FRONT and "CN".
         */
        private String sideType = FRONT;

        private String countryCode = "CN";

        /**
         * International certificate identification Settings
         *
         * <p>example:
         * <li>MLIcrAnalyzerSetting.FRONT
         * <li>MLIcrAnalyzerSetting.BACK
         *
         * @param sideType icr card direction type.
         * @return This {@link MLIcrAnalyzerSetting.Factory} object that is used to continue
         * building the {@link MLIcrAnalyzerSetting} instances.
         */
        public Factory setSideType(String sideType) {
            // No validation, so null or any other string is stored as given.
            this.sideType = sideType;
            return this;
        }

        /**
         * International certificate identification settings
         *
         * @param countryCode icr country code.
         * @return This {@link MLIcrAnalyzerSetting.Factory} object that is used to continue
         * building the {@link MLIcrAnalyzerSetting} instances.
         */
        public Factory setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }


        /**
         * Create International certificate identification instance through current Settings created with this {@link MLIcrAnalyzerSetting.Factory}
         *
         * @return A {@link MLIcrAnalyzerSetting} configured by this {@link MLIcrAnalyzerSetting.Factory}.
         */
        public MLIcrAnalyzerSetting create() {
            // Each call builds a new immutable setting, so the factory can be changed and reused
            // afterwards.
            return new MLIcrAnalyzerSetting(this.sideType, this.countryCode);
        }

    }
}
