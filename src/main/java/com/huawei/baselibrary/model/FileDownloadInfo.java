package com.huawei.baselibrary.model;

/**
 * A file to download: its name, the folder it goes to, its address and its expected size in
 * bytes (0 when unknown).
 */
public class FileDownloadInfo {
    private String fileName;
    private String savePath;
    private String downloadUrl;
    private int fileSize;

    public FileDownloadInfo(String fileName, String savePath, String downloadUrl, int fileSize) {
        this.fileName = fileName;
        this.savePath = savePath;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getFileSize() {
        return fileSize;
    }
}
