/*
 * Runs the launch and consent screen. If consent is already stored, the consent panel is hidden
 * and MyHandler gets message 0. That message comes after a 1 s delay, or, whenever the stored
 * launch count is a multiple of five, after a microphone permission request. Message 0 opens
 * ClassifierActivity, increments and saves the count, and finishes. Without consent, styled text
 * with a tappable tail leads to PrivacyActivity. Agree saves consent and goes through the
 * permission request; cancel saves refusal and quits. Views are bound through the ButterKnife
 * annotations.
 */
package com.huawei.huaweilens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.base.BaseActivity;
import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;
import com.huawei.huaweilens.http.HttpRequestCallback;
import com.huawei.huaweilens.manager.SettingInfo;
import com.huawei.huaweilens.utils.SysUtil;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.desc)
    TextView descView;

    @BindView(R.id.bottom_layout)
    ConstraintLayout bottom_layout;

    @BindView(R.id.checkbox)
    ImageView checkbox;

    /**
     * Holds the activity only weakly, so a delayed message still queued does not keep a closed
     * welcome screen in memory.
     */
    private MyHandler handler = new MyHandler(this);

    public static class MyHandler extends Handler {
        private final WeakReference<WelcomeActivity> mActivty;

        private MyHandler(WelcomeActivity mActivty) {
            this.mActivty = new WeakReference<>(mActivty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity welcomeActivity = mActivty.get();
            // A message arriving after the activity is gone or finishing does nothing, so
            // ClassifierActivity is not opened twice or from a dead screen.
            if (welcomeActivity == null || welcomeActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(welcomeActivity, ClassifierActivity.class);
                    welcomeActivity.startActivity(intent);
                    // Example: a stored count of 4 becomes 5 here. On the next launch 5 % 5 == 0,
                    // so the permission request runs instead of the delay.
                    welcomeActivity.num++;
                    SettingInfo.getInstance().setOppNmu(welcomeActivity.num);
                    welcomeActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Set on the first agree tap and never reset, so repeated taps cannot start more than one
     * permission request.
     */
    boolean isclicked = false;
    /**
     * Stays 0 on the first consent path, so the first launch after agreeing saves a count of 1.
     */
    int num = 0;

    @Override
    protected int getContentViewId() {
        setNavigationBarStatusBarTranslucent();
        return R.layout.activity_welcome;
    }

    @Override
    protected void init() {
        LogUtil.i("init()");
        // A second instance launched into an existing task closes at once, so a running app is not
        // restarted.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (SettingInfo.getInstance().isAgree()) {
            bottom_layout.setVisibility(View.GONE);
            num = SettingInfo.getInstance().getOppNmu();
            LogUtil.i("num" + num);
            // Count 0, 5, 10 and so on ask for the permission again; other counts open the main
            // screen after 1000 ms.
            if (num % 5 == 0) {
                checkPermission();
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
            String desc1 = getResources().getString(R.string.wel_desc1);
            String desc2 = getResources().getString(R.string.wel_desc2);
            String desc3 = getResources().getString(R.string.wel_desc3);
            String desc4 = getResources().getString(R.string.wel_desc4);
            StringBuffer mStadt = new StringBuffer();
            // desc1 and desc3 use translucent black, desc2 bold black, and desc4 bold blue. The
            // spans below count characters of the rendered result, not of this markup.
            mStadt.append("<font color=\"#99000000\">")
                    .append(desc1)
                    .append("</font>")
                    .append("<span style=\"font-weight:700;\">")
                    .append("<font color=\"#000000\" >")
                    .append(desc2)
                    .append("</span></font>")
                    .append("<font color=\"#99000000\">")
                    .append(desc3)
                    .append("</font>")
                    .append("<font color=\"#007DFF\" style=\"font-weight:700;\">")
                    .append(desc4).
                            append("</font>");

            descView.setText(Html.fromHtml(mStadt.toString()));
            // Plain text of the rendered HTML, used only for its length when placing spans.
            String str = descView.getText().toString();

            SpannableString spannableString = new SpannableString(descView.getText());
            TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif-medium");
            // The fixed range 5 to 41 requires the rendered text to have at least 41 characters,
            // or setSpan throws.
            spannableString.setSpan(typefaceSpan, 5, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The tappable part is always the final 17 characters of the rendered text, whatever
            // the length of the earlier parts.
            spannableString.setSpan(clickSpan, str.length() - 17, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            TypefaceSpan typefaceSpan2 = new TypefaceSpan("sans-serif-medium");
            spannableString.setSpan(typefaceSpan2, str.length() - 17, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descView.setText(spannableString);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            descView.setMovementMethod(LinkMovementMethod.getInstance());
            checkbox.setSelected(SettingInfo.getInstance().isCheckSecleted());
        }
        HiAnalyticToolsManager.getInstance().setProductEvent("1000");
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "01");
    }

    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this, "01");
    }

    ClickableSpan clickSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            //去除默认显示的下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Taps that isFastClick rejects are dropped, so quick double taps do not open the
            // privacy screen twice.
            if (isFastClick()) {
                return;
            }
            startActivity(new Intent(WelcomeActivity.this, PrivacyActivity.class));
        }
    };



    @OnClick({R.id.tv_cancel, R.id.tv_complete, R.id.checkbox})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Consent is saved as refused and the screen closes without starting the main
                // screen.
                SettingInfo.getInstance().setAgree(false);
                finish();
                break;
            case R.id.tv_complete:
                if (isclicked) {
                    return;
                }
                isclicked = true;
                SettingInfo.getInstance().setAgree(true);
                checkPermission();
                break;
            case R.id.checkbox:
                // Flips the selection and saves the new state, so the checkbox looks the same on
                // the next visit.
                if (checkbox.isSelected()) {
                    checkbox.setSelected(false);
                } else {
                    checkbox.setSelected(true);
                }
                SettingInfo.getInstance().setCheckSecleted(checkbox.isSelected());
                break;
        }
    }

    private void checkPermission() {
        // The callback saves its Boolean result and then opens the main screen either way.
        // Clearing any queued message 0 first leaves exactly one launch message.
        SysUtil.requestMicPermissions(this, new HttpRequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                SettingInfo.getInstance().setAllPer(result);
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        });
    }

    public void setNavigationBarStatusBarTranslucent() {

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }

}
