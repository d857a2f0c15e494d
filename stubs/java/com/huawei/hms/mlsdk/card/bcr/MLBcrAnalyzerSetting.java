// Stand-in for the ML SDK's bank-card recognition settings.
package com.huawei.hms.mlsdk.card.bcr;

/**
 * Settings of the bank-card recognition (none are chosen by the app).
 */
public class MLBcrAnalyzerSetting {
    public static class Factory {
        public MLBcrAnalyzerSetting create() {
            return new MLBcrAnalyzerSetting();
        }
    }
}
