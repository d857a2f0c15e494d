/*
 * Shows one garbage-classification result in a bottom sheet, with four correction candidates and a
 * free-text feedback panel. updateMap must run first: its map from title to TestDataBean supplies
 * display names and icons, and its name list decides which thank-you message feedback gets.
 * showResultsInBottomSheet renders the top result, then builds the index-aligned titleList and
 * recognitionList that fill the candidate items. Tapping a candidate shows it in the header, and
 * tapping it again goes back to the top result. The feedback editor swaps places with the result
 * view, and a submission goes to the GarbageFragmentCallback, which must be set with setCallBack
 * beforehand.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.Api;
import com.huawei.huaweilens.listener.GarbageFragmentCallback;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.model.TestDataBean;
import com.huawei.huaweilens.utils.CompatibleUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.GlideUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomGarbageFragment extends Fragment {

    /**
     * Title to bean lookup, replaced wholesale by updateMap; titles missing from it fall back to
     * the raw title text.
     */
    private Map<String, TestDataBean> mMap = new HashMap<>();
    /**
     * Names that count as known; submitted feedback that equals one exactly gets the plain
     * thank-you message.
     */
    private List<String> nameList = new ArrayList<>();

    /**
     * Candidate titles for items 1 to 4; entry i pairs with recognitionList entry i, so both lists
     * must grow and clear together.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Recognition> recognitionList = new ArrayList<>();
    private FragmentActivity mActivity;
    // 结果layout
    private RelativeLayout garbageResultRootLayout;
    protected LinearLayout garbageResultLayout;
    private ImageView ivLogo;
    protected TextView garbageName;
    private TextView moreInfo;
    private TextView item1;
    private TextView item2;
    private TextView item3;
    private TextView item4;
    private TextView item5;
    private LinearLayout feedbackCompleteArea;

    //反馈layout
    private View feedbackLayout;
    private EditText feedbackContent;
    private LottieAnimationView feedbackAnimationView;
    private TextView tvFeedBackResult;
    private TextView feedBackCancel;
    private TextView feedBackComplete;
    protected View feedbackTempView;

    //反馈内容表示
    private String tag;

    //回调
    private GarbageFragmentCallback mCallBack;

    /**
     * Full list from the last showResultsInBottomSheet; guess and selectedNone use it as a
     * "results are showing" guard.
     */
    private List<Recognition> myResults;

    //识别结果
    private Recognition result;

    public static BottomGarbageFragment newInstance() {
        return new BottomGarbageFragment();
    }

    @SuppressLint("ValidFragment")
    public BottomGarbageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for string lookups, the input method service and icon loading; code that runs
        // before attach would see null.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_garbage_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        garbageResultRootLayout = (RelativeLayout) view.findViewById(R.id.bottom_sheet_layout);
        garbageResultLayout = (LinearLayout) view.findViewById(R.id.bottom_sheet);
        ivLogo = (ImageView) view.findViewById(R.id.wasteImage);
        garbageName = (TextView) view.findViewById(R.id.detected_item_name);
        moreInfo = (TextView) view.findViewById(R.id.moreinfo);
        item5 = (TextView) view.findViewById(R.id.correction);
        item1 = (TextView) view.findViewById(R.id.correction_item1);
        item2 = (TextView) view.findViewById(R.id.correction_item2);
        item3 = (TextView) view.findViewById(R.id.correction_item3);
        item4 = (TextView) view.findViewById(R.id.correction_item4);
        feedbackLayout = view.findViewById(R.id.feedback_layout);
        feedbackCompleteArea = (LinearLayout) view.findViewById(R.id.feedbackCompleteArea);
        feedbackContent = (EditText) view.findViewById(R.id.feedbackContent);
        feedbackAnimationView = (LottieAnimationView) view.findViewById(R.id.feedback_complete_anim_view);
        feedbackTempView = view.findViewById(R.id.feedbackTempView);
        feedBackCancel = (TextView) view.findViewById(R.id.feedback_cancel);
        feedBackComplete = (TextView) view.findViewById(R.id.feedback_complete);
        tvFeedBackResult = (TextView) view.findViewById(R.id.tv_result);
        bindView();
    }

    private void bindView() {
        garbageResultRootLayout.setOnClickListener(mListener);
        moreInfo.setOnClickListener(mListener);
        item5.setOnClickListener(mListener);
        item1.setOnClickListener(mListener);
        item2.setOnClickListener(mListener);
        item3.setOnClickListener(mListener);
        item4.setOnClickListener(mListener);
        // When the sheet's top sits below mid-screen, feedbackTempView is shown; with a 2000 px
        // screen, a top at 1200 is over 1000, so it becomes visible. The listener runs on every
        // layout pass of the tree.
        final int heightPixels = SysUtil.getMetrics(mActivity).heightPixels;
        item3.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (garbageResultRootLayout.getTop() > heightPixels / 2) {
                feedbackTempView.setVisibility(View.VISIBLE);
            } else {
                feedbackTempView.setVisibility(View.GONE);
            }
        });
        feedBackCancel.setOnClickListener(mListener);
        feedBackComplete.setOnClickListener(mListener);
    }


    /**
     * Both collections are copied into existing containers rather than kept, so later changes by
     * the caller are not seen here.
     */
    public void updateMap(Map<String, TestDataBean> map, List<String> nameList) {
        mMap.clear();
        mMap.putAll(map);
        this.nameList.clear();
        this.nameList.addAll(nameList);
    }


    @SuppressLint("SetTextI18n")
    @UiThread
    public void showResultsInBottomSheet(List<Recognition> results, boolean isGuess, String id1Cn, String titleEn) {
        // results must be non-empty; element 0 is treated as the main recognition, and the header
        // uses the "maybe is" prefix with no override name or icon key.
        result = results.get(0);
        myResults = results;
        //重置意见反馈内容
        feedbackContent.setText("");
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
        showResultsContent(result, false, "", "");
        showResultsInCorrection(result, results);
    }

    /**
     * Always hides both feedback panels first, so even a null result leaves the result view in a
     * clean state. If isGuess is false and id1Cn is empty, the header reads "maybe is" plus the
     * level-3 Chinese name; a non-empty id1Cn always gives "this is" plus id1Cn. titleEn, when
     * given, picks the icon's bean instead of the result title.
     */
    private void showResultsContent(Recognition result, boolean isGuess, String id1Cn, String titleEn) {
        feedbackLayout.setVisibility(View.GONE);
        feedbackCompleteArea.setVisibility(View.GONE);
        if (result == null || result.getTitle() == null) {
            return;
        }
        if (TextUtils.isEmpty(id1Cn)) {
            if (isGuess) {
                garbageName.setText(mActivity.getString(R.string.garbage_hint_this_is) + getClass(result.getTitle(), 3, false));
            } else {
                garbageName.setText(mActivity.getString(R.string.garbage_hint_maybe_is) + getClass(result.getTitle(), 3, false));
            }
        } else {
            garbageName.setText(mActivity.getString(R.string.garbage_hint_this_is) + id1Cn);
        }
        TestDataBean testDataBean = null;
        if (!TextUtils.isEmpty(titleEn)) {
            testDataBean = mMap.get(titleEn);
        } else {
            testDataBean = mMap.get(result.getTitle());
        }
        if (testDataBean != null) {
            if (testDataBean.iconLocation != null) {
                // The icon path is relative and is joined to the API base address; without a bean
                // or path the previous image stays in ivLogo.
                GlideUtil.glideUrlToImageAndCache(mActivity, ivLogo, Api.getBaseHttpAddress() + testDataBean.iconLocation);
            }
        }
        garbageResultLayout.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void showResultsInCorrection(Recognition result, List<Recognition> results) {
        setItemClick();
        titleList.clear();
        recognitionList.clear();
        if (results == null || results.size() < 5) {
            return;
        }
        TestDataBean bean = mMap.get(result.getTitle());
        if (bean != null) {
            LogUtil.i(bean.toString());
            if (!TextUtils.isEmpty(bean.possible_L3_1) && !TextUtils.isEmpty(bean.possible_L3_2)) {
                refreshListWithTwo(bean, result, results);
            } else if (!TextUtils.isEmpty(bean.possible_L3_1)) {
                refreshListWithOne(bean, result, results);
            } else {
                refreshListWithNone(result, results);
            }
        } else {
            refreshListWithNone(result, results);
        }
        // Items with no matching titleList entry are left blank.
        updateData();
    }

    private void updateData() {
        item1.setText(itemText(0));
        item2.setText(itemText(1));
        item3.setText(itemText(2));
        item4.setText(itemText(3));
    }

    /**
     * Returns the level-3 Chinese name for candidate i, or "" past the end of titleList.
     */
    private String itemText(int i) {
        return i < titleList.size() ? getClass(titleList.get(i), 3, false) : "";
    }

    /**
     * Keeps result order and skips the main title and "others". For example, titles [A, B, others,
     * C, D] with main A give titleList [B, C, D], leaving item4 blank.
     */
    private void refreshListWithNone(Recognition result, List<Recognition> results) {
        for (int i = 0; i < results.size(); i++) {
            if (!TextUtils.equals(result.getTitle(), results.get(i).getTitle())
                    && !TextUtils.equals("others", results.get(i).getTitle())) {
                titleList.add(results.get(i).getTitle());
                recognitionList.add(results.get(i));
            }
        }
    }

    /**
     * The suggested title goes first, paired with results[0] as its recognition, and any result
     * with the same title is skipped so it is not listed twice. With suggestion S and titles [A,
     * B, S, C, D], main A gives [S, B, C, D].
     */
    private void refreshListWithOne(TestDataBean bean, Recognition result, List<Recognition> results) {
        titleList.add(bean.possible_L3_1);
        recognitionList.add(results.get(0));
        for (int i = 0; i < results.size(); i++) {
            if (!TextUtils.equals(bean.possible_L3_1, results.get(i).getTitle())
                    && !TextUtils.equals("others", results.get(i).getTitle())
                    && !TextUtils.equals(result.getTitle(), results.get(i).getTitle())) {
                titleList.add(results.get(i).getTitle());
                recognitionList.add(results.get(i));
            }
        }
    }

    /**
     * Both suggestions go first, each paired with results[0]; the loop then leaves out both
     * suggestions, "others" and the main title. This can yield more than four titles, but only the
     * first four are shown.
     */
    private void refreshListWithTwo(TestDataBean bean, Recognition result, List<Recognition> results) {
        titleList.add(bean.possible_L3_1);
        titleList.add(bean.possible_L3_2);
        recognitionList.add(results.get(0));
        recognitionList.add(results.get(0));
        for (int i = 0; i < results.size(); i++) {
            if (!TextUtils.equals(bean.possible_L3_1, results.get(i).getTitle())
                    && !TextUtils.equals("others", results.get(i).getTitle())
                    && !TextUtils.equals(bean.possible_L3_2, results.get(i).getTitle())
                    && !TextUtils.equals(result.getTitle(), results.get(i).getTitle())) {
                titleList.add(results.get(i).getTitle());
                recognitionList.add(results.get(i));
            }
        }
    }

    /**
     * Resets all four candidates to unselected black, so at most one is selected after
     * selectedItem.
     */
    private void setItemClick() {
        item1.setSelected(false);
        item2.setSelected(false);
        item3.setSelected(false);
        item4.setSelected(false);
        item1.setTextColor(Color.BLACK);
        item2.setTextColor(Color.BLACK);
        item3.setTextColor(Color.BLACK);
        item4.setTextColor(Color.BLACK);
    }

    /**
     * Only level 1 or 3 is mapped, in English or Chinese; any other level, or a title absent from
     * mMap, returns the title itself.
     */
    private String getClass(String title, int level, boolean isEn) {
        TestDataBean testDataBean = mMap.get(title);
        if (testDataBean == null) {
            return title;
        }
        if (level == 1 && isEn) {
            return testDataBean.id1_EN;
        } else if (level == 1 && !isEn) {
            return testDataBean.id1_CN;
        } else if (level == 3 && isEn) {
            return testDataBean.id3_EN;
        } else if (level == 3 && !isEn) {
            return testDataBean.id3_CN;
        } else {
            return title;
        }
    }

    /**
     * One shared listener dispatches by view id; each correction tap logs its own analytics event
     * before acting. Taps on the root layout reach the default branch and do nothing.
     */
    private View.OnClickListener mListener = (v) -> {
        switch (v.getId()) {
            case R.id.feedback_cancel: {
                feedBackCancelClick();
            }
            break;
            case R.id.feedback_complete: {
                feedBackCompleteClickCheck();
            }
            break;
            case R.id.correction_item1: {
                HiAnalyticToolsManager.getInstance().uploadEvent("1005");
                correctionItemClick(v, 0);
            }
            break;
            case R.id.correction_item2: {
                HiAnalyticToolsManager.getInstance().uploadEvent("1006");
                correctionItemClick(v, 1);
            }
            break;
            case R.id.correction_item3: {
                HiAnalyticToolsManager.getInstance().uploadEvent("1007");
                correctionItemClick(v, 2);
            }
            break;
            case R.id.correction_item4: {
                HiAnalyticToolsManager.getInstance().uploadEvent("1008");
                correctionItemClick(v, 3);
            }
            break;
            case R.id.correction: {
                HiAnalyticToolsManager.getInstance().uploadEvent("1009");
                correctionClick();
            }
            break;
            case R.id.moreinfo: {
                // Needs setCallBack to have run; a null callback here would throw.
                mCallBack.toCityStandard();
            }
            default:
                break;
        }
    };

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (mActivity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is cleared first so the editor does not reopen the keyboard after it hides.
            feedbackContent.clearFocus();
            imm.hideSoftInputFromWindow(feedbackContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void feedBackCancelClick() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1010");
        hideKeyboard();
        clickCancel();
    }

    /**
     * Restores the result view and clears the draft, undoing correctionClick.
     */
    private void clickCancel() {

        feedbackContent.setText("");
        feedbackLayout.setVisibility(View.GONE);
        feedbackCompleteArea.setVisibility(View.GONE);
        garbageResultLayout.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);
    }

    private void correctionClick() {
        garbageResultLayout.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.VISIBLE);
        showKeyboard(feedbackContent);
    }

    private void showKeyboard(EditText feedbackContent) {
        // The editor is made focusable in touch mode and focused before showSoftInput, which needs
        // a focused target view.
        feedbackContent.setFocusable(true);
        feedbackContent.setFocusableInTouchMode(true);
        feedbackContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(feedbackContent, 0);
    }

    /**
     * 已确认过则直接提交反馈，否则先弹窗确认
     */
    private void feedBackCompleteClickCheck() {
        if (SettingInfo.getInstance().isCheckSecleted()) {
            feedBackCompleteClick();
        } else {
            // The root stays hidden while the dialog is up. The first callback restores it and
            // cancels the feedback. The second restores it, stores the confirmation flag so later
            // submissions skip the dialog, and submits.
            garbageResultRootLayout.setVisibility(View.GONE);
            DialogUtil.getInstance().showNormalDialog(mActivity,
                    mActivity.getResources().getString(R.string.plan_title_text_grab),
                    () -> {
                        garbageResultRootLayout.setVisibility(View.VISIBLE);
                        feedBackCancelClick();
                    },
                    () -> {
                        garbageResultRootLayout.setVisibility(View.VISIBLE);
                        SettingInfo.getInstance().setCheckSecleted(true);
                        feedBackCompleteClick();
                    }
            );
        }
    }

    private void feedBackCompleteClick() {
        // The event is logged before the empty check, so a tap on an empty editor is still
        // counted, and the panel stays open.
        HiAnalyticToolsManager.getInstance().uploadEvent("1011");
        String content = feedbackContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        hideKeyboard();
        clickComlete(content);
    }

    /**
     * The message depends on an exact, case-sensitive match against nameList. The tag is the text
     * plus ",3"; for example "battery" becomes "battery,3". It is then cleared so a later guess
     * can record a new tag. mCallBack must be set.
     */
    public void clickComlete(String content) {
        feedbackLayout.setVisibility(View.GONE);
        garbageResultLayout.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        feedbackCompleteArea.setVisibility(View.VISIBLE);
        boolean isContain = false;
        for (String data : nameList) {
            if (content.equals(data)) {
                isContain = true;
                break;
            }
        }
        if (isContain) {
            tvFeedBackResult.setText(mActivity.getString(R.string.garbage_hint_thank_for_feedback));
        } else {
            tvFeedBackResult.setText(mActivity.getString(R.string.garbage_hint_thank_feedback_and_learn));
        }
        feedbackAnimationView.setAnimation("feedback_data.json");
        feedbackAnimationView.playAnimation();
        tag = content + ",3";
        mCallBack.uploadInfo(tag, "GarbageClassification");
        tag = "";
        HiAnalyticToolsManager.getInstance().uploadEvent("1003");
    }

    /**
     * A second tap on the selected item deselects it; a tap on any other item moves the selection
     * there.
     */
    private void correctionItemClick(View view, int i) {
        if (view.isSelected()) {
            selectedNone(view);
        } else {
            selectedItem(view, i);
        }
    }

    private void selectedNone(View view) {
        view.setSelected(false);
        CompatibleUtil.setTextViewColor((TextView) view, R.color.black);
        if (myResults != null) {
            // Goes back to the main result with its "maybe is" header.
            showResultsContent(result, false, "", "");
        }
    }

    private void selectedItem(View view, int i) {
        setItemClick();
        view.setSelected(true);
        CompatibleUtil.setTextViewColor((TextView) view, R.color.white);
        guess(i);
    }

    private void guess(int i) {
        // Items with no candidate (i past recognitionList) do nothing, apart from the selection
        // colour already set.
        if (myResults == null || myResults.size() < 5 || i >= recognitionList.size()) {
            return;
        }
        // Passing the candidate's Chinese name as id1Cn gives the header "this is <name>", and
        // passing its title as titleEn loads that candidate's icon.
        showResultsContent(recognitionList.get(i), true, getClass(titleList.get(i), 3, false), titleList.get(i));
        // Only the first guess since the last submission records a tag; it names the main result
        // with ",1".
        if (TextUtils.isEmpty(tag)) {
            tag = result.getTitle() + ",1";
        }
    }

    public void setCallBack(GarbageFragmentCallback callBack) {
        mCallBack = callBack;
    }

    /**
     * Variant for callers that already hold an InputMethodManager; unlike hideKeyboard() it has no
     * null guard.
     */
    public void hideKeyboard(InputMethodManager imm) {
        feedbackContent.clearFocus();
        imm.hideSoftInputFromWindow(feedbackContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            hideKeyboard();
        } else {
            if (feedbackLayout.getVisibility() == View.VISIBLE) {
                showKeyboard(feedbackContent);
            }
        }
    }
}
