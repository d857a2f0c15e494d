/*
 * Turns a synthesis event into a JSON request, posts it to the cloud text-to-audio endpoint on a
 * pooled background task, and reads the binary reply as a series of 8-byte headers, each followed
 * by audio bytes that go to the listener as segments together with begin, text-range and
 * completion events. The request settings come only from setConfig, so startSynthesis sends
 * whatever setConfig last built. The activeClients map holds one HTTP client per running task and
 * is also the lock that guards cancelledIds. stop() marks every running task as cancelled,
 * releases its client and reports its finish. Each task checks for cancellation before working,
 * between segments and before reporting errors, and skips its own cleanup once stop() has removed
 * its entry.
 */
package com.huawei.hms.mlsdk.tts.synthesis;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.tts.audio.AudioSegment;
import com.huawei.hms.mlsdk.tts.controller.TtsEvent;
import com.huawei.hms.mlsdk.tts.util.DeviceUtil;
import com.huawei.hms.mlsdk.tts.util.Log2;
import com.huawei.hms.mlsdk.tts.util.thread.pool.TaskExecutor;
import com.huawei.hms.mlsdk.tts.synthesis.model.AudioHeader;
import com.huawei.hms.mlsdk.tts.synthesis.model.ErrorResponse;
import com.huawei.hms.mlsdk.tts.synthesis.model.RequestConfig;
import com.huawei.hms.mlsdk.tts.synthesis.model.SynthesisRequest;
import com.huawei.hms.mlsdk.tts.synthesis.model.TextData;
import com.huawei.hms.mlsdk.tts.synthesis.network.HttpHelper;
import com.huawei.hms.mlsdk.tts.synthesis.network.ResponseWrapper;
import com.huawei.hms.mlsdk.tts.synthesis.network.client.HttpClientManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speech synthesis engine that synthesizes text through the cloud service.
 */
public final class OnlineSynthesisEngine implements SynthesisEngine {
    private static final String SYSTEM_SYNTHESIS_TAG = "SynthesisEngineOnline";

    private static final String TTS_CLOUD_URL = "/v1/tts/text2audio";

    /**
     * Event types passed to listener.onEvent: begin on the first header, complete after the
     * stream, and info for each new text range.
     */
    private static final int EVENT_TYPE_BEGIN = 0;

    private static final int EVENT_TYPE_COMPLETE = 1;

    private static final int EVENT_TYPE_INFO = 2;

    /**
     * Error codes passed to listener.onError; a server-supplied code or an HTTP status can be sent
     * in their place.
     */
    private static final int ERROR_CODE_FAILED_LOAD_STREAM = 100;

    private static final int ERROR_CODE_PARSE_AUDIO = 102;

    private static final int ERROR_CODE_JSON_COMPOSE = 103;

    private static final int ERROR_CODE_HTTP_UNREACHABLE = 104;

    private static final int ERROR_CODE_NET_NO_RESPONSE = 105;

    private static final int ERROR_CODE_REQUEST_FAILED_RESULT = 198;

    private static final int ERROR_CODE_UNKNOW = 199;

    private Map<Locale, List<Object>> localeCache = new HashMap<>();


    /**
     * Holds the constructor defaults until setConfig replaces it; its engineType also selects how
     * handleAudioStream splits the audio.
     */
    private VoiceConfig voiceConfig;

    /**
     * Built only in setConfig and shared by every later request.
     */
    private RequestConfig requestConfig;

    /**
     * Replaced on every startSynthesis call, so it holds the text of the most recently started
     * task.
     */
    private TextData textData;


    /**
     * Task IDs of cancelled synthesis requests.
     */
    private List<String> cancelledIds = new ArrayList<>();

    /**
     * HTTP clients of running requests, keyed by task ID.
     */
    Map<String, OkHttpClient> activeClients = new HashMap<String, OkHttpClient>();

    /**
     * May be null; every method that reports to it checks first and logs instead.
     */
    SynthesisListener listener;

    /**
     * The constructor of Cloud Engine
     */
    public OnlineSynthesisEngine() {
        // "Female-zh" is looked up in VoiceConfig's voice map, and the default pitch works out to
        // 5.0.
        voiceConfig = new VoiceConfig()
                .setVoice("Female-zh")
                .setDefaultPitch();
        voiceConfig.mode = 1;
        // Both setters scale by 5 and round to one decimal, so 1.0f gives round(50) / 10 = 5.0 for
        // speed and for volume.
        voiceConfig = voiceConfig.setSpeed(1.0f).setVolume(1.0f);

        // Engine type 9 on high-end devices, otherwise 2; it sets the request codec in setConfig
        // and the readout path in handleAudioStream.
        voiceConfig.engineType = DeviceUtil.isHighEndDevice() ? 9 : 2;
    }

    /**
     * Enable the engine.
     *
     * @param voiceConfig SynthesisConfig.
     */
    @Override
    public void setConfig(VoiceConfig voiceConfig) {
        // Copies the voice settings into a new request config, so later changes to the passed
        // object do not reach requests already built.
        this.voiceConfig = voiceConfig;
        requestConfig = new RequestConfig();
        requestConfig.voice = this.voiceConfig.voiceName;
        requestConfig.pitch = this.voiceConfig.pitch;
        requestConfig.speed = this.voiceConfig.speed;
        requestConfig.volume = this.voiceConfig.volume;
        // Engine type 9 requests codec 3; any other engine type, including the default 2, requests
        // codec 1.
        if (this.voiceConfig.engineType != 9) {
            requestConfig.codec = 1;
        } else {
            requestConfig.codec = 3;
        }
    }

    /**
     * Start the speech synthesis task.
     *
     * @param ttsEvent The audio synthesis event. 创建以及开启请求线程
     */
    @Override
    public void startSynthesis(TtsEvent ttsEvent) {
        Log2.debug(SYSTEM_SYNTHESIS_TAG, "startSpeechSynthesis|event=" + ttsEvent);

        // onStart fires on the caller's thread, before the request is built or sent.
        if (listener != null) {
            listener.onStart(ttsEvent.taskId);
        }

        textData = new TextData(ttsEvent.text, ttsEvent.locale);
        SynthesisRequest request = new SynthesisRequest(textData, requestConfig);

        HttpClientManager.getInstance();
        OkHttpClient httpClient = HttpHelper.createClient();
        // Registering the client under the task ID lets stop() release it and lets the task's
        // cleanup know whether it still owns it; a repeated task ID replaces the earlier entry.
        synchronized (activeClients) {
            activeClients.put(ttsEvent.taskId, httpClient);
        }

        final SynthesisTask task = new SynthesisTask(httpClient, ttsEvent, request);
        // All network and stream work happens on the executor thread, so startSynthesis returns at
        // once.
        TaskExecutor.execute(task);
    }

    /**
     * Carries one task's client, event and request to the executor thread and runs the whole
     * request and response cycle there.
     */
    final class SynthesisTask implements Runnable {
        private OkHttpClient client;
        private TtsEvent event;
        private SynthesisRequest request;
        private String taskId;

        public SynthesisTask(OkHttpClient client, TtsEvent event,
                             SynthesisRequest request) {
            this.client = client;
            this.event = event;
            this.taskId = this.event.taskId;
            this.request = request;
        }

        @Override
        public void run() {
            // A task stopped after startSynthesis but before this point does nothing; stop() has
            // already released its client and reported its finish.
            if (isCancelled(this.taskId)) {
                return;
            }

            JSONObject requestJson;
            String requestJsonStr;
            OnlineSynthesisEngine synthesisEngine = OnlineSynthesisEngine.this;
            OkHttpClient httpClient = client;
            TtsEvent ttsEvent = this.event;
            SynthesisRequest synthesisRequest = request;

            String taskId = ttsEvent.taskId;
            try {
                // The body has the form {"data": ..., "config": ...}, built from the text and the
                // request settings.
                requestJson = new JSONObject();

                Object jsonEntity = synthesisRequest.toJsonEntity();
                requestJson.put("data", jsonEntity);
                jsonEntity = synthesisRequest.toConfigEntity();
                requestJson.put("config", jsonEntity);

                requestJsonStr = requestJson.toString();
                Log2.info(SYSTEM_SYNTHESIS_TAG, "requestJson:" + requestJsonStr);
            } catch (JSONException e) {
                // A JSON failure ends the task early, so it repeats the same guarded cleanup that
                // the normal path runs at the end.
                synthesisEngine.sendError(taskId, ERROR_CODE_JSON_COMPOSE, "get Json string wrong");
                synchronized (synthesisEngine.activeClients) {
                    if (synthesisEngine.activeClients.containsKey(taskId)) {
                        if (synthesisEngine.listener != null) {
                            synthesisEngine.listener.onFinish(taskId);
                        }

                        HttpClientManager.getInstance();
                        HttpHelper.releaseClient(synthesisEngine.activeClients.get(taskId));
                        synthesisEngine.activeClients.remove(taskId);
                    }
                }
                return;
            }

            if (TextUtils.isEmpty((requestJsonStr))) {
                Log2.error(SYSTEM_SYNTHESIS_TAG, "RequestJson is empty");
                synthesisEngine.sendError(taskId, ERROR_CODE_JSON_COMPOSE, "input is empty");
            } else {
                long startRequestTime = System.currentTimeMillis();
                HttpClientManager httpClientManager = HttpClientManager.getInstance();
                // A null response means no HTTP reply arrived; failureReason then chooses the
                // error code reported below.
                NetworkResult networkResult = httpClientManager.post(httpClient, TTS_CLOUD_URL, requestJsonStr);
                long requestDuration = System.currentTimeMillis() - startRequestTime;
                Log2.info(SYSTEM_SYNTHESIS_TAG, "Network request duration:" + requestDuration);
                final Response response = networkResult.response;
                if (response == null) {
                    Log2.error(SYSTEM_SYNTHESIS_TAG, "Speech synthesis request failed!");
                    // Reasons 1, 2 and 4 map to 198, reason 3 maps to 104, and any other value
                    // maps to 105.
                    switch (networkResult.failureReason) {
                        default:
                            synthesisEngine.sendError(taskId, ERROR_CODE_NET_NO_RESPONSE, "network no response");
                            break;
                        case 1:
                            synthesisEngine.sendError(taskId, ERROR_CODE_REQUEST_FAILED_RESULT,
                                    "Failed to receive streams." + "Reason: " + networkResult.failureMessage);
                            break;
                        case 2:
                            synthesisEngine.sendError(taskId, ERROR_CODE_REQUEST_FAILED_RESULT,
                                    "the call has already been executed");
                            break;
                        case 3:
                            synthesisEngine.sendError(taskId, ERROR_CODE_HTTP_UNREACHABLE, "The network is unavailable.");
                            break;
                        case 4:
                            synthesisEngine.sendError(taskId, ERROR_CODE_REQUEST_FAILED_RESULT,
                                    "Socket connection timed out.");
                            break;
                    }
                } else {
                    // For a non-2xx reply the body is first read as a server error; only if that
                    // fails is the HTTP status itself, such as 500, sent as the error code.
                    if (!response.isSuccessful()) {
                        boolean serverError = synthesisEngine.handleErrorResponse(ttsEvent, new ResponseWrapper(response));
                        if (!serverError) {
                            Log2.error(SYSTEM_SYNTHESIS_TAG, "HTTP ERROR:" + response.code());
                            synthesisEngine.sendError(ttsEvent.taskId, response.code(), "http error.");
                        }
                    } else {
                        ResponseWrapper responseWrapper = new ResponseWrapper(response);
                        // Only an octet-stream content type is read as audio; any other successful
                        // reply is treated as an error body, with 199 as the fallback code.
                        if (responseWrapper.response.headers("Content-Type").toString()
                                .contains("application/octet-stream")) {
                            boolean isFinished = synthesisEngine.handleAudioStream(ttsEvent, responseWrapper);
                            Bundle data = new Bundle();
                            // "interrupted" is true only when handleAudioStream returns false,
                            // that is after a read failure or a cancellation before the last
                            // segment.
                            data.putBoolean("interrupted", !isFinished);
                            data.putBoolean("playExter", ttsEvent.externalPlayback);
                            synthesisEngine.sendEvent(ttsEvent.taskId, EVENT_TYPE_COMPLETE, data);
                        } else {
                            boolean serverError = synthesisEngine.handleErrorResponse(ttsEvent, responseWrapper);
                            if (!serverError) {
                                synthesisEngine.sendError(ttsEvent.taskId, ERROR_CODE_UNKNOW, "Unknown Error.");
                            }
                        }
                    }
                    // Closed only after the body has been fully read by the audio or error
                    // handler.
                    response.close();
                }
            }

            // If stop() already removed this task ID, the client was released and onFinish was
            // reported there, so the check keeps both from happening twice.
            synchronized (synthesisEngine.activeClients) {
                if (synthesisEngine.activeClients.containsKey(taskId)) {
                    if (synthesisEngine.listener != null) {
                        synthesisEngine.listener.onFinish(taskId);
                    }

                    HttpClientManager.getInstance();
                    HttpHelper.releaseClient(synthesisEngine.activeClients.get(taskId));
                    synthesisEngine.activeClients.remove(taskId);
                }
            }

        }
    }

    /**
     * Returns true only when the body parses into an error and its code is numeric. The error is
     * then passed to sendError, which stays silent for a cancelled task. A false return tells the
     * caller to send its own fallback code.
     */
    boolean handleErrorResponse(TtsEvent ttsEvent, ResponseWrapper responseWrapper) {
        String taskId = ttsEvent.taskId;
        try {
            String errStr = responseWrapper.response.body().string();
            HttpClientManager.getInstance();
            ErrorResponse ttsErrorResponse = HttpHelper.parseError(errStr);
            Log2.info(SYSTEM_SYNTHESIS_TAG, "TtsErrorResponse is " + ttsErrorResponse);
            if (ttsErrorResponse != null) {
                Log2.error(SYSTEM_SYNTHESIS_TAG, "Cloud error code = " + ttsErrorResponse.code);
                // A non-numeric cloud code throws NumberFormatException, which is caught below and
                // returns false.
                sendError(taskId, Integer.parseInt(ttsErrorResponse.code), ttsErrorResponse.message);
                return true;
            } else {
                Log2.error(SYSTEM_SYNTHESIS_TAG, "Unresolvable error.");
                return false;
            }
        } catch (IOException e) {
            Log2.error(SYSTEM_SYNTHESIS_TAG, "getErrResponse failed" + e.getMessage());
            return false;
        } catch (NumberFormatException numberFormatException) {
            Log2.error(SYSTEM_SYNTHESIS_TAG,
                "The error code returned by the cloud cannot be identified.");
            return false;
        }
    }

    /**
     * Reads headers and audio until a header's more flag is 0, the task is cancelled, or a read
     * fails. It returns false after a read failure, and also when the task was cancelled before
     * the last segment arrived.
     */
    boolean handleAudioStream(TtsEvent ttsEvent, ResponseWrapper responseWrapper) {
        boolean isFinished = false;
        boolean hasMoreSegment = false;
        AudioHeader curHeader, lastHeader = null;
        int segmentIndex = -1;
        int startIndex = 0;
        int endIndex = 0;
        boolean bandwidth = false;
        boolean cancelled;

        String taskId = ttsEvent.taskId;

        try {
            // Cancellation is checked only between headers, so a segment already being read
            // finishes first.
            while (!isFinished && !isCancelled(taskId)) {
                segmentIndex++;
                // Blocks until 8 bytes arrive; a stream that ends early throws an IOException,
                // which reports error 100.
                byte[] buffer = responseWrapper.response.body().source().readByteArray(8);
                /**
                 * AudioHeader format: status (4 bits), reply type (4 bits), audio length (22 bits),
                 * more flag (2 bits), start offset (16 bits), current length (16 bits)
                 */
                int status = (buffer[0] >> 4) & 0x0F;
                int replyType = buffer[0] & 0x0F;
                // The 22-bit length spans bytes 1 to 3. For example 0x00, 0x1F, 0x43 gives 0 + (31
                // << 6) + (0x43 >> 2) = 1984 + 16 = 2000 audio bytes, and the more flag is 0x43 &
                // 3 = 3.
                int length = ((buffer[1] & 0xFF) << 14) + ((buffer[2] & 0xFF) << 6)
                        + ((buffer[3] & 0xFF) >> 2);
                int hasMore = buffer[3] & 0b00000011;
                // Start offset and current length are 16-bit big-endian values; together they give
                // the range of text this audio covers.
                int startOffset = ((buffer[4] & 0xFF) << 8) + (buffer[5] & 0xFF);
                int currentLength = ((buffer[6] & 0xFF) << 8) + (buffer[7] & 0xFF);
                Log2.debug("TtsResponseAnalyzer",
                    "The start offset is " + startOffset + ", and the currentLength is " + currentLength);
                curHeader = new AudioHeader(status, replyType, length, hasMore);
                curHeader.startOffset = startOffset;
                curHeader.currentLength = currentLength;

                // A bad status or reply type reports error 102 and reads no audio for this header.
                // The loop stops only if that header's more flag is 0.
                if (curHeader.status != 0 || curHeader.replyType != 0) {
                    Log2.error(SYSTEM_SYNTHESIS_TAG,
                            "Error happened during processing this request: " + curHeader.status + " " + "getReplyType = "
                                    + curHeader.replyType);
                    sendError(taskId, ERROR_CODE_PARSE_AUDIO, "An audio segment is abnormal.");

                    isFinished = curHeader.hasMore == 0;
                    continue;
                }

                // An info event is sent only when the text range changes, so several headers for
                // the same range produce one event; none is sent for external playback.
                if (lastHeader == null || curHeader.startOffset != lastHeader.startOffset
                        || curHeader.currentLength != lastHeader.currentLength) {
                    lastHeader = curHeader;
                    startIndex = lastHeader.startOffset;
                    endIndex = lastHeader.startOffset + lastHeader.currentLength;
                    Log2.debug(SYSTEM_SYNTHESIS_TAG, "TtsResponseHeader start=" + curHeader.startOffset
                            + " len = " + curHeader.currentLength);
                    if (!ttsEvent.externalPlayback) {
                        Bundle data = new Bundle();
                        data.putInt("startIndex", startIndex);
                        data.putInt("endIndex", endIndex);
                        data.putBoolean("playExter", ttsEvent.externalPlayback);
                        sendEvent(taskId, EVENT_TYPE_INFO, data);
                    }
                }


                /**
                 * The first segment of a response signals the beginning of the synthesis.
                 */
                if (segmentIndex == 0) {
                    Bundle data = new Bundle();
                    data.putBoolean("playExter", ttsEvent.externalPlayback);
                    sendEvent(ttsEvent.taskId, EVENT_TYPE_BEGIN, data);
                }

                // Engine types other than 2 and 9 read no audio bytes after the header.
                switch (voiceConfig.engineType) {
                    case 2:
                        if (segmentIndex == 0) {
                            // Only the first chunk is split into 2000-byte pieces. For 4500 bytes:
                            // segment = 2 and residual = 500, so pieces 0, 1 and 2 are sent and
                            // segmentIndex ends at 2. A length that is a multiple of 2000 also
                            // sends a last piece of 0 bytes.
                            int segment = curHeader.length / 2000;
                            int residual = curHeader.length % 2000;
                            for (int i = 0; i < segment; ++i) {
                                sendAudioSegment(ttsEvent, responseWrapper.readAudio(2000), 2, startIndex, endIndex,
                                        segmentIndex++);
                            }
                            sendAudioSegment(ttsEvent, responseWrapper.readAudio(residual), 2, startIndex, endIndex,
                                    segmentIndex);
                        } else {
                            long start = System.currentTimeMillis();
                            byte[] audio = responseWrapper.readAudio(curHeader.length);
                            long requestCostTime = System.currentTimeMillis() - start;
                            if (!bandwidth) {
                                int audioLength = audio.length;
                                // Assumes 32000 bytes per second of audio: 16000 bytes give 500
                                // ms. If reading them took 600 ms, the bandwidth flag is set.
                                int audioDuration = audioLength * 1000 / 32000;
                                if (audioDuration < requestCostTime) {
                                    Log2.warn(SYSTEM_SYNTHESIS_TAG,
                                            "The current bandwidth is insufficient.audioDuration[" + audioDuration
                                                    + "]," + "requestDuration[" + requestCostTime + "]");
                                }

                                // Once the flag is true the check stops, so the bandwidth warning
                                // reaches the listener at most once per stream.
                                bandwidth = audioDuration < requestCostTime;
                                if (bandwidth && listener != null) {
                                    listener.onWarning(taskId, "Insufficient network bandwidth");
                                }
                            }
                            sendAudioSegment(ttsEvent, audio, 2, startIndex, endIndex, segmentIndex);
                        }
                        break;
                    case 9:
                        // Engine type 9 sends each chunk whole, in one piece.
                        sendAudioSegment(ttsEvent, responseWrapper.readAudio(curHeader.length), 9, startIndex,
                                endIndex, segmentIndex);
                        break;
                    default:
                        break;
                }


                // A more flag of 0 on a valid header ends the loop; any other value reads the next
                // header.
                isFinished = (curHeader.hasMore == 0);
                hasMoreSegment = !isFinished;
                Log2.info(SYSTEM_SYNTHESIS_TAG, "Has more segment? " + hasMoreSegment);
            }
            // Sampled after the loop so the return value tells a cancelled stream from a finished
            // one.
            cancelled = isCancelled(taskId);
        } catch (IOException e) {
            Log2.error(SYSTEM_SYNTHESIS_TAG, "while getting the buffer, catch an exception: "
                    + e.getClass().getSimpleName() + " " + e.getMessage());
            sendError(taskId, ERROR_CODE_FAILED_LOAD_STREAM, "An I/O exception occurred when parsing audio streams.");
            return false;
        }
        // A finished stream counts as complete even if stop() ran afterwards.
        return !cancelled || isFinished;

    }

    /**
     * Reports an error unless the task was cancelled.
     */
    void sendError(String taskId, int code, String msg) {
        // Errors are dropped for a cancelled task, so failures caused by stop() releasing a client
        // in use are not reported.
        if (listener == null) {
            Log2.warn(SYSTEM_SYNTHESIS_TAG, "sendErrorResult listener has been clear");
            return;
        }
        if (isCancelled(taskId)) {
            return;
        }
        listener.onError(taskId, code, msg);
    }


    /**
     * Stop the speech synthesis task.
     */
    @Override
    public void stop() {
        // The size is read before the lock is taken, so it is only approximate.
        Log2.debug(SYSTEM_SYNTHESIS_TAG, "stopSpeechSynthesis taskRecording:" + activeClients.size());
        synchronized (activeClients) {
            // Each running task is marked cancelled, its client released and onFinish reported,
            // all under the lock the tasks use for their own cleanup.
            for (Map.Entry<String, OkHttpClient> entry : activeClients.entrySet()) {
                cancelledIds.add(entry.getKey());

                HttpClientManager.getInstance();
                HttpHelper.releaseClient(entry.getValue());
                if (listener != null) {
                    listener.onFinish(entry.getKey());
                }
            }
            // Emptying the map makes every task's guarded cleanup skip, so a task is never
            // released or finished twice.
            activeClients.clear();
        }
    }

    boolean isCancelled(String taskId) {
        // The activeClients lock also guards cancelledIds, which stop() writes under the same
        // lock.
        synchronized (activeClients) {
            return cancelledIds != null && cancelledIds.contains(taskId);
        }
    }

    void sendEvent(String taskId, int eventType, Bundle bundle) {
        if (listener == null) {
            Log2.warn(SYSTEM_SYNTHESIS_TAG, "Listener has been clear");
            return;
        }
        // Called from the task thread, so the listener receives events off the caller's thread.
        listener.onEvent(taskId, eventType, bundle);
    }

    /**
     * Set the callback listener for the synthesized audio result.
     *
     * @param synthesisListener The callback listener for the synthesized audio result.
     */
    @Override
    public void setListener(SynthesisListener synthesisListener) {
        this.listener = synthesisListener;
    }

    @Override
    public void destroy() {
        // Destroying only stops the running tasks; the engine keeps its listener and settings.
        stop();
    }

    private void sendAudioSegment(TtsEvent event, byte[] data, int type, int bitDepth, int channels,
        int sampleRate) {
        // Without a listener the audio bytes are dropped, even though they have already been read
        // from the stream.
        if (listener == null) {
            Log2.warn(SYSTEM_SYNTHESIS_TAG, "Listener has been clear");
            return;
        }
        AudioSegment audioSegment = new AudioSegment.Builder().setTaskId(event.taskId)
            .setData(data)
            .setType(type)
            .setChannels(channels)
            .setBitDepth(bitDepth)
            .setSampleRate(sampleRate)
            .setIsFirst(event.externalPlayback)
            .setIsLast(event.printStream)
            .build();
        listener.onAudioData(audioSegment);
    }
}
