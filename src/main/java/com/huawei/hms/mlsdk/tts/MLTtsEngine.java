/*
 * Public text-to-speech front end that drives a SpeechSynthesisController. The constructor builds
 * the controller around an inner listener, then startup wires the synthesizer and player
 * listeners, applies the voice config, fills the error-code maps, registers a task callback and
 * starts the controller's handler thread. speak, pause, resume and stop do not work directly: each
 * checks checkEngineActive and then posts a numbered message to that thread. shutdown tears down
 * the same pieces startup created. Controller events come back through the callback field, which
 * forwards them to whatever MLTtsCallback is set.
 */
package com.huawei.hms.mlsdk.tts;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.huawei.hms.mlsdk.tts.controller.SpeechSynthesisController;
import com.huawei.hms.mlsdk.tts.controller.EventHandler;
import com.huawei.hms.mlsdk.tts.controller.TtsEvent;
import com.huawei.hms.mlsdk.tts.synthesis.SynthesisEngine;
import com.huawei.hms.mlsdk.tts.synthesis.VoiceConfig;
import com.huawei.hms.mlsdk.tts.util.DeviceUtil;
import com.huawei.hms.mlsdk.tts.util.TtsLog;
import com.huawei.hms.mlsdk.tts.util.TtsTaskExecutor;
import com.huawei.hms.mlsdk.tts.util.TtsUtil;

public class MLTtsEngine {

    private static final String TAG = "MLTtsEngine";

    /**
     * Set through setTtsCallback; while it is null, every dispatch in callback returns without
     * reporting.
     */
    private MLTtsCallback mOnProgressListener;

    private final SpeechSynthesisController synthesisController;

    /**
     * The mode values are bit flags that can be combined; QUEUE_APPEND is 0 and sets no bit, so it
     * only means "don't flush".
     */
    public static final int QUEUE_APPEND = 0;

    public static final int QUEUE_FLUSH = 1;

    public static final int EXTERNAL_PLAYBACK = 2;

    public static final int OPEN_STREAM = 4;

    public MLTtsEngine(MLTtsConfig config) {
        TtsLog.i(TAG, "API:create instance [" + this + "] Version:[2.0.0.300]");
        // Instance field initializers run before the constructor body, so callback is already
        // non-null when passed here.
        synthesisController = new SpeechSynthesisController(callback, config);
        // Must run in the constructor because speak, pause, resume and stop all use the handler
        // that startup creates.
        startup();
    }

    public void setTtsCallback(MLTtsCallback mOnProgressListener) {
        this.mOnProgressListener = mOnProgressListener;
    }

    public void updateConfig(MLTtsConfig config) {
        TtsLog.i(TAG, "[" + this + "] API:updateConfig " + config);
        if (config != null) {
            // The new config is attached first so that the getters below return the merged values;
            // the voice is set again after speed and volume.
            synthesisController.config.attach(config);
            SynthesisEngine synthesisEngine = synthesisController.synthesizer;
            VoiceConfig voiceConfig = new VoiceConfig().setVoice(synthesisController.config.getPerson())
                    .setDefaultPitch();
            voiceConfig.mode = 1;
            VoiceConfig updatedConfig = voiceConfig.setSpeed(synthesisController.config.getSpeed())
                    .setVolume(synthesisController.config.getVolume())
                    .setVoice(synthesisController.config.getPerson());
            updatedConfig.engineType = TtsUtil.useExtendedMode() ? 9 : 2;
            synthesisEngine.setConfig(updatedConfig);
        }
    }

    public String speak(String text, int mode) {
        TtsLog.i(TAG, "[" + this + "] API:speak text[" + text.length() + "] | Mode[" + mode + "]");
        // The id is the current millis plus a random suffix; it is returned even when an error was
        // dispatched or nothing was queued.
        final String taskId = String.valueOf(System.currentTimeMillis()) + TtsUtil.generateRandomSuffix();
        if (synthesisController.checkEngineActive(taskId)) {
            // Rejected only when both the phone check and the system check fail.
            if (!DeviceUtil.isSupportedPhone() && !DeviceUtil.isSupportedSystem()) {
                MLTtsError error = new MLTtsError.Builder().setErrorId(11306)
                        .setErrorMsg("Not supported on non-Example phones.").setExtension("0106").build();
                synthesisController.listener.onDispatchError(taskId, error);
            } else if (!SpeechSynthesisController.isUtf8Text(text)) {
                MLTtsError error = new MLTtsError.Builder().setErrorId(11301).setErrorMsg("Input text error.").build();
                synthesisController.listener.onDispatchError(taskId, error);
            } else {
                // Flushing the queue stops the current task first.
                if ((mode & QUEUE_FLUSH) == QUEUE_FLUSH) {
                    // Message 7 is the same one stop posts, and it is sent before the new event's
                    // message.
                    synthesisController.postMessage(7);
                }
                boolean isExternalPlayback = (mode & EXTERNAL_PLAYBACK) == EXTERNAL_PLAYBACK;
                // EXTERNAL_PLAYBACK implies an open stream. For example, mode 3 flushes the queue
                // and sets both flags, while mode 4 sets only printStream.
                boolean isOpenStream = isExternalPlayback || (mode & OPEN_STREAM) == OPEN_STREAM;
                TtsEvent.Draft builder = new TtsEvent.Draft();
                builder.taskId = taskId;
                builder.text = text;
                builder.locale = synthesisController.config.getLanguage();
                builder.externalPlayback = isExternalPlayback;
                builder.printStream = isOpenStream;
                // The Draft is only a holder; its fields are copied into the TtsEvent constructor.
                TtsEvent event = new TtsEvent(builder.text, builder.locale, builder.taskId,
                        builder.externalPlayback, builder.printStream);
                Message message = Message.obtain();
                // Message 4 carries the event to the EventHandler on the controller thread.
                message.what = 4;
                message.obj = event;
                synthesisController.handler.sendMessage(message);
            }
        }
        TtsLog.i(TAG, "[" + this + "] API:speak return ID [" + taskId + "]");
        return taskId;
    }

    public void pause() {
        TtsLog.i(TAG, "[" + this + "] API:pause");
        // Passes the literal string "null" because no task id applies to this call.
        if (synthesisController.checkEngineActive("null")) {
            synthesisController.postMessage(5);
        }
    }

    public void resume() {
        TtsLog.i(TAG, "[" + this + "] API:resume");
        if (synthesisController.checkEngineActive("null")) {
            synthesisController.postMessage(6);
        }
    }

    public void stop() {
        TtsLog.i(TAG, "[" + this + "] API:stop");
        if (synthesisController.checkEngineActive("null")) {
            synthesisController.postMessage(7);
        }
    }

    public void shutdown() {
        TtsLog.i(TAG, "[" + this + "] API:shutdown");
        if (synthesisController.checkEngineActive("null")) {
            // The flags are set before signalling, so whatever wakes on the condition already sees
            // shutdown true and running false.
            synthesisController.shutdown = true;
            synthesisController.running = false;
            synthesisController.lock.lock();
            try {
                // signal is called between lock() and unlock(), with unlock in finally so the lock
                // is released even if signal throws.
                synthesisController.condition.signal();
            } finally {
                synthesisController.lock.unlock();
            }
            synthesisController.taskCallback = null;
            synthesisController.synthesizer.destroy();
            synthesisController.releaseResources();
            synthesisController.engine.release();
            synthesisController.handlerThread.quit();
            // The executor is reached through a static holder, so this shuts it down for every
            // user of that holder, not only this engine.
            TtsTaskExecutor.Holder.INSTANCE.executorService.shutdownNow();
        }
    }

    private void startup() {
        // Listeners are attached before engine.init so that no events from initialisation are
        // missed.
        synthesisController.synthesizer.setListener(synthesisController.engineListener);
        synthesisController.engine.setListener(synthesisController.playerListener);
        synthesisController.engine.init();
        SynthesisEngine synthesisEngine = synthesisController.synthesizer;
        VoiceConfig voiceConfig = new VoiceConfig().setVoice(synthesisController.config.getPerson())
                .setDefaultPitch();
        voiceConfig.mode = 1;
        VoiceConfig initialConfig = voiceConfig.setSpeed(synthesisController.config.getSpeed())
                .setVolume(synthesisController.config.getVolume());
        initialConfig.engineType = TtsUtil.useExtendedMode() ? 9 : 2;
        synthesisEngine.setConfig(initialConfig);
        // Map internal engine and player error codes to public error codes.
        synthesisController.errorCodeMap.put(7001, 11306);
        synthesisController.errorCodeMap.put(7010, 11306);
        synthesisController.errorCodeMap.put(7002, 11301);
        synthesisController.errorCodeMap.put(7003, 11304);
        synthesisController.errorCodeMap.put(7008, 11304);
        synthesisController.errorCodeMap.put(7009, 11304);
        synthesisController.errorCodeMap.put(7006, 11304);
        synthesisController.errorCodeMap.put(7011, 11306);
        synthesisController.errorCodeMap.put(7005, 11303);
        synthesisController.errorCodeMap.put(100, 11304);
        synthesisController.errorCodeMap.put(101, 11304);
        synthesisController.errorCodeMap.put(102, 11304);
        synthesisController.errorCodeMap.put(103, 11398);
        synthesisController.errorCodeMap.put(104, 11302);
        synthesisController.errorCodeMap.put(105, 11302);
        synthesisController.errorCodeMap.put(198, 11398);
        synthesisController.errorCodeMap.put(199, 11399);
        synthesisController.playerErrorCodeMap.put(299, 11399);
        synthesisController.playerErrorCodeMap.put(202, 11305);
        synthesisController.playerErrorCodeMap.put(200, 11305);
        synthesisController.playerErrorCodeMap.put(201, 11305);
        // TaskCallback is an inner class of the controller, bound to this controller instance; it
        // replaces any callback an earlier engine set on the shared executor.
        synthesisController.taskCallback = synthesisController.new TaskCallback();
        TtsTaskExecutor.Holder.INSTANCE.setTaskCallback(synthesisController.taskCallback);
        synthesisController.prepare();
        // The thread must be started before getLooper, because Android's HandlerThread returns
        // null from getLooper until it is alive.
        synthesisController.handlerThread = new HandlerThread("ControllerThread");
        synthesisController.handlerThread.start();
        synthesisController.handler = new EventHandler(synthesisController,
                synthesisController.handlerThread.getLooper());
    }

    /**
     * Every method applies the same guard and drops the event when no MLTtsCallback is set or when
     * taskId is null.
     */
    private SpeechSynthesisController.SynthesisListener callback = new SpeechSynthesisController.SynthesisListener() {
        @Override
        public void onDispatchError(String taskId, MLTtsError error) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchError[" + error.getErrorId() + "] ;");
            mOnProgressListener.onError(taskId, error);
        }

        @Override
        public void onDispatchStart(String taskId) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchStart;");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_PLAY_START, null);
        }

        @Override
        public void onDispatchStop(String taskId, boolean isInterrupted) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }

            Bundle args = new Bundle();
            // The stop flag travels in a Bundle under "interrupted", next to event code
            // EVENT_PLAY_STOP.
            args.putBoolean(MLTtsConstants.EVENT_PLAY_STOP_INTERRUPTED, isInterrupted);

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchStop; interrupted[" + isInterrupted + "]");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_PLAY_STOP, args);
        }

        @Override
        public void onDispatchPause(String taskId) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchPause;");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_PLAY_PAUSE, null);
        }

        @Override
        public void onDispatchResume(String taskId) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchResume;");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_PLAY_RESUME, null);
        }

        @Override
        public void onDispatchRangeStart(String taskId, int start, int end) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchRangestart[" + start + "," + end + "];");
            mOnProgressListener.onRangeStart(taskId, start, end);
        }

        @Override
        public void onDispatchWarn(String taskId, MLTtsWarn warn) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }
            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchWarn[" + warn + "];");
            mOnProgressListener.onWarn(taskId, warn);
        }

        @Override
        public void onDispatchSynthesisStart(String taskId) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }
            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisStart");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_SYNTHESIS_START, null);
        }

        @Override
        public void onDispatchSynthesisEnd(String taskId) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }
            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisEnd");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_SYNTHESIS_END, null);
        }

        @Override
        public void onDispatchSynthesisComplete(String taskId, boolean isInterrupted) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }
            Bundle args = new Bundle();
            // Completion carries its interrupted flag the same way, under the synthesis key, which
            // holds the same string.
            args.putBoolean(MLTtsConstants.EVENT_SYNTHESIS_INTERRUPTED, isInterrupted);

            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisComplete; interrupted[" + isInterrupted + "]");
            mOnProgressListener.onEvent(taskId, MLTtsConstants.EVENT_SYNTHESIS_COMPLETE, args);
        }

        @Override
        public void onDispatchAudioAvailable(String taskId, MLTtsAudioFragment audioFragment,
                                             int offset, Pair<Integer, Integer> range, Bundle bundle) {
            if (mOnProgressListener == null || taskId == null) {
                return;
            }
            // The log line reads audioFragment's data and both ends of range, so both must be
            // non-null before forwarding.
            TtsLog.i(TAG, "CALLBACK:[" + taskId + "] onAudioAvailable" + ", data[" + audioFragment.getAudioData().length + "]" + ", offset[" + offset + "]" + ", textStart[" + range.first + "]" + ", textEnd[" + range.second + "]");
            mOnProgressListener.onAudioAvailable(taskId, audioFragment, offset, range, bundle);
        }
    };
}
