/*
 * A DialogFragment that shows one of several guide layouts chosen by type, pinned to the top of
 * the screen over a transparent background. Tapping induce_layout dismisses it, and every
 * dismissal is forwarded to the listener given at construction. The inflated view is kept in
 * baseView and returned again by later onCreateView calls instead of being inflated anew.
 */
package com.huawei.huaweilens.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;

/**
 * The suppression covers the constructor with arguments. type and listener live only in fields,
 * not in a Bundle.
 */
@SuppressLint("ValidFragment")
public class InduceDialog extends DialogFragment {

    public static final int TYPE_INDUCE_FIND = 1;

    public static final int TYPE_INDUCE_CHANGE_MODEL = 2;

    public static final int TYPE_INDUCE_PUT_MODEL = 3;

    public static final int TYPE_INDUCE_EDIT_MODEL = 4;

    protected View baseView;

    private DialogInterface.OnDismissListener listener;

    private int resource;

    private ConstraintLayout induce_layout;

    public InduceDialog(int type, DialogInterface.OnDismissListener listener) {
        this.listener = listener;
        // TYPE_INDUCE_PUT_MODEL, and any unlisted value, selects no layout, so resource stays 0.
        if (type == TYPE_INDUCE_FIND) {
            resource = R.layout.dialog_qu_wan_induce_first;
        } else if (type == TYPE_INDUCE_CHANGE_MODEL) {
            resource = R.layout.dialog_qu_wan_induce_second;
        } else if (type == TYPE_INDUCE_EDIT_MODEL) {
            resource = R.layout.dialog_qu_wan_induce_five;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the old parent's children detaches baseView, so it can be returned again.
        if (baseView != null) {
            ViewGroup parent = (ViewGroup) baseView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        } else {
            baseView = inflater.inflate(resource, null);
            // topHeight supplies the top padding: 0 here, overridable by subclasses.
            baseView.setPadding(0, topHeight(), 0, 0);
            induce_layout = baseView.findViewById(R.id.induce_layout);
            induce_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        //设置背景透明，露出activity效果
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return baseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gravity change is made in onStart, after super.onStart, and places the dialog at the
        // top of the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.TOP;
        window.setAttributes(windowParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is called unconditionally, so the constructor must receive a non-null one.
        listener.onDismiss(dialog);
    }

    protected int topHeight() {
        return 0;
    }
}
