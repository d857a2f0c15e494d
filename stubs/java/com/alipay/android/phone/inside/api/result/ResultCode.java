/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the code of an operation result.
 */
package com.alipay.android.phone.inside.api.result;

/**
 * A result code with its text value.
 */
public interface ResultCode {
    String getValue();
}
