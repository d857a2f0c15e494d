/*
 * Contract the host offers to components. It adds preview start and stop, menu visibility, zoom,
 * preview size and rotation, per-component switch listeners and camera-frame routing to the camera
 * switching and message dispatch it inherits from ICameraSwitcher and IMessageDispatcher. Several
 * calls take the calling BaseComponent so the host knows which component is asking.
 */
package com.huawei.huaweilens.interfaces;

import android.media.Image;
import android.support.annotation.Nullable;

import com.huawei.huaweilens.component.BaseComponent;
import com.huawei.huaweilens.component.ComponentIdEnum;
import com.huawei.huaweilens.utils.LowApiSize;

import org.jetbrains.annotations.NotNull;

public interface IBase extends ICameraSwitcher, IMessageDispatcher 
{

    int getCurrentCamID();

    /**  进入到前台，预览 */
    void startPreview(BaseComponent component);
    /** 退回到后台，停止预览 */
    void stopPreview(BaseComponent component);

    void showMenu(BaseComponent who);

    void hideMenu(BaseComponent who);

    /** 告诉 Activity 相机是否可获取焦点 */
    boolean isCameraFocused();

    void setCameraZoom(BaseComponent who, int zoom);

    LowApiSize getPreviewSize();

    int getCameraRotation();

    /**
     * Listeners are registered per component id; the listener must be non-null when adding, while
     * removal accepts null.
     */
    void addComponentSwitchListener(ComponentIdEnum componentId, @NotNull OnComponentSwitchListener componentSwitchListener);


    void removeComponentSwitchListener(ComponentIdEnum componentId, @Nullable OnComponentSwitchListener componentSwitchListener);
    /**
     * Read together with getFormerComponentId and getDefaultComponentId, this lets a component
     * compare the current id with the previous one.
     */
    ComponentIdEnum getActivatedComponentId();
    ComponentIdEnum getFormerComponentId();
    ComponentIdEnum getDefaultComponentId();

    boolean isComponentUIExclusive(ComponentIdEnum componentId);

    void dispatchCameraData(Image image, byte[] array);

    /**
     * 打开/关闭 向指定组件分发相机数据
     * @param dispatchable 是否允许被分发
     * @param who 当前组件
     */
    void requestCameraDataDispatchChange(BaseComponent who, boolean dispatchable);

    void disableCameraAutoStart(BaseComponent who);

}
