// Stand-in for the ML SDK's audio player: plays the PCM pieces of the tasks in order through an
// AudioTrack on its own thread and reports the progress on the main thread.
package com.huawei.hms.mlsdk.tts.audio;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue of playback steps (task start, spoken range, audio, task end) worked off in order; pause
 * holds the queue, flush drops it and ends the current task as interrupted.
 */
public class AudioPlayer implements PlayerApi {
    private final PlayerConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedBlockingQueue<Runnable> steps = new LinkedBlockingQueue<>();
    private final Object pauseLock = new Object();
    private PlaybackCallback callback;
    private AudioTrack track;
    private Thread thread;
    private volatile boolean paused;
    private volatile String currentTask;

    public AudioPlayer(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public void setListener(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init() {
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(config.sampleRate, config.channelConfig,
                config.audioFormat), config.sampleRate);
        track = new AudioTrack(config.streamType, config.sampleRate, config.channelConfig, config.audioFormat,
                bufferSize, config.mode);
        thread = new Thread(this::play, "TtsAudioPlayer");
        thread.start();
    }

    private void play() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Runnable step = steps.take();
                synchronized (pauseLock) {
                    while (paused) {
                        pauseLock.wait();
                    }
                }
                step.run();
                if (steps.isEmpty()) {
                    post(() -> callback.onPlaybackEmpty());
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (callback != null) {
                runnable.run();
            }
        });
    }

    @Override
    public void onEvent(int event, String taskId, Bundle bundle) {
        if (event == 0) {
            steps.add(() -> {
                currentTask = taskId;
                track.play();
                post(() -> callback.onTaskStarted(taskId));
            });
        } else if (event == 2) {
            int start = bundle.getInt("rangeStart");
            int end = bundle.getInt("rangeEnd");
            steps.add(() -> post(() -> callback.onRangeStart(taskId, start, end)));
        }
    }

    /**
     * Audio is played; the end marker of a task finishes it.
     */
    @Override
    public void writeSegment(AudioSegment segment) {
        if (segment.isTerminal()) {
            steps.add(() -> finish(segment.taskId, segment.isEndOfStream()));
        } else if (segment.getData() != null && segment.getData().length > 0) {
            byte[] data = segment.getData();
            steps.add(() -> {
                int written = track.write(data, 0, data.length);
                if (written < 0) {
                    post(() -> callback.onError(segment.taskId, 200, "Audio write failed: " + written));
                }
            });
        }
    }

    private void finish(String taskId, boolean interrupted) {
        if (taskId.equals(currentTask)) {
            currentTask = null;
            track.stop();
        }
        post(() -> callback.onTaskFinished(taskId, interrupted));
    }

    @Override
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
        String taskId = currentTask;
        if (taskId != null) {
            track.pause();
            post(() -> callback.onPause(taskId));
        }
    }

    @Override
    public void resume() {
        synchronized (pauseLock) {
            if (!paused) {
                return;
            }
            paused = false;
            pauseLock.notifyAll();
        }
        String taskId = currentTask;
        if (taskId != null) {
            track.play();
            post(() -> callback.onResume(taskId));
        }
    }

    @Override
    public void flush() {
        steps.clear();
        String taskId = currentTask;
        if (taskId != null) {
            track.pause();
            track.flush();
            finish(taskId, true);
        }
    }

    @Override
    public void release() {
        callback = null;
        steps.clear();
        if (thread != null) {
            thread.interrupt();
        }
        if (track != null) {
            track.release();
        }
    }
}
