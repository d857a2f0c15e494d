/*
 * Placeholder component with the ID COMP_ID_BLANK and no UI exclusivity. Every hook is empty,
 * every message returns 0, and back presses are never consumed.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;

import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.interfaces.IBase;

public class BlankComponent extends BaseComponent {
    BlankComponent(BaseActivity act, IBase baseFunc) {
        super(act, baseFunc);
    }

    @Override
    ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_BLANK;
    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void activeComponent() {

    }

    @Override
    protected void inactiveComponent() {

    }

    @Override
    protected void localProcessCameraData(Image yuvImg, byte[] img) {
    }

    @Override
    public int onReceiveMsg(final ComponentIdEnum srcId, final Intent msg) {
        return 0;
    }

    /**
     * Overridden to return false directly, skipping defaultBackPressed.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
