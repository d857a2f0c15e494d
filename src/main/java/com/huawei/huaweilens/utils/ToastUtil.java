/*
 * Shows short toasts from a string resource or a string, with the platform's standard look,
 * centred on screen, or inside a custom layout. The resource overloads resolve the text with
 * getString and pass it to the matching string overload. Every toast and inflated view is built on
 * the application context rather than the context passed in.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts: plain, centred, or in a given layout whose text view shows the message.
 */
public class ToastUtil {
    /**
     * Only static helpers, so instances are not meant to be made.
     */
    private ToastUtil() {
    }

    public static void showToast(Context context, int msgRes) {
        showToast(context, context.getString(msgRes));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves msgRes before delegating, so an unknown resource id fails here rather than while
     * the view is built.
     */
    public static void showToast(Context context, int msgRes, int layoutRes, int textViewId) {
        showToast(context, context.getString(msgRes), layoutRes, textViewId);
    }

    /**
     * Shows msg in the text view textViewId of the layout layoutRes.
     */
    public static void showToast(Context context, String msg, int layoutRes, int textViewId) {
        Context appContext = context.getApplicationContext();
        // Inflated with no parent, so the root's layout parameters are not applied from a parent;
        // the toast window holds the view instead.
        View view = LayoutInflater.from(appContext).inflate(layoutRes, null);
        ((TextView) view.findViewById(textViewId)).setText(msg);
        // A Toast built with new has no view of its own, which is why setView comes before show.
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToastCenter(Context context, int msgRes) {
        Toast toast = Toast.makeText(context.getApplicationContext(), context.getString(msgRes), Toast.LENGTH_SHORT);
        // CENTER with zero x and y offsets puts the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
