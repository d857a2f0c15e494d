package com.huawei.huaweilens.listener;

/**
 * Fragment-to-host callbacks: switching to the city standard and uploading a picture by path and
 * type.
 */
public interface GarbageFragmentCallback {

    /**
     * 切换到标准库
     */
    void toCityStandard();

    /**
     * 上传图片
     * @param path
     * @param type
     */
    void uploadInfo(String path, String type);


}
