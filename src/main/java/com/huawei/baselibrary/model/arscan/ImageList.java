/*
 * Groups the image files for one named item: a preview file, an original file and a list of
 * thumbnails, all held as ImageFiles with plain accessors.
 */
package com.huawei.baselibrary.model.arscan;

import java.util.List;

public class ImageList {
    private ImageFiles previewImageFile;

    private ImageFiles originalImageFile;

    private List<ImageFiles> thumbImageFiles;

    private String name;

    public ImageFiles getPreviewImageFile() {
        return previewImageFile;
    }

    public void setPreviewImageFile(ImageFiles previewImageFile) {
        this.previewImageFile = previewImageFile;
    }

    public ImageFiles getOriginalImageFile() {
        return originalImageFile;
    }

    public void setOriginalImageFile(ImageFiles originalImageFile) {
        this.originalImageFile = originalImageFile;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it stays null
     * until a list is set.
     */
    public List<ImageFiles> getThumbImageFiles() {
        return thumbImageFiles;
    }

    public void setThumbImageFiles(List<ImageFiles> thumbImageFiles) {
        this.thumbImageFiles = thumbImageFiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
