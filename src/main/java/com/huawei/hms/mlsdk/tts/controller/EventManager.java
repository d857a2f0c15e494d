/*
 * Holds the queue of TtsEvent requests waiting to be taken by the controller thread.
 */
package com.huawei.hms.mlsdk.tts.controller;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class EventManager
{
    volatile Queue<TtsEvent> events;

    public EventManager()
    {
        events = new LinkedBlockingQueue<TtsEvent>();
    }
}
