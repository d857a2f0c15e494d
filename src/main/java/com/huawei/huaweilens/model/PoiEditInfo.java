package com.huawei.huaweilens.model;

/**
 * A point-of-interest category label of the AR-find filter: whether it is chosen and whether it
 * is drawn highlighted.
 */
public class PoiEditInfo {
    private String type;
    private boolean needBg;
    private boolean selected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNeedBg() {
        return needBg;
    }

    public void setNeedBg(boolean needBg) {
        this.needBg = needBg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
