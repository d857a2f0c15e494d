package com.huawei.huaweilens.model;

/**
 * A prop of the fun bar: a game (its class name) or the AR-fun entry ("quwanActivity"), with its
 * icon.
 */
public class GameInfo {
    private final String tag;
    private final int icon;

    public GameInfo(String tag, int icon) {
        this.tag = tag;
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public int getIcon() {
        return icon;
    }
}
