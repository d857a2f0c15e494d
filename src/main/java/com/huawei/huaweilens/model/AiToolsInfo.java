/*
 * Mutable holder for one AI-tools menu entry, filled through setters and read back through getters
 * with no checks or defaults beyond Java's own.
 */
package com.huawei.huaweilens.model;

/**
 * An entry of the "AI tools" menu: a built-in mode (icon resource) or one the server lists
 * (icon URL).
 */
public class AiToolsInfo {
    private String name;
    private String tips;
    /**
     * Drawable resource id for a built-in entry; it stays 0 until setIcon is called.
     */
    private int icon;
    /**
     * Icon address for an entry the server lists; it pairs with fromServer, which tells the two
     * kinds of entry apart.
     */
    private String iconUrl;
    private boolean fromServer;
    /**
     * Camera mode this entry opens; it is null until setTag is called.
     */
    private MyFunction tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public MyFunction getTag() {
        return tag;
    }

    public void setTag(MyFunction tag) {
        this.tag = tag;
    }
}
