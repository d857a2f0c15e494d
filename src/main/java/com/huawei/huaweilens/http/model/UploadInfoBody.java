/*
 * Describes one file for upload. The constructor takes its MD5, SHA-256 and size strings. Field
 * initialisers fill the device and app fields from MyUtils and FoundEnvironment before the
 * constructor runs. scene, filePostFix and fileType default to GarbageClassification, jpg and
 * image/jpeg. Public fields can be changed either directly or through the setters.
 */
package com.huawei.huaweilens.http.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.utils.MyUtils;

public class UploadInfoBody {
    public String scene = "GarbageClassification";//场景名
    private String filePostFix = "jpg";//文件后缀名
    private String fileType = "image/jpeg";//文件类型
    public String model = MyUtils.getModel();//机型
    /**
     * getUUid() is called per instance, so this body and a PostRequestBody built for the same
     * image each hold their own call's result unless one value is copied to the other.
     */
    public String apkUuid = MyUtils.getUUid();
    public String romVersion = MyUtils.getAndroidVersion();//rom版本
    public String emuiVersion = MyUtils.getEMUIVersion();//emui版本
    public String packageVersion = FoundEnvironment.versionName();//包版本号
    /**
     * Unlike in PostRequestBody, this is not a constructor argument. It stays null until set
     * through the public field or setImgUniqueFlag.
     */
    public String imgUniqueFlag;//图片唯一标识
    private String fileMd5;//文件md5
    private String fileSha256;//文件sha256
    /**
     * The size is a String, so the caller chooses its unit and format. The hash strings are
     * likewise stored exactly as given.
     */
    private String fileSize;//文件大小

    /**
     * The arguments are stored without checks, after the field initialisers have already filled
     * the device and default fields.
     */
    public UploadInfoBody(String fileMd5, String fileSha256, String fileSize) {
        this.fileMd5 = fileMd5;
        this.fileSha256 = fileSha256;
        this.fileSize = fileSize;
    }

    public String getApkUuid() {
        return apkUuid;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFilePostFix() {
        return filePostFix;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public String getModel() {
        return model;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getScene() {
        return scene;
    }

    public void setApkUuid(String apkUuid) {
        this.apkUuid = apkUuid;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFilePostFix(String filePostFix) {
        this.filePostFix = filePostFix;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setImgUniqueFlag(String imgUniqueFlag) {
        this.imgUniqueFlag = imgUniqueFlag;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
