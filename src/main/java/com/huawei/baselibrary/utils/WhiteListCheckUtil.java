package com.huawei.baselibrary.utils;

import android.os.Environment;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * 白名单检查
 */
public class WhiteListCheckUtil {
    /**
     * Holds the absolute paths of the data, download cache and external storage roots.
     */
    private static Set<String> sFilePathWhiteListSet = new TreeSet<>();

    static {
        // initialize file path white list
        sFilePathWhiteListSet.add(Environment.getDataDirectory().getAbsolutePath());
        sFilePathWhiteListSet.add(Environment.getDownloadCacheDirectory().getAbsolutePath());
        sFilePathWhiteListSet.add(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * 检查文件路径是否合法
     * @param filePath 文件路径
     * @return 合法性
     */
    public static boolean isFilePathLegal(String filePath)  {
        // The path is normalized first; it passes if it equals a listed root or lies under one.
        // A null filePath throws.
        String normalizedPath = new File(filePath).toURI().normalize().getPath();
        for (String whitePath : sFilePathWhiteListSet) {
            if (normalizedPath.equals(whitePath) || normalizedPath.startsWith(whitePath + File.separator)) {
                LogUtil.i("WhiteListCheckUtil checkedPath: " + filePath + " is in white list.");
                return true;
            }
        }
        // The rejected path itself is written to the log at warn level.
        LogUtil.w("WhiteListCheckUtil checkedPath: " + filePath + " unsafe file path warning");
        return false;
    }
}
