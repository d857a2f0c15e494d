package com.huawei.baselibrary.model.arscan;

/**
 * One stored image file.
 */
public class ImageFiles {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }
}
