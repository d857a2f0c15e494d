/*
 * Stand-in for the maker's task library (hmf tasks): starts work and hands back its Task.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a callable and completes a {@link Task} with what it returns or throws.
 */
public final class Tasks {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private Tasks() {
    }

    /**
     * Runs the callable on the main thread (at once when called there).
     */
    public static <T> Task<T> call(Callable<T> callable) {
        Task<T> task = new Task<>();
        Runnable work = runner(task, callable);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
        return task;
    }

    /**
     * Runs the callable on a background thread.
     */
    public static <T> Task<T> callInBackground(Callable<T> callable) {
        Task<T> task = new Task<>();
        BACKGROUND.execute(runner(task, callable));
        return task;
    }

    private static <T> Runnable runner(final Task<T> task, final Callable<T> callable) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(callable.call(), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        };
    }
}
