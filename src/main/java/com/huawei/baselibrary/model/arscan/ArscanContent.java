package com.huawei.baselibrary.model.arscan;

import java.util.List;

/**
 * Content of an AR scan place: title, description, images and the rich-text page.
 */
public class ArscanContent {
    private String title;
    private String description;
    private List<ImageList> imageList;
    private RichText richText;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<ImageList> getImageList() {
        return imageList;
    }

    public RichText getRichText() {
        return richText;
    }

    /**
     * The rich-text page; data is its address.
     */
    public static class RichText {
        private String data;

        public String getData() {
            return data;
        }
    }
}
