// Stand-in for the ML SDK's analyzer factory.
package com.huawei.hms.mlsdk;

import com.huawei.hms.mlsdk.classification.MLImageClassificationAnalyzer;
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.document.MLDocumentAnalyzer;
import com.huawei.hms.mlsdk.document.MLDocumentSetting;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;
import com.huawei.hms.mlsdk.objects.MLObjectAnalyzer;
import com.huawei.hms.mlsdk.objects.MLObjectAnalyzerSetting;
import com.huawei.hms.mlsdk.text.MLRemoteTextSetting;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;

/**
 * Creates the analyzers for the app's ML application.
 */
public final class MLAnalyzerFactory {
    private static final MLAnalyzerFactory INSTANCE = new MLAnalyzerFactory();

    private MLAnalyzerFactory() {
    }

    public static MLAnalyzerFactory getInstance() {
        return INSTANCE;
    }

    public MLObjectAnalyzer getLocalObjectAnalyzer(MLObjectAnalyzerSetting setting) {
        return MLObjectAnalyzer.create(MLApplication.getInstance(), setting);
    }

    public MLImageClassificationAnalyzer getLocalImageClassificationAnalyzer(
            MLLocalClassificationAnalyzerSetting setting) {
        return MLImageClassificationAnalyzer.create(MLApplication.getInstance(), setting);
    }

    public MLFaceAnalyzer getFaceAnalyzer(MLFaceAnalyzerSetting setting) {
        return new MLFaceAnalyzer(setting);
    }

    public MLDocumentAnalyzer getRemoteDocumentAnalyzer(MLDocumentSetting setting) {
        return new MLDocumentAnalyzer(MLApplication.getInstance(), setting);
    }

    public MLTextAnalyzer getRemoteTextAnalyzer(MLRemoteTextSetting setting) {
        return MLTextAnalyzer.create(MLApplication.getInstance(), null, setting, false);
    }
}
