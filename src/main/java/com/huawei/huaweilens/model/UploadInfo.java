/*
 * Result of ClassifierApi.getUploadInfo: a return code and message, an image identifier string,
 * and a RequestData giving the URL, method and headers of a request.
 */
package com.huawei.huaweilens.model;

public class UploadInfo {

    private String imgUniqueFlag;
    /**
     * Code and message are both strings, so the code is compared as text.
     */
    private String retCode;
    private String retMsg;
    private RequestData requestData;

    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public void setImgUniqueFlag(String imgUniqueFlag) {
        this.imgUniqueFlag = imgUniqueFlag;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRequestData(RequestData requestData) {
        this.requestData = requestData;
    }


}
