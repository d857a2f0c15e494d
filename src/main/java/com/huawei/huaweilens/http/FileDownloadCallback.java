/*
 * Hooks for reporting a file download's start, percent progress, resulting file or failure.
 */
package com.huawei.huaweilens.http;

import java.io.File;

public interface FileDownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onSuccess(File file);

    void onFailure();
}
