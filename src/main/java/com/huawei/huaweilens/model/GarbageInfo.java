/*
 * Mutable bean for one garbage label, with paired Chinese and English fields. Its setters store
 * whatever they get, null included, and the getters return it unchanged.
 */
package com.huawei.huaweilens.model;

/**
 * One garbage label of the city's classification standard, in Chinese and English.
 */
public class GarbageInfo {
    private String name;
    /**
     * English counterpart of name. Its accessors keep the lower-case e as geteName and seteName.
     */
    private String eName;
    private String type;
    /**
     * English counterpart of type, read and written through geteType and seteType.
     */
    private String eType;
    /**
     * tag1 and tag2 are two further labels kept as plain strings; nothing here links them to name.
     */
    private String tag1;
    private String tag2;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String geteType() {
        return eType;
    }

    public void seteType(String eType) {
        this.eType = eType;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
