/*
 * Shows dialogs anchored at the bottom that the back key cannot close, from one instance shared by
 * the whole process. Three show methods go through setDialogView, which inflates the shared
 * layout, stores its button views and the new dialog in instance fields, and shows it. Each caller
 * then copies the dialog into a final local before wiring the two buttons, so a later dialog that
 * overwrites the fields does not change which dialog an earlier handler dismisses. The other show
 * methods build their dialogs from separate layouts or a caller-supplied view and store nothing in
 * fields.
 */
package com.huawei.huaweilens.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;

/**
 * The type Dialog util.
 */
public class DialogUtil {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static DialogUtil mDialogUtil;
    /**
     * The dialog most recently built by setDialogView; each call replaces it.
     */
    private MyDialog noGPSDialog = null;
    /**
     * Button views of the latest dialog; callers must attach listeners right after setDialogView,
     * before another show call replaces them.
     */
    private TextView btnYes;
    private TextView btlNo;

    private DialogUtil() {}

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static DialogUtil getInstance() {
        // The check sits inside the class lock, so concurrent first calls create only one
        // instance; every call takes the lock.
        synchronized (DialogUtil.class) {
            if (mDialogUtil == null) {
                mDialogUtil = new DialogUtil();
            }
        }
        return mDialogUtil;
    }

    /**
     * Null or empty texts keep the layout's default title and button labels.
     */
    private void setDialogView(Activity context, final String dialogTitle, String left, String right) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_gps, null);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        btnYes = view.findViewById(R.id.dialog_right_btn);
        btlNo = view.findViewById(R.id.dialog_left_btn);

        if (!TextUtils.isEmpty(dialogTitle)) {
            tvTitle.setText(dialogTitle);
        }
        if (!TextUtils.isEmpty(left)) {
            btlNo.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            btnYes.setText(right);
        }

        noGPSDialog = new MyDialog(context, 0, 0, view, R.style.DialogTheme, Gravity
                .BOTTOM);

        Window window = noGPSDialog.getWindow();
        // An opaque window with no dimming behind it and a transparent background, so only the
        // inflated layout itself is visible.
        WindowManager.LayoutParams lp = noGPSDialog.getWindow().getAttributes();
        lp.alpha = 1.0f;      // window fully opaque
        lp.dimAmount = 0f;      // background dark  0-1
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Not cancelable, so neither the back key nor a tap outside closes it; only the button
        // handlers dismiss it.
        noGPSDialog.setCancelable(false);
        noGPSDialog.show();
    }

    /**
     * Show normal dialog.
     *
     * @param context the context
     */
    public void showNormalDialog(Activity context, String dialogTitle, CancelListener mCancelListener,
                                 SureListener mSureListener) {
        // Null labels keep the layout's default text on both buttons.
        setDialogView(context, dialogTitle, null, null);
        // Captured before the listeners are set, so the handlers act on this dialog even after a
        // later call replaces the field.
        final MyDialog dialog = noGPSDialog;

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are shared with later dialogs, so the handler dismisses the dialog
                // it was created with.
                if (noGPSDialog == null) {
                    return;
                }
                // Both listeners are called without a null check, so callers of this method and of
                // showNoGPSDialog must pass both of them.
                mSureListener.onSure();
                dialog.dismiss();
            }
        });
        btlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGPSDialog == null) {
                    return;
                }
                mCancelListener.cancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * Show no gps dialog.
     *
     * @param context the context
     */
    public void showNoGPSDialog(final Activity context, CancelListener mCancelListener,
                                SureListener mSureListener) {
        setDialogView(context, context.getResources().getString(R.string.dialog_no_gps_title), null, null);
        final MyDialog dialog = noGPSDialog;

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGPSDialog == null) {
                    return;
                }
                mSureListener.onSure();
                dialog.dismiss();
                // After confirming, opens the system location settings with request code 998,
                // which the activity can match in its result callback.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivityForResult(intent, 998);
            }
        });
        btlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGPSDialog == null) {
                    return;
                }
                mCancelListener.cancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * Show no permission and set dialog.
     *
     * @param context the context
     */
    public void showNoPermissionAndSetDialog(final Activity context, final String dialogTitle) {
        // Overload without listeners; the null checks in the full version allow this.
        showNoPermissionAndSetDialog(context, dialogTitle, null, null);
    }

    public void showNoPermissionAndSetDialog(final Activity context, final String dialogTitle,
                                             CancelListener mCancelListener, SureListener mSureListener) {
        // Only the right label is replaced, with the go-to-settings string; the left button keeps
        // the layout's default.
        setDialogView(context, dialogTitle, null, context.getResources().getString(R.string.dialog_right_goset));
        final MyDialog dialog = noGPSDialog;

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGPSDialog == null) {
                    return;
                }
                // Opens this app's details settings, calls the optional listener, dismisses, and
                // then finishes the calling activity.
                goIntentSetting(context, dialogTitle);
                if (mSureListener != null) {
                    mSureListener.onSure();
                }
                dialog.dismiss();
                context.finish();
            }
        });
        btlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noGPSDialog == null) {
                    return;
                }
                if (mCancelListener != null) {
                    mCancelListener.cancel();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Go intent setting.
     *
     * @param activity the activity
     */
    private void goIntentSetting(Activity activity, String mTipMsg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI is built from the activity's own package name, so the settings page
        // shown is this app's; if it fails to start, the error is only logged.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        }
        catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Show experience dialog.
     *
     * @param context the context
     */
    public MyDialog showExperienceDiaglog(Context context, String tipMsg, View extraView) {
        // extraView must contain dialog_title and dialog_left_btn; since the dialog is not
        // cancelable, that button or the caller holding the returned dialog is the only way to
        // close it.
        TextView tvTitle = extraView.findViewById(R.id.dialog_title);
        TextView confirm = extraView.findViewById(R.id.dialog_left_btn);
        MyDialog myDialog =
                new MyDialog(context, 0, 0, extraView, R.style.DialogTheme, Gravity.BOTTOM);
        tvTitle.setText(tipMsg);
        myDialog.setCancelable(false);
        myDialog.show();

        confirm.setOnClickListener(view -> {
            myDialog.dismiss();
        });
        return myDialog;
    }

    public void showAREngineApkDiaglog(Context context, String tipMsg) {
        // Uses its own layout: the right button calls IntentUtil.callAppDetail and then dismisses,
        // and the left button only dismisses.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_baidu_agree, null);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView ok = view.findViewById(R.id.dialog_right_btn);
        TextView cancel = view.findViewById(R.id.dialog_left_btn);
        MyDialog myDialog =
                new MyDialog(context, 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        tvTitle.setText(tipMsg);
        myDialog.setCancelable(false);
        myDialog.show();

        ok.setOnClickListener(view1 -> {
            IntentUtil.callAppDetail(context);
            myDialog.dismiss();
        });
        cancel.setOnClickListener(view1 -> myDialog.dismiss());
    }

    /**
     * No buttons are wired here and the dialog is not cancelable, so the caller keeps the returned
     * dialog to dismiss it.
     */
    public MyDialog showTranslatorDiaglog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_translator, null);

        MyDialog myDialog =
                new MyDialog(context, 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        myDialog.setCancelable(false);
        myDialog.show();

        return myDialog;
    }

    /**
     * The interface Cancel listener.
     */
    public interface CancelListener {
        /**
         * Cancel.
         */
        void cancel();
    }

    /**
     * The interface Sure listener.
     */
    public interface SureListener {
        /**
         * On sure.
         */
        void onSure();
    }
}
