/*
 * Shows a loading dialog with a transparent window and title divider that the user cannot dismiss,
 * using fragment_loading_dialog as its content.
 */
package com.huawei.baselibrary.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.baselibrary.R;

/**
 * 透明背景的加载对话框
 */
public class LoadingDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The divider id is looked up by name at runtime; if no such view is found, the null check
        // skips recoloring.
        int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = getDialog().findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Back presses and outside taps no longer close the dialog, so the caller has to dismiss
        // it.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return inflater.inflate(R.layout.fragment_loading_dialog, null, false);
    }
}
