/*
 * Shows a non-cancelable dialog at the bottom of the screen announcing an update, filled with the
 * version code, formatted file size and upgrade text from SettingInfo's version entity. onAttach
 * captures the host context as the listener when it implements OnUpdateApkListener, and onDetach
 * releases it. The update button needs network access and then storage permission before it calls
 * onUpdateApk and dismisses. The close icon passes the version's required value to onForceUpdate
 * and dismisses.
 */
package com.huawei.huaweilens.checkversion;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.base.BaseDialogFragment;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmodel.VersinEntity;
import com.huawei.huaweilens.manager.SettingInfo;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.SysUtil;

public class UpdateApkFragmentNew extends BaseDialogFragment {
    @BindView
    TextView tv_version_name;
    @BindView
    TextView tv_version_size;
    @BindView
    TextView tv_content;
    @BindView
    TextView tv_update;
    private VersinEntity versinEntity;
    private OnUpdateApkListener onUpdateApkListener;

    public static UpdateApkFragmentNew newInstance() {
        return new UpdateApkFragmentNew();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.update_dialog_layout;
    }

    @Override
    protected void init() {
        setCancelable(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);

        //填入版本号
        String versionName = SettingInfo.getInstance().getVersinEntity().getVersion().getVersionCode();
        //填入文件大小
        long fileSize = SettingInfo.getInstance().getVersinEntity().getVersion().getFileEntity().getSize();
        tv_version_name.setText(versionName);
        tv_version_size.setText(FileUtil.formatFileSize(fileSize));
        tv_content.setText(SettingInfo.getInstance().getVersinEntity().getVersion().getUpgradeContent());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the listener stays null: clicks still
        // dismiss the dialog but report nothing.
        if (context instanceof OnUpdateApkListener) {
            onUpdateApkListener = (OnUpdateApkListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("onCreate(Bundle savedInstanceState) ");
        versinEntity = SettingInfo.getInstance().getVersinEntity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means no callback reaches a host after it has detached.
        onUpdateApkListener = null;
    }


    @OnClick
    public void onViewClicked(View view) {
        // Without network, a tap on the update button returns here with no message and leaves the
        // dialog open.
        if (view.getId() == R.id.bt_update && !SysUtil.isNetAvailable()) {
            return;
        }

        switch (view.getId()) {
            case R.id.bt_update:
                // The permission result arrives asynchronously. On true the listener is notified
                // and the dialog closes. On false a long toast appears and the dialog stays open,
                // so the user can tap again.
                SysUtil.requestSDPermissions(this, new HttpRequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        //有存储权限，则进行立即更新
                        if (result) {
                            if (onUpdateApkListener != null) {
                                onUpdateApkListener.onUpdateApk(versinEntity);
                            }
                            dismiss();
                        } else {
                            //拒绝权限，无法升级
                            showToastLong("没有存储权限无法升级");
                        }
                    }
                });
                break;
            case R.id.iv_close:
                if (onUpdateApkListener != null) {
                    // The required value is passed on unchanged, and its meaning is left to the
                    // listener.
                    onUpdateApkListener.onForceUpdate(versinEntity.getVersion().getRequired());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Lets the host react to the two buttons: onUpdateApk receives the version entity after
     * permission is granted, and onForceUpdate receives the required flag when the dialog is
     * closed.
     */
    public interface OnUpdateApkListener {
        /**
         * 立即更新
         */
        void onUpdateApk(VersinEntity versinEntity);

        /***
         * 强制更新
         */
        void onForceUpdate(int required);
    }
}
