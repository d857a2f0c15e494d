/*
 * Drives the top menu bar. Its buttons are looked up in the activity layout. showViewByComponentId
 * hides every button, then reveals a set that depends on the given component. Back, city and
 * translate clicks become intents sent to the currently activated component, while help, photo and
 * settings clicks open an activity or picker directly. Other components steer the bar through
 * onReceiveMsg with the SHOW_MENU_LAYOUT and UPDATE_TOP_MENU_CITY actions. init must run before
 * anything else, because every handler uses the views it finds.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.activity.HelpActivity;
import com.huawei.huaweilens.activity.SettingActivity;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.utils.SysUtil;

public class TopMenuComponent extends BaseComponent implements View.OnClickListener {

    /**
     * These strings are used as Intent actions. UPDATE_TOP_MENU_CITY and SHOW_MENU_LAYOUT also
     * serve as the extra keys read in onReceiveMsg, and the other three are actions this component
     * sends.
     */
    public static final String UPDATE_TOP_MENU_CITY = "update_city_name";
    public static final String ENTER_CITY_SETTINGS = "enter_city_settings";
    public static final String ENTER_TRANSLATE_ACTIVITY = "enter_translate_activity";
    public static final String CLICK_BACK = "click_back";
    public static final String SHOW_MENU_LAYOUT = "show_menu_layout";

    private View mRootView;
    private TextView mBackButton;
    private TextView mCityButton;
    private ImageView mHelpButton;
    private ImageView mTranslateButton;
    private ImageView mPhotoButton;
    private ImageView mSettingsButton;
    private ImageView mLogo;

    TopMenuComponent(BaseActivity activity, IBase base) {
        super(activity, base);
    }

    @Override
    protected void init() {
        mRootView = getActivity().findViewById(R.id.top_menu_layout);
        mBackButton = (TextView) getActivity().findViewById(R.id.top_menu_back);
        mCityButton = (TextView) getActivity().findViewById(R.id.top_menu_city);
        mHelpButton = (ImageView) getActivity().findViewById(R.id.top_menu_help);
        mTranslateButton = (ImageView) getActivity().findViewById(R.id.top_menu_translate);
        mPhotoButton = (ImageView) getActivity().findViewById(R.id.top_menu_photo);
        mSettingsButton = (ImageView) getActivity().findViewById(R.id.top_menu_settings);
        mLogo = (ImageView) getActivity().findViewById(R.id.top_menu_logo);
        bindView();
    }

    /**
     * mLogo gets no listener, so it is display-only, and the default branch in dispatchMessage
     * covers any other view.
     */
    private void bindView() {
        mBackButton.setOnClickListener(this);
        mCityButton.setOnClickListener(this);
        mHelpButton.setOnClickListener(this);
        mTranslateButton.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        mSettingsButton.setOnClickListener(this);
    }

    @Override
    public ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_TOP_MENU;
    }

    @Override
    protected void activeComponent() {
        mRootView.setVisibility(View.VISIBLE);
        // Activating the top menu itself selects the default layout, because COMP_ID_TOP_MENU
        // matches no special case in the switch.
        showViewByComponentId(ComponentIdEnum.COMP_ID_TOP_MENU);
    }

    @Override
    protected void inactiveComponent() {
        mRootView.setVisibility(View.GONE);
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] data) {

    }

    @Override
    public int onReceiveMsg(ComponentIdEnum from, Intent msg) {
        // A null intent or null action returns -1; any other action, known or not, returns 0.
        if (msg == null) {
            return -1;
        }

        String action = msg.getAction();
        if (action == null) {
            return -1;
        }

        switch (action) {
            case SHOW_MENU_LAYOUT:
                String data = msg.getStringExtra(SHOW_MENU_LAYOUT);
                ComponentIdEnum show;
                // With no extra, the layout follows the currently activated component. Any
                // non-empty extra, whatever its value, forces the default layout through
                // COMP_ID_TOP_MENU. For example, Test3Component sends no content, so the bar takes
                // the layout of whichever component is activated. For an id with no case of its
                // own, that means help, photo, settings and the logo.
                if (TextUtils.isEmpty(data)) {
                    show = mBaseFunc.getActivatedComponentId();
                } else {
                    show = ComponentIdEnum.COMP_ID_TOP_MENU;
                }
                showViewByComponentId(show);
                break;
            case UPDATE_TOP_MENU_CITY:
                // A missing extra yields null, which setText shows as empty text.
                mCityButton.setText(msg.getStringExtra(UPDATE_TOP_MENU_CITY));
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        dispatchMessage(v);
    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    private void dispatchMessage(View v) {
        // Starts true so the three message-sending buttons reach the dispatch below, and the
        // branches that act locally clear it.
        boolean isDispatchMsg = true;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_menu_back:
                intent.setAction(CLICK_BACK);
                break;
            case R.id.top_menu_city:
                intent.setAction(ENTER_CITY_SETTINGS);
                break;
            case R.id.top_menu_help:
                isDispatchMsg = false;
                enterHelpPage();
                break;
            case R.id.top_menu_photo:
                isDispatchMsg = false;
                SysUtil.openPicturePicker(getActivity(), ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE);
                break;
            case R.id.top_menu_translate:
                intent.setAction(ENTER_TRANSLATE_ACTIVITY);
                break;
            case R.id.top_menu_settings:
                isDispatchMsg = false;
                enterSettings();
                break;
            default:
                isDispatchMsg = false;
                break;
        }
        if (isDispatchMsg) {
            // The intent goes to whichever component is activated at click time, with message code
            // 113, the same code Test3Component uses.
            mBaseFunc.dispatchMsg(this, mBaseFunc.getActivatedComponentId(), 113, intent);
        }
    }

    private void enterHelpPage() {
        int type;
        ComponentIdEnum activated = mBaseFunc.getActivatedComponentId();
        // The help type is 2 for the AR scan component and 1 for every other one, and is passed to
        // HelpActivity as the "type" extra.
        if (activated == ComponentIdEnum.COMP_ID_AR_SCAN) {
            type = 2;
        } else {
            type = 1;
        }
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra("type", type);
        getActivity().startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_HELP_PAGE);
    }

    private void enterSettings() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_SETTING_PAGE);
    }

    private void showViewByComponentId(ComponentIdEnum componentId) {
        // The buttons and the logo are all hidden first, so each show method only lists what its
        // layout adds. Without this, buttons from the previous layout would stay visible.
        hideAllView();
        switch (componentId) {
            case COMP_ID_SCAN_CODE:
                showScanView();
                break;
            case COMP_ID_GARBAGE_CLASSIFY:
                showGarbageView();
                break;
            case COMP_ID_TRANSLATE:
                showTranslateView();
                break;
            default:
                showDefaultView();
                break;
        }
    }

    private void hideAllView() {
        mBackButton.setVisibility(View.GONE);
        mCityButton.setVisibility(View.GONE);
        mHelpButton.setVisibility(View.GONE);
        mTranslateButton.setVisibility(View.GONE);
        mPhotoButton.setVisibility(View.GONE);
        mSettingsButton.setVisibility(View.GONE);
        mLogo.setVisibility(View.GONE);
    }

    private void showDefaultView() {
        mHelpButton.setVisibility(View.VISIBLE);
        mPhotoButton.setVisibility(View.VISIBLE);
        mSettingsButton.setVisibility(View.VISIBLE);
        mLogo.setVisibility(View.VISIBLE);
    }

    private void showTranslateView() {
        mBackButton.setVisibility(View.VISIBLE);
        // The back button doubles as a title, so each layout that shows it also sets its text.
        mBackButton.setText(R.string.translator);
        mTranslateButton.setVisibility(View.VISIBLE);
        mPhotoButton.setVisibility(View.VISIBLE);
    }

    private void showScanView() {
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setText(R.string.normal_service23);
        mPhotoButton.setVisibility(View.VISIBLE);
    }

    private void showGarbageView() {
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setText(R.string.normal_service25);
        mCityButton.setVisibility(View.VISIBLE);
    }
}
