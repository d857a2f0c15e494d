package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Ability details of an inquiry answer; no field is read.
 */
public class InquiryAbilityInfoObj implements Serializable {
}
