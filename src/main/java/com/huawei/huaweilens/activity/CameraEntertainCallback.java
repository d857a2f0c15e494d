/*
 * Relays entertainment-screen actions to CameraActivity. Radio selection and the "more" action
 * first call backFromGamePage, so the game page is left before the menu changes. enterToArFun
 * resets the current mode before entering the AR feature: it selects the sky in FUN and leaves the
 * game page in GAME.
 */
package com.huawei.huaweilens.activity;

import android.widget.RadioGroup;

import com.huawei.huaweilens.listener.EntertainCameraCallback;
import com.huawei.huaweilens.model.MyFunction;

class CameraEntertainCallback implements EntertainCameraCallback {
    final CameraActivity activity;

    CameraEntertainCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void selectedBaseRadioGroup(RadioGroup radioGroup, int checkedId) {
        activity.backFromGamePage();
        // The activity's own radio-group listener is reused, so the selection is handled as if it
        // were made on the camera screen.
        activity.onCheckedChangeListener.onCheckedChanged(radioGroup, checkedId);
    }

    @Override
    public void setCameraFirstMenuVisible(int type) {
        activity.setFirstMenuVisible(type);
    }

    @Override
    public void entertainToGame(String funValue) {
        activity.toGame(funValue);
    }

    @Override
    public void enterToArFun() {
        // 点击 AR与趣味弹框，手动选择 AR与趣味功能
        if (activity.localFunction == MyFunction.FUN) {
            activity.entertainComponent.selectSky();
        } else if (activity.localFunction == MyFunction.GAME) {
            activity.backFromGamePage();
        }
        activity.enterArFun();
    }

    @Override
    public void clickMore() {
        activity.backFromGamePage();
        // The bottom sheet opens 600 ms later on the activity's handler, after the game page has
        // been left.
        activity.mHandler.postDelayed(() -> activity.showFirsMenuBottomSheet(), 600);
    }
}
