package com.huawei.baselibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing the given view in the given style, placed by gravity (e.g. at the bottom).
 * A width or height of 0 or less means the full width or the view's own height.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style, int gravity) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }
}
