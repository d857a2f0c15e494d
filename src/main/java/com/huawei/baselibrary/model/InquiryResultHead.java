package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Head of a result command; no field is read.
 */
public class InquiryResultHead implements Serializable {
}
