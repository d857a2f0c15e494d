package com.huawei.hms.mlsdk.card.icr.cloud;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * International certificate identification settings class
 *
 * <p>This class creates a {@link MLRemoteIcrAnalyzerSetting} instance.
 * It sets the card side to be recognized, which should be set in the
 * {@link MLRemoteIcrAnalyzerSetting.Factory#setSideType(String)}  method
 *
 * <p>The default side type is {@link #FRONT} and the default country code is CN.
 */
public class MLRemoteIcrAnalyzerSetting {
    public static final String FRONT = "FRONT";

    public static final String BACK = "BACK";

    private final String sideType;

    private final String countryCode;

    public String getSideType() {
        return this.sideType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns a fresh Factory with the defaults, not one seeded from this instance's values.
     */
    public Factory create() {
        return new Factory();
    }

    private MLRemoteIcrAnalyzerSetting(String sideType, String countryCode) {
        this.sideType = sideType;
        this.countryCode = countryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MLRemoteIcrAnalyzerSetting)) {
            return false;
        } else {
            MLRemoteIcrAnalyzerSetting anotherSetting = (MLRemoteIcrAnalyzerSetting) o;
                // TextUtils.equals is null-safe, so two settings with null fields compare equal.
                return TextUtils.equals(this.sideType, anotherSetting.sideType)
                        && TextUtils.equals(this.countryCode, anotherSetting.countryCode);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, as the analyzer cache key needs.
        return Objects.hashCode(new Object[]{sideType, countryCode});
    }


    /**
     * International certificate identification setup factory class
     *
     * <p>This class is used to create a {@link MLRemoteIcrAnalyzerSetting} instance.
     * It sets the card side to be recognized, which should be set in the
     * {@link MLRemoteIcrAnalyzerSetting.Factory#setSideType(String)}  method
     *
     * <p>The default side type is {@link MLRemoteIcrAnalyzerSetting#FRONT} and the default country code is CN.
     */
    public static class Factory {
        /**
         * Defaults are FRONT and "CN". Country code affects equality and caching, but the cloud
         * request body sends only the side.
         */
        private String sideType = FRONT;
        private String countryCode = "CN";

        public Factory() {
        }

        /**
         * International certificate identification Settings
         *
         * <p>example:
         * <li>MLRemoteIcrAnalyzerSetting.FRONT
         * <li>MLRemoteIcrAnalyzerSetting.BACK
         *
         * @param sideType icr card direction type.
         * @return This {@link MLRemoteIcrAnalyzerSetting.Factory} object that is used to continue
         * building the {@link MLRemoteIcrAnalyzerSetting} instances.
         */
        public MLRemoteIcrAnalyzerSetting.Factory setSideType(String sideType) {
            // Not validated; the string is sent as the "side" value in the request JSON.
            this.sideType = sideType;
            return this;
        }


        /**
         * International certificate identification country settings
         *
         * @param countryCode icr country code.
         * @return This {@link MLRemoteIcrAnalyzerSetting.Factory} object that is used to continue
         * building the {@link MLRemoteIcrAnalyzerSetting} instances.
         */
        public MLRemoteIcrAnalyzerSetting.Factory setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * Create International certificate identification instance through current Settings created with this {@link MLRemoteIcrAnalyzerSetting.Factory}
         *
         * @return A {@link MLRemoteIcrAnalyzerSetting} configured by this {@link MLRemoteIcrAnalyzerSetting.Factory}.
         */
        public MLRemoteIcrAnalyzerSetting create() {
            // Each call returns a new immutable setting, so the factory stays reusable.
            return new MLRemoteIcrAnalyzerSetting(this.sideType, this.countryCode);
        }
    }
}
