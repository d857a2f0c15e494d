/*
 * Stand-in for the maker's task library (hmf tasks): a small task that completes once, with a result or an
 * exception, and calls its listeners on the main thread.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending result of an asynchronous piece of work. Listeners added before or after it completes are called
 * once, on the main thread. Made by {@link Tasks}.
 *
 * @param <T> the type of the result
 */
public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    Task() {
    }

    /**
     * Adds a listener called with the result if the task succeeds.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            postSuccess(listener);
        }
        return this;
    }

    /**
     * Adds a listener called with the exception if the task fails.
     */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            postFailure(listener);
        }
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns the result, or null while the task runs or when it failed.
     */
    public synchronized T getResult() {
        return result;
    }

    /**
     * Returns the exception the task failed with, or null.
     */
    public synchronized Exception getException() {
        return exception;
    }

    void complete(T value, Exception error) {
        List<OnSuccessListener<T>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = error;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (error == null) {
            for (OnSuccessListener<T> listener : successes) {
                postSuccess(listener);
            }
        } else {
            for (OnFailureListener listener : failures) {
                postFailure(listener);
            }
        }
    }

    private void postSuccess(final OnSuccessListener<T> listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private void postFailure(final OnFailureListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(exception);
            }
        });
    }
}
