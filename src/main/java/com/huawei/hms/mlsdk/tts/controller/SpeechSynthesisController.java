/*
 * Coordinates text-to-speech requests between a synthesis engine, an audio player and the caller's
 * SynthesisListener. Requests wait in eventManager; a dedicated looper thread blocks on a lock
 * condition and starts the next request only when the engine is free and playback has drained.
 * Engine callbacks become AudioSegment markers and audio in segmentQueue, which the same thread
 * takes one at a time, decoding audio before writing it to the player. Player and engine callbacks
 * update the shared flags engineFree, audioDrained and decoding, and then call wakeController so
 * the waiting thread rechecks them. prepare must run first, because wakeController does nothing
 * while controllerThread is null.
 */
package com.huawei.hms.mlsdk.tts.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsConfig;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.huawei.hms.mlsdk.tts.audio.AudioPlayer;
import com.huawei.hms.mlsdk.tts.audio.AudioSegment;
import com.huawei.hms.mlsdk.tts.audio.Decoder;
import com.huawei.hms.mlsdk.tts.audio.PlaybackCallback;
import com.huawei.hms.mlsdk.tts.audio.PlayerApi;
import com.huawei.hms.mlsdk.tts.audio.PlayerConfig;
import com.huawei.hms.mlsdk.tts.audio.SegmentDecoder;
import com.huawei.hms.mlsdk.tts.synthesis.OnlineSynthesisEngine;
import com.huawei.hms.mlsdk.tts.synthesis.SynthesisEngine;
import com.huawei.hms.mlsdk.tts.util.Log2;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SpeechSynthesisController {

    /**
     * Set by wakeController and cleared by clearTasks; the controller loop keeps running only
     * while this is true.
     */
    public volatile boolean running;

    /**
     * When true, awaitHandler returns null, the controller loop stops and quits its looper, and
     * checkEngineActive reports error 11304.
     */
    public volatile boolean shutdown;

    /**
     * Stays null until prepare runs, and until then postProcessMessage posts nothing.
     */
    public ControllerThread controllerThread;

    public PlayerApi engine;

    /**
     * Maps engine error codes to MLTtsError ids; a code missing from the map is reported as 11399
     * with the message "Unknown Error".
     */
    public Map<Integer, Integer> errorCodeMap;

    /**
     * The same mapping for player error codes, with the same 11399 fallback.
     */
    public Map<Integer, Integer> playerErrorCodeMap;

    public HandlerThread handlerThread;

    /**
     * The constructor leaves this null, so it must be assigned before postMessage is called.
     */
    public Handler handler;

    public final MLTtsConfig config;

    public Lock lock;

    /**
     * The controller thread awaits this condition while holding lock, and wakeController signals
     * it.
     */
    public Condition condition;

    public SynthesisListener listener;

    Decoder decoder;

    EventManager eventManager;

    /**
     * True while one audio segment is being handed to the player; hasPendingSegments returns false
     * meanwhile, so segments reach the player one at a time and in order.
     */
    volatile boolean decoding;

    /**
     * Running offset added to the offsets passed to onDispatchAudioAvailable; the START marker
     * resets it to 0 and each finished decode moves it forward.
     */
    volatile int currentIndex;

    /**
     * True when the player has nothing left to play. onTaskStarted and onPause clear it, and
     * onTaskFinished and onPlaybackEmpty set it; the next non-external request waits for it.
     */
    boolean audioDrained;

    /**
     * False from the engine's onStart until onFinish, onError or TaskCallback.onTaskFailed sets it
     * again; a queued request is started only while this is true.
     */
    boolean engineFree;

    /**
     * False while the controller thread is checking its wait condition or blocked in it, true
     * while it is handling work; wakeController signals the condition only when this is false.
     */
    volatile boolean waiting;

    public SynthesisEngine synthesizer;

    /**
     * Task id to text length for every task not yet completed. EventHandler adds an entry, a
     * terminal segment or clearTasks removes it, and addSegment drops segments for ids not
     * present.
     */
    volatile Map<String, Integer> taskHistory;

    /**
     * Markers and audio from the engine in arrival order; the controller thread takes one per pass
     * of its loop.
     */
    volatile Queue<AudioSegment> segmentQueue;
    /**
     * Turns synthesis engine callbacks into queued segments, error and warning dispatches, and
     * changes to engineFree.
     */
    public com.huawei.hms.mlsdk.tts.synthesis.SynthesisListener engineListener =
            new com.huawei.hms.mlsdk.tts.synthesis.SynthesisListener() {
        @Override
        public void onEvent(String taskId, int event, Bundle bundle) {
            // Each marker is a segment with empty data, so it stays in order with the audio in
            // segmentQueue. The "playExter" flag is stored in isFirst, which makes the controller
            // skip the local player for that segment.
            switch(event) {
                case 0: {
                    Log2.info("SpeechSynthesisController", "Receive START taskId [" + taskId + "]");
                    boolean playExternal = bundle.getBoolean("playExter");
                    // START marker: isFinal makes the controller reset currentIndex and send
                    // player event 0.
                    AudioSegment.Builder builder = new AudioSegment.Builder();
                    builder.taskId = taskId;
                    AudioSegment.Builder dataBuilder = builder.setData(new byte[0]);
                    dataBuilder.isFinal = true;
                    dataBuilder.isFirst = playExternal;
                    SpeechSynthesisController.this.addSegment(dataBuilder.build());
                    return;
                }
                case 1: {
                    boolean interrupted = bundle.getBoolean("interrupted");
                    boolean isFirst = bundle.getBoolean("playExter");
                    Log2.info("SpeechSynthesisController", "Receive END taskId [" + taskId + "] interrupted [" + interrupted + "]");
                    // kind records an interrupted end as -1 and a normal end as 1.
                    int kind = interrupted ? -1 : 1;
                    AudioSegment.Builder builder = new AudioSegment.Builder();
                    builder.taskId = taskId;
                    AudioSegment.Builder dataBuilder = builder.setData(new byte[0]);
                    dataBuilder.kind = kind;
                    dataBuilder.isFirst = isFirst;
                    SpeechSynthesisController.this.addSegment(dataBuilder.build());
                    return;
                }
                case 2: {
                    int channelInfo = bundle.getInt("startIndex");
                    int channelEnd = bundle.getInt("endIndex");
                    boolean playExternal = bundle.getBoolean("playExter");
                    Log2.info("SpeechSynthesisController", "Receive RANGE_START [" + taskId + "] setRangeStartIndex[" + channelInfo + "] setRangeLen[" + channelEnd + "]");
                    AudioSegment.Builder builder = new AudioSegment.Builder();
                    builder.taskId = taskId;
                    AudioSegment.Builder dataBuilder = builder.setData(new byte[0]);
                    // RANGE_START marker: the start and end indices travel in the segment's
                    // bitDepth and channels fields and reach the player as rangeStart and
                    // rangeEnd.
                    dataBuilder.isSilent = true;
                    dataBuilder.bitDepth = channelInfo;
                    dataBuilder.channels = channelEnd;
                    dataBuilder.isFirst = playExternal;
                    SpeechSynthesisController.this.addSegment(dataBuilder.build());
                    break;
                }
                default:
                    break;
            }

        }

        @Override
        public void onError(String taskId, int errorCode, String errorMsg) {
            Log2.error("SpeechSynthesisController", "Receive engine error taskId[" + taskId + "] errorCode[" + errorCode + "] errorMsg[" + errorMsg + "]");
            // Marking the engine free lets the controller start the next queued request once
            // playback allows.
            SpeechSynthesisController.this.engineFree = true;
            int errorId = 11399;
            if (SpeechSynthesisController.this.errorCodeMap.containsKey(errorCode)) {
                errorId = (Integer)SpeechSynthesisController.this.errorCodeMap.get(errorCode);
            } else {
                errorMsg = "Unknown Error";
            }

            // Codes below 1000 get one leading zero in the extension: 203 becomes "0203", while
            // 1500 stays "1500".
            String errorStr = errorCode < 1000 ? "0" + String.valueOf(errorCode) : String.valueOf(errorCode);
            MLTtsError ttsError = (new MLTtsError.Builder()).setErrorId(errorId).setErrorMsg(errorMsg).setExtension(errorStr).build();
            SpeechSynthesisController.this.listener.onDispatchError(taskId, ttsError);
        }

        @Override
        public void onAudioData(AudioSegment audioData) {
            SpeechSynthesisController.this.addSegment(audioData);
        }

        @Override
        public void onWarning(String taskId, String msg) {
            // Every engine warning is reported with warn id 113001 and no extension.
            MLTtsWarn mlTtsWarn = (new MLTtsWarn.Builder()).setWarnId(113001).setWarnMsg(msg).setExtension((String)null).build();
            SpeechSynthesisController.this.listener.onDispatchWarn(taskId, mlTtsWarn);
        }

        @Override
        public void onStart(String taskId) {
            SpeechSynthesisController.this.listener.onDispatchSynthesisStart(taskId);
            SpeechSynthesisController.this.engineFree = false;
        }

        @Override
        public void onFinish(String taskId) {
            SpeechSynthesisController.this.listener.onDispatchSynthesisEnd(taskId);
            SpeechSynthesisController.this.engineFree = true;
            // Wakes the controller so the next queued request can start.
            SpeechSynthesisController.this.wakeController();
        }
    };

    /**
     * Turns player callbacks into listener dispatches and keeps audioDrained up to date.
     */
    public PlaybackCallback playerListener = new PlaybackCallback() {
        // Holds the value of audioDrained from before a pause, for onResume to restore.
        boolean audioDrainedBeforePause;
        // Ids of tasks already reported as started, so that onDispatchStart fires once per task
        // and pause, resume and stop are reported only for started tasks.
        Set<String> startedTasks = new HashSet();

        @Override
        public void onTaskStarted(String taskId) {
            Log2.debug("SpeechSynthesisController", "AudioPlay onStart " + taskId);
            SpeechSynthesisController.this.audioDrained = false;
            if (!this.startedTasks.contains(taskId)) {
                SpeechSynthesisController.this.listener.onDispatchStart(taskId);
                this.startedTasks.add(taskId);
            }

        }

        @Override
        public void onPause(String taskId) {
            if (this.startedTasks.contains(taskId)) {
                // Keeping audioDrained false while paused stops isAudioDrain from starting a new
                // non-external request during the pause; onResume puts the saved value back.
                this.audioDrainedBeforePause = SpeechSynthesisController.this.audioDrained;
                SpeechSynthesisController.this.audioDrained = false;
                SpeechSynthesisController.this.listener.onDispatchPause(taskId);
            }

        }

        @Override
        public void onResume(String taskId) {
            if (this.startedTasks.contains(taskId)) {
                SpeechSynthesisController.this.audioDrained = this.audioDrainedBeforePause;
                SpeechSynthesisController.this.listener.onDispatchResume(taskId);
            }

        }

        @Override
        public void onTaskFinished(String taskId, boolean hasCallBack) {
            Log2.debug("SpeechSynthesisController", "AudioPlay onStop " + taskId);
            // A finished task counts as drained playback, and the wake-up lets the controller move
            // on to the next request.
            SpeechSynthesisController.this.audioDrained = true;
            if (this.startedTasks.contains(taskId)) {
                SpeechSynthesisController.this.listener.onDispatchStop(taskId, hasCallBack);
                this.startedTasks.remove(taskId);
            }

            SpeechSynthesisController.this.wakeController();
        }

        @Override
        public void onError(String taskId, int errorCode, String errorMsg) {
            Log2.debug("SpeechSynthesisController", "Receive player error taskId[" + taskId + "] errorCode[" + errorCode + "] errorMsg[" + errorMsg + "]");
            int errorId = 11399;
            if (SpeechSynthesisController.this.playerErrorCodeMap.containsKey(errorCode)) {
                errorId = (Integer)SpeechSynthesisController.this.playerErrorCodeMap.get(errorCode);
            } else {
                errorMsg = "Unknown Error";
            }

            // Unlike engine errors, player errors carry no extension.
            MLTtsError ttsError = (new MLTtsError.Builder()).setErrorId(errorId).setErrorMsg(errorMsg).build();
            SpeechSynthesisController.this.listener.onDispatchError(taskId, ttsError);
        }

        @Override
        public void onPlaybackEmpty() {
            // The player ran out of data, which also allows the next request to start.
            SpeechSynthesisController.this.audioDrained = true;
            SpeechSynthesisController.this.wakeController();
        }

        @Override
        public void onRangeStart(String taskId, int start, int end) {
            Log2.debug("SpeechSynthesisController", "onRangeStart taskId[" + taskId + "] start[" + start + ", " + end + "]");
            SpeechSynthesisController.this.listener.onDispatchRangeStart(taskId, start, end);
        }
    };

    public SpeechSynthesisController(SynthesisListener synthesisListener, MLTtsConfig mlTtsConfig){
        this.running = false;
        this.shutdown = false;
        this.decoding = false;
        this.currentIndex = 0;
        this.audioDrained = true;
        this.engineFree = true;
        this.waiting = false;
        this.errorCodeMap = new HashMap();
        this.playerErrorCodeMap = new HashMap();
        this.handlerThread = null;
        this.handler = null;
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        this.listener = synthesisListener;
        // Defaults for volume, speed, language and person are set first, then the caller's config
        // is passed to attach.
        this.config = (new MLTtsConfig()).setVolume(1.0F).setSpeed(1.0F).setLanguage("zh-Hans").setPerson("Female-zh");
        this.config.attach(mlTtsConfig);
        // Iterating a synchronized map requires holding its lock, which clearTasks does.
        this.taskHistory = Collections.synchronizedMap(new HashMap<String, Integer>());
        this.segmentQueue = new ConcurrentLinkedQueue();
        this.synthesizer = new OnlineSynthesisEngine();
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.audioFormat = 2;
        // 16000 Hz matches the sample rate used for every MLTtsAudioFragment built in this
        // package.
        playerConfig.sampleRate = 16000;
        playerConfig.channelConfig = 4;
        playerConfig.mode = 1;
        playerConfig.streamType = 3;
        this.engine = new AudioPlayer(playerConfig);
        this.eventManager = new EventManager();
    }

    public TaskCallback taskCallback;

    /**
     * Starts the controller thread, whose looper processes the requests and the audio segments.
     */
    public final void prepare() {
        // Only after this does wakeController reach the controller loop, because
        // postProcessMessage returns at once while controllerThread is null.
        controllerThread = new ControllerThread();
        new Thread(controllerThread, "SpeechSynthesisController").start();
    }

    /**
     * Drops the pending tasks and stops the controller thread's looper.
     */
    public final void releaseResources() {
        // Pending tasks are reported as complete before the looper is told to quit.
        clearTasks();
        if (controllerThread != null && controllerThread.handler != null) {
            controllerThread.handler.getLooper().quit();
        }
    }

    /**
     * Told when a synthesis task fails unexpectedly: the engine is free again for the next request.
     */
    public final class TaskCallback {
        public void onTaskFailed(RuntimeException e) {
            Log2.error("SpeechSynthesisController", "Synthesis task failed: " + e.getMessage());
            engineFree = true;
            wakeController();
        }
    }

    /**
     * Sends a message holding only the given code through handler, which must already be assigned.
     */
    public final void postMessage(int messageId) {
        Message message = Message.obtain();
        message.what = messageId;
        this.handler.sendMessage(message);
    }

    /**
     * Setting running keeps or restarts the controller loop. Posting message 2 restarts the loop
     * if it had ended, and the signal releases the thread if it is blocked in condition.await.
     */
    public final void wakeController() {
        this.running = true;
        this.postProcessMessage();
        // While waiting is true the thread is busy rather than blocked; it rechecks the shared
        // flags on its next pass, so no signal is sent then.
        if (!this.waiting) {
            Log2.debug("SpeechSynthesisController", "notifyStartThread");
            this.lock.lock();
            try {
                this.condition.signal();
            } finally {
                this.lock.unlock();
            }
        }

    }

    /**
     * False while decoding is true, even with segments queued, so only one segment is in progress
     * at a time.
     */
    final boolean hasPendingSegments() {
        return !this.segmentQueue.isEmpty() && !this.decoding;
    }

    /**
     * Reports error 11304 for the task and returns false once shutdown is set; otherwise returns
     * true with no side effect.
     */
    public final boolean checkEngineActive(String taskId) {
        if (!this.shutdown) {
            return true;
        } else {
            MLTtsError error = (new MLTtsError.Builder()).setErrorId(11304).setErrorMsg("The engine has been shutdown.").build();
            this.listener.onDispatchError(taskId, error);
            return false;
        }
    }

    final boolean isTaskInHistory(String taskId) {
        return this.taskHistory.containsKey(taskId);
    }

    private void postProcessMessage() {
        if (this.controllerThread != null) {
            // Blocks until the controller thread has built its handler; after shutdown it returns
            // null and nothing is posted.
            Handler controllerHandler = this.controllerThread.awaitHandler();
            // One queued message 2 is enough, because handling it loops for as long as running
            // holds.
            if (controllerHandler != null && !controllerHandler.hasMessages(2)) {
                controllerHandler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Segments for tasks not in taskHistory (already completed or cleared) are discarded here, so
     * stale audio never reaches the queue.
     */
    private void addSegment(AudioSegment segment) {
        String taskId = segment.taskId;
        if (!this.isTaskInHistory(taskId)) {
            Log2.debug("SpeechSynthesisController", "addSegment Task " + taskId + " has been clear, no need add audio");
        } else {
            boolean isSuccess = this.segmentQueue.offer(segment);
            Log2.debug("SpeechSynthesisController", "queueOfAudioSegment size: " + this.segmentQueue.size() + ", isSuccess = " + isSuccess);
            this.wakeController();
        }
    }

    /**
     * True only when a request is queued, the engine is free, and either the head request plays
     * externally or playback has drained. Example: engineFree true, audioDrained false, head event
     * with externalPlayback false gives false, so the controller waits for onTaskFinished or
     * onPlaybackEmpty.
     */
    boolean isAudioDrain() {
        Log2.debug("SpeechSynthesisController", "isAudioDrain=" + this.audioDrained + " ; hasNextEvent[" + this.eventManager.events.size() + "]; isEngineFree=" + this.engineFree);
        if (!this.eventManager.events.isEmpty() && this.engineFree) {
            TtsEvent event = this.eventManager.events.isEmpty() ? null : (TtsEvent)this.eventManager.events.peek();
            return event.externalPlayback || this.audioDrained;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the text comes back unchanged after a UTF-8 encode and decode round trip.
     * Null or empty text gives false, and so does text with an unpaired surrogate, which the
     * encoder replaces.
     */
    public static boolean isUtf8Text(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            try {
                if (text.equals(new String(text.getBytes("UTF-8"),"UTF-8"))) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                Log2.warn("SpeechSynthesisController", "Text not UTF-8");
            }

            Log2.warn("SpeechSynthesisController", "Text not UTF-8");
            return false;
        }
    }

    public final void clearTasks() {
        // Clearing running makes the controller loop exit at its next check.
        this.running = false;
        int droppedEvent = this.eventManager.events.size();
        this.eventManager.events.clear();
        Log2.info("SpeechSynthesisController", "Data clear eventManager[" + droppedEvent + "] taskHistory[" + this.taskHistory.size() + "]");
        this.segmentQueue.clear();
        synchronized (this.taskHistory) {
            Iterator keys = this.taskHistory.keySet().iterator();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                // Each dropped task is reported complete with endOfStream true, so every task
                // still in taskHistory gets a completion.
                this.listener.onDispatchSynthesisComplete(key, true);
            }

            this.taskHistory.clear();
        }
        if (this.decoder != null) {
            // Stops a decode already in progress for a segment that came from a cleared task.
            this.decoder.stop();
        }

    }

    /**
     * Callbacks toward the caller; every dispatch made by the controller goes through this
     * interface.
     */
    public interface SynthesisListener {
        void onDispatchStart(String taskId);

        void onDispatchStop(String taskId, boolean hasCallBack);

        void onDispatchError(String taskId, MLTtsError error);

        void onDispatchWarn(String taskId, MLTtsWarn warn);

        void onDispatchSynthesisStart(String taskId);

        void onDispatchSynthesisComplete(String taskId, boolean endOfStream);

        void onDispatchSynthesisEnd(String taskId);

        void onDispatchAudioAvailable(String taskId, MLTtsAudioFragment audio, int offset, Pair<Integer, Integer> fragmentInfo, Bundle bundle);

        void onDispatchRangeStart(String taskId, int start, int end);

        void onDispatchPause(String taskId);

        void onDispatchResume(String taskId);
    }


    /**
     * Runs a looper on its own thread for ControllerHandler; readyLatch lets other threads wait
     * until that handler exists.
     */
    public final class ControllerThread implements Runnable
    {

        private ControllerHandler handler;

        private final CountDownLatch readyLatch;

        public final ControllerHandler awaitHandler()
        {
            try
            {
                // An interrupt ends the wait early, in which case handler may still be null;
                // postProcessMessage checks for that.
                readyLatch.await();
            }
            catch (InterruptedException e)
            {
                Log2.info("SpeechSynthesisController", (new StringBuilder(
                    "Exception:")).append(e.getMessage()).toString());
            }
            if (shutdown)
            {
                return null;
            } else
            {
                return handler;
            }
        }

        @Override
        public final void run()
        {
            // The handler binds to the looper of the thread that creates it, so the looper must be
            // prepared first; the latch is released only after handler is assigned, so
            // awaitHandler sees a built handler.
            Looper.prepare();
            handler = new ControllerHandler();
            readyLatch.countDown();
            Looper.loop();
        }

        public ControllerThread() {
            readyLatch = new CountDownLatch(1);
        }
    }

    /**
     * Handles message 2 by running the controller loop on the controller thread.
     */
    final class ControllerHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Log2.info("SpeechSynthesisController", "ControllerHandler handleMessage: " + message.what);
            if (message.what == 2) {
                // One message keeps this thread in the loop until clearTasks clears running or
                // shutdown is set, so any later message 2 waits in the looper queue.
                while(running && !shutdown) {
                    lock.lock();

                    try {
                        // cleared before the check and while blocked so that wakeController() signals the condition
                        waiting = false;
                        // Blocks until a request can start, a segment can be handled, or shutdown
                        // is set.
                        while(!isAudioDrain() && !hasPendingSegments() && !shutdown) {
                            Log2.debug("SpeechSynthesisController", "ControllerHandler: TtsConstants.MSG_PROCESS_TTS_EVENT waiting");

                            try {
                                condition.await();
                            } catch (InterruptedException e) {
                                Log2.debug("SpeechSynthesisController", "ControllerHandler: await failed " + e.getMessage());
                            }
                        }
                        waiting = true;

                        if (!running) {
                            // clearTasks ran during the wait, so nothing queued is processed.
                            break;
                        }

                        // Starting the next request takes priority over feeding queued segments.
                        if (isAudioDrain()) {
                            if (running) {
                                TtsEvent ttsEvent = null;
                                if (!eventManager.events.isEmpty()) {
                                    ttsEvent = (TtsEvent)eventManager.events.poll();
                                }

                                if (ttsEvent != null) {
                                    synthesizer.startSynthesis(ttsEvent);
                                }
                            }
                        } else if (hasPendingSegments()) {
                            if (hasPendingSegments()) {
                                Log2.debug("SpeechSynthesisController", "isAudioDrain=" + audioDrained + "; isEngineFree=" + engineFree);
                                AudioSegment segment = (AudioSegment)segmentQueue.poll();
                                if (segment != null) {
                                    String taskId = segment.taskId;
                                    // End of a task: the player gets event 1 and the segment
                                    // unless playback is external; the task is then completed once
                                    // and removed, so addSegment drops its later segments.
                                    if (segment.isTerminal()) {
                                        if (!segment.isFirst) {
                                            engine.onEvent(1, taskId, (Bundle)null);
                                            engine.writeSegment(segment);
                                        }

                                        if (isTaskInHistory(taskId)) {
                                            listener.onDispatchSynthesisComplete(taskId, segment.isEndOfStream());
                                            taskHistory.remove(taskId);
                                        }
                                    } else if (segment.isFinal) {
                                        currentIndex = 0;
                                        if (!segment.isFirst) {
                                            engine.onEvent(0, taskId, (Bundle)null);
                                        }
                                    } else if (segment.isSilent) {
                                        if (!segment.isFirst) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("rangeStart", segment.bitDepth);
                                            bundle.putInt("rangeEnd", segment.channels);
                                            engine.onEvent(2, taskId, bundle);
                                        }
                                    } else if (!isTaskInHistory(taskId) || !running) {
                                        Log2.info("SpeechSynthesisController", "The Task " + taskId + " to be processed has been canceled!");
                                        listener.onDispatchSynthesisComplete(taskId, segment.isEndOfStream());
                                    } else {
                                        // Set before handing the segment off, so the loop does not
                                        // take another segment until this one is done.
                                        decoding = true;
                                        // Sequence 2 audio needs no decoding: the fragment goes to
                                        // the listener with the segment's sampleRate field as its
                                        // offset and is written straight to the player.
                                        if (segment.sequence == 2) {
                                            if (segment.isLast) {
                                                MLTtsAudioFragment fragment = (new MLTtsAudioFragment.Builder()).setAudioData(segment.getData()).setSampleRateInHz(16000).setChannelInfo(4).setAudioFormat(2).build();
                                                Pair<Integer, Integer> boundary = new Pair<>(segment.bitDepth, segment.channels);
                                                listener.onDispatchAudioAvailable(taskId, fragment, segment.sampleRate, boundary, (Bundle)null);
                                            }

                                            if (!segment.isFirst) {
                                                engine.writeSegment(segment);
                                            }

                                            decoding = false;
                                            // This path finishes synchronously, so decoding is
                                            // cleared here and the loop is woken to take the next
                                            // segment.
                                            wakeController();
                                        } else {
                                            long timeStart = System.currentTimeMillis();
                                            // Any other audio gets a new SegmentDecoder; its
                                            // callback clears decoding and wakes the controller
                                            // when the decode completes.
                                            decoder = null;
                                            decoder = new SegmentDecoder();
                                            decoder.setSegment(segment);
                                            decoder.setCallback(new SynthesisDecoderCallback( SpeechSynthesisController.this, timeStart));
                                            decoder.start();
                                        }
                                    }
                                }
                            }
                        } else {
                            Log2.error("SpeechSynthesisController", "It should never go here!!");
                        }
                    } finally {
                        lock.unlock();
                    }
                }

                if (shutdown) {
                    // Quitting the looper ends ControllerThread.run and with it the controller
                    // thread.
                    Looper.myLooper().quit();
                }
            }

        }

        private ControllerHandler() {
        }
    }
}
