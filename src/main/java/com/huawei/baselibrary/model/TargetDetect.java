package com.huawei.baselibrary.model;

/**
 * The picture sent to the 2D image identify call, Base64 encoded.
 */
public class TargetDetect {
    private String image;
    private int imageType;

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}
