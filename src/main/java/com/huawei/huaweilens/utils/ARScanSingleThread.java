package com.huawei.huaweilens.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread of the AR scan mode. shutDown drops its pending work and interrupts the
 * running one, leaving a fresh thread for the next scan.
 */
public class ARScanSingleThread {
    private static final ARScanSingleThread INSTANCE = new ARScanSingleThread();

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private ARScanSingleThread() {
    }

    public static ARScanSingleThread getInstance() {
        return INSTANCE;
    }

    public synchronized void shutDown() {
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }
}
