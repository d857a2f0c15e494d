/*
 * Describes an HTTP request as a URL, a method name and a set of header values, and arrives nested
 * inside the UploadInfo that ClassifierApi.getUploadInfo returns. Several header names use the
 * x-amz- prefix of AWS signed requests, next to Host, Authorization, Content-Type and Content-MD5.
 */
package com.huawei.huaweilens.model;

import com.a.a.a.c_2;

public class RequestData{

    private String url;
    private String method;
    private HeadersBean headers;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public HeadersBean getHeaders() {
        return headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setHeaders(HeadersBean headers) {
        this.headers = headers;
    }

    /**
     * Header values of the request; hyphenated header names cannot be Java identifiers, so those
     * fields pair a compacted name with the exact header string in a c_2 annotation, while Host,
     * Authorization and connection have no annotation.
     */
    public static class HeadersBean {

        /**
         * Capitalized like the header itself; with no annotation, this field name is the only
         * record of the header's spelling here.
         */
        private String Host;
        @c_2(a = "user-agent")
        private String useragent;
        @c_2(a = "x-amz-client-request-id")
        private String xamzclientrequestid;
        @c_2(a = "Content-Type")
        private String ContentType;
        @c_2(a = "x-amz-date")
        private String xamzdate;
        @c_2(a = "x-amz-content-sha256")
        private String xamzcontentsha256;
        private String Authorization;
        @c_2(a = "Content-MD5")
        private String ContentMD5;
        /**
         * Lowercase, unlike Host and Authorization, and likewise unannotated.
         */
        private String connection;

        public String getHost() {
            return Host;
        }

        public String getUseragent() {
            return useragent;
        }

        public String getXamzclientrequestid() {
            return xamzclientrequestid;
        }

        public String getContentType() {
            return ContentType;
        }

        public String getXamzdate() {
            return xamzdate;
        }

        public String getXamzcontentsha256() {
            return xamzcontentsha256;
        }

        public String getAuthorization() {
            return Authorization;
        }

        public String getContentMD5() {
            return ContentMD5;
        }

        public String getConnection() {
            return connection;
        }

        public void setHost(String Host) {
            this.Host = Host;
        }

        public void setUseragent(String useragent) {
            this.useragent = useragent;
        }

        public void setXamzclientrequestid(String xamzclientrequestid) {
            this.xamzclientrequestid = xamzclientrequestid;
        }

        public void setContentType(String ContentType) {
            this.ContentType = ContentType;
        }

        public void setXamzdate(String xamzdate) {
            this.xamzdate = xamzdate;
        }

        public void setXamzcontentsha256(String xamzcontentsha256) {
            this.xamzcontentsha256 = xamzcontentsha256;
        }

        public void setAuthorization(String Authorization) {
            this.Authorization = Authorization;
        }

        public void setContentMD5(String ContentMD5) {
            this.ContentMD5 = ContentMD5;
        }

        public void setConnection(String connection) {
            this.connection = connection;
        }
    }
}
