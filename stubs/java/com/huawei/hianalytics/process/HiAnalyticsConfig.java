/*
 * Stand-in for the maker's analytics SDK configuration (HiAnalyticsConfig).
 */
package com.huawei.hianalytics.process;

/**
 * Settings of one analytics report channel.
 */
public final class HiAnalyticsConfig {
    private HiAnalyticsConfig() {
    }

    /**
     * Builds a {@link HiAnalyticsConfig}.
     */
    public static final class Builder {
        public Builder setCollectURL(String url) {
            return this;
        }

        public Builder setImei(String imei) {
            return this;
        }

        public Builder setAndroidId(String androidId) {
            return this;
        }

        public Builder setEnableAndroidID(boolean enable) {
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig();
        }
    }
}
