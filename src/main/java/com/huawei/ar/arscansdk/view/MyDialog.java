/*
 * Builds a dialog from the caller's activity, content view and theme, then pins its window to the
 * given gravity edge and stretches it across the full screen width while its height follows the
 * content.
 */
package com.huawei.ar.arscansdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing the given content view across the screen width at the given edge.
 */
public class MyDialog extends Dialog {
    public MyDialog(Activity activity, View content, int themeResId, int gravity) {
        super(activity, themeResId);
        setContentView(content);
        Window window = getWindow();
        // Without a window, the dialog keeps the theme's own size and position.
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
