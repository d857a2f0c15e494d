package com.huawei.huaweilens.mlkit.interfaces;

import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.List;

/**
 * Objects of the camera stream once they stay stable, or after the time-out.
 */
public interface OnObjectStableJudgeListener {
    void onObjectStableJudge(List<MLObject> objects);

    void onObjectTimeOut(List<MLObject> objects);
}
