// Stand-in for the ML engines' usage record.
package com.huawei.hms.mlkit.common.ha;

/**
 * One use of an engine API: names, version and its start and end times.
 */
public class HianalyticsLog {
    final long startTime = System.currentTimeMillis();
    long endTime;
    String apiName;
    String moduleName;
    String apkVersion;

    public HianalyticsLog setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public HianalyticsLog setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public HianalyticsLog setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }
}
