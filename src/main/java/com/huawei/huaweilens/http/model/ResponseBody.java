/*
 * Generic reply wrapper holding a result code, a message and content of type T. It has no setters,
 * so its values come from however the object is filled.
 */
package com.huawei.huaweilens.http.model;

public class ResponseBody<T> {
    private String resultCode;
    private String resultMessage;
    private T content;

    public T getContent() {
        return content;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * The literal is the receiver of equals, so a null resultCode returns false instead of
     * throwing. "0200" or " 200" also return false.
     */
    public boolean isSuccess(){
        return "200".equals(resultCode);
    }
}
