// Stand-in for the ML SDK's synthesis request body.
package com.huawei.hms.mlsdk.tts.synthesis.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request's JSON parts: "data" {"text", "language"} and "config" {"voice", "pitch",
 * "speed", "volume", "codec"}.
 */
public class SynthesisRequest {
    private final TextData textData;
    private final RequestConfig config;

    public SynthesisRequest(TextData textData, RequestConfig config) {
        this.textData = textData;
        this.config = config;
    }

    public JSONObject toJsonEntity() throws JSONException {
        return new JSONObject().put("text", textData.text).put("language", textData.language);
    }

    public JSONObject toConfigEntity() throws JSONException {
        return new JSONObject().put("voice", config.voice).put("pitch", config.pitch).put("speed", config.speed)
                .put("volume", config.volume).put("codec", config.codec);
    }
}
