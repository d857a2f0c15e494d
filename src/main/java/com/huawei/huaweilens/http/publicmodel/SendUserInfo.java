/*
 * Bundles a user's identifiers, name, avatar URL, application id and device id. It is built
 * through one of two constructors and printed with toString.
 */
package com.huawei.huaweilens.http.publicmodel;

public class SendUserInfo {
    String hwId;//用户hwid

    String uuId;//用户的UUID标识
    String userName;//用户名称
    String applicationId;//应用唯一标识
    String device;//设备标识
    String userImg;//用户头像url

    /**
     * Sets only hwId; every other field stays null.
     */
    public SendUserInfo(String hwId) {
        this.hwId = hwId;
    }

    /**
     * The parameter order differs from the field order: userImg comes before applicationId and
     * device.
     */
    public SendUserInfo(String hwId, String uuId, String userName, String userImg, String applicationId, String device) {
        this.hwId = hwId;
        this.uuId = uuId;
        this.userName = userName;
        this.userImg = userImg;
        this.applicationId = applicationId;
        this.device = device;
    }

    @Override
    public String toString() {
        return "SendUserInfo{" +
                "hwId='" + hwId + '\'' +
                ", uuId='" + uuId + '\'' +
                ", userName='" + userName + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", device='" + device + '\'' +
                ", userImg='" + userImg + '\'' +
                '}';
    }
}
