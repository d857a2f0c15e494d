/*
 * Settings screen that picks its layout by region and shows the version, the stored default
 * payment choice and a two-link agreement text, while keeping account state in step with HUAWEI ID
 * sign-in. init wires the views, builds the link spans and creates hwSignInUtil, which onStart
 * then uses for a silent sign-in in China only. The sign-in listeners write token, openId and name
 * into CacheManager and update tv_hwid and goBuy. The text of tv_hwid also serves as the login
 * flag that clickLogin and clickBuys compare with the not-logged-in string. A payment choice goes
 * from myOnClickListener or the radio group into SettingInfo, defaultPay and showText, and the
 * shared builder dialog is then closed.
 */
package com.huawei.huaweilens.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.DotPagerAdapter;
import com.huawei.huaweilens.customview.DotIndicator;
import com.huawei.huaweilens.findar.HwSensorManager;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.ClickableSpanManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.HwSignInUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.Locale;

public class SettingActivity extends com.huawei.baselibrary.base.BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Created at the end of init; onStart and clickLogin call it.
     */
    HwSignInUtil hwSignInUtil;
    /**
     * Request code for HelpActivity; an OK result for it makes this screen finish with backPage
     * set to arscan.
     */
    public static final int REQUEST_HELP_PAGE = 1003;
    private TextView tv_version;
    /**
     * Looked up only in the China branch of initWidget; its text is both the shown account name
     * and the login flag read by clickLogin and clickBuys.
     */
    private TextView tv_hwid;
    private TextView tv_statement;
    private TextView tv_links;
    private TextView tv_baidu_title;
    private TextView tv_my_account;
    private TextView tv_my_help;
    private ImageView back;
    private ImageView switch_btn;
    private ImageView switch_baidu_btn;
    private ImageView imv_plan;
    private TextView tv_play;
    /**
     * The payment dialog that is currently open; showChoosePay replaces it each time, and it is
     * cancelled by the cancel label, setChoosePayType and the radio handler.
     */
    private MyDialog builder;
    private TextView tv_change;
    /**
     * Stored payment choice: 0 clears tv_change, and 1 and 2 select the two payment strings in
     * showText; any other value leaves the old text.
     */
    int defaultPay = 0;
    /**
     * Label with id tv_hwid2; it is emptied on a successful sign-in, set to the buy-none text on
     * failure, and opens BuysActivity through clickBuys.
     */
    private TextView goBuy;
    private ViewPager viewPager;
    private DotIndicator indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list; onDestroy removes it again before the
        // base teardown.
        HwLenApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        HwLenApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        // Sets the white status bar as a side step; the region test decides which layout every
        // later findViewById call runs against.
        SysUtil.setStatusBarColor(this, R.color.white);
        return BaseUtils.isInChina() ? R.layout.activity_setting : R.layout.activity_setting_overseas;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog that clickLogin may have left open when it launched another
        // screen.
        closeLoadingDialog();
        // Reports the page resume to analytics with this screen's page code; onPause pairs it with
        // the same code.
        HiAnalyticToolsManager.getInstance().onResume(this, "06");
        // The sensor-based item is hidden when sensors are missing or outside China; nothing here
        // makes it visible again once hidden.
        if (!HwSensorManager.isSupportSensor(this) || !BaseUtils.isInChina()) {
            tv_baidu_title.setVisibility(View.GONE);
            switch_baidu_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "06");
    }

    @Override
    protected void init() {
        LogUtil.d("init()");
        initWidget();

        // 显示版本号
        String versionNumber = FoundEnvironment.versionName();
        // Formats with the English locale so the version is inserted without locale-specific
        // changes.
        String text = String.format(Locale.ENGLISH, getString(R.string.setting_version),versionNumber);
        tv_version.setText(text);

        // 显示默认支付方式
        defaultPay = SettingInfo.getInstance().getDefaultPay();
        // Needs tv_change, so it must run after initWidget.
        showText();

        // 显示超链接
        String agreementText = getResources().getString(R.string.wel_desc5);
        String privacyText = getResources().getString(R.string.wel_desc2);
        String hand = getResources().getString(R.string.in_setting_and);
        StringBuffer sb = new StringBuffer();
        // The rendered text is agreementText, then hand, then privacyText. The span offsets below
        // are counted back from its end, so they hold only while the text ends with exactly those
        // three strings.
        sb.append("<font color=\"#007DFF\" style=\"font-weight:700;\">").append(agreementText)
                .append("</font>")
                .append(hand)
                .append("<font color=\"#007DFF\" style=\"font-weight:700;\">")
                .append(privacyText)
                .append("</font>");
        // Html.fromHtml drops the tags, so the visible text is only the three strings, and the
        // offsets below are taken from that rendered text.
        tv_links.setText(Html.fromHtml(sb.toString()));

        // Example: with agreementText of 4 chars, hand of 1 and privacyText of 6 the total is 11.
        // The first link covers 0 to 4 and the second covers 5 to 11.
        String alllink = tv_links.getText().toString();
        // Copies the rendered text together with its color spans from the HTML, so that more spans
        // can be added.
        SpannableString sp = new SpannableString(tv_links.getText());
        sp.setSpan(new TypefaceSpan("sans-serif-medium"),alllink.length()-privacyText.length()-agreementText.length() - hand.length()
                , alllink.length()-privacyText.length() - hand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first part (agreementText) gets click handler 11 and the last part (privacyText) gets
        // 12. Each also gets a medium typeface span over the same range.
        sp.setSpan(new ClickableSpanManager(getBaseActivity(),11),
                alllink.length()-privacyText.length()-agreementText.length() - hand.length(),
                alllink.length()-privacyText.length() - hand.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ClickableSpanManager(getBaseActivity(),12),
                alllink.length()-privacyText.length(),
                alllink.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TypefaceSpan("sans-serif-medium"),
                alllink.length()-privacyText.length(),
                alllink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the text with the copy that carries the spans; LinkMovementMethod is needed for
        // the clickable spans to receive taps.
        tv_links.setText(sp);
        tv_links.setMovementMethod(LinkMovementMethod.getInstance());

        // 初始化SignIn Client
        hwSignInUtil = new HwSignInUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Outside China the account views are never looked up, so the silent sign-in, whose
        // listeners touch tv_hwid and goBuy, runs only here.
        if(BaseUtils.isInChina()) {
            hwSignInUtil.silentSignIn(successListener, failureListener);
        }
    }

    /**
     * On silent sign-in success it caches the token, openId and name and shows the name in
     * tv_hwid, which clickLogin and clickBuys then read as logged in, and clears goBuy.
     */
    private OnSuccessListener<AuthHuaweiId> successListener = new OnSuccessListener<AuthHuaweiId>() {

        @Override
        public void onSuccess(AuthHuaweiId authHuaweiId) {
            String name = authHuaweiId.getDisplayName();
            String token = authHuaweiId.getAccessToken();
            String openId = authHuaweiId.getOpenId();

            // 将帐号信息保存到缓存中
            CacheManager.getInstance().setAccessToken(token);
            CacheManager.getInstance().setOpenId(openId);
            CacheManager.getInstance().setDisplayName(name);
            tv_hwid.setText(name);
            goBuy.setText("");
        }
    };

    /**
     * On failure tv_hwid is reset to the not-logged-in text, which clickLogin takes as the cue for
     * a full sign-in; the token and name are cleared, and the openId is not touched here.
     */
    private OnFailureListener failureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            LogUtil.d("silent signin " + e.getMessage());
            tv_hwid.setText(R.string.setting_not_login);
            CacheManager.getInstance().setAccessToken("");
            CacheManager.getInstance().setDisplayName("");
            goBuy.setText(R.string.setting_buy_no);
        }
    };

    /**
     * In the overseas layout switch_btn, tv_hwid, imv_plan, tv_my_account, tv_my_help and goBuy
     * stay null, because only the China branch looks them up.
     */
    private void initWidget() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_baidu_title = (TextView) findViewById(R.id.tv_baidu_title);
        switch_baidu_btn = (ImageView) findViewById(R.id.switch_baidu_btn);// 百度AR是否关闭
        // The switch image is the inverse of isAgreeBaidu: agreed shows the off image and not
        // agreed shows the on image, through setBaiduBtn's close flag.
        if(SettingInfo.getInstance().isAgreeBaidu()) {
            setBaiduBtn(false);
        } else {
            setBaiduBtn(true);
        }
        if(BaseUtils.isInChina()) {
            switch_btn = (ImageView) findViewById(R.id.switch_btn);
            setSwitchBtn(SettingInfo.getInstance().isCheckSecleted());
            // Each tap flips the stored flag and redraws the switch to match.
            switch_btn.setOnClickListener(v -> changeSwitchBtn());
            tv_hwid = (TextView) findViewById(R.id.tv_hwid); // 显示用户名称
            tv_hwid.setOnClickListener(v -> clickLogin());
            imv_plan = (ImageView) findViewById(R.id.imv_plan); // 显示提示弹框
            imv_plan.setOnClickListener(new MyOnClickListener(1000) {
                @Override
                public void onClickAction(View v) {
                    showTipDialog();
                }
            });
            tv_my_account = (TextView) findViewById(R.id.tv_my_account); //跳转华为帐号管理页面
            tv_my_help = (TextView)findViewById(R.id.tv_my_help);
            goBuy = (TextView) findViewById(R.id.tv_hwid2); // 显示IAP订阅状态
            goBuy.setOnClickListener(v -> clickBuys());
            tv_my_account.setOnClickListener(v -> clickLogin());
            tv_my_help.setOnClickListener(new MyOnClickListener(1000) {
                @Override
                public void onClickAction(View v) {
                    help();
                }});
        }
        // These views share myOnClickListener, which dispatches on the view id.
        switch_baidu_btn.setOnClickListener(myOnClickListener);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(myOnClickListener);
        tv_links = (TextView) findViewById(R.id.tv_links);

        back = (ImageView) findViewById(R.id.back);//返回键
        tv_play = (TextView) findViewById(R.id.tv_pay);//选择支付
        tv_play.setOnClickListener(myOnClickListener);
        tv_statement = (TextView) findViewById(R.id.tv_statement);//点击跳转声明页面
        tv_statement.setOnClickListener(myOnClickListener);

        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.dot_indicator);

        // The pager content comes from DotPagerAdapter; the indicator follows the pager after
        // setViewPager.
        DotPagerAdapter pagerAdapter = new DotPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns defaultPay into the tv_change label; it is called after every change of defaultPay.
     */
    private void showText() {
        switch (defaultPay){
            case 0:
                tv_change.setText("");
                break;
            case 1:
                tv_change.setText(R.string.payment_method_is_wechat);
                break;
            case 2:
                tv_change.setText(R.string.payment_method_is_alipay);
                break;
        }

    }

    /**
     * Inflates a fresh bottom dialog, pre-checks the button for defaultPay and keeps it in builder
     * so the handlers can cancel it.
     */
    private void showChoosePay() {
        View view = getLayoutInflater().inflate(R.layout.dialog_choos_pay, null);
        TextView tv_ali = (TextView) view.findViewById(R.id.tv_ali);
        TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        TextView tv_none = (TextView) view.findViewById(R.id.tv_none);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        RadioGroup radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
        RadioButton radio_btn1 = (RadioButton) view.findViewById(R.id.radio_btn1);
        RadioButton radio_btn2 = (RadioButton) view.findViewById(R.id.radio_btn2);
        RadioButton radio_btn3 = (RadioButton) view.findViewById(R.id.radio_btn3);
        LogUtil.i(" sdfsdf"+defaultPay);
        // For example, defaultPay 0 checks radio_btn3, 1 checks radio_btn2 and 2 checks
        // radio_btn1. The check runs before the group listener is attached, so pre-selecting does
        // not fire onCheckedChanged and close the dialog at once.
        switch (defaultPay){
            case 0:
                radio_group.check(radio_btn3.getId());
                break;
            case 1:
                radio_group.check(radio_btn2.getId());
                break;
            case 2:
                radio_group.check(radio_btn1.getId());
                break;
        }
        builder = new MyDialog(this, 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        tv_ali.setOnClickListener(myOnClickListener);
        tv_weixin.setOnClickListener(myOnClickListener);
        tv_none.setOnClickListener(myOnClickListener);
        cancel.setOnClickListener(myOnClickListener);
        radio_group.setOnCheckedChangeListener(this::onCheckedChanged);
        // Not cancelable, so only the cancel label or a choice closes it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shared click handler for the screen views and the payment dialog rows. tv_ali stores 2,
     * tv_weixin 1 and tv_none 0, the same values the radio handler writes, and these cases expect
     * builder to be the open payment dialog.
     */
    private MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    builder.cancel();
                    break;
                case R.id.tv_ali:
                    setChoosePayType(2);
                    break;
                case R.id.tv_weixin:
                    setChoosePayType(1);
                    break;
                case R.id.tv_none:
                    setChoosePayType(0);
                    break;
                case R.id.tv_pay:
                    showChoosePay();
                    break;
                case R.id.tv_statement:
                    startToPrivacyActivity();
                    break;
                case R.id.tv_change:
                    showChoose();
                    break;
                case R.id.switch_baidu_btn:
                    showBaiduAgreeDiaglog();
                    break;

            }
        }
    };


    /**
     * Toggles the flag read by isCheckSecleted and redraws switch_btn to match it.
     */
    public void changeSwitchBtn() {
        if(SettingInfo.getInstance().isCheckSecleted()){
            SettingInfo.getInstance().setCheckSecleted(false);
            setSwitchBtn(false);
        }else{
            SettingInfo.getInstance().setCheckSecleted(true);
            setSwitchBtn(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingInfo.getInstance().setCheckSecleted(isChecked);
        if (isChecked) {
            switch_baidu_btn.setImageResource(R.mipmap.switch_on);
        } else {
            switch_baidu_btn.setImageResource(R.mipmap.switch_off);
        }
    }

    /**
     * 处理帮助页面返回和登录结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult SettingActivity:" + requestCode);
        // An OK return from HelpActivity finishes this screen with backPage set to arscan, so the
        // caller can route to that page.
        if (requestCode == REQUEST_HELP_PAGE && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("backPage", "arscan");
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 1002) {
            closeLoadingDialog();
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                String token = huaweiAccount.getAccessToken();
                // On this path only the token is written to CacheManager; the display name goes
                // only to tv_hwid.
                CacheManager.getInstance().setAccessToken(token);
                String name = huaweiAccount.getDisplayName();
                tv_hwid.setText(name);
                goBuy.setText("");
            } else {
                tv_hwid.setText(R.string.setting_not_login);
                goBuy.setText(R.string.setting_buy_no);
                CacheManager.getInstance().setAccessToken("");
                // Casts the task's exception to ApiException to log its status code.
                LogUtil.i("signIn failed: " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());

            }
        }
    }

    /**
     * 帐号登录（未登录）/帐号中心（已登录）
     */
    public void clickLogin() {
        // The loading dialog is closed by onResume or by the 1002 branch of onActivityResult.
        showLoadingDialog();
        // Login state is judged from tv_hwid's text, so it depends on the listeners and the result
        // handler having set that text.
        if(TextUtils.equals(tv_hwid.getText().toString(), getResources().getString(R.string.setting_not_login))) {
            hwSignInUtil.signIn();
        } else {
            Intent intent = new Intent();
            // Opens the account center by an explicit package and class name.
            intent.setClassName("com.huawei.hwid", "com.huawei.hwid20.AccountCenter.CenterActivity");
            startActivity(intent);
        }
    }

    /**
     *帮助
     */

    private void help(){
        Intent intent = new Intent(SettingActivity.this, HelpActivity.class);
        startActivityForResult(intent, REQUEST_HELP_PAGE);
    }


    /**
     * 订阅
     */
    public void clickBuys() {

        // Uses the same text-based login check as clickLogin; when not logged in it only shows a
        // toast.
        if(TextUtils.equals(tv_hwid.getText().toString(), getResources().getString(R.string.setting_not_login))) {
            ToastUtil.showToast(this, getString(R.string.setting_login_notice));
        } else {
            startActivity(new Intent(this, BuysActivity.class));
        }
    }

    /**
     * 选择支付方式
     */
    private void showChoose() {
        // tv_change leads here, and tv_pay calls showChoosePay directly, so both open the same
        // dialog.
        showChoosePay();
    }

    /**
     *跳转声明页面
     */
    private void startToPrivacyActivity() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }


    /**
     * Radio selection in the payment dialog: radio_btn1 stores 2, radio_btn2 stores 1 and
     * radio_btn3 stores 0. Each then refreshes tv_change and cancels builder.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn1:
                SettingInfo.getInstance().setDefaultPay(2);
                defaultPay = 2;
                showText();
                builder.cancel();
                break;
            case R.id.radio_btn2:
                SettingInfo.getInstance().setDefaultPay(1);
                defaultPay = 1;
                showText();
                builder.cancel();
                break;
            case R.id.radio_btn3:
                SettingInfo.getInstance().setDefaultPay(0);
                defaultPay = 0;
                showText();
                builder.cancel();
                break;
        }
    }

    /**
     * Does the same steps as the radio handler for the text rows: store the choice, copy it into
     * defaultPay, refresh tv_change and close the dialog.
     */
    private void setChoosePayType(int type){
        SettingInfo.getInstance().setDefaultPay(type);
        defaultPay=type;
        showText();
        builder.cancel();
    }


    /**
     * Shows a bottom dialog that cannot be cancelled; its right button is the only way to close
     * it.
     */
    private void showTipDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_plan, null);
        TextView rightBtn = (TextView) view.findViewById(R.id.dialog_right_btn);
        MyDialog dialogBuilder = new MyDialog(this, 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
        rightBtn.setOnClickListener(new MyOnClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                dialogBuilder.cancel();
            }
        });
    }

    /**
     * When close is true the on image is shown; initWidget passes the inverse of the stored
     * agreement.
     */
    private void setBaiduBtn(boolean close) {
        if(close) {
            switch_baidu_btn.setImageResource(R.mipmap.switch_on);
        } else {
            switch_baidu_btn.setImageResource(R.mipmap.switch_off);
        }
    }

    /**
     * Here too close=true shows the on image, but callers pass the stored flag directly.
     */
    private void setSwitchBtn(boolean close) {
        if(close){
            switch_btn.setImageResource(R.mipmap.switch_on);
        }else{
            switch_btn.setImageResource(R.mipmap.switch_off);
        }
    }

    /**
     * Both buttons dismiss the dialog. The right button turns the agreement off and shows the on
     * image. The left button turns it back on only when isAgreeArFind is true.
     */
    public void showBaiduAgreeDiaglog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_baidu_stop, null);
        TextView rightBtn = (TextView) view.findViewById(R.id.dialog_right_btn);
        TextView leftBtn = (TextView) view.findViewById(R.id.dialog_left_btn);
        MyDialog dialogBuilder = new MyDialog(this, 0, 0, view, R.style.DialogTheme, Gravity.BOTTOM);
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
        // When isAgreeArFind is false the right button is disabled and grayed, so the left button
        // is the only way to close the dialog.
        if(!SettingInfo.getInstance().isAgreeArFind()) {
            rightBtn.setEnabled(false);
            rightBtn.setTextColor(getResources().getColor(R.color.gray97));
        }
        rightBtn.setOnClickListener(new MyOnClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                dialogBuilder.dismiss();
                SettingInfo.getInstance().setAgreeBaidu(false);
                setBaiduBtn(true);
            }
        });
        leftBtn.setOnClickListener(new MyOnClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                dialogBuilder.dismiss();
                if(SettingInfo.getInstance().isAgreeArFind()) {
                    SettingInfo.getInstance().setAgreeBaidu(true);
                    setBaiduBtn(false);
                }
            }
        });
    }
}
