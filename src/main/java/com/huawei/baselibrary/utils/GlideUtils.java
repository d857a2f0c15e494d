/*
 * Loads an image from a resource id, URL, File or path into an ImageView through Glide, each
 * request bound to the given Context. Overloads taking errImg show that drawable both while
 * loading and when the load fails.
 */
package com.huawei.baselibrary.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Glide的加载类
 */

public class GlideUtils {
    public static void glideResourceToImage(Context context, ImageView imageView, int resourceId) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void glideUrlToImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void glideUrlToImage(Context context, ImageView imageView, String url, int errImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(errImg)
                .error(errImg);
        // asBitmap decodes to a single Bitmap, so an animated image shows only one frame.
        Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
    }

    public static void glideLocalFileToImage(Context context, ImageView imageView, File resourceFile) {
        Glide.with(context).load(resourceFile).into(imageView);
    }

    public static void glideLocalFileToImage(Context context, ImageView imageView, String path) {
        // The path is only wrapped in a File, and Glide opens it.
        File file = new File(path);
        Glide.with(context).load(file).into(imageView);
    }

    public static void glideUrlToCircleImage(Context context, ImageView imageView, String url, int errImg) {
        // circleCrop crops the loaded image to a circle before it is shown.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(errImg)
                .error(errImg);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
