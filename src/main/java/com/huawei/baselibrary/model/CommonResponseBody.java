package com.huawei.baselibrary.model;

/**
 * Plain server answer carrying only a return code.
 */
public class CommonResponseBody {
    private String retCode;

    public String getRetCode() {
        return retCode;
    }
}
