/*
 * Callback for the garbage classification screen. It covers uploading a file with a type,
 * switching layout and city standard, refreshing previews from a map of TestDataBean plus a string
 * list, restarting recognition, moving to the next image, pausing the camera and reporting when
 * recognition finishes.
 */
package com.huawei.huaweilens.listener;

import com.huawei.huaweilens.model.TestDataBean;

import java.util.List;
import java.util.Map;

public interface GarbageCallback {

    void uploadInfo(String filePath,String type);

    /**
     * 设置图片分类的页面
     * @param layout
     */
    void setPublicLayout(int layout);

    /**
     * 刷新预览图
     * @param map
     * @param buysStr
     */
    void updateMap(Map<String, TestDataBean> map, List<String> buysStr);

    /**
     * 切换标准
     * @param cityStandard
     */
    void setCityStandard(String cityStandard);

    /**
     * 重新开始识别
     */
    void restart();

    /**
     * 切换到下一张图片
     */
    void forNextImage();

    /**
     * 停止检测
     */
    void onPauseCamera();

    /**
     * The flag carries whether recognition has finished.
     */
    void isRecogeFinished(boolean recogeFinished);

}
