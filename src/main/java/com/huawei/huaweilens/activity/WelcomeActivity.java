/*
 * Launch screen that looks up server addresses and requires the user's agreement before
 * continuing. onCreate registers with the application, builds GrsBaseInfo from the device country,
 * and runs a synchronous GrsClient lookup whose ROOT, SCAN and PLAY URLs are stored in Api. init
 * sends message 0 after one second when agreement is already stored. Otherwise it shows agreement
 * text with two clickable links and waits for a button. MyHandler handles message 0 by
 * initializing networking, reporting an event, opening ClassifierActivity and finishing. onDestroy
 * removes pending messages so a closed screen does not launch it.
 */
package com.huawei.huaweilens.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.base.BaseActivity;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.manager.ClickableSpanManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.Locale;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView descView;
    private ConstraintLayout bottomLayout;
    private ImageView checkbox;
    private GrsBaseInfo grsBaseInfo;
    private TextView planView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLenApplication.getInstance().addActivity(this);
        //request grs url

        String country = Locale.getDefault().getCountry();

        // The country is set only when it is non-empty and not "UNKNOWN". It is upper-cased with
        // the ENGLISH locale so that case mapping does not depend on the device locale.
        if (grsBaseInfo == null) {
            grsBaseInfo = new GrsBaseInfo();
            if (country != null && !country.isEmpty() && !("UNKNOWN".equals(country))) {
                grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
            }
        }
        grsBaseInfo.setAppName("AirLens");

        GrsClient grsClient = new GrsClient(this, grsBaseInfo);
        // A synchronous lookup. If it returns null, Api keeps its previous addresses; a missing
        // key passes null to its setter.
        Map<String, String> map = grsClient.synGetGrsUrls("com.huawei.cloud.airlens");
        if (map != null) {
            String root = map.get("ROOT");
            String scan = map.get("SCAN");
            String play = map.get("PLAY");
            Api.setBaseHttpAddress(root);
            Api.setScanBaseAddress(scan);
            Api.setOrderBaseAddress(play);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes a pending message 0 so a destroyed screen does not start ClassifierActivity.
        handler.removeMessages(0);
        HwLenApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        SysUtil.setStatusBarTranslucent(this.getWindow(), "#FFFFFF");
        // Only the in-China layout contains the plan link and checkbox that initWidget and
        // setTextSpan use.
        return BaseUtils.isInChina() ? R.layout.activity_welcome : R.layout.activity_welcome_overseas;
    }

    @Override
    protected void init() {
        initWidget();

        if (SettingInfo.getInstance().isAgree()) {
            // When agreement was already given, the screen moves on after 1000 ms with no user
            // input.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            setTextSpan();
        }
    }

    /**
     * 设置带链接的说明文字
     */
    private void setTextSpan() {
        bottomLayout.setVisibility(View.VISIBLE);
        String strOne = getResources().getString(R.string.wel_desc1);
        String strTwo = getResources().getString(R.string.wel_desc6);
        String strThree = getResources().getString(R.string.wel_desc3);
        String strTitle1 = getResources().getString(R.string.wel_desc5);
        String strTitle2 = getResources().getString(R.string.wel_desc4);
        String strAnd = getResources().getString(R.string.comma);
        // Three grey descriptive strings, then two blue bold link titles separated by the comma
        // string.
        StringBuffer sf = new StringBuffer();
        sf.append("<font color=\"#99000000\">" + strOne + "</font>").append("<font color=\"#99000000\">" + strTwo + "</font>").
                append("<font color=\"#99000000\">" + strThree + "</font>").
                append("<font color=\"#007DFF\" style=\"font-weight:700;\">" + strTitle1 + "</font>").append(strAnd).
                append("<font color=\"#007DFF\" style=\"font-weight:700;\">" + strTitle2 + "</font>");
        descView.setText(Html.fromHtml(sf.toString()));
        // Span offsets are counted back from the end of the tag-free text. For example, with
        // lengths one 10, two 6, three 4, title1 5, comma 1, title2 5, the text is 31 long. The
        // bold part then covers 10 to 16, the first link 20 to 25 and the second link 26 to 31.
        // This holds only if fromHtml keeps each string's characters unchanged.
        String text = descView.getText().toString();
        SpannableString styledText = new SpannableString(descView.getText());

        //第二段说明文字加粗
        TextAppearanceSpan textSpan1 = new TextAppearanceSpan("sans-serif-medium", Typeface.BOLD,
                getResources().getDimensionPixelSize(R.dimen.sp_12), null, null);
        styledText.setSpan(textSpan1, text.length() - strThree.length() - strTitle2.length() - strTitle1.length()
                        - strAnd.length() - strTwo.length(),
                text.length() - strThree.length() - strTitle2.length() - strTitle1.length()
                        - strAnd.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //第一个链接文字加粗
        TypefaceSpan typefaceSpan1 = new TypefaceSpan("sans-serif-medium");
        styledText.setSpan(typefaceSpan1, text.length() - strTitle2.length() - strTitle1.length()
                        - strAnd.length(),
                text.length() - strTitle2.length() - strAnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The two links get ClickableSpanManager with 11 and 12. The LinkMovementMethod set below
        // makes them respond to taps.
        styledText.setSpan(new ClickableSpanManager(getBaseActivity(), 11), text.length() - strTitle2.length() - strTitle1.length()
                        - strAnd.length(),
                text.length() - strTitle2.length() - strAnd.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        styledText.setSpan(new ClickableSpanManager(getBaseActivity(), 12), text.length() - strTitle2.length(),
                text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //第二个链接文字加粗
        TypefaceSpan typefaceSpan2 = new TypefaceSpan("sans-serif-medium");
        styledText.setSpan(typefaceSpan2, text.length() - strTitle2.length()
                , text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        descView.setText(styledText);
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        // The checkbox exists only in the in-China layout, where it shows the stored selection.
        if (BaseUtils.isInChina()) {
            checkbox.setSelected(SettingInfo.getInstance().isCheckSecleted());
        }
    }

    private void initWidget() {

        descView = findViewById(R.id.desc);
        bottomLayout = findViewById(R.id.bottom_layout);
        if (BaseUtils.isInChina()) {
            planView = findViewById(R.id.plan_tv);
            planView.setOnClickListener(this);
            checkbox = findViewById(R.id.checkbox);
            final WelcomeActivity activity = this;
            // Toggles the box and stores the new state right away.
            checkbox.setOnClickListener(view -> {
                activity.checkbox.setSelected(!activity.checkbox.isSelected());
                SettingInfo.getInstance().setCheckSecleted(activity.checkbox.isSelected());
            });

        }
        findViewById(R.id.tv_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.tv_complete).setOnClickListener(this::onClick);
    }

    /**
     * Set on the first agree tap so repeated taps do not queue more than one message 0. It is
     * never reset.
     */
    private boolean isClicked = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Stores the refusal and closes the screen without continuing.
                SettingInfo.getInstance().setAgree(false);
                finish();
                break;
            case R.id.tv_complete:
                if (isClicked) {
                    return;
                }
                isClicked = true;
                SettingInfo.getInstance().setAgree(true);
                // Any delayed message is removed first, so the move to the next screen happens
                // once and at once.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                break;
            case R.id.plan_tv:
                Intent intent = new Intent(this, PrivacyActivity.class);
                // Opens the privacy page with user_type 15.
                intent.putExtra("user_type", 15);
                startActivity(intent);
                break;
        }
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that builds the
     * activity.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ((HwLenApplication) getApplication()).initNet();
                HiAnalyticToolsManager.getInstance().uploadEvent("1000");
                Intent intent = new Intent(WelcomeActivity.this, ClassifierActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private MyHandler handler = new MyHandler();
}
