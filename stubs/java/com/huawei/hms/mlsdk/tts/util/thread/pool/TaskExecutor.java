// Stand-in for the ML SDK's thread pool of the speech-synthesis network tasks.
package com.huawei.hms.mlsdk.tts.util.thread.pool;

import com.huawei.hms.mlsdk.tts.util.TtsTaskExecutor;

/**
 * Runs a task on the synthesis threads.
 */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        TtsTaskExecutor.Holder.INSTANCE.execute(task);
    }
}
