/*
 * Holds the reply to an upload: a result code, a message, the image's unique flag and the request
 * parameters string, each set and read through plain accessors.
 */
package com.huawei.baselibrary.model;

/**
 * 上传后的结果
 */
public class UploadResult {

    //上传结果
    private String retCode;

    //返回消息
    private String retMsg;

    //图片的唯一标识
    private String imgUniqueFlag;

    //文件上传后的请求参数
    private String requestData;

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setImgUniqueFlag(String imgUniqueFlag) {
        this.imgUniqueFlag = imgUniqueFlag;
    }

    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getRequestData() {
        return requestData;
    }

    /**
     * Each field is printed inside single quotes, so an unset field shows as 'null' instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "UploadResult{" +
                "retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", imgUniqueFlag='" + imgUniqueFlag + '\'' +
                ", requestData='" + requestData + '\'' +
                '}';
    }
}
