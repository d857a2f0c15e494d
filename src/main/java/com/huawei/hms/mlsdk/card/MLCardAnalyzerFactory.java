/*
 * Creates card recognition analyzers that are all bound to the one MLApplication a factory holds.
 * Each getInstance call builds a new factory rather than reusing one. The no-argument getters pass
 * static default settings, while the overloads pass the caller's setting straight to the
 * analyzer's create method.
 */
package com.huawei.hms.mlsdk.card;

import com.huawei.hms.mlsdk.card.bcr.MLBcrAnalyzer;
import com.huawei.hms.mlsdk.card.bcr.MLBcrAnalyzerSetting;
import com.huawei.hms.mlsdk.card.icr.MLIcrAnalyzer;
import com.huawei.hms.mlsdk.card.icr.MLIcrAnalyzerSetting;
import com.huawei.hms.mlsdk.card.icr.cloud.MLRemoteIcrAnalyzer;
import com.huawei.hms.mlsdk.card.icr.cloud.MLRemoteIcrAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLApplication;

public class MLCardAnalyzerFactory {
    /**
     * These defaults come from each Factory with no options set, are built once when the class
     * loads, and are shared by every factory instance.
     */
    private static MLRemoteIcrAnalyzerSetting remoteIdCardSetting = new MLRemoteIcrAnalyzerSetting.Factory().create();
    private static MLIcrAnalyzerSetting icrSetting = new MLIcrAnalyzerSetting.Factory().create();
    private static MLBcrAnalyzerSetting bcrSetting = new MLBcrAnalyzerSetting.Factory().create();
    private final MLApplication application;

    public static MLCardAnalyzerFactory getInstance() {
        // Uses the global application instance.
        return getInstance(MLApplication.getInstance());
    }

    public static MLCardAnalyzerFactory getInstance(MLApplication application) {
        return new MLCardAnalyzerFactory(application);
    }

    public MLRemoteIcrAnalyzer getRemoteIcrAnalyzer() {
        return MLRemoteIcrAnalyzer.create(this.application, remoteIdCardSetting);
    }

    public MLRemoteIcrAnalyzer getRemoteIcrAnalyzer(MLRemoteIcrAnalyzerSetting setting) {
        return MLRemoteIcrAnalyzer.create(this.application, setting);
    }

    public MLIcrAnalyzer getIcrAnalyzer() {
        return MLIcrAnalyzer.create(this.application, icrSetting);
    }

    public MLIcrAnalyzer getIcrAnalyzer(MLIcrAnalyzerSetting setting) {
        return MLIcrAnalyzer.create(this.application, setting);
    }

    public MLBcrAnalyzer getBcrAnalyzer() {
        return MLBcrAnalyzer.create(this.application, bcrSetting);
    }

    public MLBcrAnalyzer getBcrAnalyzer(MLBcrAnalyzerSetting setting) {
        return MLBcrAnalyzer.create(this.application, setting);
    }

    /**
     * Package-private, so code outside this package gets a factory only through getInstance.
     */
    MLCardAnalyzerFactory(MLApplication application) {
        this.application = application;
    }
}
