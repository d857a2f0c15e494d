/*
 * Builds the upload payload that reports a recognition result. The constructor fills device and
 * app details from BaseUtils, SettingInfo and FoundEnvironment, stamps the current time, and
 * stores the caller's image flag, recognition info, types and tags. Getters and setters then let
 * callers adjust any field before the object is used.
 */
package com.huawei.baselibrary.model;

import android.text.TextUtils;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.BaseUtils;

public class PostRequestBody {
    /**
     * Defaults to this scene name; use setScene for other scenes.
     */
    public String scene="GarbageClassification";
    /**
     * File type suffix, which stays "jpg" unless setFilePostFix replaces it.
     */
    private String filePostFix="jpg";
    // 型号
    public String model;
    // apk标识
    public String apkUuid;
    //rom 版本
    public String romVersion;
    //emui 版本
    public String emuiVersion;
    //package version
    public String packageVersion;
    //输入唯一标志
    public String imgUniqueFlag;
    //上传时间
    private long uploadTime;
    //识别到的结果
    private String modelRecInfo;
    /**
     * Sits beside modelRecInfo. Both come straight from constructor arguments without checks.
     */
    private String modelRecTypes;
    //tag信息
    private String tagInfo;

    public PostRequestBody(String imgUniqueFlag,String modelRecInfo,String modelRecTypes,String tagInfo)
    {
        // Device values are read once here, so the body reflects the device at construction time.
        this.model=BaseUtils.getModel();
        // Reads the user id from the SettingInfo singleton, so the value depends on that
        // singleton's state at construction.
        this.apkUuid= SettingInfo.getInstance().getUserUuid();
        this.romVersion=BaseUtils.getAndroidVersion();
        this.emuiVersion=BaseUtils.getEMUIVersion();
        // A null or empty EMUI version becomes "other". After construction the field is non-empty
        // unless setEmuiVersion changes it.
        if(TextUtils.isEmpty(emuiVersion))
        {
            emuiVersion="other";
        }
        this.packageVersion= FoundEnvironment.versionName();
        this.imgUniqueFlag=imgUniqueFlag;
        // Milliseconds since the epoch at construction, not at sending time. Call setUploadTime to
        // restamp.
        this.uploadTime=System.currentTimeMillis();
        this.modelRecInfo=modelRecInfo;
        this.modelRecTypes=modelRecTypes;
        this.tagInfo=tagInfo;

    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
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

    public void setPackageVersion(String applicationVersion) {
        this.packageVersion = applicationVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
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



    public String getImgUniqueFlag() {
        return imgUniqueFlag;
    }

    public String getModelRecInfo() {
        return modelRecInfo;
    }

    public void setModelRecInfo(String modelRecInfo) {
        this.modelRecInfo = modelRecInfo;
    }

    public String getModelRecTypes() {
        return modelRecTypes;
    }

    public void setModelRecTypes(String modelRecTypes) {
        this.modelRecTypes = modelRecTypes;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getFilePostFix() {
        return filePostFix;
    }

    public void setFilePostFix(String filePostFix) {
        this.filePostFix = filePostFix;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    @Override
    public String toString() {
        // Covers every string field but omits uploadTime.
        return "PostRequestBody{" +
                "model='" + model + '\'' +
                ", apkUuid ='" + apkUuid + '\'' +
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
