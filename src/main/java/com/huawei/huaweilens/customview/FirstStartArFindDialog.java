/*
 * Shows a first-run hint dialog: a phone image with white and gray arrows, any of which closes it
 * on tap. onViewCreated binds the five images and their dismiss listeners and hides the title
 * divider. onStart, which runs after onViewCreated, then makes the window transparent and
 * full-width and starts the animation on the two white arrows. It relies on those fields being set
 * by that earlier callback.
 */
package com.huawei.huaweilens.customview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.findar.FindArAnimatorController;

public class FirstStartArFindDialog extends DialogFragment {

    private ImageView imgPhone;
    private ImageView imgLeftArrowWhite;
    private ImageView imgRightArrowWhite;
    private ImageView imgLeftArrowGray;
    private ImageView imgRightArrowGray;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_first_start_ar_find, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is used without a null check, so this assumes the fragment is shown as a
        // dialog.
        Window window = getDialog().getWindow();
        if (window != null) {
            // Transparent window background
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lps = window.getAttributes();
            // Make the dialog window full width
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lps);
        }
        // start animator
        FindArAnimatorController.setAnimator(imgLeftArrowWhite, imgRightArrowWhite);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the framework title divider by name; if it isn't found, no view comes back and
        // the null check below skips the recolour.
        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // Invisible line
        View divider = getDialog().findViewById(dividerId);
        if (null != divider) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // Each of the five images dismisses the dialog, so a tap on any hint element closes it.
        imgPhone = (ImageView) view.findViewById(R.id.img_ic_phone);
        imgPhone.setOnClickListener(v -> dismiss());

        imgLeftArrowWhite = (ImageView) view.findViewById(R.id.img_left_arrow_white);
        imgLeftArrowWhite.setOnClickListener(v -> dismiss());

        imgRightArrowWhite = (ImageView) view.findViewById(R.id.img_right_arrow_white);
        imgRightArrowWhite.setOnClickListener(v -> dismiss());

        imgLeftArrowGray = (ImageView) view.findViewById(R.id.img_left_arrow_gray);
        imgLeftArrowGray.setOnClickListener(v -> dismiss());

        imgRightArrowGray = (ImageView) view.findViewById(R.id.img_right_arrow_gray);
        imgRightArrowGray.setOnClickListener(v -> dismiss());
    }
}
