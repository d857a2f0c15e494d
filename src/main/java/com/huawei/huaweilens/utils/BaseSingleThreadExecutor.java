package com.huawei.huaweilens.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for recognition, save and upload work, run one job at a time.
 * shutDown drops the pending jobs and interrupts the running one; the next execute starts a new
 * thread.
 */
public class BaseSingleThreadExecutor {
    private static final BaseSingleThreadExecutor INSTANCE = new BaseSingleThreadExecutor();

    private ExecutorService executor;

    private BaseSingleThreadExecutor() {
    }

    public static BaseSingleThreadExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void execute(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    public synchronized void shutDown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
