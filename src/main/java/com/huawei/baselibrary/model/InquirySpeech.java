package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Speech of an ability reply; no field is read.
 */
public class InquirySpeech implements Serializable {
}
