/*
 * Stand-in for the maker's in-app payment kit: the status codes of an order. The values are this stand-in's own; they are compile-time constants because the app switches on them.
 */
package com.huawei.hms.iap.entity;

/**
 * Return and status codes of the payment service.
 */
public final class OrderStatusCode {
    /** The order was paid (or the agreement accepted). */
    public static final int ORDER_STATE_SUCCESS = 0;
    /** The user left the payment screen without paying. */
    public static final int ORDER_STATE_CANCEL = 60001;
    /** No account is signed in. */
    public static final int ORDER_HWID_NOT_LOGIN = 60002;
    /** The user has not accepted the payment agreement. */
    public static final int ORDER_NOT_ACCEPT_AGREEMENT = 60003;

    private OrderStatusCode() {
    }
}
