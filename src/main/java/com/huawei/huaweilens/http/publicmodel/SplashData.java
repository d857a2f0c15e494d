/*
 * Holds one splash-screen entry: an id and ordering number, title, start and end times, a display
 * duration, a target URL, content text or file, a status code, a modification time and an
 * application id. All fields are plain getter and setter pairs with no checks or conversion.
 */
package com.huawei.huaweilens.http.publicmodel;

public class SplashData {

    private int    id;
    private int    orderId;
    private String title;
    /**
     * Start, end and modification times are kept as strings, so any parsing or comparison is left
     * to whoever reads them.
     */
    private String startTime;
    private String endTime;
    /**
     * The duration is a string rather than a number, so callers must convert it before timing
     * anything.
     */
    private String duration;
    private String activityUrl;
    private String content;
    /**
     * Status is an int whose values are not interpreted here; a field that was never set reads as
     * 0.
     */
    private int    status;
    private String modifyTime;
    private String contentFile;
    private String applicationId;

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getContent() {
        return content;
    }

    public String getContentFile() {
        return contentFile;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityUrl( String activityUrl ) {
        this.activityUrl = activityUrl;
    }

    public void setApplicationId( String applicationId ) {
        this.applicationId = applicationId;
    }

    public void setContent( String content ) {
        this.content = content;
    }

    public void setContentFile( String contentFile ) {
        this.contentFile = contentFile;
    }

    public void setDuration( String duration ) {
        this.duration = duration;
    }

    public void setEndTime( String endTime ) {
        this.endTime = endTime;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public void setModifyTime( String modifyTime ) {
        this.modifyTime = modifyTime;
    }

    public void setOrderId( int orderId ) {
        this.orderId = orderId;
    }

    public void setStartTime( String startTime ) {
        this.startTime = startTime;
    }

    public void setStatus( int status ) {
        this.status = status;
    }

    public void setTitle( String title ) {
        this.title = title;
    }
}
