/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the kinds of code a scan hands over.
 */
package com.alipay.android.phone.inside.api.model.scan;

/**
 * Kind of a scanned code.
 */
public enum CodeTypeEnum {
    QRCODE,
    BARCODE
}
