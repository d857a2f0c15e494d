/*
 * Builds, configures and shows BasePopupWindow instances anchored to the bottom or top-left of the
 * window that holds the given view, returning each window so the caller can dismiss it later. The
 * two dimming dialogs fade the host activity to half opacity when shown and restore full opacity
 * from their dismiss listener, both through setBackgroundAlpha, which needs the stored context to
 * be an Activity. A static helper focuses an EditText and toggles the soft keyboard after a short
 * delay on a Handler the caller supplies.
 */
package com.huawei.huaweilens.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.BasePopupWindow;
import com.huawei.huaweilens.listener.PopupWindowCallback;

public class PopupWindowManger {

    /**
     * Context given at construction; showPopUpWindow and showComposingDialog cast it to Activity
     * when they dim the screen, so for those two it has to be an Activity.
     */
    private Context context;

    public PopupWindowManger(Context context) {
        this.context = context;
    }

    /**
     * 专利搜索弹窗
     */
    @SuppressLint("WrongConstant")
    public BasePopupWindow showBottomAtPatent(View popupView, PopupWindowCallback popupWindowCallback) {
        // Full-width, content-height window at the bottom of the screen, with the callback handed
        // on to BasePopupWindow. A background drawable together with focusable and
        // outside-touchable lets a touch outside the window dismiss it.
        BasePopupWindow mPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, popupWindowCallback);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0,0);
        return mPopupWindow;
    }

    public BasePopupWindow showBottomAtPatentCommonFeedback(View popupView) {
        BasePopupWindow mPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Plays the feedback_data.json Lottie asset in the view with this id, so popupView's
        // layout has to contain that id or findViewById returns null.
        LottieAnimationView lottieAnimationView = popupView.findViewById(R.id.dialog_common_feedback_ok_lottie);
        lottieAnimationView.setAnimation("feedback_data.json");
        lottieAnimationView.playAnimation();

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0,0);
        return mPopupWindow;
    }


    public BasePopupWindow showQuWanInduce(View popupView) {
        // Covers the whole screen but is not focusable, so focus and key events stay with the
        // activity. Clipping is disabled so the window may extend past the screen bounds, and
        // NO_GRAVITY at 0,0 places it at the top-left.
        BasePopupWindow mPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setFocusable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0,0);
        return mPopupWindow;
    }

    /**
     * 弹框的功能
     *
     * @param popupView
     */
    public BasePopupWindow showPopUpWindow(View popupView) {
        //第一个参数是自己定义的view  第二个和第三个是宽高
        BasePopupWindow mPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹入弹出动画
        mPopupWindow.setAnimationStyle(R.style.share_animation);
        //点击外部可消失
        mPopupWindow.setFocusable(true);
        // Outside touches are not delivered to this window, so they do not dismiss it.
        mPopupWindow.setOutsideTouchable(false);
        //设置popupWindow背景这一步不能省略
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置popupWindow显示在那里
        mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        // On any dismissal the activity goes back to alpha 1.0 and the dim flag is cleared.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context != null) {
                    setBackgroundAlpha((Activity) context, 1.0f);
                }
            }
        });
        //设置了弹出窗口 背景颜色
        setBackgroundAlpha((Activity) context, 0.5f);
        // The activity is now at alpha 0.5 with FLAG_DIM_BEHIND set, and it stays that way until
        // this window is dismissed.
        return mPopupWindow;
    }

    /**弹框的功能
     *
     * @param popupView
     */
    public BasePopupWindow showComposingDialog(View popupView){
        //第一个参数是自己定义的view  第二个和第三个是宽高
        BasePopupWindow mPopupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹入弹出动画
        mPopupWindow.setAnimationStyle(R.style.share_animation);
        // Neither focusable nor touchable, so touches and keys pass to the activity beneath and
        // the user cannot close the window; it has to be dismissed through the returned object.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(false);
        mPopupWindow.setOutsideTouchable(false);
        //设置popupWindow显示在那里
        mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        // Same restore as in showPopUpWindow: alpha back to 1.0 and the dim flag cleared when the
        // window is dismissed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context != null) {
                    setBackgroundAlpha((Activity) context, 1.0f);
                }
            }
        });
        //设置了弹出窗口 背景颜色
        setBackgroundAlpha((Activity) context, 0.5f);
        return mPopupWindow;
    }

    /**
     * 呼起键盘
     *
     * @param etSearch
     * @param handler
     */
    public static void popupInputMethodWindow(final EditText etSearch, Handler handler) {
        // Does nothing when either argument is null.
        if (etSearch == null || handler == null) {
            return;
        }
        // Makes the field focusable, also in touch mode, so requestFocus can succeed even if the
        // layout declared it unfocusable.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        // The keyboard toggle runs 200 ms later on the handler's thread, after the focus request
        // has been issued.
        handler.postDelayed(() -> {
            InputMethodManager inputManager =
                    (InputMethodManager) etSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Show flags 0 with HIDE_NOT_ALWAYS make this a toggle: it shows the keyboard if it is
            // hidden and hides it if it is shown, so calling this while the keyboard is open
            // closes it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 200);
    }

    /**
     * 设置窗口间背景色透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the activity's own window. For example, 0.5 makes the whole
        // activity half transparent and adds FLAG_DIM_BEHIND, while exactly 1 clears the flag. The
        // new alpha takes effect only once setAttributes is called below.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
}
