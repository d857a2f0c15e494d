/*
 * Stand-in for the maker's AR engine augmented image: a database picture the session recognised.
 */
package com.huawei.hiar;

/**
 * A picture of the augmented-image database, found in the camera picture.
 */
public class ARAugmentedImage extends ARTrackable {
    private final int index;

    ARAugmentedImage(int index) {
        this.index = index;
    }

    /**
     * The picture's index in its database.
     */
    public int getIndex() {
        return index;
    }
}
