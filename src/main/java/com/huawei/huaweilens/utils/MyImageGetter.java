/*
 * An Html.ImageGetter for img tags: it hands back an empty wrapper at once, then has Glide load
 * the source as a bitmap into a BitmapTarget holding that same wrapper and the TextView.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class MyImageGetter implements Html.ImageGetter {

    private Context context;

    private TextView textView;

    public MyImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned before loading finishes, so Html can lay out the text without waiting.
        MyDrawableWrapper wrapper = new MyDrawableWrapper();// 占位图
        Glide.with(context).asBitmap().load(source).into( new BitmapTarget(context, wrapper, textView));
        return wrapper;
    }
}
