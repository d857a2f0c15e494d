/*
 * Loads images from URLs into ImageViews with Glide; the methods differ only in their request
 * options: none, fixed rounded corners, selected corners, no memory cache with disk caching of the
 * source data, a dp radius at a fixed size, a circle crop with a placeholder, or a placeholder and
 * error resource. Glide.with ties each load to the lifecycle of the given context.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.huaweilens.R;

public class GlideUtil {
    public static void glideUrlToImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void glideUrlToRoundImage(Context context, ImageView imageView, String url) {
        // Passes a raw 10 to GlideRoundTransform, while the other corner methods convert a dp
        // value to pixels first.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new GlideRoundTransform(10))).into(imageView);
    }

    public static void glideUrlToTopRoundImage(Context context, ImageView imageView, String url) {
        // Radius is 8 dp converted to pixels; only the first two corner flags are enabled.
        RoundedCornersTransform transform = new RoundedCornersTransform(context,
                DensityUtil.dip2px(context, 8F));
        transform.setNeedCorner(true, true, false, false);
        RequestOptions requestOptions = new RequestOptions().transform(transform);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void glideUrlToImageAndCache(Context context, ImageView imageView, String url) {
        // Skipping the memory cache makes each load decode again, while DATA keeps the downloaded
        // source data on disk so later loads need no new download.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void glideUrlToRoundCornerImage(Context context, ImageView imageView, String url,
                                                  int roundRadius, int viewWidth, int viewHeight) {
        // 把传入的dp值转换为px值
        int roundRadiusPx = (int)(roundRadius * context.getResources().getDisplayMetrics().density + 0.5f);
        // Example: 8 dp at density 2.75 gives 22 + 0.5, truncated to 22 px; override makes Glide
        // decode at viewWidth by viewHeight instead of measuring the view.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(roundRadiusPx))
                .override(viewWidth, viewHeight);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void glideUrlToCircleImage(Context context, ImageView imageView, String url) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.qw_icon_ready);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void showImageByUrl(Context context, ImageView imageView, String imageUrl,
                                      int errorResourceId) {
        // The same resource serves as placeholder and as error image, so the view shows it while
        // loading and again if loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(errorResourceId)
                .error(errorResourceId);
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }
}
