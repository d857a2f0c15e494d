package com.huawei.ar.arscansdk.utils;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for downloads and unzipping.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Canonical path of the file, or its absolute path when it cannot be resolved.
     */
    public static String getCanonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            LogUtil.e("getCanonicalPath failed: " + e.getMessage());
            return file.getAbsolutePath();
        }
    }

    /**
     * Makes the directory with its parents; true when it exists afterwards.
     */
    public static boolean createFileDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates an empty file, replacing one already there.
     */
    public static boolean createNewFileAlways(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            return false;
        }
        return file.createNewFile();
    }
}
