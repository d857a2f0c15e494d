/*
 * Runs the speech controller's requests on the given looper, one per message code: code 4 queues a
 * TtsEvent and wakes the controller, 5 pauses the player, 6 wakes the controller and resumes the
 * player, and 7 stops synthesis, drops every pending task and flushes the player. Any other code
 * is ignored.
 */
package com.huawei.hms.mlsdk.tts.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.mlsdk.tts.util.Log2;

public final class EventHandler extends Handler
{

    final SpeechSynthesisController controller;

    public EventHandler(SpeechSynthesisController ttsController, Looper looper)
    {
        super(looper);
        controller = ttsController;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            // A message whose obj is not a TtsEvent is dropped without effect.
            case 4:
                if (message.obj instanceof TtsEvent)
                {
                    TtsEvent event = (TtsEvent) message.obj;
                    // The text length stored in taskHistory is the value kept for the task until
                    // its terminal segment or clearTasks removes it.
                    EventManager events = controller.eventManager;
                    // The task must be recorded before the controller thread can take it from the
                    // queue, because addSegment drops segments for tasks missing from taskHistory.
                    controller.taskHistory.put(event.taskId, event.text.length());
                    events.events.add(event);
                    Log2.debug("SpeechSynthesisController", "eventManager size["
                        + events.events.size() + "]");
                    controller.wakeController();
                    // With external playback the local player is left paused.
                    if (!event.externalPlayback)
                    {
                        controller.engine.resume();
                    }
                }
                return;
            case 5:
                controller.engine.pause();
                return;
            case 6:
                // The controller is woken before the player resumes so that queued segments start
                // flowing again.
                controller.wakeController();
                controller.engine.resume();
                return;
            case 7:
                // Synthesis is stopped before the queues are cleared, so that fewer segments
                // arrive for tasks that are about to be forgotten.
                controller.synthesizer.stop();
                controller.clearTasks();
                controller.engine.flush();
                return;
            default:
                break;
        }
    }
}
