package com.huawei.baselibrary.model.arscan;

import java.util.List;

/**
 * Server answer of the AR scan banner call.
 */
public class PostBannerListResponse {
    private List<ArscanList> poiList;

    public List<ArscanList> getPoiList() {
        return poiList;
    }
}
