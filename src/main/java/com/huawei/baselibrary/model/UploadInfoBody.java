/*
 * Builds the metadata that goes with one uploaded image. The constructor fixes the scene, file
 * suffix and MIME type. It reads the device model, the OS and EMUI versions, the app version and
 * the user id from shared helpers. It then stores the caller's hashes and size, stamps the current
 * time and adds a fresh random id. Every field has a plain getter and setter, so a caller can
 * override any default after construction.
 */
package com.huawei.baselibrary.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.BaseUtils;

public class UploadInfoBody {

    public String apkUuid;

    public String scene;

    //当前时间戳
    private long uploadTime;

    public String model;

    public String romVersion;

    //emui 版本号
    public String emuiVersion;

    //包版本号
    public String packageVersion;

    //文件后缀名
    private String filePostFix;

    //文件md5
    private String fileMd5;

    //文件的类型
    private String fileType;

    //文件的sha256
    private String fileSha256;

    //文件大小
    private String fileSize;

    //图片唯一标识
    public String imgUniqueFlag;

    /**
     * No hashing happens here, so md5 and sha256 must already be computed by the caller, and
     * fileSize is kept as the exact String passed in.
     */
    public UploadInfoBody(String md5, String sha256, String fileSize) {
        scene = "GarbageClassification";
        filePostFix = "jpg";
        fileType = "image/jpeg";
        model = BaseUtils.getModel();
        // The user id is read from the SettingInfo singleton once, at construction; later changes
        // there do not reach an existing body.
        apkUuid = SettingInfo.getInstance().getUserUuid();
        romVersion = BaseUtils.getAndroidVersion();
        // getEMUIVersion yields an empty string when its reflective lookup fails.
        emuiVersion = BaseUtils.getEMUIVersion();
        packageVersion = FoundEnvironment.versionName();

        this.fileMd5 = md5;
        this.fileSha256 = sha256;
        this.fileSize = fileSize;

        // Milliseconds since the epoch, taken after the device and hash fields are set.
        uploadTime = BaseUtils.getUploadTime();
        // A new random UUID string per instance, so two bodies built for the same file still
        // differ in this field.
        imgUniqueFlag = BaseUtils.getUUid();
    }

    public String getApkUuid() {
        return apkUuid;
    }

    public void setApkUuid(String apkUuid) {
        this.apkUuid = apkUuid;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public void setImgUniqueFlag(String imgUniqueFlag) {
        this.imgUniqueFlag = imgUniqueFlag;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setFilePostFix(String filePostFix) {
        this.filePostFix = filePostFix;
    }

    public String getFilePostFix() {
        return filePostFix;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
