/*
 * Base class for screen components that an activity hosts and drives through a shared IBase
 * callback. The constructor asks the subclass for its ID and exclusivity. startInit runs init and
 * then inactive. active and inactive set the isActive flag around the subclass hooks, so camera
 * frames reach localProcessCameraData only between an active call and the next inactive call. Menu
 * and navigation requests are not handled here; they are passed to IBase.dispatchMsg with this
 * component as sender. A back press can return to the component that IBase reported as former when
 * this one was last activated.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.interfaces.IBase;

import java.lang.ref.WeakReference;

/**
 * 组件对象基类
 */
public abstract class BaseComponent {
    /**
     * Holds the simple name of the runtime subclass, not "BaseComponent"; getName returns it.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Held weakly so the component does not keep the activity alive, which means getActivity
     * returns null once the activity has been collected.
     */
    private WeakReference<BaseActivity> mActRef;
    /**
     * 当前组件的ID
     */
    private ComponentIdEnum mComponentID;
    /**
     * 每一个组件都可以调用此接口来处理与框架相关的事务
     */
    IBase mBaseFunc;
    /**
     * 是否是排斥型组件 //互斥型组件,true表示当前组件关闭时需要将上一次处于关闭状态的组件重新激活
     */
    boolean isAlternative = true;
    /**
     * 是否是UI排斥性组件 重要组件,非重要组件，手势响应或其他消息响应处理要比重要组价低。
     */
    private boolean isUIExclusive = false;
    /**
     * 是否为附加型组件 AddInComponent 作为子组件。
     */
    boolean isAttachToParent = false;
    /**
     * 上一个组件的ID
     */
    private ComponentIdEnum mFormerComponentID;
    /**
     * 当前组件是否已经被激活
     */
    private boolean isActive;
    public static final int CODE_MENU_HIDE_BOTTOM = 0; // 隐藏底部菜单
    public static final int CODE_MENU_SHOW_BOTTOM = 1; // 显示底部菜单
    public static final int CODE_MENU_SHOW_TOP = 2; // 显示顶部状态栏
    public static final int CODE_MENU_HIDE_TOP = 0; // 隐藏顶部状态栏

    BaseComponent(BaseActivity act, IBase baseFunc) {
        mActRef = new WeakReference<>(act);
        mBaseFunc = baseFunc;
        // setUIExclusive and initComponentID run here, before any subclass field initializer or
        // constructor body, so implementations must return their values without relying on
        // subclass fields.
        isUIExclusive = setUIExclusive();
        mComponentID = initComponentID();

        if (null == mComponentID) {
            throw new IllegalArgumentException("The componentId could not be null.");
        }
    }

    protected BaseActivity getActivity() {
        return mActRef.get();
    }

    public boolean isUIExclusive() {
        return isUIExclusive;
    }

    public String getName() {
        return TAG;
    }

    /**
     * 组件加载完成后，调用此方法可以对组件数据、界面等进行初始化。但不能调用ActiveComponent此方法。
     */
    protected final void startInit() {
        LogUtil.e("start to init().");
        init();
        // Ending with inactive leaves a freshly initialised component inactive and runs
        // inactiveComponent once, so subclass hooks must cope with being closed before they were
        // ever opened.
        inactive();
    }

    public ComponentIdEnum getCompId() {
        return mComponentID;
    }

    /**
     * 此方法用于激活组件。
     */
    public final void active() {
        LogUtil.e(" call active()");
        // The former ID is refreshed on every call, even when already active, but activeComponent
        // runs only on the false-to-true transition, so repeated calls do not re-run it.
        mFormerComponentID = this.mBaseFunc.getFormerComponentId();
        if (!isActive) {
            isActive = true;

            activeComponent();
        }
    }

    /**
     * 组件激活状态
     *
     * @return 当前组件是否已经被激活
     */
    public boolean isActive() {
        return isActive;
    }

    public boolean onBackPressed() {
        return defaultBackPressed();
    }

    protected final boolean defaultBackPressed() {
        // Navigates back only when this component is UI exclusive and the remembered former ID is
        // set and differs from its own; it then sends code 97 towards that ID and reports the
        // press as consumed. A non-exclusive component always returns false here.
        if (isUIExclusive && (null != mFormerComponentID) && (mFormerComponentID != mComponentID)) {
            toComponent(mFormerComponentID);

            return true;
        }

        return false;
    }

    /**
     * 调用此方法关闭组件。
     */
    public final void inactive() {
        LogUtil.e(" call inactive() " + isActive);
        // Unlike active, this has no isActive check, so inactiveComponent runs on every call,
        // including when already inactive.
        inactiveComponent();
        isActive = false;
    }

    /**
     * 对收到的数据进行处理 此方法不能修改，如要修改，请重载localProcessCameraData()
     *
     * @param yuvImage yuv格式的图片
     * @param img      JPEG格式的图片
     */
    public final void processCameraData(Image yuvImage, byte[] img) {
        LogUtil.e("processCameraData(), isActive ? " + isActive);

        if (isActive) {
            localProcessCameraData(yuvImage, img);
        }
    }

    /**
     * receive the msg from base or other components, obtain the message code from msg head.
     *
     * @param srcID src sender id
     * @param msg   input data
     * @return The base API
     */
    public abstract int onReceiveMsg(final ComponentIdEnum srcID, final Intent msg);

    public void onCameraOpen() {
    }

    public void onCameraClose() {
    }

    public void onSizeChanged(boolean isArScanMenu, int keyboardHeight) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    abstract ComponentIdEnum initComponentID();

    abstract boolean setUIExclusive();

    /**
     * 组件加载完成后，调用此方法可以对组件数据、界面等进行初始化。
     */
    protected abstract void init();

    /**
     * 调用此方法将组件可按照传递的参数进行激活。无需调用Init().
     */
    protected abstract void activeComponent();

    /**
     * 调用此方法关闭组件。
     */
    protected abstract void inactiveComponent();

    /**
     * 对收到的数据进行处理
     *
     * @param yuvImg yuv格式的图片
     * @param img    JPEG格式的图片
     */
    protected abstract void localProcessCameraData(Image yuvImg, byte[] img);

    protected void disableCameraAutoStart() {
        mBaseFunc.disableCameraAutoStart(this);
    }

    protected void startPreview() {
        mBaseFunc.startPreview(this);
    }

    protected void stopPreview() {
        mBaseFunc.stopPreview(this);
    }

    void showMenu() {
        showBottomMenu();
        showTopMenu();
    }

    void hideMenu() {
        hideBottomMenu();
        hideTopMenu();
    }

    void showBottomMenu() {
        // Each menu method passes its numeric code unchanged to dispatchMsg with a null
        // destination; what the code does is left to the IBase implementation.
        mBaseFunc.dispatchMsg(this, null, 81, null);
    }

    void hideBottomMenu() {
        mBaseFunc.dispatchMsg(this, null, 82, null);
    }

    void showTopMenu() {
        mBaseFunc.dispatchMsg(this, null, 83, null);
    }

    void hideTopMenu() {
        mBaseFunc.dispatchMsg(this, null, 84, null);
    }

    void toComponent(final ComponentIdEnum dstId) {
        // Uses the same code 97 that subclasses send, with a destination ID, when they open
        // another component.
        mBaseFunc.dispatchMsg(this, dstId, 97, null);
    }
}
