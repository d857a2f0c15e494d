package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Error details of an ability reply; no field is read.
 */
public class InquiryErrorInfo implements Serializable {
}
