/*
 * Holds one snapshot of a file download: a finished flag, an integer progress value and the
 * resulting File. All three are mutable through setters. toString joins them for logging.
 */
package com.huawei.baselibrary.model;

import java.io.File;

public class FileDownloadProgress {
    private boolean finished = false;
    private int progress = 0;
    private File file;//下载后的文件对象
    /**
     * This is the only constructor, so the false and 0 initialisers above are always overwritten.
     * Nothing checks file for null, and toString then prints "null" for it.
     */
    public FileDownloadProgress(boolean finished, int progress, File file) {
        this.finished = finished;
        this.progress = progress;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "FileDownloadProgress{" +
                "finished=" + finished +
                ", progress=" + progress +
                ", file=" + file +
                '}';
    }
}
