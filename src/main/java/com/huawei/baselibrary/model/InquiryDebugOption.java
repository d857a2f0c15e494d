package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Debug options of an inquiry request; no field is read.
 */
public class InquiryDebugOption implements Serializable {
}
