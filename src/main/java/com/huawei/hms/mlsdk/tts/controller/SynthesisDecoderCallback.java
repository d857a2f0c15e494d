/*
 * Receives the output of one SegmentDecoder run for the controller. Each decoded segment marked
 * isLast is reported to the listener as a 16000 Hz fragment with a running offset, and each
 * segment not marked isFirst is written to the player. On completion it clears the controller's
 * decoding flag, advances currentIndex and wakes the controller to take the next queued segment.
 */
package com.huawei.hms.mlsdk.tts.controller;

import android.util.Pair;

import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.audio.AudioSegment;
import com.huawei.hms.mlsdk.tts.audio.Decoder;
import com.huawei.hms.mlsdk.tts.util.Log2;

final class SynthesisDecoderCallback implements Decoder.DecoderCallback
{

    final long startTime;

    final SpeechSynthesisController controller;

    int segmentIndex;

    SynthesisDecoderCallback(SpeechSynthesisController controller, long timeStart)
    {
        this.controller = controller;
        startTime = timeStart;
        // Starts at -1 so the first reported fragment gets index 0.
        segmentIndex = -1;
    }

    @Override
    public final void onDecodeComplete()
    {
        controller.decoding = false;
        // Example: currentIndex 0 and three isLast segments give indices 0, 1 and 2, and
        // currentIndex becomes 2.
        controller.currentIndex = controller.currentIndex + segmentIndex;
        Log2.debug("SpeechSynthesisController", (new StringBuilder(
                "Decoder completed; currentIndex[")).append(controller.currentIndex)
                .append("]time=[").append(System.currentTimeMillis() - startTime)
                .append("]").toString());
        controller.wakeController();
    }

    @Override
    public final void onSegmentDecoded(AudioSegment audioSegment)
    {
        if (audioSegment.isLast)
        {
            MLTtsAudioFragment audioFragment = new MLTtsAudioFragment.Builder()
                .setAudioData(audioSegment.getData())
                .setSampleRateInHz(0x3e80)
                .setChannelInfo(4)
                .setAudioFormat(2)
                .build();
            Pair<Integer, Integer> pair = new Pair<Integer, Integer>(
                audioSegment.bitDepth, audioSegment.channels);
            segmentIndex++;
            // The offset adds the controller's currentIndex, this decode's count and the segment's
            // sampleRate field; for the second fragment with currentIndex 5 and sampleRate 0 it is
            // 6.
            controller.listener.onDispatchAudioAvailable(
                audioSegment.taskId, audioFragment, controller.currentIndex +
                (segmentIndex + audioSegment.sampleRate) , pair, null);
        }
        // isFirst marks externally played audio, which is reported to the listener but not played
        // locally.
        if (!audioSegment.isFirst)
        {
            controller.engine.writeSegment(audioSegment);
        }
    }

    @Override
    public final void onDecodeError(String taskId, String errMsg)
    {
        Log2.error("SpeechSynthesisController", (new StringBuilder(
            "Receive player error taskId[")).append(taskId)
            .append("] errorCode[").append(203).append("] errorMsg[")
            .append(errMsg).append("]").toString());
        // Decode failures are reported with error id 11305 and extension "0203".
        MLTtsError mlTtsError = new MLTtsError.Builder()
                .setErrorId(11305)
                .setErrorMsg(errMsg).setExtension((new StringBuilder("0"))
                        .append(203).toString()).build();
        controller.listener.onDispatchError(taskId, mlTtsError);
    }
}
