/*
 * Base click listener that drops clicks arriving too quickly. Subclasses put their work in
 * onClickAction, and onClick only forwards to it when SysUtil.isFastClick does not flag the click
 * for the configured interval.
 */
package com.huawei.huaweilens.listener;

import android.view.View;

import com.huawei.huaweilens.utils.SysUtil;

/**
 * @description 使用该类完善项目中的各View点击事件，避免点击多次触发 Click事件
 */

public abstract class MyOnClickListener implements View.OnClickListener
{
    /** 控件设定一个时间间隔，无法快速点击 */
    private int interval;

    public MyOnClickListener(int interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        // A click judged too fast is swallowed entirely, so onClickAction is never called for it.
        if (SysUtil.isFastClick(interval)) {
            return;
        }
        onClickAction(v);
    }

    public abstract void onClickAction(View v);

}
