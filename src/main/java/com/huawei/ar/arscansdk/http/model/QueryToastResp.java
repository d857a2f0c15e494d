/*
 * Holds one page of results from the paged tip query: a status code and message, the tips in this
 * page and a total count. Each Tips entry carries an id, text, creation time, content and image
 * addresses, and an int show flag. The outer class exposes only getters, while Tips also has
 * setters, so entries can be built or changed locally.
 */
package com.huawei.ar.arscansdk.http.model;

import java.util.List;

public class QueryToastResp {

    private String retCode;

    private String retMsg;

    /**
     * Stays null unless it is filled in, and getToastList hands it out as is.
     */
    private List<Tips> toastList;

    private int total;


    public int getTotal() {
        return total;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getRetCode() {
        return retCode;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Tips> getToastList() {
        return toastList;
    }

    public static class Tips {
        private String toastId;

        private String toastWords;

        private long createTime;

        private String contentUrl;

        /**
         * The show flag is kept as an int, not a boolean, and is passed through unchanged by
         * getIsShow and setIsShow.
         */
        private int isShow;

        private String imageUrl;

        public void setToastId(String toastId) {
            this.toastId = toastId;
        }

        public void setToastWords(String toastWords) {
            this.toastWords = toastWords;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public String getToastId() {
            return toastId;
        }

        public String getToastWords() {
            return toastWords;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
