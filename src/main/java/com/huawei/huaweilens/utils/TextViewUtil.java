package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import com.huawei.huaweilens.R;

/**
 * Text view helpers: a highlighted or plain item, an end drawable and a length limit.
 */
public class TextViewUtil {
    private TextViewUtil() {
    }

    /**
     * Shows the item as the selected one: white text on the accent colour.
     */
    public static void setBackGround(Context context, TextView textView) {
        textView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        textView.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Shows the item as a plain one: dark text, no background.
     */
    public static void setUnBackGround(Context context, TextView textView) {
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
    }

    /**
     * Puts the drawable after the text (e.g. an arrow telling whether a menu is open).
     */
    public static void setTextDrawable(Activity activity, int drawableRes, TextView textView) {
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(null, null, drawable, null);
    }

    /**
     * Keeps the text at most max characters long; input cut by the limit shows the toast msgRes.
     */
    public static InputFilter getInputFilter(final Activity activity, final int msgRes, final int max) {
        return new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null) {
                    ToastUtil.showToast(activity, msgRes);
                }
                return result;
            }
        };
    }
}
