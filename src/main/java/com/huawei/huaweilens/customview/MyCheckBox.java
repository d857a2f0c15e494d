/*
 * A CheckBox whose clicks skip the built-in toggle. performClick returns callOnClick, which is
 * true only when a click listener is attached, so the checked state changes only through explicit
 * setChecked calls.
 */
package com.huawei.huaweilens.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox{

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //只触发点击监听，不切换选中状态
    @Override
    public boolean performClick() {
        return callOnClick();
    }
}
