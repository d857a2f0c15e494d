/*
 * Reports a model download's progress and success, each keyed by a model type string; no failure
 * callback is declared.
 */
package com.huawei.huaweilens.listener;

public interface DownloadModelCallback {

    void downloadSuccess(String modelType);

    void downloadProgress(String modelType, int progress);

}
