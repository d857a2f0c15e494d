package com.huawei.ar.arscansdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One-line text that scrolls when it is too long; it reports itself focused so the marquee runs
 * without focus.
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
