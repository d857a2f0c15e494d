/*
 * Broadcast receiver that reacts to two Wi-Fi intents. When the network state reports CONNECTED it
 * logs the SSID, uploads cached preview images if the SettingInfo check is selected, and then
 * tells the listener Wi-Fi is enabled. When the Wi-Fi state is disabled it tells the listener
 * Wi-Fi is disabled. Each upload runs in two steps: it fetches upload info for the file's scene,
 * parses the response into ImageInfo with Gson, and then uploads the file. The local file is
 * deleted on upload success, on request failure and on error.
 */
package com.huawei.huaweilens.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.UploadResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.callback.UploadFileCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.PropertiesUtil;

import java.io.File;

public class WIFIStateChangedBroadcastReceiver extends BroadcastReceiver {

    /**
     * Optional single listener; every call checks for null, so the receiver works without one.
     */
    private NetWorkListener netWorkListener;

    public void setNetWorkListener(NetWorkListener netWorkListener) {
        this.netWorkListener = netWorkListener;
    }

    public WIFIStateChangedBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // intent不为空
        if (intent == null) {
            return;
        }

        // The two action checks are independent ifs, and an intent carries one action, so at most
        // one branch runs per broadcast.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            // 保证至少连接上WIFI
            if (null != networkInfo && null != networkInfo.getState()) {
                // Only the CONNECTED state acts; connecting or disconnected states fall through
                // with no upload and no callback.
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // The WifiManager here serves only to log the connected SSID.
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    LogUtil.d("wifi enable" + wifiInfo.getSSID());
                    // Uploads begin before wifiEnbale is called, and only when the user setting is
                    // selected.
                    if (SettingInfo.getInstance().isCheckSecleted()) {
                        uploadInfos();
                    }
                    if (netWorkListener != null) {
                        netWorkListener.wifiEnbale();
                    }



                }
            }
        }

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to WIFI_STATE_DISABLED, so such an intent still triggers
            // the disabled log and wifiDisable.
            int connectedMode = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (connectedMode == WifiManager.WIFI_STATE_DISABLED) {
                LogUtil.d("wifi disable");
                if (netWorkListener != null) {
                    netWorkListener.wifiDisable();
                }
            }

            // An enabled Wi-Fi state only logs; the listener learns of availability from the
            // CONNECTED network state above.
            if (connectedMode == WifiManager.WIFI_STATE_ENABLED) {
                LogUtil.d("wifi enable");
            }
        }
    }

    private void uploadInfos() {
        File file = new File(FileUtil.CACHE_PATH);

        // File.list returns null when the path is not a readable directory, and that case is
        // handled by the same early return as an empty folder.
        String[] fileNameList = file.list();
        if (fileNameList == null || fileNameList.length == 0) {
            return;
        }

        for (int i = 0; i < fileNameList.length; i++) {
            String fileName = fileNameList[i];
            // Files are chosen by suffix, so a name such as 12_grabage_preview.jpg goes to scene
            // GarbageClassification, a name ending normal_preview.jpg goes to airlens-normal, and
            // every other file is left alone.
            if (fileName.endsWith("grabage_preview.jpg")) {
                requestInfo(FileUtil.CACHE_PATH + "/" + fileName, "GarbageClassification");
            } else if (fileName.endsWith("normal_preview.jpg")) {
                requestInfo(FileUtil.CACHE_PATH + "/" + fileName, "airlens-normal");
            }
        }
    }

    /**
     * One static callback is shared by all uploads; after the superclass handles success it
     * deletes the uploaded local file named by nativePath.
     */
    private static UploadFileCallback<Object> callback = new UploadFileCallback<Object>() {
        @Override
        public void onSuccess(Object obj, String nativePath, Object path) {
            super.onSuccess(obj, nativePath);
            FileUtil.deleteFile(nativePath);
        }
    };

    /**
     * Static, so it can be called without a receiver instance. When BaseUtils.isInChina is false
     * it returns before any deletion, so the cached file stays and is picked up again on the next
     * connection.
     */
    public static void requestInfo(String fileName, String scene) {
        if (!BaseUtils.isInChina()) {
            return;
        }
        LogUtil.e("上传图片元信息:" + fileName);
        // First step: request upload info from the endpoint held under the UPLOAD_NEW_URL property
        // for this scene and file.
        PublicManager.getUploadInfo(PropertiesUtil.getValue("UPLOAD_NEW_URL")
                , scene, fileName, new HttpRequestCallback<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result, Object o) {
                        Gson gson = new Gson();
                        // The response's request data is parsed into ImageInfo, which the second
                        // step needs to upload the file.
                        ImageInfo imageInfo = gson.fromJson(result.getRequestData(), ImageInfo.class);
                        // Second step: upload the file with that info; the shared callback removes
                        // the local copy on success.
                        PublicManager.uploadFileFromMap(fileName, scene, imageInfo, callback);

                    }

                    @Override
                    public void onFailure(String s, String message, UploadResult result) {
                        LogUtil.e(" onFailure:" + message);
                        // The local file is also removed on error, so an image whose request
                        // fails is not retried on a later connection.
                        FileUtil.deleteFile(fileName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the superclass handles the error, the file is deleted just as on
                        // failure.
                        super.onError(e);
                        FileUtil.deleteFile(fileName);
                    }
                });
    }

}
