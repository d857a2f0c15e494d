/*
 * Stand-in for the maker's mobile-services Status: the code and message of an answer from a service.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

/**
 * The outcome of a service call. Here no service offers a screen to resolve a problem, so a status never has
 * a resolution.
 */
public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Returns a readable text of the status.
     */
    public String getErrorString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }

    /**
     * Whether a screen exists that lets the user resolve the problem; never here.
     */
    public boolean hasResolution() {
        return false;
    }

    /**
     * Starts the screen that resolves the problem; as there is none, it fails.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for status " + statusCode);
    }
}
