/*
 * Runs the settings screen: it shows the app version, a persisted on/off switch and the chosen
 * default payment option, and opens the privacy page. SettingInfo holds the stored values: init
 * copies the switch state and the payment code into the views, and every change is written
 * straight back. The payment code is 0 for none and 1 or 2 for the two named options. defaultPay
 * mirrors the stored code, and showText redraws the label from it. showChoosePay opens a dialog at
 * the bottom of the screen in which a text row or a radio button sets the code, saves it,
 * refreshes the label and closes the dialog.
 */
package com.huawei.huaweilens;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.base.BaseActivity;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.SettingInfo;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.switch_btn)
    Switch switch_btn;
    @BindView(R.id.tv_change)
    TextView tv_change;
    String text = "";
    /**
     * Payment code kept in step with SettingInfo: 0 means none, 1 shows the label "微信", 2 shows
     * "支付宝".
     */
    int defaultPay = 0;
    /**
     * Maps defaultPay to the label: 0 clears it, 1 and 2 show their names, and any other value
     * leaves the label unchanged.
     */
    private void showText(){
        switch (defaultPay){
            case 0:
                text = "";
                tv_change.setText("");
                break;
            case 1:
                tv_change.setText("微信");
                break;
            case 2:
                tv_change.setText("支付宝");
                break;
        }
    }

    /**
     * Returns this screen's layout and first gives the status bar the white, dark-icon style.
     */
    @Override
    protected int getContentViewId() {
        setNavigationBarStatusBarTranslucent();
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        LogUtil.i("init()");
        // Fills the placeholder in the setting_version string with the value from
        // FoundEnvironment.versionName().
        tv_version.setText(String.format(getString(R.string.setting_version), FoundEnvironment.versionName()));
        // The stored state is set before the listener is attached, so restoring it does not write
        // the same value back to SettingInfo.
        switch_btn.setChecked(SettingInfo.getInstance().isCheckSecleted());
        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingInfo.getInstance().setCheckSecleted(isChecked);
            }
        });

        // Loads the stored payment code and redraws the label; showChoosePay later reads this same
        // field to preselect its radio button.
        defaultPay = SettingInfo.getInstance().getDefaultPay();
        showText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "06");
    }
    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this, "06");
    }
    @OnClick({R.id.back, R.id.tv_change, R.id.tv_pay, R.id.tv_statement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The label and the pay row open the same dialog. The tap is dropped whenever
            // isFastClick() returns true.
            case R.id.tv_change:
            case R.id.tv_pay:
                if (isFastClick())
                    return;
                showChoosePay();
                break;
            case R.id.tv_statement:
                if (isFastClick())
                    return;
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
        }
    }
    public void setNavigationBarStatusBarTranslucent(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Radio ids map to codes in reverse order: radio_btn1 is 2, radio_btn2 is 1 and radio_btn3 is
     * 0. The text rows map directly: tv_ali is 2, tv_weixin is 1 and tv_none is 0.
     */
    public void showChoosePay(){
        View  view = getLayoutInflater().inflate(R.layout.dialog_choos_pay, null);
        TextView tv_ali = view.findViewById(R.id.tv_ali);
        TextView tv_weixin = view.findViewById(R.id.tv_weixin);
        TextView tv_none = view.findViewById(R.id.tv_none);
        TextView cancel = view.findViewById(R.id.cancel);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        // Preselection happens before the radio listener is attached at the end, so these check()
        // calls do not fire it and close the dialog at once.
        switch (defaultPay){
            case 0:
                radioGroup.check(R.id.radio_btn3);
                break;
            case 1:
                radioGroup.check(R.id.radio_btn2);
                break;
            case 2:
                radioGroup.check(R.id.radio_btn1);
                break;
        }
        // The dialog object is captured by every listener below, and each one closes it after
        // acting.
        MyDialog builder = new MyDialog(SettingActivity.this, 0, 0,view, R.style.DialogTheme, Gravity.BOTTOM);
        // Every choice, from a row or a radio button, follows the same order: save to SettingInfo,
        // update defaultPay, call showText, then cancel the dialog. Example: tapping tv_ali stores
        // 2 and the label shows "支付宝".
        tv_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingInfo.getInstance().setDefaultPay(2);
                defaultPay = 2;
                showText();
                builder.cancel();
            }
        });
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingInfo.getInstance().setDefaultPay(1);
                defaultPay = 1;
                showText();
                builder.cancel();
            }
        });
        tv_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingInfo.getInstance().setDefaultPay(0);
                defaultPay = 0;
                showText();
                builder.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
        // Any checked id other than the three buttons returns early and leaves the dialog open.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Intent it = new Intent();
                    switch (checkedId) {
                        case R.id.radio_btn1:
                            SettingInfo.getInstance().setDefaultPay(2);
                            defaultPay = 2;
                        break;
                        case R.id.radio_btn2:
                            SettingInfo.getInstance().setDefaultPay(1);
                            defaultPay = 1;
                        break;
                        case R.id.radio_btn3: // 无
                            SettingInfo.getInstance().setDefaultPay(0);
                            defaultPay = 0;
                            break;
                        default:
                            return;
                    }
                    showText();
                    builder.cancel();
                }
            });
        // Cancelable is turned off, so only the rows, the radio buttons or the cancel text close
        // this dialog.
        builder.setCancelable(false);
        builder.show();
    }
}
