/*
 * A Glide target that, once the picture is loaded, wraps it in a drawable, scales it down to fit
 * the text view's content width, and puts it into the wrapper an Html text holds. It then sets the
 * text again so the view lays it out with the new size.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a loaded picture into the wrapper an Html text holds, scaled down to the text view's
 * width, and lays the text out again.
 */
public class BitmapTarget extends SimpleTarget<Bitmap> {
    private final Context context;

    private final MyDrawableWrapper wrapper;

    private final TextView textView;

    public BitmapTarget(Context context, MyDrawableWrapper wrapper, TextView textView) {
        this.context = context;
        this.wrapper = wrapper;
        this.textView = textView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
        int width = resource.getWidth();
        int height = resource.getHeight();
        // This is the content width, which is 0 before layout; in that case the picture keeps its
        // own size.
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (maxWidth > 0 && width > maxWidth) {
            // Height scales with width to keep the aspect ratio: for example, 1200x800 with
            // maxWidth 600 gives 800 * 600 / 1200 = 400.
            height = height * maxWidth / width;
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        wrapper.setBounds(0, 0, width, height);
        wrapper.setDrawable(drawable);
        // Setting the same text again makes the view measure and draw it anew with the wrapper's
        // new bounds.
        textView.setText(textView.getText());
    }
}
