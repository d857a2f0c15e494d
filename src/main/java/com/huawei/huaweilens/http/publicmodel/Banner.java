/*
 * Describes one banner entry: an id, a name, an image URL, an image id, a target URL, an action
 * string and a login flag. The accessors map id and name to BannerId and BannerName, and imageUrl
 * to ImgUrl.
 */
package com.huawei.huaweilens.http.publicmodel;

public class Banner {

    private String id;
    private String name;
    /**
     * Starts as an empty string rather than null, so getImgUrl returns a non-null value unless a
     * setter stores null.
     */
    private String imageUrl = "";
    private int    imageId;
    private String activityUrl;
    private String action;
    private int    isNeedLogin;

    public String getAction() {
        return action;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getBannerId() {
        return id;
    }

    public String getBannerName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public int getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setActivityUrl( String activityUrl ) {
        this.activityUrl = activityUrl;
    }

    public void setBannerId( String id ) {
        this.id = id;
    }

    public void setBannerName( String name ) {
        this.name = name;
    }

    public void setImageId( int imageId ) {
        this.imageId = imageId;
    }

    public void setImgUrl( String imageUrl ) {
        this.imageUrl = imageUrl;
    }

    public void setIsNeedLogin( int isNeedLogin ) {
        this.isNeedLogin = isNeedLogin;
    }
}
