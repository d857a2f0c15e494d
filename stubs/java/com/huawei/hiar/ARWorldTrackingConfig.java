/*
 * Stand-in for the maker's AR engine world tracking configuration.
 */
package com.huawei.hiar;

/**
 * Configuration that tracks the world seen by the back camera, optionally recognising the pictures of an
 * augmented-image database.
 */
public class ARWorldTrackingConfig extends ARConfigBase {
    private ARAugmentedImageDatabase augmentedImageDatabase;

    public ARWorldTrackingConfig(ARSession session) {
    }

    public void setAugmentedImageDatabase(ARAugmentedImageDatabase database) {
        this.augmentedImageDatabase = database;
    }

    ARAugmentedImageDatabase getAugmentedImageDatabase() {
        return augmentedImageDatabase;
    }
}
