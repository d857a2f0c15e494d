/*
 * Holds the fields of an upload reply as plain strings: a return code, a return message, an image
 * flag and request data. Each field has a getter and setter with no checks, so any field can stay
 * null.
 */
package com.huawei.huaweilens.http.model;

public class UploadResult {

    private String retCode;
    private String retMsg;
    private String imgUniqueFlag;
    private String requestData;

    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public String getRequestData() {
        return requestData;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setImgUniqueFlag( String imgUniqueFlag ) {
        this.imgUniqueFlag = imgUniqueFlag;
    }

    public void setRequestData( String requestData ) {
        this.requestData = requestData;
    }

    public void setRetCode( String retCode ) {
        this.retCode = retCode;
    }

    public void setRetMsg( String retMsg ) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        // Prints every field wrapped in quotes, so a null field shows as 'null' inside quotes
        // rather than being left out.
        return "UploadResult{" +
                "retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", imgUniqueFlag='" + imgUniqueFlag + '\'' +
                ", requestData='" + requestData + '\'' +
                '}';
    }
}
