package com.huawei.huaweilens.mlkit.interfaces;

import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.document.MLDocument;

/**
 * Result of a document recognition, with the caller's request id.
 */
public interface DocumentRecognitionListener {
    void onSuccess(String requestId, MLDocument document);

    void onFailure(String requestId, MLException exception);
}
