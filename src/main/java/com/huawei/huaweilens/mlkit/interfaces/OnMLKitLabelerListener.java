package com.huawei.huaweilens.mlkit.interfaces;

import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.objects.MLObject;

/**
 * The best label of a detected object.
 */
public interface OnMLKitLabelerListener {
    void onLabelerSuccess(MLObject object, MLImageClassification label);

    void onLabelerFailure();
}
