/*
 * Stand-in for the maker's analytics SDK instance (HiAnalyticsInstance): it keeps the events it is given in
 * memory, where a test can read them, and sends nothing.
 */
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One analytics reporter, named by a tag.
 */
public final class HiAnalyticsInstance {
    /** Every event given to any instance, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private final String tag;

    private HiAnalyticsInstance(String tag) {
        this.tag = tag;
    }

    /**
     * Reports an event of the given stream type (0 operation, 1 maintenance).
     */
    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        EVENTS.add(new Event(tag, type, eventId, data));
    }

    /**
     * Reports that a page came to the front.
     */
    public void onResume(Context context, LinkedHashMap<String, String> data) {
        EVENTS.add(new Event(tag, 0, "onResume", data));
    }

    /**
     * Reports that a page left the front.
     */
    public void onPause(Context context, LinkedHashMap<String, String> data) {
        EVENTS.add(new Event(tag, 0, "onPause", data));
    }

    /**
     * One kept event: the reporter's tag, the stream type, the event id and a copy of its data.
     */
    public static final class Event {
        public final String tag;
        public final int type;
        public final String eventId;
        public final LinkedHashMap<String, String> data;

        Event(String tag, int type, String eventId, LinkedHashMap<String, String> data) {
            this.tag = tag;
            this.type = type;
            this.eventId = eventId;
            this.data = data == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(data);
        }

        @Override
        public String toString() {
            return tag + "/" + type + "/" + eventId + data;
        }
    }

    /**
     * Builds a {@link HiAnalyticsInstance}.
     */
    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setDiffConf(HiAnalyticsConfig config) {
            return this;
        }

        /**
         * Creates the reporter for the given tag.
         */
        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(tag);
        }
    }
}
