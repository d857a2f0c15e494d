package com.huawei.hms.mlplugin.asr;

/**
 * 收波器接口
 */
public interface WavePainter {
    /**
     * 能量回调
     *
     * @param energy 能量，前端可根据需要配置各种视觉效果，如音量条、虚拟图像等
     */
    void updateEnergy(double energy);
}
