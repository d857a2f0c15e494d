/*
 * Prepares and drives the native face library. loadLibrary loads the mlface shared library and
 * decides once whether the cached model files are stale by comparing version files. It then copies
 * each packaged raw resource into a folder under the app's files directory and passes the
 * resulting paths to the native initializer. The static isRewrite flag carries the staleness
 * decision from loadLibrary into every copyFileToCache call, so it must be set before the copy
 * loop. Detection and unloading are native methods called by the executor after loading.
 */
package com.huawei.hms.mlkit.face;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.mlkit.common.internal.client.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Face detection JNI interface.
 */
public class MLFaceJNI {
    /**
     * The ENABLE_* values are distinct bits combined into the mode argument of execute.
     */
    public static final int ENABLE_CLASSIFICATION = 2;
    public static final int ENABLE_CONTOUR = 8;
    public static final int ENABLE_FASTMODE = 4;
    public static final int ENABLE_TRACKING = 1;
    private static final String TAG = "mLFaceJNI";
    private static final int DEFAULT_BYTE_LENGTH = 4096;
    private static final String CACHE_FOLDER_NAME = "HMS_MLKIT_FACE";
    private static final int DEFAULT_ERROR_CODE = -1;
    private static boolean isRewrite = false;

    /**
     * Loads the native library, copies the model files to the cache folder and initializes them.
     *
     * @param context context used to access resources and the files directory
     * @return Initialization result.
     */
    public static int loadLibrary(Context context) {
        // If the library fails to load, nothing is copied and -1 is returned instead of the native
        // result.
        int errorCode = loadLibraryWithName("mlface");
        if (errorCode != 0) {
            return DEFAULT_ERROR_CODE;
        }
        // version.txt is last, so in a rewrite pass the cached version file is replaced only after
        // every model file has been processed.
        String[] modelFileNames = new String[]{
                "ml_face_mnet.mslite",
                "ml_face_landmark.mslite",
                "ml_face_openclose.mslite",
                "ml_face_emotion.mslite",
                "ml_face_pose.mslite",
                "ml_face_tracking.mslite",
                "ml_face_contour.mslite",
                "ml_face_age.mslite",
                "ml_face_sex.mslite",
                "ml_face_hat.mslite",
                "ml_face_isface.mslite",
                "ml_face_glasses.mslite",
                "ml_face_beard.mslite",
                "version.txt"};
        isRewrite = isNeedRewrite(context);
        ArrayList<String> pathList = new ArrayList<>();
        for (String modelFileName : modelFileNames) {
            String modelFile = copyFileToCache(context, modelFileName);
            // Paths returned as null or empty are left out, so the native initializer receives
            // only the kept paths, in list order.
            if (!TextUtils.isEmpty(modelFile)) {
                pathList.add(modelFile);
            }
        }
        String[] paths = pathList.toArray(new String[pathList.size()]);
        return initialize(paths);
    }

    private static String copyFileToCache(Context context, String fileName) {
        // The extension is dropped to find the matching R.raw field, e.g. "ml_face_mnet.mslite"
        // becomes "ml_face_mnet" and "version.txt" becomes "version". A name without a dot would
        // throw here, since lastIndexOf returns -1.
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        String path = context.getFilesDir() + File.separator + CACHE_FOLDER_NAME;
        File filePath = new File(path);
        if (!filePath.exists()) {
            boolean mkdir = filePath.mkdir();
            if (!mkdir) {
                SmartLog.e(TAG, "mkdir failed ");
                return "";
            }
        }
        String outputPath = path + File.separator + fileName;
        File outputFile = new File(outputPath);
        // An existing cached file is reused as is unless a rewrite was decided; if it cannot be
        // deleted, the old file's path is still returned.
        if (outputFile.exists()) {
            if (!isRewrite) {
                return outputPath;
            }
            if (!outputFile.delete()) {
                SmartLog.e(TAG, "Failed to delete file: " + fileName);
                return outputPath;
            }
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            int id = getRawResourceId(name);
            if (id == 0) {
                return "None";
            }
            is = context.getResources().openRawResource(id);
            if (is == null) {
                SmartLog.e(TAG, "openRawResource failed! fileName = " + fileName);
                return null;
            }
            os = new FileOutputStream(outputFile);
            byte[] bytes = new byte[DEFAULT_BYTE_LENGTH];
            int byteCount;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((byteCount = is.read(bytes, 0, DEFAULT_BYTE_LENGTH)) != -1) {
                os.write(bytes, 0, byteCount);
            }
        } catch (RuntimeException exception) {
            SmartLog.e(TAG, "copyFileToCache exception:" + exception.getMessage());
            outputFile.delete();
            return null;
        } catch (Exception exception) {
            SmartLog.e(TAG, "copyFileToCache exception:" + exception.getMessage());
            outputFile.delete();
            return null;
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
                if (null != is) {
                    is.close();
                }
            } catch (IOException exception) {
                SmartLog.e(TAG, "IOException closeStreams");
            }
        }
        return outputPath;
    }

    /**
     * Looks the resource up by reflection on the static fields of R.raw, where getInt(null) reads
     * a static value. A missing field or an access failure returns 0, which makes copyFileToCache
     * return without copying.
     */
    private static int getRawResourceId(String fileName) {
        try {
            Class<R.raw> cls = R.raw.class;
            Field field = cls.getField(fileName);
            int modelId = field.getInt(null);
            SmartLog.i(TAG, "name = " + fileName + ", id = " + modelId);
            return modelId;
        } catch (IllegalAccessException e) {
            SmartLog.e(TAG, "IllegalAccessException e = " + e.getMessage());
        } catch (NoSuchFieldException e) {
            SmartLog.e(TAG, "NoSuchFieldException e = " + e.getMessage());
        }
        return 0;
    }

    /**
     * Returns false only when the first line of the packaged version resource equals the first
     * line of the cached version.txt. A missing cached file, a read error or an empty packaged
     * resource each force a rewrite.
     */
    private static boolean isNeedRewrite(Context context) {
        BufferedReader version = null;
        BufferedReader cachedVersion = null;
        String versionPath = context.getFilesDir() + File.separator + CACHE_FOLDER_NAME
                + File.separator + "version.txt";
        File versionFile = new File(versionPath);
        if (!versionFile.exists()) {
            return true;
        }
        try {
            InputStream versionStream = context.getResources().openRawResource(R.raw.version);
            version = new BufferedReader(new InputStreamReader(versionStream, "UTF-8"));
            cachedVersion = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile), "UTF-8"));
            String readVersion = version.readLine();
            SmartLog.i(TAG, "version:" + readVersion);
            String readCachedVersion = cachedVersion.readLine();
            SmartLog.i(TAG, "cachedVersion:" + readCachedVersion);
            if (readVersion == null || !readVersion.equals(readCachedVersion)) {
                return true;
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "Get version failed:" + e.getMessage());
            return true;
        } finally {
            StreamUtils.closeStreams(version);
            StreamUtils.closeStreams(cachedVersion);
        }
        return false;
    }

    /**
     * Catches Throwable because a failed System.loadLibrary raises an Error such as
     * UnsatisfiedLinkError, which an Exception handler would not catch.
     */
    private static int loadLibraryWithName(String libName) {
        try {
            System.loadLibrary(libName);
            return 0;
        } catch (Throwable e) {
            SmartLog.e(TAG, " load fail from " + libName + ", e = " + e.getMessage());
            return -1;
        }
    }

    /**
     * @param mode   Combination of the ENABLE_* flags.
     * @param frame  Image frame data.
     * @param result Detected face results.
     * @return Native execution result.
     */
    public native int execute(int mode, JNIFrame frame, List<JNIFace> result);

    public static native int unloadModel();

    /**
     * Receives the model paths collected by loadLibrary, and its result is what loadLibrary
     * returns to the executor.
     */
    private static native int initialize(String[] paths);
}
