/*
 * Drives the shared BaseSingleThreadExecutor singleton through one shutdown and reuse, with
 * latches ordering the test thread against the worker. The first job signals that it runs and then
 * sleeps, so the second job is still queued behind it when shutDown is called. The interrupted
 * latch shows that shutDown interrupts the running job.
 */
package com.huawei.huaweilens.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Switching modes shuts the worker down: the jobs still waiting are dropped, and the next job
 * (e.g. a photo taken right after) runs on a fresh thread.
 */
public class BaseSingleThreadExecutorTest {

    @Test
    public void shutDownDropsWaitingJobsAndTheNextJobStillRuns() throws Exception {
        BaseSingleThreadExecutor executor = BaseSingleThreadExecutor.getInstance();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        AtomicBoolean waitingJobRan = new AtomicBoolean();
        executor.execute(() -> {
            running.countDown();
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        // This job can only start after the sleeping one, so waitingJobRan staying false shows it
        // was dropped.
        executor.execute(() -> waitingJobRan.set(true));
        assertTrue(running.await(5, TimeUnit.SECONDS));

        executor.shutDown();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));

        CountDownLatch next = new CountDownLatch(1);
        // This job is queued after the shutdown, and it must still run within 5 seconds.
        executor.execute(next::countDown);
        assertTrue(next.await(5, TimeUnit.SECONDS));
        assertFalse(waitingJobRan.get());
        // Shut the fresh worker down as well, so the singleton's thread does not outlive the test.
        executor.shutDown();
    }
}
