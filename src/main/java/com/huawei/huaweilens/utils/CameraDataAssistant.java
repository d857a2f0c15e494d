/*
 * Times the processing of each camera frame by pairing a start mark with an end mark, and logs
 * warnings when a frame starts before the previous one ended or takes more than 50 ms. Each mark
 * advances its own counter modulo 100 and records a timestamp in its own ring array. Calls must
 * alternate start then end, so that slot n of both arrays describes the same frame. The
 * dispatching component name, set separately, appears only in the slow-frame warning.
 */
package com.huawei.huaweilens.utils;

import com.huawei.baselibrary.utils.LogUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 相机数据的处理辅助工具
 *
 */
public class CameraDataAssistant {
    private static final int VALUE_MAX_ARRAY_CAPACITY = 100;

    private static int sStartCount;
    private static int sEndCount;

    private static volatile boolean isFrameHandling = false;
    /**
     * Net count of starts not yet matched by an end; the overlap warning prints it.
     */
    private static AtomicInteger sFrameMiscount = new AtomicInteger();

    private static long[] sStartTimeArray = new long[VALUE_MAX_ARRAY_CAPACITY];
    private static long[] sEndTimeArray = new long[VALUE_MAX_ARRAY_CAPACITY];

    private static String sLastLockDataDispatchCompName;

    /**
     * utils class don't allow construct
     */
    private CameraDataAssistant() {
    }

    /**
     * 图片处理开始时调用
     */
    public static void dataProcessStartMark() {
        if (isFrameHandling) {
            LogUtil.w("WARNING: The last frame has been handling. " + sFrameMiscount.get());
        }
        sFrameMiscount.getAndIncrement();
        isFrameHandling = true;
        // The counter is advanced before the write, so the first frame uses slot 1, and slot 0 is
        // used only after the counter wraps at 100.
        sStartCount++;
        sStartCount %= VALUE_MAX_ARRAY_CAPACITY;
        sStartTimeArray[sStartCount] = System.currentTimeMillis();
    }

    /**
     * 图片处理结束后调用
     */
    public static void dataProcessEndMark() {
        sFrameMiscount.getAndDecrement();
        isFrameHandling = false;
        sEndCount++;
        sEndCount %= VALUE_MAX_ARRAY_CAPACITY;
        sEndTimeArray[sEndCount] = System.currentTimeMillis();
        // Reads the start time from the slot with the end counter's index, which relies on both
        // counters having advanced equally; e.g. a start at 1000 ms and an end at 1065 ms in slot
        // 7 give 65 and trigger the warning.
        long frameTimeCost = sEndTimeArray[sEndCount] - sStartTimeArray[sEndCount];
        if (frameTimeCost > 50) {
            LogUtil.w(String.format(Locale.ENGLISH, "Warning: Camera data process expired. Time cost = %d, from %s.",
                    frameTimeCost, sLastLockDataDispatchCompName));
        }
    }

    public static void setLastLockDataDispatchCompName(String lastLockDataDispatchCompName) {
        CameraDataAssistant.sLastLockDataDispatchCompName = lastLockDataDispatchCompName;
    }

    public static String getLastLockDataDispatchCompName() {
        return sLastLockDataDispatchCompName;
    }
}
