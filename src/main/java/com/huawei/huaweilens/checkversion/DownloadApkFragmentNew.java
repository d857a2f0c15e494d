/*
 * Shows a non-cancelable dialog at the bottom of the screen that downloads the update package and
 * hands it to the installer. onCreate loads the version entity from SettingInfo, and init then
 * builds a FileDownloadInfo from its file entity and starts VersionManager.downloadApk. init
 * dereferences versinEntity, so onCreate has to have run first. The download callback moves the
 * progress bar. On success it requests installation and dismisses the dialog. On failure it
 * dismisses the dialog and shows a toast, both posted to the main looper.
 */
package com.huawei.huaweilens.checkversion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.huawei.baselibrary.base.BaseDialogFragment;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.FileDownloadCallback;
import com.huawei.huaweilens.http.model.FileDownloadInfo;
import com.huawei.huaweilens.http.publicmanager.VersionManager;
import com.huawei.huaweilens.http.publicmodel.FileEntity;
import com.huawei.huaweilens.http.publicmodel.VersinEntity;
import com.huawei.huaweilens.manager.SettingInfo;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.File;

public class DownloadApkFragmentNew extends BaseDialogFragment {
    @BindView
    ProgressBar progressBar;
    private VersinEntity versinEntity;

    public static DownloadApkFragmentNew newInstance() {
        return new DownloadApkFragmentNew();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void init() {
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // dismiss calls in the download callback.
        setCancelable(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);

        //发起更新apk
        FileEntity fileEntity = versinEntity.getVersion().getFileEntity();
        // The file is saved under FileUtil.getAppRootPath(), fetched from the entity's DFS web
        // path, with the entity's size passed as the expected length.
        FileDownloadInfo fileDownloadInfo = new FileDownloadInfo(fileEntity.getFileName(), FileUtil.getAppRootPath(),
            fileEntity.getDfsWebPath(), Long.valueOf(fileEntity.getSize()));

        VersionManager.downloadApk(fileDownloadInfo, new FileDownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                // Passes the reported progress straight to the bar without any scaling.
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess(File outFile) {
                // Installation is requested before dismiss, while getContext() still returns the
                // attached context.
                SysUtil.installApk(getContext(), outFile.getAbsolutePath());
                dismiss();
            }

            @Override
            public void onFailure() {
                // Posting to the main looper runs dismiss and the toast on the UI thread, whatever
                // thread reports the failure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the shared version entity that init later uses to describe the download.
        versinEntity = SettingInfo.getInstance().getVersinEntity();
    }
}
