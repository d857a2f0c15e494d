/*
 * Holds an image's MD5 and SHA-256 digests and its size, all kept as strings, and is the argument
 * ClassifierApi.getUploadInfo takes.
 */
package com.huawei.huaweilens.model;

public class ImageInfo {
    private String fileMd5;
    private String fileSha256;
    /**
     * Kept as a string, so callers format the size as text before setting it.
     */
    private String fileSize;

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
