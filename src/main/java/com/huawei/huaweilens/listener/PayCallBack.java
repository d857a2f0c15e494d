package com.huawei.huaweilens.listener;

/**
 * @description 选择套装价格时的回调
 */

public interface PayCallBack {

    /**
     *
     * @param flag true支付成功 false支付失败
     */
    void paySuccess(boolean flag);

    /**
     *
     * @param flag true查看
     */
    void exPanded(boolean flag);

    /** 同意进行识别 */
    void agreeSuccess(boolean flag);

}
