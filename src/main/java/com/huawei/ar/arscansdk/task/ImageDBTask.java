/*
 * Keeps the on-device image database in step with the server as a singleton, which must be
 * initialised before a check. The server answer is compared with the stored update time, and if it
 * is newer the download address and then each backup address are tried in turn. A ".zip" file is
 * unpacked next to the database file, and only then is the new time stored and the listener told
 * on the main thread. The isChecking flag stays set from the request until the end, up-to-date or
 * failure, so checks never overlap.
 */
package com.huawei.ar.arscansdk.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.ar.arscansdk.http.HttpRequestCallback;
import com.huawei.ar.arscansdk.http.model.ImageDbInfoResp;
import com.huawei.ar.arscansdk.http.services.ARPromotionService;
import com.huawei.ar.arscansdk.utils.DownloadUtil;
import com.huawei.ar.arscansdk.utils.SharedPreferencesUtil;
import com.huawei.ar.arscansdk.utils.UnzipUtils;
import com.huawei.baselibrary.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the augmented-image database up to date: asks the server for the newest one and, when it
 * is newer than the one stored, downloads it (a ".zip" address is unpacked) to
 * {@link #getImageDBPath()} and tells the listener on the main thread.
 */
public final class ImageDBTask {
    private static final String DB_DIR = "imagedb";

    private static final String DB_NAME = "HW2DImgDatabase.bin";

    private static final String ZIP_SUFFIX = ".zip";

    private static final String PREFERENCES_NAME = "arscansdk_imagedb";

    private static final String UPDATE_TIME_KEY = "update_time";

    private static final ImageDBTask INSTANCE = new ImageDBTask();

    /**
     * Bound to the main looper, so the finished listener always runs on the UI thread whatever
     * thread the download answers on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Context mContext;

    private SharedPreferencesUtil mPreferences;

    private OnFinishedListener mFinishedListener;

    /**
     * Volatile because it is set on the calling thread and cleared from network callbacks and the
     * main thread.
     */
    private volatile boolean isChecking = false;

    private ImageDBTask() {
    }

    public static ImageDBTask getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = new SharedPreferencesUtil(mContext, PREFERENCES_NAME);
    }

    public void setFinishedListener(OnFinishedListener listener) {
        mFinishedListener = listener;
    }

    /**
     * Where the downloaded database lives; the file may not exist yet.
     */
    public String getImageDBPath() {
        if (mContext == null) {
            return "";
        }
        return new File(new File(mContext.getFilesDir(), DB_DIR), DB_NAME).getAbsolutePath();
    }

    /**
     * Asks the server for the newest database; one check runs at a time.
     */
    public void checkImageDB() {
        // Before init, or while a check is running, the call returns at once.
        if (mContext == null || isChecking) {
            return;
        }
        isChecking = true;
        ARPromotionService.getInstance().checkDb(new HttpRequestCallback<ImageDbInfoResp>() {
            @Override
            public void onSuccess(ImageDbInfoResp response) {
                long updateTime = response.getUpdateTime();
                // Example: stored 100 and server 100 means no download; server 120 means a
                // download. The stored time is left as it is in both cases.
                if (updateTime <= mPreferences.getLongValue(UPDATE_TIME_KEY)
                    || TextUtils.isEmpty(response.getDownloadUrl())) {
                    LogUtil.d("image database is up to date");
                    isChecking = false;
                    return;
                }
                // A mutable list in order main address, then backups; download() takes them off
                // from the front.
                List<String> urls = new ArrayList<>();
                urls.add(response.getDownloadUrl());
                if (response.getBackupUrls() != null) {
                    urls.addAll(Arrays.asList(response.getBackupUrls()));
                }
                download(urls, updateTime);
            }

            @Override
            public void onError(Throwable e) {
                isChecking = false;
            }
        });
    }

    /**
     * Downloads the first address; on failure the next one is tried.
     */
    private void download(final List<String> urls, final long updateTime) {
        if (urls.isEmpty()) {
            isChecking = false;
            return;
        }
        final String url = urls.remove(0);
        final File dbFile = new File(getImageDBPath());
        // Lower-cased with a fixed locale, so ".ZIP" is matched as well.
        final boolean isZip = url.toLowerCase(Locale.ENGLISH).endsWith(ZIP_SUFFIX);
        // A zip is saved as the database name plus ".zip" in the same directory and unpacked
        // there.
        String name = isZip ? DB_NAME + ZIP_SUFFIX : DB_NAME;
        DownloadUtil.getInstance(mContext).download(url, dbFile.getParent(), name,
            new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    try {
                        // A failed or throwing unzip is treated as a failed download, so the next
                        // address is tried.
                        if (isZip && !UnzipUtils.unZipFile(mContext, file.getPath(), dbFile.getParent(), true)) {
                            onDownloadFailed(new IOException("unzip failed: " + url));
                            return;
                        }
                    } catch (IOException e) {
                        onDownloadFailed(e);
                        return;
                    }
                    // The time is stored only after the file is in place, so a failed update is
                    // tried again on the next check.
                    mPreferences.putLongValue(UPDATE_TIME_KEY, updateTime);
                    finished(dbFile.getPath());
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    LogUtil.e("image database download failed: " + e.getMessage());
                    // Tries the next address; when none are left, download() clears the flag.
                    download(urls, updateTime);
                }
            });
    }

    private void finished(final String path) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so the listener may start a new check at once.
                isChecking = false;
                if (mFinishedListener != null) {
                    mFinishedListener.onSuccess(path);
                }
            }
        });
    }

    /**
     * Told when a new database is in place.
     */
    public interface OnFinishedListener {
        void onSuccess(String filePath);
    }
}
