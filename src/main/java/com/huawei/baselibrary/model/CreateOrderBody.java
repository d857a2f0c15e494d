/*
 * Carries the paid model to order plus the device and package that place the order; it has setters
 * but no getters, so renaming a field changes what a field-based serializer would send.
 */
package com.huawei.baselibrary.model;

/**
 * Request body of the create-order call for a paid AR model.
 */
public class CreateOrderBody {
    private String modelId;
    private String deviceId;
    private String deviceType;
    private String packageName;

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
