/*
 * Wraps a single ArscanContent under poiContent, with a plain getter and setter.
 */
package com.huawei.baselibrary.model.arscan;

public class ArscanList {

    private ArscanContent poiContent;

    public ArscanContent getPoiContent() {
        return poiContent;
    }

    public void setPoiContent(ArscanContent poiContent) {
        this.poiContent = poiContent;
    }
}
