/*
 * Callback from the entertainment camera screen for radio selection, the more button, AR fun
 * entry, first-menu visibility and jumping to a game by type.
 */
package com.huawei.huaweilens.listener;

import android.widget.RadioGroup;

public interface EntertainCameraCallback {

    void selectedBaseRadioGroup(RadioGroup group, int checkId);

    void clickMore();

    void enterToArFun();

    void setCameraFirstMenuVisible(int visible);


    void entertainToGame(String gameType);


}
