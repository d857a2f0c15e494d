/*
 * Holds the integer event type code used for the splash-loading EventBus event.
 */
package com.huawei.huaweilens.constant;

/**
 * EventBus 事件常量
 */
public class EventBusConstant {

    public static final int TYPE_LOADING_SPLASH = 1001;

}
