/*
 * Stand-in for the maker's AR engine frame: what one session update found.
 */
package com.huawei.hiar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The result of one {@link ARSession#update()}.
 */
public class ARFrame {
    private final List<ARTrackable> updated;

    ARFrame(List<ARTrackable> updated) {
        this.updated = updated;
    }

    /**
     * The trackables of the given type whose state changed in this update.
     */
    public <T extends ARTrackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ARTrackable trackable : updated) {
            if (type.isInstance(trackable)) {
                result.add(type.cast(trackable));
            }
        }
        return result;
    }
}
