package com.huawei.huaweilens.mlkit.interfaces;

import com.huawei.hms.mlsdk.common.MLException;

/**
 * Result of a translation or a language detection.
 */
public interface TranslateListener {
    void onSuccess(String result);

    void onFailure(MLException exception);
}
