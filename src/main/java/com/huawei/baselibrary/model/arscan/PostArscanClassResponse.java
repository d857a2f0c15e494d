package com.huawei.baselibrary.model.arscan;

import java.util.List;

/**
 * Server answer of the AR scan class call.
 */
public class PostArscanClassResponse {
    private List<ArscanList> poiList;

    public List<ArscanList> getPoiList() {
        return poiList;
    }
}
