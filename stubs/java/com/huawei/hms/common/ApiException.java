/*
 * Stand-in for the maker's mobile-services ApiException: a failed service call with its status.
 */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/**
 * Thrown (or handed to a failure listener) when a service call fails.
 */
public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
