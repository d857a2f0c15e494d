package com.huawei.huaweilens.mlkit.interfaces;

import com.huawei.hms.mlsdk.text.MLText;

/**
 * Result of a text recognition.
 */
public interface TextRecognitionListener {
    void onSuccess(MLText text);

    void onFailure(String message);
}
