/*
 * Request payload describing one image together with its recognition and tag data. Field
 * initialisers first read the device and app values (model, apkUuid, romVersion, emuiVersion,
 * packageVersion) from MyUtils and FoundEnvironment. The constructor then stores the five
 * per-image values. scene defaults to GarbageClassification and filePostFix to jpg. Several fields
 * are public as well as having getters and setters, so they can be changed either directly or
 * through the setter.
 */
package com.huawei.huaweilens.http.model;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.utils.MyUtils;

public class PostRequestBody {
    public String scene = "GarbageClassification";//场景名
    private String filePostFix = "jpg";//文件后缀名
    public String model = MyUtils.getModel();//机型
    /**
     * getUUid() is called once per instance, so each body holds its own call's result.
     */
    public String apkUuid = MyUtils.getUUid();
    public String romVersion = MyUtils.getAndroidVersion();//rom版本
    public String emuiVersion = MyUtils.getEMUIVersion();//emui版本
    public String packageVersion = FoundEnvironment.versionName();//包版本号
    /**
     * Public and also set by the constructor. Direct assignment and setImgUniqueFlag both change
     * the same field.
     */
    public String imgUniqueFlag;//图片唯一标识
    /**
     * uploadTime is a String, so its format is whatever the caller passes in.
     */
    private String uploadTime;//上传时间
    private String modelRecInfo;//模型识别信息
    private String modelRecTypes;//模型识别类型
    private String tagInfo;//标注信息

    /**
     * Field initialisers run before this body, so the device fields are already filled when the
     * five arguments are stored. None of the arguments is checked for null or empty.
     */
    public PostRequestBody(String imgUniqueFlag, String uploadTime, String modelRecInfo, String modelRecTypes, String tagInfo) {
        this.imgUniqueFlag = imgUniqueFlag;
        this.uploadTime = uploadTime;
        this.modelRecInfo = modelRecInfo;
        this.modelRecTypes = modelRecTypes;
        this.tagInfo = tagInfo;
    }

    public String getApkUuid() {
        return apkUuid;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getFilePostFix() {
        return filePostFix;
    }

    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public String getModel() {
        return model;
    }

    public String getModelRecInfo() {
        return modelRecInfo;
    }

    public String getModelRecTypes() {
        return modelRecTypes;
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

    public String getTagInfo() {
        return tagInfo;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setApkUuid(String apkUuid) {
        this.apkUuid = apkUuid;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setFilePostFix(String filePostFix) {
        this.filePostFix = filePostFix;
    }

    public void setImgUniqueFlag(String imgUniqueFlag) {
        this.imgUniqueFlag = imgUniqueFlag;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelRecInfo(String modelRecInfo) {
        this.modelRecInfo = modelRecInfo;
    }

    public void setModelRecTypes(String modelRecTypes) {
        this.modelRecTypes = modelRecTypes;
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

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * The string lists eleven of the twelve fields, and uploadTime is left out. The order differs
     * from the declaration order: model comes first and scene comes after imgUniqueFlag.
     */
    @Override
    public String toString() {
        return "PostRequestBody{" +
                "model='" + model + '\'' +
                ", apkUuid ='" + apkUuid  + '\'' +
                ", romVersion='" + romVersion + '\'' +
                ", emuiVersion='" + emuiVersion + '\'' +
                ", packageVersion='" + packageVersion + '\'' +
                ", imgUniqueFlag='" + imgUniqueFlag + '\'' +
                ", scene='" + scene + '\'' +
                ", filePostFix='" + filePostFix + '\'' +
                ", modelRecInfo='" + modelRecInfo + '\'' +
                ", modelRecTypes='" + modelRecTypes + '\'' +
                ", tagInfo='" + tagInfo + '\'' +
                '}';
    }
}
