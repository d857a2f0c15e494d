package com.huawei.baselibrary.model;

/**
 * Server answer of the 2D image identify call.
 */
public class ImageIdentify2dResult {
    private String resultCode;
    private TargetDetectResult targetDetectResult;

    public String getResultCode() {
        return resultCode;
    }

    public TargetDetectResult getTargetDetectResult() {
        return targetDetectResult;
    }
}
