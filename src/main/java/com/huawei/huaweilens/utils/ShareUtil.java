package com.huawei.huaweilens.utils;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    /**
     * Activity class names paired with the package constants below to aim at an exact share
     * screen; the Weibo one has no effect because Weibo intents are targeted by package only.
     */
    private static final String QQ_CLS = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String QQ_ZONE_CLS = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
    private static final String WEI_XIN_CLS = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WEI_XIN_CIRCLE_CLS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String WEIBO_CLS = "com.sina.weibo.EditActivity";
    private static final String QQ_QZONE_PACKAGE = "com.qzone";
    private static final String WEI_XIN_PACKAGE = "com.tencent.mm";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * App store package that launchAppDetail restricts its market link to.
     */
    private static final String HUAWEI_MARKET = "com.huawei.appmarket";

    /**
     * 分享文字
     *
     * @param msg
     */
    public static void shareText(Context context, String msg) {
        // Empty or null text is ignored. The chooser is started from the given context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "title text"));
    }

    /**
     * 分享文件
     */
    public static void shareFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType("*/*");//此处可发送多种文件
        context.startActivity(Intent.createChooser(intent, "分享文件"));
    }

    public static void shareImage(Context context, String filePath) {
        // A null package and class leave the intent untargeted, so the chooser lists every app
        // that accepts images.
        shareImage(context, filePath, null, null, null);
    }

    public static void shareImage(Context context, List<String> filePathList) {
        shareImage(context, null, filePathList, null, null);
    }

    /**
     * 分享图片到微信
     */
    public static void shareToWeChat(Context context, String shareFile, Boolean isVideo) {
        // If the app is missing, this shows a toast, opens its store page and shares nothing; the
        // list overload below skips the store page.
        if (!isAppInstall(context, WEI_XIN_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, WEI_XIN_PACKAGE);
            return;
        }
        // Videos go through shareVideo, which skips the file-existence check that single images
        // get.
        if (isVideo) {
            shareVideo(context, shareFile, WEI_XIN_PACKAGE, WEI_XIN_CLS);
        } else {
            shareImage(context, shareFile, null, WEI_XIN_PACKAGE, WEI_XIN_CLS);
        }
    }

    /**
     * 分享图片到微信
     */
    public static void shareToWeChat(Context context, List<String> filePathList) {
        if (!isAppInstall(context, WEI_XIN_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_no_weixin_app));
            return;
        }
        shareImage(context, null, filePathList, WEI_XIN_PACKAGE, WEI_XIN_CLS);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public static void shareImageToWeChatFriend(Context context, String shareFile) {
        if (!isAppInstall(context, WEI_XIN_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_no_weixin_app));
            launchAppDetail(context, WEI_XIN_PACKAGE);
            return;
        }
        shareImage(context, shareFile, null, WEI_XIN_PACKAGE, WEI_XIN_CIRCLE_CLS);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public static void shareImageToWeChatFriend(Context context, List<String> filePathList) {
        if (!isAppInstall(context, WEI_XIN_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_no_weixin_app));
            return;
        }
        shareImage(context, null, filePathList, WEI_XIN_PACKAGE, WEI_XIN_CIRCLE_CLS);
    }

    /**
     * 分享图片到QQ
     */
    public static void shareImageToQQ(Context context, String shareFile) {
        if (!isAppInstall(context, QQ_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_hint_not_install_qq));
            return;
        }
        shareImage(context, shareFile, null, QQ_PACKAGE, QQ_CLS);
    }

    public static void shareImageToQQ(Context context, List<String> filePathList) {
        if (!isAppInstall(context, QQ_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_hint_not_install_qq));
            return;
        }
        shareImage(context, null, filePathList, QQ_PACKAGE, QQ_CLS);
    }

    /**
     * 分享图片到QQZone
     */
    public static void shareImageToQZone(Context context, String shareFile) {
        if (!isAppInstall(context, QQ_QZONE_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_hint_not_install_qq_space));
            return;
        }
        shareImage(context, shareFile, null, QQ_QZONE_PACKAGE, QQ_ZONE_CLS);
    }

    public static void shareImageToQZone(Context context, List<String> filePathList) {
        if (!isAppInstall(context, QQ_QZONE_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_hint_not_install_qq_space));
            return;
        }
        shareImage(context, null, filePathList, QQ_QZONE_PACKAGE, QQ_ZONE_CLS);
    }

    /**
     * 分享图片到微博
     */
    public static void shareToWeibo(Context context, String shareFile, Boolean isVideo) {
        if (!isAppInstall(context, WEIBO_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_hint_not_install_sina_weibo));
            launchAppDetail(context, WEIBO_PACKAGE);
            return;
        }
        if (isVideo) {
            // getShareIntent applies only the package for Weibo, so the class passed here does not
            // affect the target.
            shareVideo(context, shareFile, WEIBO_PACKAGE, WEI_XIN_CLS);
        } else {
            shareImage(context, shareFile, null, WEIBO_PACKAGE, WEIBO_CLS);
        }
    }

    /**
     * 分享图片到微博
     */
    public static void shareToWeibo(Context context, List<String> filePathList) {
        if (!isAppInstall(context, WEIBO_PACKAGE)) {
            ToastUtil.showToast(context, context.getString(R.string.share_hint_not_install_sina_weibo));
            return;
        }
        shareImage(context, null, filePathList, WEIBO_PACKAGE, WEIBO_CLS);
    }

    /**
     * 判断该包是否存在
     */
    public static boolean isAppInstall(Context context, String packageName) {
        // Scans every installed package for an exact name match; a null list or no match gives
        // false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;

                if (packageName.equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重置 VmPolicy，避免分享 file:// Uri 时被 StrictMode 拦截
     */
    private static void checkFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * 分享单张或多张图片
     */
    private static void shareImage(Context context, String path, List<String> pathList, String packageName, String className) {
        // A single path wins when both are given; the list is used only when path is null.
        if (path == null && pathList == null) {
            ToastUtil.showToast(context, context.getString(R.string.share_picture_not_exist));
            return;
        }
        checkFileUriExposure();
        if (path != null) {
            shareSingleImage(context, path, packageName, className);
        } else {
            shareImages(context, pathList, packageName, className);
        }
    }

    private static void shareImages(Context context, List<String> pathList, String packageName, String className) {
        Uri uri;
        ArrayList<Uri> imageUris = new ArrayList<>();
        // Stops at the first entry that is not an existing file and reports its 1-based position.
        // For example, a missing third path shows the two hint strings around the number 3, and
        // nothing is shared. An empty list passes the loop and shares an empty Uri list.
        for (int i = 0; i < pathList.size(); i++) {
            if (!isFile(pathList.get(i))) {
                String hint = context.getString(R.string.share_hint_order_1);
                ToastUtil.showToast(context, hint + (i + 1) + context.getString(R.string.share_hint_order_2));
                return;
            } else {
                uri = Uri.fromFile(new File(pathList.get(i)));
                imageUris.add(uri);
            }
        }
        Intent shareIntent = getShareIntent(packageName, className);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // setFlags replaces any flags on the inner intent with FLAG_ACTIVITY_NEW_TASK alone; the
        // chooser wrapper itself is started without flags.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        Intent intent = Intent.createChooser(shareIntent, context.getString(R.string.share));
        context.startActivity(intent);
    }

    private static Intent getShareIntent(String packageName, String className) {
        Intent shareIntent = new Intent();
        // Targets nothing if either name is null. Weibo is matched by package alone, and every
        // other app by its exact activity component.
        if (packageName != null && className != null) {
            if (packageName.equals(WEIBO_PACKAGE)) {
                shareIntent.setPackage(packageName);
            } else {
                shareIntent.setComponent(new ComponentName(packageName, className));
            }
        }
        return shareIntent;
    }

    private static void shareSingleImage(Context context, String path, String packageName, String className) {
        // Rejects paths that are missing or are directories before any intent is built.
        if (!isFile(path)) {
            ToastUtil.showToast(context, context.getString(R.string.share_picture_not_exist));
            return;
        }
        share(context, path, packageName, className, false);
    }

    /**
     * Public entry that goes straight to share with no installation check and no file-existence
     * check.
     */
    public static void shareVideo(Context context, String videoPath, String packageName, String className) {
        share(context, videoPath, packageName, className, true);
    }

    private static void share(Context context, String path, String packageName, String className, boolean isVideo) {
        Uri uri;
        Intent shareIntent = getShareIntent(packageName, className);
        File file = new File(path);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = isVideo ? getVideoContentUri(context, file) : Uri.fromFile(file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        if (isVideo) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent intent = Intent.createChooser(shareIntent, context.getString(R.string.share));
        // Checks the targeted inner intent rather than the chooser; if no activity can handle it,
        // nothing is started and no message is shown.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static Uri getVideoContentUri(Context context,  File imageFile) {
        String filePath = null;
        try {
            // The canonical path is the value matched against MediaStore's DATA column below.
            filePath = imageFile.getCanonicalPath();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID },
                MediaStore.Video.Media.DATA + "=?", new String[] { filePath }, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        // With no existing row, a new MediaStore entry is inserted for the path and the Uri it
        // returns is used.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (uri != null) {
            return uri;
        }
        // Reached only when the insert returns null. The authority is the app's package name plus
        // ".fileProvider", which must match a provider declared for the app.
        return FileProvider.getUriForFile(context,
                 FoundEnvironment.getPackageName() + ".fileProvider", imageFile);
    }

    private static boolean isFile(String path) {
        File file = new File(path);
        // False for missing paths and for directories.
        return file.isFile();
    }

    /**
     * Launch Huawei's app store to download APK.
     * @param context Context
     * @param packageName String
     */
    private static void launchAppDetail(Context context, String packageName) {
        try {
            // Inside the try so that any failure, including no app being able to handle the market
            // link, is logged instead of thrown.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(HUAWEI_MARKET);
            // Set flags, if launching from context other than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
