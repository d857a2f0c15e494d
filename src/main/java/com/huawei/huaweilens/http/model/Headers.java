/*
 * Holds seven HTTP-style header values as plain strings, and each field is annotated with c_2.
 * Getters and setters read and replace the values one by one, and toString prints all seven. The
 * class does no parsing, so every value stays as text.
 */
package com.huawei.huaweilens.http.model;

import com.a.a.a.c_2;

public class Headers {

    /**
     * The string given as a keeps the hyphenated, mixed-case spelling, such as x-obs-request-id. A
     * Java identifier cannot contain hyphens, so the field name drops them.
     */
    @c_2(a="x-obs-request-id")
    private String xobsrequestid;
    @c_2(a="x-obs-storage-class")
    private String xobsstorageclass;
    @c_2(a="Host")
    private String host;
    /**
     * Content-Length is kept as a String, so any code that needs it as a number must parse it
     * first.
     */
    @c_2(a="Content-Length")
    private String ContentLength;
    @c_2(a="Date")
    private String date;
    @c_2(a="Content-MD5")
    private String ContentMD5;
    @c_2(a="Content-Type")
    private String ContentType;
    public String getContentLength() {
        return ContentLength;
    }

    public String getContentMD5() {
        return ContentMD5;
    }

    public String getContentType() {
        return ContentType;
    }

    public String getDate() {
        return date;
    }

    public String getHost() {
        return host;
    }

    public String getXobsrequestid() {
        return xobsrequestid;
    }

    public String getXobsstorageclass() {
        return xobsstorageclass;
    }

    /**
     * ContentLength, ContentMD5 and ContentType start with a capital letter, so their setter
     * parameters do not shadow them and the assignment needs no this.
     */
    public void setContentLength(String contentLength) {
        ContentLength = contentLength;
    }

    public void setContentMD5(String contentMD5) {
        ContentMD5 = contentMD5;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setXobsrequestid(String xobsrequestid) {
        this.xobsrequestid = xobsrequestid;
    }

    public void setXobsstorageclass(String xobsstorageclass) {
        this.xobsstorageclass = xobsstorageclass;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Headers{" +
                "xobsrequestid='" + xobsrequestid + '\'' +
                ", xobsstorageclass='" + xobsstorageclass + '\'' +
                ", host='" + host + '\'' +
                ", ContentLength='" + ContentLength + '\'' +
                ", date='" + date + '\'' +
                ", ContentMD5='" + ContentMD5 + '\'' +
                ", ContentType='" + ContentType + '\'' +
                '}';
    }
}
