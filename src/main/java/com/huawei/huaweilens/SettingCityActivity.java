/*
 * Lets the user pick one of four cities, then closes the screen. The intent extra "type" decides
 * where the pick goes: with TYPE_CITY it is saved through SettingInfo.setCityStandard; otherwise
 * it goes back to the caller as a RESULT_OK intent with a "title" extra. The radio group listener
 * set in init and the four text rows in onViewClicked use the same mapping: radio_btn1 or tv_bj is
 * "北京", radio_btn2 or tv_gz is "广州", radio_btn3 or tv_sh is "上海", and radio_btn4 or tv_sz is "深圳".
 */
package com.huawei.huaweilens;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.baselibrary.Utils.LogUtil;
import com.huawei.baselibrary.base.BaseActivity;
import com.huawei.huaweilens.hianalytic.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.SettingInfo;

public class SettingCityActivity extends BaseActivity {
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.radio_btn1)
    RadioButton radio_btn1;
    @BindView(R.id.radio_btn2)
    RadioButton radio_btn2;
    @BindView(R.id.radio_btn3)
    RadioButton radio_btn3;
    @BindView(R.id.radio_btn4)
    RadioButton radio_btn4;
    /**
     * Only TYPE_CITY is ever compared, so TYPE_STANDARD, a missing extra (null) or any other value
     * takes the return-a-result path.
     */
    public static final String TYPE_KEY = "type";
    public static final String TYPE_CITY = "1";
    public static final String TYPE_STANDARD = "2";
    String standard = "";
    /**
     * init replaces this with the intent extra, which may be null; the default applies only before
     * init runs.
     */
    String type = TYPE_CITY;

    @Override
    protected int getContentViewId() {
        setNavigationBarStatusBarTranslucent();
        return R.layout.activity_city_setting;
    }

    @Override
    protected void init() {
        type = getIntent().getStringExtra(TYPE_KEY);
        LogUtil.i("init()"+type);
        // getCityStandard must not return null, because a switch on a null String throws
        // NullPointerException. An empty or unmatched name leaves no button checked.
        standard = SettingInfo.getInstance().getCityStandard();
        // The saved city is preselected before the listener is attached, so this check() does not
        // save it again or finish the screen.
        switch (standard) {
            case "北京":
                radio_group.check(R.id.radio_btn1);
                break;
            case "广州":
                radio_group.check(R.id.radio_btn2);
                break;
            case "上海":
                radio_group.check(R.id.radio_btn3);
                break;
            case "深圳":
                radio_group.check(R.id.radio_btn4);
                break;
        }
        // Example: with type "2", checking radio_btn3 puts title "上海" into the result with
        // RESULT_OK and then finishes. An unknown id returns without finishing.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent it = new Intent();
                switch (checkedId) {
                    case R.id.radio_btn1:
                        if (TextUtils.equals(TYPE_CITY, type))
                            SettingInfo.getInstance().setCityStandard("北京");
                        else {
                            it.putExtra("title", "北京");
                            setResult(RESULT_OK, it);
                        }
                        break;
                    case R.id.radio_btn2:
                        if (TextUtils.equals(TYPE_CITY, type))
                            SettingInfo.getInstance().setCityStandard("广州");
                        else {
                            it.putExtra("title", "广州");
                            setResult(RESULT_OK, it);
                        }
                        break;
                    case R.id.radio_btn3:
                        if (TextUtils.equals(TYPE_CITY, type))
                            SettingInfo.getInstance().setCityStandard("上海");
                        else {
                            it.putExtra("title", "上海");
                            setResult(RESULT_OK, it);
                        }
                        break;
                    case R.id.radio_btn4:
                        if (TextUtils.equals(TYPE_CITY, type))
                            SettingInfo.getInstance().setCityStandard("深圳");
                        else {
                            it.putExtra("title", "深圳");
                            setResult(RESULT_OK, it);
                        }
                        break;
                    default:
                        return;
                }
                finish();
            }
        });
    }

    /**
     * Reports this screen as "07", paired with onResume below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HiAnalyticToolsManager.getInstance().onPause(this, "07");
    }
    @Override
    protected void onResume() {
        super.onResume();
        HiAnalyticToolsManager.getInstance().onResume(this, "07");
    }
    @OnClick({R.id.back, R.id.tv_bj, R.id.tv_sh, R.id.tv_gz, R.id.tv_sz})
    public void onViewClicked(View view) {
        Intent it = new Intent();
        switch (view.getId()) {
            // back sets no result before finish(), so a caller waiting for a result gets
            // RESULT_CANCELED.
            case R.id.back:
                break;
            case R.id.tv_bj:
                if (isFastClick())
                    return;
                // If this button was not already checked, check() fires the radio listener, which
                // applies the city and calls finish(); this method then applies it again. If it
                // was already checked, only this method applies it.
                radio_group.check(R.id.radio_btn1);
                if (TextUtils.equals(TYPE_CITY, type))
                    SettingInfo.getInstance().setCityStandard("北京");
                else {
                    it.putExtra("title", "北京");
                    setResult(RESULT_OK, it);
                }
                break;
            case R.id.tv_sh:
                if (isFastClick())
                    return;
                radio_group.check(R.id.radio_btn3);
                if (TextUtils.equals(TYPE_CITY, type))
                    SettingInfo.getInstance().setCityStandard("上海");
                else {
                    it.putExtra("title", "上海");
                    setResult(RESULT_OK, it);
                }
                break;
            case R.id.tv_gz:
                if (isFastClick())
                    return;
                radio_group.check(R.id.radio_btn2);
                if (TextUtils.equals(TYPE_CITY, type))
                    SettingInfo.getInstance().setCityStandard("广州");
                else {
                    it.putExtra("title", "广州");
                    setResult(RESULT_OK, it);
                }
                break;
            case R.id.tv_sz:
                if (isFastClick())
                    return;
                radio_group.check(R.id.radio_btn4);
                if (TextUtils.equals(TYPE_CITY, type))
                    SettingInfo.getInstance().setCityStandard("深圳");
                else {
                    it.putExtra("title", "深圳");
                    setResult(RESULT_OK, it);
                }
                break;
            default:
                return;
        }
        finish();
    }
    /**
     * Same white status bar with dark icons as the other settings screens, applied from
     * getContentViewId.
     */
    public void setNavigationBarStatusBarTranslucent(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }
}
