/*
 * Writes error logs while hiding parts of exception text. logErrorWithCause passes its message
 * through format unmasked but replaces the throwable with a SanitizedThrowable chain built by
 * sanitizeThrowable. In that chain every message is partly starred out by maskMessage, while class
 * names and stack traces are kept.
 */
package com.huawei.hms.mlsdk.translate.support;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/*
 * 描述: 翻译日志服务
 *
 */
public class TranslateLog {
    /**
     * maskText tests one character at a time, so this matches a single ASCII digit, an ASCII
     * letter, '|', or a CJK ideograph in the range U+4E00 to U+9FA5.
     */
    private static final Pattern pattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4E00-\u9FA5]*");

    /**
     * Returns an empty string for a null or empty message, so callers never pass null text to Log.
     */
    private static String format(String message, boolean addMask) {
        StringBuilder logText = new StringBuilder(512);
        if (!TextUtils.isEmpty(message)) {
            logText.append(addMask ? maskText(message) : message);
        }
        return logText.toString();
    }

    public static void logError(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, format(msg, false));
        }
    }

    public static void logErrorWithCause(String tag, String msg, Throwable tr) {
        // Logs when either a message or a throwable is present; a null message then becomes an
        // empty string through format.
        if (!TextUtils.isEmpty(msg) || tr != null) {
            Log.e(tag, format(msg, false), sanitizeThrowable(tr));
        }
    }

    private static String maskText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int len = text.length();
        if (1 == len) {
            return String.valueOf('*');
        }
        // index counts only matching characters, so every second matching character is starred.
        // For example, "ab-cd" becomes "a*-c*", and a one-character text becomes "*".
        int index = 1;
        StringBuilder stringBuilder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (pattern.matcher(String.valueOf(c)).matches()) {
                if (0 == index % 2) {
                    c = '*';
                }
                index++;
            }
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    private static Throwable sanitizeThrowable(Throwable tr) {
        if (tr == null) {
            return null;
        }
        SanitizedThrowable publicCause = new SanitizedThrowable(tr);
        publicCause.setStackTrace(tr.getStackTrace());
        publicCause.setMessage(maskMessage(tr.getMessage()));
        Throwable cause = tr.getCause();
        SanitizedThrowable result = publicCause;
        // Walks the original cause chain, giving each sanitized copy its own sanitized cause, and
        // returns the head so the logged chain mirrors the original one.
        while (cause != null) {
            SanitizedThrowable temp = new SanitizedThrowable(cause);
            temp.setStackTrace(cause.getStackTrace());
            temp.setMessage(maskMessage(cause.getMessage()));
            result.setCause(temp);
            result = temp;
            cause = cause.getCause();
        }
        return publicCause;
    }

    private static String maskMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        char[] msgChars = msg.toCharArray();
        for (int i = 0; i < msgChars.length; i++) {
            // Stars every even index, so "error" becomes "*r*o*" and half the characters stay
            // readable.
            if (i % 2 == 0) {
                msgChars[i] = '*';
            }
        }
        return new String(msgChars);
    }

    /**
     * Secured throwable class, hiding exception message
     */
    private static class SanitizedThrowable extends Throwable {
        private String message;

        private Throwable cause;

        private Throwable original;

        public SanitizedThrowable(Throwable t) {
            this.original = t;
        }

        @Override
        public Throwable getCause() {
            return this.cause == this ? null : this.cause;
        }

        public void setCause(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            // Prints the wrapped throwable's class name with the masked message, for example
            // "java.io.IOException: *r*o*", in the same form as Throwable.toString.
            if (this.original == null) {
                return "";
            }

            String name = this.original.getClass().getName();
            if (this.message != null) {
                if (this.message.startsWith(name + ": ")) {
                    return this.message;
                } else {
                    return name + ": " + this.message;
                }
            }
            return name;
        }
    }
}
