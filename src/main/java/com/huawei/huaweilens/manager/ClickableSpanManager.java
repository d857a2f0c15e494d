/*
 * Clickable text span that opens PrivacyActivity with its type passed as the "user_type" extra. It
 * draws without an underline, and it starts nothing for a tap that SysUtil.isFastClick reports as
 * a fast click.
 */
package com.huawei.huaweilens.manager;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.baselibrary.base.BaseActivity;
import com.huawei.huaweilens.activity.PrivacyActivity;
import com.huawei.huaweilens.utils.SysUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-alone function activity click to jump to the management class
 */
public class ClickableSpanManager extends ClickableSpan {


    private BaseActivity baseActivity;
    private int userType;

    public ClickableSpanManager(BaseActivity activity, int type) {
        this.baseActivity = activity;
        this.userType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the span neither underlines nor recolours its text; the link
        // colour that ClickableSpan would apply is never set.
        ds.setUnderlineText(false);
    }


    @Override
    public void onClick(@NotNull View widget) {
        // A tap that isFastClick flags is dropped, so a quick series of taps does not start the
        // activity once per tap.
        if (SysUtil.isFastClick()) {
            return;
        }

        initIntent(userType);
    }

    /**
     * The activity given to the constructor serves both as the intent's context and as the
     * starter, and the stored type is copied into the extra.
     */
    private void initIntent(int type) {
        Intent intent = new Intent(baseActivity, PrivacyActivity.class);
        intent.putExtra("user_type", type);
        baseActivity.startActivity(intent);
    }


}
