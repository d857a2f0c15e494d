package com.huawei.huaweilens.customview.selector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A tab of the help screen: its title (android:text) over a sign line. The help screen colours
 * both to show which tab is chosen.
 */
public class HelpSelector extends Selector {

    private static final int SIGN_HEIGHT_DP = 2;

    private static final int TITLE_PADDING_DP = 12;

    public TextView tvTitle;

    public View signView;

    public HelpSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Index 0 matches the single attribute requested. The title is null when the layout gives
        // no text, and the array is recycled once it has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = array.getText(0);
        array.recycle();

        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        int padding = (int) (TITLE_PADDING_DP * density);
        tvTitle.setPadding(0, padding, 0, padding);
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        signView = new View(context);
        // The line height is truncated to whole pixels: at density 2.75, 5.5 px becomes 5.
        addView(signView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (SIGN_HEIGHT_DP * density)));
    }
}
