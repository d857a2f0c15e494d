/*
 * Callback pair for object detection: the list of objects found, or a failure with no details.
 */
package com.huawei.huaweilens.mlkit.interfaces;

import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.List;

/**
 * Objects found in a picture.
 */
public interface OnMLKitObjectListener {
    void onObjectSuccess(List<MLObject> objects);

    void onObjectFailure();
}
