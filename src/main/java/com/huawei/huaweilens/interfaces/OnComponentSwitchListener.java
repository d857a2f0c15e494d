/*
 * Callback fired when the functional component changes; from is nullable, while to carries no
 * annotation.
 */
package com.huawei.huaweilens.interfaces;

import android.support.annotation.Nullable;

import com.huawei.huaweilens.component.ComponentIdEnum;

public interface OnComponentSwitchListener {

    void onFuncComponentSwitch(@Nullable ComponentIdEnum from, ComponentIdEnum to);

}
