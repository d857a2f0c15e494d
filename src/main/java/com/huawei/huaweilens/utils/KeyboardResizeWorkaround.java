package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches how much of a full-screen activity's window a bar or the soft keyboard covers (the
 * window does not shrink for them in full screen) and reports each change.
 */
public class KeyboardResizeWorkaround {
    /**
     * Told when the covered height changes.
     */
    public interface RootViewSizeChangeListener {
        /**
         * @param isChange whether a part of the window is covered now
         * @param height the covered height in pixels
         */
        void onSizeChanged(boolean isChange, int height);
    }

    private final View rootView;

    private final RootViewSizeChangeListener listener;

    private int usableHeightPrevious;

    private KeyboardResizeWorkaround(Activity activity, RootViewSizeChangeListener listener) {
        this.listener = listener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public static void assistActivity(Activity activity, RootViewSizeChangeListener listener) {
        new KeyboardResizeWorkaround(activity, listener);
    }

    private void onLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == usableHeightPrevious || rootView.getHeight() == 0) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int covered = Math.max(0, rootView.getHeight() - usableHeightNow);
        if (listener != null) {
            listener.onSizeChanged(covered > 0, covered);
        }
    }
}
