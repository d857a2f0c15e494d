/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the names of the SDK actions.
 */
package com.alipay.android.phone.inside.api.action;

/**
 * The SDK actions by name.
 */
public enum ActionEnum {
    UN_AUTH("UN_AUTH");

    private final String actionName;

    ActionEnum(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
