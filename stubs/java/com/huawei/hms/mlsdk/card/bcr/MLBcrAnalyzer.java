// Stand-in for the ML SDK's bank-card recognition (no bank-card engine here).
package com.huawei.hms.mlsdk.card.bcr;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * A bank-card analyzer of an app with its settings.
 */
public class MLBcrAnalyzer {
    private final MLApplication app;
    private final MLBcrAnalyzerSetting setting;

    private MLBcrAnalyzer(MLApplication app, MLBcrAnalyzerSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    public static MLBcrAnalyzer create(MLApplication app, MLBcrAnalyzerSetting setting) {
        return new MLBcrAnalyzer(app, setting);
    }
}
