// Stand-in for the ML SDK's image label.
package com.huawei.hms.mlsdk.classification;

/**
 * A label of a picture: name, possibility and identity.
 */
public class MLImageClassification {
    private final String name;
    private final float possibility;
    private final String identity;

    public MLImageClassification(String name, float possibility, String identity) {
        this.name = name;
        this.possibility = possibility;
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public float getPossibility() {
        return possibility;
    }
}
