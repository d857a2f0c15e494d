/*
 * Declares an empty type with no fields or methods, which InquiryAbilityDetailObj holds as
 * relateApp.
 */
package com.huawei.baselibrary.model;

public class InquiryAppInfo {
}
