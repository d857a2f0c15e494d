/*
 * Listens for Wi-Fi broadcasts and, when the network state becomes connected, uploads the pending
 * files in CacheManager.uploadInfos. For each successful upload it removes the entry, sends the
 * matching PostRequestBody from CacheManager.infos through PublicManager.info, and deletes the
 * local file. Wi-Fi enable and disable changes are only logged.
 */
package com.huawei.huaweilens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.huaweilens.http.HttpRequestCallback;
import com.huawei.huaweilens.http.model.ImageInfo;
import com.huawei.huaweilens.http.model.PostRequestBody;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.FileUtil;

import java.util.Map;

import okhttp3.ad;

public class WIFIStateChangedBroadcastReceiver extends BroadcastReceiver {

    private final String tag = "WIFI链接状况";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only the CONNECTED state starts uploads; connecting, disconnecting and other states
            // fall through.
            if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                String ssid = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getSSID();
                Log.d(tag, "连接到WIFI " + ssid);
                // Each map key serves both as the upload argument and as the file removed after
                // success, so one key maps to one file.
                for (Map.Entry<String, ImageInfo> entry : CacheManager.getInstance().uploadInfos.entrySet()) {
                    PublicManager.uploadFile(entry.getKey(), entry.getValue(), new HttpRequestCallback<ad>() {
                        @Override
                        public void onSuccess(ad result) {
                            LogUtil.d("wuyuanou upload success");
                            // A second callback for the same key finds the entry already removed
                            // and stops here.
                            if (CacheManager.getInstance().uploadInfos.remove(entry.getKey()) == null) {
                                return;
                            }
                            // infos must hold a body for this key, because value is dereferenced
                            // without a null check.
                            PostRequestBody value = CacheManager.getInstance().infos.get(entry.getKey());
                            PublicManager.info(value.getImgUniqueFlag(), value.getUploadTime(), value.getModelRecInfo(), value.getModelRecTypes(), value.getTagInfo(), null);
                            FileUtil.deleteFile(entry.getKey());
                        }
                    });
                }
            }
        }
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // When the extra is absent the default is DISABLED, so a missing extra logs as Wi-Fi
            // off.
            int wifiState = intent
                    .getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                Log.d(tag, "WIFI关闭");
            }
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                Log.d(tag, "WIFI开启");
            }

        }
    }
}
