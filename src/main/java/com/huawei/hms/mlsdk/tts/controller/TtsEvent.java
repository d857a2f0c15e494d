/*
 * Holds one text-to-speech request: the text, its locale, the task id and two flags. EventHandler
 * queues it, stores the text length under the task id, and uses externalPlayback to decide whether
 * to resume the player; the controller later uses that flag to start the request without waiting
 * for playback to drain.
 */
package com.huawei.hms.mlsdk.tts.controller;

public final class TtsEvent
{
    public String text;

    public String locale;

    public String taskId;

    public boolean externalPlayback;

    public boolean printStream;

    public TtsEvent(String text, String locale, String taskId, boolean externalPlayback,
        boolean printStream)
    {
        this.text = text;
        this.locale = locale;
        this.taskId = taskId;
        this.externalPlayback = externalPlayback;
        this.printStream = printStream;
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("TtsEvent{text='")).append(text).append('\'').append(", locale='")
            .append(locale).append('\'').append(", taskId='").append(taskId).append('\'').append(", externalPlayback=")
            .append(externalPlayback).append(", printStream=").append(printStream).append('}').toString();
    }



    /**
     * Mutable holder for the same fields, used to collect request values before a TtsEvent is
     * built.
     */
    public static final class Draft
    {

        public String text;

        public String locale;

        public String taskId;

        public boolean externalPlayback;

        public boolean printStream;

        /**
         * Defaults: empty text and locale, no task id, both flags false.
         */
        public Draft()
        {
            text = "";
            locale = "";
            taskId = null;
            externalPlayback = false;
            printStream = false;
        }
    }

}
