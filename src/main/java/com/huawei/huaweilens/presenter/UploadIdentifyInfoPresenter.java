/*
 * Saves camera bitmaps as cache files and uploads them in two steps. First getUploadInfo returns
 * an image flag and upload parameters. Then the file itself is uploaded, or those parameters are
 * cached in CacheManager when not on Wi-Fi. The flags are kept in fields and later attached to tag
 * feedback by uploadInquiryResult and uploadGarbageInfo. The normal flow compresses a big or small
 * photo on BaseSingleThreadExecutor; the garbage flow saves a photo on its own thread and keeps
 * its path in filePath. Network results write these fields from callbacks, and resetTag clears the
 * flags and path.
 */
package com.huawei.huaweilens.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.baselibrary.model.UploadResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.callback.UploadFileCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.File;
import java.io.IOException;

public class UploadIdentifyInfoPresenter {
    private static final String FILE_NAME_PHOTO = "photo.jpg";

    private static final String FILE_NAME_COMPRESS = "compress.jpg";

    private static final String BIG_PHOTO_ORIGINAL = "big.jpg";

    private static final String BIG_PHOTO_COMPRESS = "compressBig.jpg";

    /**
     * Static and shared: once a file upload succeeds it deletes the uploaded local file by the
     * name it receives.
     */
    private static UploadFileCallback<Object> callback = new UploadFileCallback<Object>() {
        @Override
        public void onSuccess(Object result, String fileName, Object params) {
            super.onSuccess(result, fileName);
            LogUtil.d("UploadFileCallback onSuccess() filename:" + fileName);
            FileUtil.deleteFile(fileName);
        }
    };

    /**
     * These four paths are relative to FileUtil.CACHE_PATH and start with "/".
     */
    private String mCompressBigPhotoPath;

    private String mCompressSmallPhotoPath;

    private String mBigPhotoPath;

    private String mSmallPhotoPath;

    private Context mContext;

    /**
     * Set by a successful normal-flow getUploadInfo; empty until then or after resetTag, in which
     * case feedback on Wi-Fi is not sent.
     */
    private String imgUniqueFlag = "";

    private String garbageFlag = "";

    private String garbageTagInfo = "";

    private String garbageType = "";

    /**
     * Full path of the saved garbage photo; while non-empty, garbageFeedback reuses it instead of
     * saving a new bitmap.
     */
    private String filePath;

    private static final String TAGINFO_INQUIRY = ",4";

    public UploadIdentifyInfoPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Runs only in China, with the setting checked and SD permission granted; the save and upload
     * run on the shared single-thread executor.
     */
    public void upLoadBitmap(Bitmap bitmap, String tagInfo, String inquiryRec) {
        if (!BaseUtils.isInChina()) {
            return;
        }
        if (!SettingInfo.getInstance().isCheckSecleted() || !PermissionUtil.hasSDPermission(mContext)) {
            return;
        }
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadBigBitmap(bitmap, tagInfo, inquiryRec);
            }
        });
    }

    private void uploadBigBitmap(Bitmap bitmap, String tagInfo, String inquiryRec) {
        saveSplitedBigToLocal(bitmap);
        uploadPhoto(true, tagInfo, inquiryRec);
    }

    /**
     * Fixed file names, so each call overwrites the previous big photo.
     */
    private void saveSplitedBigToLocal(final Bitmap bitmap) {
        mBigPhotoPath = "/" + BIG_PHOTO_ORIGINAL;
        mCompressBigPhotoPath = "/" + BIG_PHOTO_COMPRESS;
        ImageUtil.saveBitmap(mContext, bitmap, mBigPhotoPath, null);
    }

    /**
     * The upload name is a timestamped copy, e.g. 12345 ms gives CACHE_PATH +
     * "/12345big_normal_preview.jpg"; the copy is made synchronously before both working files are
     * deleted, and on compress failure nothing is uploaded or deleted.
     */
    private void uploadPhoto(boolean isBig, String tagInfo, String inquiryRec) {
        String uploadFileName;
        String preFixName = isBig ? "big_normal_preview.jpg" : "normal_preview.jpg";
        String compressPhotoPath = isBig ? mCompressBigPhotoPath : mCompressSmallPhotoPath;
        String photoPath = isBig ? mBigPhotoPath : mSmallPhotoPath;
        uploadFileName = FileUtil.CACHE_PATH + "/" + System.currentTimeMillis() + preFixName;
        if (BitmapUtil.compress(FileUtil.CACHE_PATH + photoPath, FileUtil.CACHE_PATH, null, 100, photoPath, compressPhotoPath)) {
            joinGoodPlanUploadInfo(uploadFileName, FileUtil.CACHE_PATH + compressPhotoPath, tagInfo, inquiryRec);
            FileUtil.deleteFile(FileUtil.CACHE_PATH + photoPath);
            FileUtil.deleteFile(FileUtil.CACHE_PATH + compressPhotoPath);
        } else {
            LogUtil.e("compress photo error!");
        }
    }

    /**
     * A failed copy is only logged; the request still goes out with the target path.
     */
    private void joinGoodPlanUploadInfo(String targetFileName, String originalFilePath, String tagInfo, String inquiryRec) {
        try {
            FileUtil.copy(new File(originalFilePath), new File(targetFileName));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        requestInfo(targetFileName, "airlens-normal", tagInfo, inquiryRec, false);
    }

    /**
     * Outside China or off Wi-Fi nothing is requested and the timestamped copy stays on disk; on
     * failure the file is deleted.
     */
    private void requestInfo(String path, String getScene, String inquiryTagInfo, String inquiryRec, boolean isGarbage) {
        if (!BaseUtils.isInChina() || !SysUtil.isUsingWifiNetwork(mContext)) {
            return;
        }
        String getPath = path;
        PublicManager.getUploadInfo(PropertiesUtil.getValue("UPLOAD_NEW_URL"), getScene, getPath, new HttpRequestCallback<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result, Object fileName) {
                        // The flag is stored before uploadInquiryResult runs, because that method
                        // reads imgUniqueFlag.
                        if (isGarbage) {
                            garbageFlag = result.getImgUniqueFlag();
                        } else {
                            imgUniqueFlag = result.getImgUniqueFlag();
                        }
                        LogUtil.e("uploadInquiryResult:" + inquiryTagInfo);
                        // The garbage flow passes an empty tag, so only the normal flow posts an
                        // inquiry result.
                        if (!inquiryTagInfo.isEmpty()) {
                            uploadInquiryResult(inquiryTagInfo, inquiryRec);
                        }
                        json(getPath, getScene, result.getRequestData());
                        // For the garbage flow, feedback is sent only now, once garbageFlag is
                        // filled.
                        if (isGarbage) {
                            uploadGarbageInfo(garbageTagInfo, garbageType, filePath, "", true);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg, UploadResult result) {
                        LogUtil.e(" onFailure:" + msg);
                        FileUtil.deleteFile(getPath);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * On Wi-Fi the file is uploaded now; otherwise its upload parameters are stored in
     * CacheManager.uploadInfos keyed by the file path.
     */
    private void json(String filePath, String getScene, String requestData) {
        ImageInfo data = new Gson().fromJson(requestData, ImageInfo.class);
        if (SysUtil.isUsingWifiNetwork(mContext)) {
            PublicManager.uploadFileFromMap(filePath, getScene, data, callback);
        } else {
            CacheManager.getInstance().uploadInfos.put(filePath, data);
        }
    }

    private void uploadInquiryResult(String inquiryTagInfo, String rec) {
        // TAGINFO_INQUIRY is appended to the tag, e.g. "cat" becomes "cat,4"; no result callback
        // is passed.
        PublicManager.postInquiryResult(imgUniqueFlag, rec, inquiryTagInfo + TAGINFO_INQUIRY, null);
    }

    /**
     * Unlike upLoadBitmap, this has no region, setting or permission check before saving, though
     * requestInfo still checks region and Wi-Fi.
     */
    public void uploadSmallBitmap(Bitmap bitmap, String tagInfo, String inquiryRec) {
        if (bitmap == null) {
            return;
        }
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mSmallPhotoPath = "/0" + FILE_NAME_PHOTO;
                mCompressSmallPhotoPath = "/0" + FILE_NAME_COMPRESS;
                ImageUtil.saveBitmap(mContext, bitmap, mSmallPhotoPath, null);
                uploadPhoto(false, tagInfo, inquiryRec);
            }
        });
    }

    /**
     * For type "airlens-normal" ",3" is appended, e.g. "bottle" becomes "bottle,3". On Wi-Fi it
     * sends only with a non-empty flag; off Wi-Fi it caches even with an empty flag.
     */
    public void uploadGarbageInfo(String tagInfo, String type, String filePath, String feedback, boolean isGarbage) {
        if (!BaseUtils.isInChina()) {
            return;
        }
        String flag = isGarbage ? garbageFlag : imgUniqueFlag;
        String tagInfo1 = "airlens-normal".equals(type) ? tagInfo + ",3" : tagInfo;
        if (SysUtil.isUsingWifiNetwork(mContext)) {
            if (!TextUtils.isEmpty(flag)) {
                PublicManager.info(flag, feedback, "", tagInfo1, type, null);
            }
        } else {
            // Without Wi-Fi the feedback is cached per file and sent later
            if (!TextUtils.isEmpty(filePath)) {
                PostRequestBody p = new PostRequestBody(flag, feedback, "", tagInfo1);
                CacheManager.getInstance().infos.put(filePath, p);
            }
        }
    }

    /**
     * Saves under a timestamped name; the back callback then receives that name and starts the
     * garbage upload.
     */
    private void saveBitmaps(final Bitmap bitmap) {
        if (!SettingInfo.getInstance().isCheckSecleted() || !PermissionUtil.hasSDPermission(mContext)) {
            return;
        }
        String name = System.currentTimeMillis() + "grabage_preview.jpg";

        ImageUtil.saveBitmap(mContext, bitmap, name, back);
    }

    HttpRequestCallback<String> back = new HttpRequestCallback<String>() {
        @Override
        public void onSuccess(String o, Object name) {
            LogUtil.i("save bitmap  onSuccess");
            // Rebuilds the full path from the cache directory and the saved name; this sets
            // filePath before requestInfo, whose success path reads it.
            filePath = FileUtil.CACHE_PATH + File.separator + name;
            requestInfo(filePath, "GarbageClassification", "", "", true);
        }
    };

    /**
     * The garbage tag and type are left as they were; only flags and the saved path are cleared.
     */
    public void resetTag() {
        imgUniqueFlag = "";
        garbageFlag = "";
        filePath = "";
    }

    /**
     * Later calls pass a null context to the save, permission and network helpers.
     */
    public void onDestroy() {
        mContext = null;
    }

    public void garbageFeedback(final Bitmap bitmap, String tagInfo, String type) {
        if (bitmap == null) {
            return;
        }
        // Tag and type are stored first because the asynchronous garbage path reads them when its
        // upload info arrives.
        this.garbageTagInfo = tagInfo;
        this.garbageType = type;
        // With no saved photo, the bitmap is saved on a new thread rather than the executor;
        // otherwise feedback is sent at once with the current garbageFlag.
        if (TextUtils.isEmpty(filePath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveBitmaps(bitmap);
                }
            }).start();
        } else {
            uploadGarbageInfo(garbageTagInfo, garbageType, filePath, "", true);
        }
    }
}
