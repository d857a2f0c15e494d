package com.huawei.huaweilens.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.huawei.huaweilens.R;

/**
 * One modal loading dialog at a time, with a spinner and a message. A new one replaces the one
 * shown; the key listener sees every key, back included, before the dialog handles it.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void createLoadingDialog(Context context, String message, DialogInterface.OnKeyListener listener) {
        closeDialog();
        View view = View.inflate(context, R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading_message)).setText(message);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(listener);
        dialog.show();
    }

    public static void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
