package com.huawei.huaweilens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The avatar of a result card: loaded from its address and shown at the picture's own aspect
 * ratio, at the height the layout gives the view.
 */
public class BottomAvatarUtil {
    private BottomAvatarUtil() {
    }

    public static void resizeImageView(Context context, String url, final ImageView imageView) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params != null && params.height > 0 && resource.getHeight() > 0) {
                    params.width = resource.getWidth() * params.height / resource.getHeight();
                    imageView.setLayoutParams(params);
                }
                imageView.setImageBitmap(resource);
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }
}
