package com.huawei.huaweilens.game.expression;

import android.graphics.PointF;

/**
 * An expression of the expression game: its emotion name, its card icon and, for a detected
 * face, the top of the head on screen.
 */
public class ExpressionInfo {
    private String name;
    private int iconId;
    private PointF headPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public PointF getHeadPoint() {
        return headPoint;
    }

    public void setHeadPoint(PointF headPoint) {
        this.headPoint = headPoint;
    }
}
