// Stand-in for the ML engines' usage reporting: keeps the finished records in memory (nothing is
// sent anywhere).
package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts and ends usage records and the report timers of the engine modules.
 */
public final class HianalyticsLogProvider {
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private final List<HianalyticsLog> finished = new ArrayList<>();
    private final Set<String> timers = new HashSet<>();

    private HianalyticsLogProvider() {
    }

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void initTimer(String module) {
        timers.add(module);
    }

    public synchronized void reportAndCancelTimer(String module) {
        timers.remove(module);
    }

    public HianalyticsLog logBegin(Context context, Bundle appInfo) {
        return new HianalyticsLog();
    }

    public synchronized void logEnd(HianalyticsLog log) {
        if (log != null) {
            log.endTime = System.currentTimeMillis();
            finished.add(log);
        }
    }
}
