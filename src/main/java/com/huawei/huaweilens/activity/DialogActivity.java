/*
 * Displays a no-permission dialog whose text arrives through the intent. newIntent puts that text
 * under DIALOG_CONTENT, and the dialog's callback finishes this host activity.
 */
package com.huawei.huaweilens.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.utils.DialogUtil;

public class DialogActivity extends Activity {
    public static String DIALOG_CONTENT = "dialogContent";

    public static Intent newIntent(Context context, String dialogContent) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DIALOG_CONTENT, dialogContent);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String content = getIntent().getStringExtra(DIALOG_CONTENT);
            // The lambda passed third finishes this activity when DialogUtil invokes it.
            DialogUtil.getInstance().showNoPermissionAndSetDialog(this, content, () -> finish(), null);
        } catch (NullPointerException e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
