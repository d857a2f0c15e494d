package com.huawei.ar.arscansdk.utils.count;

/**
 * 防抖动过滤器
 */
public interface Filter {

    /**
     * @return 链条是否通过
     */
    public boolean isChecked();

    /**
     * 重置链条 状态
     */
    public void reset();

    /**
     * 开始传递
     */
    public void check();
}
