/*
 * Wraps android.util.Log. Every message is tagged with the calling class, method and line, split
 * into chunks bounded by the tag length, and stripped of line breaks before it is printed. Each
 * level method repeats the same pattern: build the tag, work out the chunk size, print full chunks
 * in a loop, then print the remainder. All output is gated by the static flag SHOW.
 */
package com.huawei.baselibrary.utils;

import android.util.Log;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogUtil {

    /**
     * Defaults to false; while it is false, every logging method returns without building a tag or
     * reading msg.
     */
    private static boolean SHOW;

    /**
     * 拼接tag
     *
     * @return tag
     */
    private static String generateTag() {
        // Index 4 assumes a fixed call depth between this method and the code that called a public
        // logging method, so calling generateTag from any other path picks a different frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String tag = caller.getClassName();
        final String CALLER_SYMBOL = ".";
        // Keeps only the text after the last dot, so com.example.Foo becomes Foo; a name with no
        // dot stays whole, because -1 + 1 = 0.
        tag = tag.substring(tag.lastIndexOf(CALLER_SYMBOL) + 1);
        // Gives tags such as Foo.bar(L:42).
        tag = String.format(Locale.ENGLISH, "%s.%s(L:%d)", tag, caller.getMethodName(), caller.getLineNumber());
        return tag;
    }

    /**
     * 以下为日志工具类Log的二次封装
     *
     * @param msg The msg you would like logged.
     */
    public static void v(String msg) {
        if (SHOW) {
            String tag = generateTag();
            // The chunk shrinks as the tag grows so that tag plus chunk stays at 2001 characters.
            // With a 21-character tag the offset is 1980, and a 5000-character message prints as
            // 1980, 1980 and 1040.
            int offset = 2001 - tag.length();
            String segment;
            // Each pass prints the leading chunk and drops it; the remainder, at most offset long,
            // is printed after the loop. A null msg throws here.
            while (msg.length() > offset) {
                segment = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.v(tag, filterLog(segment));
            }
            Log.v(tag, filterLog(msg));
        }
    }

    /**
     * Chunks the message the same way, but only the final chunk carries the throwable, so the
     * stack trace is printed once, after the last part.
     */
    public static void v(String msg, Throwable tr) {
        if (SHOW) {
            String tag = generateTag();
            String msgPart;
            int offset = 2001 - tag.length();
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.v(tag, filterLog(msgPart));
            }
            Log.v(tag, filterLog(msg), tr);
        }
    }

    /**
     * Same chunking at debug level.
     */
    public static void d(String msg) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String msgPart;
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.d(tag, filterLog(msgPart));
            }
            Log.d(tag, filterLog(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String msgPart;
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.d(tag, filterLog(msgPart));
            }
            Log.d(tag, filterLog(msg), tr);
        }
    }

    /**
     * Same chunking at info level.
     */
    public static void i(String msg) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String msgPart;
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.i(tag, filterLog(msgPart));
            }
            Log.i(tag, filterLog(msg));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String msgPart;
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.i(tag, filterLog(msgPart));
            }
            Log.i(tag, filterLog(msg), tr);
        }
    }

    /**
     * Same chunking at warning level.
     */
    public static void w(String msg) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String segment;
            while (msg.length() > offset) {
                segment = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.w(tag, filterLog(segment));
            }
            Log.w(tag, filterLog(msg));
        }
    }

    public static void w(String msg, Throwable tr) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String msgPart;
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.w(tag, filterLog(msgPart));
            }
            Log.w(tag, filterLog(msg), tr);
        }
    }

    public static void e(String msg) {
        // Unlike the other methods, a null message returns before the SHOW check, so
        // e(e.getMessage()) with a null exception message prints nothing.
        if (msg == null) {
            return;
        }
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String segment;
            while (msg.length() > offset) {
                segment = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.e(tag, filterLog(segment));
            }
            Log.e(tag, filterLog(msg));
        }
    }

    /**
     * There is no null check here, so a null msg throws at msg.length() when SHOW is true.
     */
    public static void e(String msg, Throwable tr) {
        if (SHOW) {
            String tag = generateTag();
            int offset = 2001 - tag.length();
            String msgPart;
            while (msg.length() > offset) {
                msgPart = msg.substring(0, offset);
                msg = msg.substring(offset);
                Log.e(tag, filterLog(msgPart));
            }
            Log.e(tag, filterLog(msg), tr);
        }
    }

    /**
     * 过滤打印日志，主要是过滤换行标识
     *
     * @param root 要打印的日志
     * @return 过滤后的日志
     */
    public static String filterLog(String root) {

        List<String> list = new ArrayList<>();
        list.add("%0d");
        list.add("%0a");
        list.add("%0A");
        list.add("%0D");
        list.add("\r");
        list.add("\n");
        // NFKC runs first and folds compatibility forms, so a full-width ％０ａ becomes %0a and is
        // then removed by the loop.
        root = Normalizer.normalize(root, Normalizer.Form.NFKC);
        // Strips the literal percent-encoded CR and LF in both letter cases and the raw CR and LF
        // characters, so one call never spans several log lines.
        for (String item : list) {
            root = root.replace(item, "");
        }
        return root;
    }
}
