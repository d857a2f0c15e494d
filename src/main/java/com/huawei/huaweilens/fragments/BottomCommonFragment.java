/*
 * Drives the bottom card that shows a general recognition result and collects feedback on it.
 * refreshData fills in the name, description, avatar and logo for the result's domain, then resets
 * the card to show search links; the satisfaction icon swaps those links for a feedback panel. The
 * two preset feedback choices and the free-text choice all upload through the host
 * CameraActivity's uploadGarbageInfo. After a preset choice, TimeHandler reverts the panel one
 * second later unless isReturnSearch has been set again. The free-text popup and the success popup
 * call back into CameraActivity to hide or restore its picture controls. onViewCreated must run
 * before refreshData or any click, because it binds the views and creates the handler.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.customview.BasePopupWindow;
import com.huawei.huaweilens.listener.PopupWindowCallback;
import com.huawei.huaweilens.utils.BottomAvatarUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.GlideUtil;
import com.huawei.huaweilens.utils.PopupWindowManger;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

/**
 * Listens for clicks on the feedback options, the free-text popup buttons and the satisfaction
 * icon, and receives show and dismiss callbacks from the free-text popup.
 */
public class BottomCommonFragment extends Fragment implements View.OnClickListener, PopupWindowCallback {
    private RelativeLayout commonFeedbackLayout;
    private RelativeLayout searchMoreLayout;
    private RelativeLayout commonFeedbackResult;
    private RelativeLayout commonFeedbackProblem;
    private TextView commonFeedbackError;
    private TextView commonFeedbackNo;
    private TextView commonFeedbackOther;
    private EditText editText;
    private ImageView imgCommonFeedback;
    /**
     * Holds the free-text feedback popup; it is set on each "other" click and dismissed by cancel
     * or by a submission.
     */
    private BasePopupWindow pop;
    /**
     * Becomes true once a free-text message passes the network check, so that isDismiss does not
     * restore the picture controls after a submission.
     */
    private boolean flagFeedback;
    /**
     * Reverts the feedback result view after a one-second delay; see onClick.
     */
    private TimeHandler timeHandler;
    public ImageView ivAvatarCommon;
    public ImageView ivAvatarCar;
    private ImageView ivLogoCommon;
    private ImageView ivLogoCar;
    private TextView tvName;
    private TextView tvDesc;
    public TextView tvEncyclopedia;
    private ImageView ivSearchBaidu;
    private ImageView ivSearchSina;
    private ImageView ivSearchZhihu;
    private FragmentActivity mActivity;
    /**
     * Set to true by every call to showAndHideCommonFeedback and to false after feedback is sent;
     * a pending TimeHandler message only acts while this is false.
     */
    private boolean isReturnSearch;
    /**
     * Holds the host cast in onViewCreated, or null when the host is another activity type.
     */
    private CameraActivity cameraActivity;

    public static BottomCommonFragment newInstance() {
        return new BottomCommonFragment();
    }

    /**
     * Fragments need a public no-argument constructor, because the framework uses it to recreate
     * them.
     */
    @SuppressLint("ValidFragment")
    public BottomCommonFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that setByUseSuperAutomobile can look up strings through the activity.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_bottom_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Besides casting the host, this decides in initView whether the satisfaction icon gets a
        // click listener.
        if (getActivity() instanceof CameraActivity) {
            cameraActivity = (CameraActivity) getActivity();
        } else {
            cameraActivity = null;
        }
        initView(view);
        // The handler is created here on the thread running onViewCreated, so its delayed messages
        // change views on that same thread.
        timeHandler = new TimeHandler();
    }

    private void initView(View rootView) {
        commonFeedbackLayout = rootView.findViewById(R.id.common_feedback_layout);
        commonFeedbackProblem = rootView.findViewById(R.id.common_feedback_problem);
        commonFeedbackError = rootView.findViewById(R.id.common_feedback_error);
        commonFeedbackNo = rootView.findViewById(R.id.common_feedback_no);
        commonFeedbackOther = rootView.findViewById(R.id.common_feedback_other);
        commonFeedbackResult = rootView.findViewById(R.id.common_feedback_result);
        commonFeedbackNo.setOnClickListener(this);
        commonFeedbackError.setOnClickListener(this);
        commonFeedbackOther.setOnClickListener(this);
        searchMoreLayout = rootView.findViewById(R.id.search_more_layout);
        imgCommonFeedback = rootView.findViewById(R.id.ic_normal_feedback);
        // Without a CameraActivity host, the icon stays inert and the feedback panel can never be
        // opened.
        if (cameraActivity != null) {
            imgCommonFeedback.setOnClickListener(this);
        }
        ivAvatarCommon = rootView.findViewById(R.id.ivAvatarCommon);
        ivAvatarCar = rootView.findViewById(R.id.ivAvatarCar);
        ivLogoCommon = rootView.findViewById(R.id.ivLogoCommon);
        ivLogoCar = rootView.findViewById(R.id.ivLogoCar);
        tvName = rootView.findViewById(R.id.tvName);
        tvDesc = rootView.findViewById(R.id.tvDesc);
        tvEncyclopedia = rootView.findViewById(R.id.tvEncyclopedia);
        ivSearchBaidu = rootView.findViewById(R.id.iv_search_baidu);
        ivSearchSina = rootView.findViewById(R.id.iv_search_sina);
        ivSearchZhihu = rootView.findViewById(R.id.iv_search_zhihu);
        // Each search icon reads a base address from properties by its key and appends the current
        // name to it.
        ivSearchBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNormalWebSearchMore(PropertiesUtil.getValue("GO_SEARCH_FOR_BAIDU"));
            }
        });
        ivSearchSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNormalWebSearchMore(PropertiesUtil.getValue("GO_SEARCH_FOR_SINA"));
            }
        });
        ivSearchZhihu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNormalWebSearchMore(PropertiesUtil.getValue("GO_SEARCH_FOR_ZHIHU"));
            }
        });
    }

    /**
     * Fills the card for a new result; an empty name leaves the previous name text in place.
     */
    public void refreshData(Context context, String name, String desc, String imgUrl, int domainId, boolean isMultiDomain) {
        if (!SysUtil.isEmpty(name)) {
            tvName.setText(name);
        }
        if (!SysUtil.isEmpty(desc)) {
            // 如果名字大于15个字，描述超过一行是则不要了
            if (!SysUtil.isEmpty(name) && name.length() > 15) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(desc);
                tvDesc.setVisibility(View.VISIBLE);
            }
        } else {
            tvDesc.setVisibility(View.GONE);
        }
        // All four image views are hidden first, so only the pair for the current domain can end
        // up shown.
        ivAvatarCommon.setVisibility(View.GONE);
        ivLogoCommon.setVisibility(View.GONE);
        ivAvatarCar.setVisibility(View.GONE);
        ivLogoCar.setVisibility(View.GONE);
        // Domain 106 uses the car avatar, the car logo and the car "more" text; every other id
        // uses the common views.
        if (domainId == 106) {
            // The car avatar ends VISIBLE after the load call, even when imgUrl is empty.
            ivAvatarCar.setVisibility(View.INVISIBLE);
            tvEncyclopedia.setText(R.string.layout_bottom_car_more);
            if (!SysUtil.isEmpty(imgUrl)) {
                GlideUtil.glideUrlToImage(context, ivAvatarCar, imgUrl);
            }
            ivAvatarCar.setVisibility(View.VISIBLE);
            ivLogoCar.setVisibility(View.VISIBLE);
        } else {
            // This branch never sets the common avatar to VISIBLE itself; with an empty imgUrl it
            // stays INVISIBLE and still takes up layout space.
            ivAvatarCommon.setVisibility(View.INVISIBLE);
            tvEncyclopedia.setText(R.string.normal_service31);
            if (!SysUtil.isEmpty(imgUrl)) {
                BottomAvatarUtil.resizeImageView(context, imgUrl, ivAvatarCommon);
            }
            ivLogoCommon.setVisibility(View.VISIBLE);
        }
        // Resets the card to its search-links state with the feedback panel closed and the choice
        // list showing.
        searchMoreLayout.setVisibility(View.VISIBLE);
        commonFeedbackLayout.setVisibility(View.GONE);
        commonFeedbackProblem.setVisibility(View.VISIBLE);
        commonFeedbackResult.setVisibility(View.GONE);
        imgCommonFeedback.setImageResource(R.mipmap.ic_manyidu);
        // The "No" option is shown again here, because an earlier result with an unknown domain
        // may have hidden it.
        commonFeedbackNo.setVisibility(View.VISIBLE);
        setByUseSuperAutomobile(domainId, isMultiDomain);
        // Passing true only sets isReturnSearch, so a revert still pending from earlier feedback
        // leaves the new card untouched.
        showAndHideCommonFeedback(true);
    }

    /**
     * 按识别类型设置反馈选项的文字，未知类型隐藏“没有”选项
     */
    private void setByUseSuperAutomobile(int domainId, boolean isMultiDomain) {
        // Multi-domain results are labelled like cars; for example, domainId 104 with
        // isMultiDomain true gets the car texts.
        if (isMultiDomain) {
            domainId = 106;
        }
        if (domainId == 106) {
            commonFeedbackNo.setText(mActivity.getString(R.string.common_feedback_car_no));
            commonFeedbackError.setText(mActivity.getString(R.string.common_feedback_car_error));
        } else if (domainId == 109) {
            commonFeedbackNo.setText(mActivity.getString(R.string.common_feedback_famous_no));
            commonFeedbackError.setText(mActivity.getString(R.string.common_feedback_famous_error));
        } else if (domainId == 104) {
            commonFeedbackNo.setText(mActivity.getString(R.string.common_feedback_animal_no));
            commonFeedbackError.setText(mActivity.getString(R.string.common_feedback_animal_error));
        } else if (domainId == 0) {
            commonFeedbackNo.setText(mActivity.getString(R.string.common_feedback_celebrity_no));
            commonFeedbackError.setText(mActivity.getString(R.string.common_feedback_celebrity_error));
        } else {
            commonFeedbackError.setText(mActivity.getString(R.string.common_feedback_error));
            commonFeedbackNo.setVisibility(View.GONE);
        }
    }

    // 用识别出的名称拼接搜索地址并打开
    private void goNormalWebSearchMore(String baseUrl) {
        // If no name has been shown yet, the search is logged as failed and nothing is opened.
        if (tvName == null || TextUtils.isEmpty(tvName.getText().toString())) {
            LogUtil.e("goNormalWebSearchMore.fail");
            return;
        }
        // The displayed name is URL-encoded and appended to the base address.
        CommonUtil.openActionView(getActivity(), baseUrl + android.net.Uri.encode(tvName.getText().toString()));
    }

    private void showAndHideCommonFeedback(boolean flagResult) {
        // Any call, including the reset from refreshData, makes a pending TimeHandler message do
        // nothing.
        isReturnSearch = true;
        // 刷新结果时只重置状态，不切换反馈面板
        if (flagResult) {
            return;
        }
        // Opening hides the search links and swaps the icon. Closing also restores the choice list
        // and hides the result view, so the next opening starts at the choices.
        if (commonFeedbackLayout.getVisibility() == View.GONE) {
            commonFeedbackLayout.setVisibility(View.VISIBLE);
            searchMoreLayout.setVisibility(View.GONE);
            imgCommonFeedback.setImageResource(R.mipmap.ic_manyidu_change);
        } else {
            commonFeedbackLayout.setVisibility(View.GONE);
            commonFeedbackProblem.setVisibility(View.VISIBLE);
            commonFeedbackResult.setVisibility(View.GONE);
            searchMoreLayout.setVisibility(View.VISIBLE);
            imgCommonFeedback.setImageResource(R.mipmap.ic_manyidu);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The popup's cancel and complete buttons reach this method too, because they are
        // registered with this listener in the "other" case.
        switch (view.getId()) {
            case R.id.common_feedback_error:
                // The option's displayed text is the message that gets uploaded. When offline,
                // only a toast appears and the panel stays on the choices.
                if (checkIsJoinPlan(commonFeedbackError.getText().toString())) {
                    commonFeedbackResult.setVisibility(View.VISIBLE);
                    commonFeedbackProblem.setVisibility(View.GONE);
                    // Cleared so that the message sent after 1000 ms actually reverts the panel;
                    // opening or closing the panel before then sets it again and cancels the
                    // revert.
                    isReturnSearch = false;
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
                break;
            case R.id.common_feedback_no:
                if (checkIsJoinPlan(commonFeedbackNo.getText().toString())) {
                    commonFeedbackResult.setVisibility(View.VISIBLE);
                    commonFeedbackProblem.setVisibility(View.GONE);
                    isReturnSearch = false;
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
                break;
            case R.id.common_feedback_other:
                // Reset so that closing the popup without submitting restores the picture controls
                // through isDismiss.
                flagFeedback = false;
                PopupWindowManger popupWindowManger1 = new PopupWindowManger(getContext());
                final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_feedback_other, null);
                contentView.findViewById(R.id.common_feedback_other_cancel).setOnClickListener(this);
                contentView.findViewById(R.id.common_feedback_other_complete).setOnClickListener(this);
                TextView tvTitle = contentView.findViewById(R.id.dialog_Common_feedback_other_title);
                tvTitle.setText(getString(R.string.common_hint_title));
                editText = contentView.findViewById(R.id.common_feedback_other_edit);
                // Passing this as the callback makes the popup report isShow and isDismiss back
                // here.
                pop = popupWindowManger1.showBottomAtPatent(contentView, this);
                PopupWindowManger.popupInputMethodWindow(editText, timeHandler);
                break;
            case R.id.common_feedback_other_cancel:
                // Relies on pop having been set by an earlier "other" click, since the cancel
                // button only exists inside that popup.
                pop.dismiss();
                break;
            case R.id.common_feedback_other_complete:
                // Empty input is ignored and the popup stays open. Whitespace-only input such as "
                // " has length 2 and is still submitted.
                if (editText != null && editText.getText().toString().length() > 0) {
                    feedbackOtherComplete(editText.getText().toString());
                }
                break;
            case R.id.ic_normal_feedback:
                showAndHideCommonFeedback(false);
                break;
            default:
                break;
        }
    }

    /**
     * @param message 提交的信息
     */
    private void feedbackOtherComplete(final String message) {
        // When offline, a toast appears, the popup stays open with its text, and flagFeedback is
        // unchanged.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(getContext(), R.string.net_error_link);
            return;
        }
        // Set before the popup is dismissed, so that isDismiss, if this dismissal triggers it,
        // leaves the picture controls hidden.
        flagFeedback = true;
        if (pop != null) {
            pop.dismiss();
        }
        // Once consent has been saved, the message is uploaded straight away. Otherwise the
        // consent dialog below must be confirmed first.
        if (SettingInfo.getInstance().isCheckSecleted()) {// 不需要弹框
            isReturnSearch = false;
            cameraActivity.uploadGarbageInfo(message, "airlens-normal");
            startWindowFeedback();
        } else {
            // 第一次需要弹框
            View viewCommom = getLayoutInflater().inflate(R.layout.dialog_baidu_agree, null);
            final MyDialog myDialog = DialogUtil.getInstance().showExperienceDiaglog(getContext(), mActivity.getString(R.string.plan_hint_feedback), viewCommom);
            viewCommom.findViewById(R.id.dialog_right_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // Saving consent here means later submissions skip this dialog.
                    SettingInfo.getInstance().setCheckSecleted(true);
                    isReturnSearch = false;
                    cameraActivity.uploadGarbageInfo(message, "airlens-normal");
                    startWindowFeedback();
                }
            });
            // Declining uploads nothing and restores the picture controls. The text popup is
            // already dismissed by then, so the typed message is dropped.
            viewCommom.findViewById(R.id.dialog_left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    cameraActivity.setPicLinearVisibility(true);
                }
            });
        }
    }

    // 显示反馈成功的弹窗，关闭时收起底部卡片
    private void startWindowFeedback() {
        // Shows the success popup. Closing it, by its close icon or any other dismissal, runs the
        // listener that closes the result sheet, hides the normal card and clears the ring view.
        final PopupWindowManger popupWindowManger = new PopupWindowManger(getContext());
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_feedback_ok, null);
        final BasePopupWindow pop1 = popupWindowManger.showBottomAtPatentCommonFeedback(contentView);
        ImageView imageView = contentView.findViewById(R.id.dialog_common_feedback_close_img);
        imageView.setOnClickListener(v -> pop1.dismiss());
        pop1.setOnDismissListener(() -> {
            cameraActivity.closePicBottomSheet();
            cameraActivity.normalCardBottom.setVisibility(View.GONE);
            cameraActivity.clearRingView();
        });
    }

    /**
     * 有网络时上报反馈信息
     *
     * @param message 提交的信息
     * @return 是否已上报
     */
    private boolean checkIsJoinPlan(String message) {
        // Returns false only when offline. A true result means the upload call was made, not that
        // it succeeded.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(getContext(), R.string.net_error_link);
            return false;
        }
        cameraActivity.uploadGarbageInfo(message, "airlens-normal");
        return true;
    }

    @Override
    public void isDismiss() {
        // A popup closed without a submission brings the picture controls back.
        if (!flagFeedback) {
            cameraActivity.setPicLinearVisibility(true);
        }
    }

    @Override
    public void isShow() {
        // The picture controls and the normal card stay hidden while the free-text popup is shown.
        cameraActivity.setPicLinearVisibility(false);
        cameraActivity.normalCardBottom.setVisibility(View.GONE);
    }

    @SuppressWarnings("HandlerLeak")
    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 没有返回搜索的情况下
            if (!isReturnSearch) {
                // Returns the card to the same closed state that showAndHideCommonFeedback
                // produces when it closes the panel.
                commonFeedbackResult.setVisibility(View.GONE);
                commonFeedbackProblem.setVisibility(View.VISIBLE);
                commonFeedbackLayout.setVisibility(View.GONE);
                searchMoreLayout.setVisibility(View.VISIBLE);
                imgCommonFeedback.setImageResource(R.mipmap.ic_manyidu);
            }
        }
    }
}
