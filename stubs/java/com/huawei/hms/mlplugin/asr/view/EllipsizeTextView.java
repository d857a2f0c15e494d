// Stand-in for the ML SDK's status text of the speech-recognition plug-in.
package com.huawei.hms.mlplugin.asr.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text shortened at its start when it does not fit, so the latest words stay visible.
 */
public class EllipsizeTextView extends TextView {
    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.START);
    }

    public void setEllipsizeText(String text) {
        setText(text);
    }
}
