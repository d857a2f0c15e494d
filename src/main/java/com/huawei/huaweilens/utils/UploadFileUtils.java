package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.baselibrary.model.UploadResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CacheManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads a saved picture and its recognition feedback (user-experience plan), China and Wi-Fi
 * only. The server's picture flag arrives later than requestInfo returns, so it is kept by file
 * path and uploadImageInfo finds it there.
 */
public class UploadFileUtils {
    /**
     * Picture flag given by the server, by local file path.
     */
    private static final Map<String, String> IMG_FLAGS = new ConcurrentHashMap<>();

    private UploadFileUtils() {
    }

    /**
     * Asks for the upload address of the picture at localPath, then uploads it.
     *
     * @return the picture's flag when it is already known, else ""
     */
    public static String requestInfo(Activity activity, final String localPath, final String scene) {
        String known = IMG_FLAGS.get(localPath);
        if (!BaseUtils.isInChina() || !SysUtil.isUsingWifiNetwork(activity)) {
            return known == null ? "" : known;
        }
        PublicManager.getUploadInfo(PropertiesUtil.getValue("UPLOAD_NEW_URL"), scene, localPath,
                new HttpRequestCallback<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result, Object tag) {
                        if (!TextUtils.isEmpty(result.getImgUniqueFlag())) {
                            IMG_FLAGS.put(localPath, result.getImgUniqueFlag());
                        }
                        ImageInfo imageInfo = new Gson().fromJson(result.getRequestData(), ImageInfo.class);
                        if (SysUtil.isUsingWifiNetwork(activity)) {
                            PublicManager.uploadFileFromMap(localPath, scene, imageInfo, null);
                        } else {
                            CacheManager.getInstance().uploadInfos.put(localPath, imageInfo);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg, UploadResult result) {
                        LogUtil.e("requestInfo onFailure: " + msg);
                        FileUtil.deleteFile(localPath);
                    }
                });
        return known == null ? "" : known;
    }

    /**
     * Sends the feedback tagInfo on the picture at filePath: on Wi-Fi once the picture's flag is
     * known, else kept in the cache for a later upload.
     */
    public static void uploadImageInfo(Activity activity, String tagInfo, String scene, String imgUniqueFlag,
                                       String model, String filePath) {
        if (!BaseUtils.isInChina()) {
            return;
        }
        String flag = imgUniqueFlag;
        if (TextUtils.isEmpty(flag) && filePath != null && IMG_FLAGS.containsKey(filePath)) {
            flag = IMG_FLAGS.get(filePath);
        }
        if (flag == null) {
            flag = "";
        }
        if (SysUtil.isUsingWifiNetwork(activity)) {
            if (!TextUtils.isEmpty(flag)) {
                PublicManager.info(flag, model, "", tagInfo, scene, null);
            }
        } else if (!TextUtils.isEmpty(filePath)) {
            CacheManager.getInstance().infos.put(filePath, new PostRequestBody(flag, model, "", tagInfo));
        }
    }
}
