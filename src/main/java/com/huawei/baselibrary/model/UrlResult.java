package com.huawei.baselibrary.model;

import java.util.ArrayList;

/**
 * Server answer of the privacy-url call.
 */
public class UrlResult {
    private ArrayList<ResultData> toastList;

    public ArrayList<ResultData> getToastList() {
        return toastList;
    }

    /**
     * One page address.
     */
    public static class ResultData {
        private String contentUrl;

        public String getContentUrl() {
            return contentUrl;
        }
    }
}
