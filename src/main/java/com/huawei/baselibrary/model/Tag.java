/*
 * Serializable display tag with text content, a color and a tag mode, all strings stored as given.
 * Nothing here checks the color format or the allowed modes.
 */
package com.huawei.baselibrary.model;

import java.io.Serializable;

public class Tag implements Serializable {
    private static final long serialVersionUID = -4211449776975163975L;
    private String tagContent;
    private String color;
    private String tagMode;

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTagMode() {
        return tagMode;
    }

    public void setTagMode(String tagMode) {
        this.tagMode = tagMode;
    }

}
