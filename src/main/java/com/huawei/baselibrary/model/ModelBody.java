/*
 * Names the model and one of its resources for the model-url call; it has setters only, so the
 * field names are the keys a field-based serializer would send.
 */
package com.huawei.baselibrary.model;

/**
 * Request body of the model-url call.
 */
public class ModelBody {
    private String modelId;
    private String resourceId;
    private String resourceName;
    private String resourceType;

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
