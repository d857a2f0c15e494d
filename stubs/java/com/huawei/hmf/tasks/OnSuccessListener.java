/*
 * Stand-in for the maker's task library (hmf tasks): the success callback of a Task.
 */
package com.huawei.hmf.tasks;

/**
 * Called on the main thread with the result of a task that succeeded.
 *
 * @param <T> the type of the result
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
