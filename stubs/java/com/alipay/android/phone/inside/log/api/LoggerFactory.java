/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the SDK loggers, handed on to the platform log.
 */
package com.alipay.android.phone.inside.log.api;

import android.util.Log;

import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

/**
 * The trace, exception and behaviour loggers; all write to the platform log.
 */
public final class LoggerFactory {
    private static final Logger LOGGER = new Logger();

    private LoggerFactory() {
    }

    public static Logger getTraceLogger() {
        return LOGGER;
    }

    public static Logger getExceptionLogger() {
        return LOGGER;
    }

    public static Logger getBehaviorLogger() {
        return LOGGER;
    }

    /**
     * Writes traces, exceptions and behaviours to the platform log.
     */
    public static final class Logger {
        public void print(String tag, String message) {
            Log.i(tag, message);
        }

        public void printException(String tag, Throwable throwable) {
            Log.w(tag, throwable);
        }

        public void addException(String tag, String name, Throwable throwable) {
            Log.w(tag, name, throwable);
        }

        /**
         * Logs a behaviour; its extra information may be set on the returned record.
         */
        public Behavior addBehavior(String tag, BehaviorType type, String name) {
            Log.i(tag, type + " " + name);
            return new Behavior();
        }
    }

    /**
     * A logged behaviour.
     */
    public static final class Behavior {
        public String extraInfo;
    }
}
