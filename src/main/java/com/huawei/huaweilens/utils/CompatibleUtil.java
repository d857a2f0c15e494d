/*
 * Applies color, color-state and drawable resources to views through the application instance,
 * picking the call that the running API level supports: theme-aware resource getters with a null
 * theme, or Context.getDrawable, on newer levels, and ContextCompat on older ones.
 */
package com.huawei.huaweilens.utils;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.huaweilens.activity.HwLenApplication;

/**
 * Compatibility helpers for different Android versions
 *
 */
public class CompatibleUtil{
    public static void setTextViewColor(TextView view, int color){
        // The getColor and getColorStateList overloads that take a Theme exist only from API 23;
        // ContextCompat covers older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            view.setTextColor(HwLenApplication.getInstance().getResources().getColor(color, null));
        }else {
            view.setTextColor(ContextCompat.getColor(HwLenApplication.getInstance(),color));
        }
    }

    public static void setTextViewColorState(TextView view, int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            view.setTextColor(HwLenApplication.getInstance().getResources().getColorStateList(color, null));
        }else {
            view.setTextColor(ContextCompat.getColorStateList(HwLenApplication.getInstance(),color));
        }
    }

    public static void setImageViewResources(ImageView view, int resources){
        // Context.getDrawable exists from API 21, so older devices go through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            view.setBackground(HwLenApplication.getInstance().getDrawable(resources));
        }else {
            view.setBackground(ContextCompat.getDrawable(HwLenApplication.getInstance(),resources));
        }
    }
}
