/*
 * Holds component event codes as package-private instance int fields.
 */
package com.huawei.huaweilens.component;

/**
 * CompEvent对应事件表。
 */
public class CompEventCode {

    int CODE_COMPONENT_CAMERA_FUNC_SHUT_DOWN = 0xFFFFFF00;


}
