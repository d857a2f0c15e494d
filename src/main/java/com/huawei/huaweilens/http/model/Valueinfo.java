/*
 * Wraps one string value behind a getter and setter.
 */
package com.huawei.huaweilens.http.model;

public class Valueinfo {
    private String Value;

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
