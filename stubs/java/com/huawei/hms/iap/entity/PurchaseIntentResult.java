/*
 * Stand-in for the maker's in-app payment kit: the answer to a purchase request: the status whose resolution opens the payment screen.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/**
 * The status of a purchase request.
 */
public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
