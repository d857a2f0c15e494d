/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the kinds of logged behaviour.
 */
package com.alipay.android.phone.inside.log.api.behavior;

/**
 * Kind of a logged behaviour.
 */
public enum BehaviorType {
    EVENT
}
