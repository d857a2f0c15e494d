/*
 * Holds the color, combBody and subtitle strings of one content entry. Each starts as an empty
 * string rather than null, so reads return "" until a setter stores something else. It is
 * Serializable, so ContentItems can carry a list of it through Parcel.writeList.
 */
package com.huawei.baselibrary.model;

import java.io.Serializable;

public class Content implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4211449776975163975L;
    private String color ="";
    private String combBody ="";
    private String subtitle ="";

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCombBody() {
        return combBody;
    }

    public void setCombBody(String combBody) {
        this.combBody = combBody;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
