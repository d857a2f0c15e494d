/*
 * Stand-in for the maker's AR engine trackable: something the session follows in the camera picture.
 */
package com.huawei.hiar;

/**
 * Something the session follows, with its tracking state.
 */
public abstract class ARTrackable {
    private TrackingState trackingState = TrackingState.STOPPED;

    /**
     * Whether the session follows the trackable now.
     */
    public enum TrackingState {
        TRACKING,
        PAUSED,
        STOPPED
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    void setTrackingState(TrackingState trackingState) {
        this.trackingState = trackingState;
    }
}
