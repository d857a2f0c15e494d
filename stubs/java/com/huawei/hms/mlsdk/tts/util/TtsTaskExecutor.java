// Stand-in for the ML SDK's executor of the speech-synthesis tasks.
package com.huawei.hms.mlsdk.tts.util;

import com.huawei.hms.mlsdk.tts.controller.SpeechSynthesisController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the synthesis tasks run on; made again after an engine shut them down.
 */
public final class TtsTaskExecutor {
    public volatile ExecutorService executorService = Executors.newCachedThreadPool();
    private SpeechSynthesisController.TaskCallback taskCallback;

    private TtsTaskExecutor() {
    }

    public void setTaskCallback(SpeechSynthesisController.TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    /**
     * Runs the task; a failure goes to the controller's task callback.
     */
    public synchronized void execute(Runnable task) {
        if (executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        SpeechSynthesisController.TaskCallback callback = taskCallback;
        executorService.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                if (callback != null) {
                    callback.onTaskFailed(e);
                }
            }
        });
    }

    public static final class Holder {
        public static final TtsTaskExecutor INSTANCE = new TtsTaskExecutor();

        private Holder() {
        }
    }
}
