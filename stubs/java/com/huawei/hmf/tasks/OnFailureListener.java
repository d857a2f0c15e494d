/*
 * Stand-in for the maker's task library (hmf tasks): the failure callback of a Task.
 */
package com.huawei.hmf.tasks;

/**
 * Called on the main thread with the exception of a task that failed.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
