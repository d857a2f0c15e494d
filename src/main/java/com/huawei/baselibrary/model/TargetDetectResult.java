/*
 * Result of detecting a target: a name, a float scale, a meta string with an int meta type, an int
 * image type, a last-modified time as a long and a tracking image string. The class only stores
 * values.
 */
package com.huawei.baselibrary.model;

public class TargetDetectResult {
    private String name;
    /**
     * Float that defaults to 0.0 when unset; the setter enforces no range.
     */
    private float scale;
    private String meta;
    private int metaType;
    private int imageType;
    /**
     * A long, so it can hold millisecond timestamps. It defaults to 0 when unset.
     */
    private long lastModifyTime;
    private String trackingImage;

    public String getTrackingImage() {
        return trackingImage;
    }

    public void setTrackingImage(String trackingImage) {
        this.trackingImage = trackingImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public int getMetaType() {
        return metaType;
    }

    public void setMetaType(int metaType) {
        this.metaType = metaType;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

}
