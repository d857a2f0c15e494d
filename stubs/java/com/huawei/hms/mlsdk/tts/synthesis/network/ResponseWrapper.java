// Stand-in for the ML SDK's reader of a synthesis reply.
package com.huawei.hms.mlsdk.tts.synthesis.network;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads the audio of the reply's frames.
 */
public class ResponseWrapper {
    public final Response response;

    public ResponseWrapper(Response response) {
        this.response = response;
    }

    public byte[] readAudio(int length) throws IOException {
        return response.body().source().readByteArray(length);
    }
}
