/*
 * Runs the entertainment overlay on the camera screen: a horizontal list of GameInfo props that
 * slides up and down, a selection kept in checkPosition, and a leave-game popup. The constructor
 * binds views, sets click handlers and asks EntertainPresenterImpl to load the list data.
 * setGameList, received through EntertainCallback, builds the adapter, which then reports taps
 * through onItemClick. Confirming a selection, confirming the popup and showing or hiding the list
 * all report to the EntertainCameraCallback. Several visibility methods post their view changes to
 * the UI thread.
 */
package com.huawei.huaweilens.component;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.adapter.EntertainPropsAdapter;
import com.huawei.huaweilens.customview.BasePopupWindow;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.listener.EntertainCallback;
import com.huawei.huaweilens.listener.EntertainCameraCallback;
import com.huawei.huaweilens.listener.OnRecyclerItemClickListener;
import com.huawei.huaweilens.model.GameInfo;
import com.huawei.huaweilens.presenter.EntertainPresenterImpl;
import com.huawei.huaweilens.utils.PopupWindowManger;

import java.util.List;

/**
 * Also acts as the adapter's item click listener and as a camera switcher whose switch methods
 * only log.
 */
public class EntertainComponent implements View.OnClickListener, AbstractCameraConnectionFragment.CameraSwitcher
        , EntertainCallback, OnRecyclerItemClickListener {
    /**
     * Marks that no prop is selected; the bounds check in selectePosition ignores it.
     */
    private static final int DEFAULT_POSITION = -1;

    private CameraActivity mActivity;

    private RelativeLayout rlFunplayBottom;// XML中放置细节箭头的容器
    private RelativeLayout funplayLayout; // XML中整个趣玩的布局
    private RecyclerView rvEntertainProps;
    private LinearLayout llEntertainProps;
    private int checkPosition;
    private EntertainPresenterImpl funPresenter;
    private List<GameInfo> mGameList;
    private View ivPropsButtom;
    private ImageView ivEntertainIcon;
    private LinearLayoutManager linearLayoutManager;
    private EntertainPropsAdapter adapter;
    private EntertainCameraCallback mEntertainCameraCallback;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private TextView tvCheckProps;
    private View listVirtualView;
    private View takePhotoVirtualView;
    private BasePopupWindow popupWindow;
    private TextView tvCancelLeaveGame;
    private TextView tvTrueLeaveGame;
    private RadioGroup mGroup;
    /**
     * mGroup and mCheckedId hold the radio choice passed to selectRadioGropWhenGame until the
     * leave-game popup is confirmed.
     */
    private int mCheckedId;
    /**
     * Set by clickMore before the popup is shown and cleared by the popup's dismiss listener, so
     * it only affects the popup that clickMore opened.
     */
    private boolean isFromClickMore = false;


    public EntertainComponent(CameraActivity activity, EntertainCameraCallback callback) {
        this.mActivity = activity;
        this.mEntertainCameraCallback = callback;

        // Views must be found before listeners are bound and before the presenter loads data into
        // the list.
        initView();
        bindView();
        initData();
    }


    private void initView() {

        funplayLayout = mActivity.findViewById(R.id.entertain_layout);
        rlFunplayBottom = mActivity.findViewById(R.id.rl_entertain_ux);
        rvEntertainProps = mActivity.findViewById(R.id.rv_entertain_props);
        llEntertainProps = mActivity.findViewById(R.id.ll_entertain_props);
        ivPropsButtom = mActivity.findViewById(R.id.iv_props_button);
        listVirtualView = mActivity.findViewById(R.id.entertain_virtual_bottom_view);
        takePhotoVirtualView = mActivity.findViewById(R.id.takephoto_virtual_bottom_view);
        ivEntertainIcon = mActivity.findViewById(R.id.iv_entertain_icon);
        tvCheckProps = mActivity.findViewById(R.id.tv_check_props);

        linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvEntertainProps.setLayoutManager(linearLayoutManager);


    }

    private void bindView() {
        ivPropsButtom.setOnClickListener(this::onClick);
        tvCheckProps.setOnClickListener(this::onClick);
    }

    private void initData() {
        funPresenter = new EntertainPresenterImpl(mActivity, this);
        funPresenter.initRecycleViewData();
        checkPosition = DEFAULT_POSITION;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_props_button:
                showEntertainList();
                break;
            case R.id.tv_check_props:
                selectePosition();
                break;
            // Both popup buttons share this handler; popupWindow refers to the most recently shown
            // popup.
            case R.id.tv_cancel_leave_game:
                popupWindow.dismiss();
                break;
            case R.id.tv_true_leave_game:
                // Confirming after clickMore hands control to the callback's clickMore. Otherwise
                // the overlay is hidden and the stored radio group choice is forwarded.
                if (isFromClickMore) {
                    mEntertainCameraCallback.clickMore();
                    popupWindow.dismiss();
                } else {
                    setLayoutGone();
                    mEntertainCameraCallback.selectedBaseRadioGroup(mGroup, mCheckedId);
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示娱乐列表
     */
    private void showEntertainList() {
        mEntertainCameraCallback.setCameraFirstMenuVisible(View.INVISIBLE);
        setListShow();
        rlFunplayBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏娱乐列表
     */
    private void hideEntertainList() {
        mEntertainCameraCallback.setCameraFirstMenuVisible(View.VISIBLE);
        setListHide();
        rlFunplayBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selection and starts power detection at once, while the visibility changes are
     * posted to the UI thread.
     */
    public void setLayoutGone() {
        checkPosition = DEFAULT_POSITION;
        mActivity.startPowerDetect();
        mActivity.runOnUiThread(() -> {
            funplayLayout.setVisibility(View.INVISIBLE);
            rlFunplayBottom.setVisibility(View.INVISIBLE);
            llEntertainProps.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Shows the overlay in game mode: the props button is hidden and the prop list slides away,
     * while the bottom container stays visible.
     */
    public void setGameView() {
        mActivity.runOnUiThread(() -> {
            mEntertainCameraCallback.setCameraFirstMenuVisible(View.INVISIBLE);
            funplayLayout.setVisibility(View.VISIBLE);
            ivPropsButtom.setVisibility(View.INVISIBLE);
            rlFunplayBottom.setVisibility(View.VISIBLE);
            setListHide();
        });
    }

    public void setLayoutVisible() {
        mActivity.stopPowerDetectKeepScreen();
        checkPosition = DEFAULT_POSITION;
        // adapter.updateUi runs before posting, so setGameList must already have created the
        // adapter.
        adapter.updateUi(checkPosition);
        mActivity.runOnUiThread(() -> {
            funplayLayout.setVisibility(View.VISIBLE);
            ivPropsButtom.setVisibility(View.VISIBLE);
            rlFunplayBottom.setVisibility(View.VISIBLE);
            llEntertainProps.setVisibility(View.INVISIBLE);
            ivEntertainIcon.setImageResource(R.mipmap.ic_daoju);
        });
    }

    /**
     * Unlike setLayoutVisible, this keeps the current selection and leaves the props button and
     * the list visibility unchanged.
     */
    public void entertainResume() {
        mActivity.stopPowerDetectKeepScreen();

        mActivity.runOnUiThread(() -> {
            funplayLayout.setVisibility(View.VISIBLE);
            rlFunplayBottom.setVisibility(View.VISIBLE);
            ivEntertainIcon.setImageResource(R.mipmap.ic_daoju);
        });
    }


    /**
     * Only records and highlights the item; nothing starts until tv_check_props is tapped.
     */
    @Override
    public void onItemClick(int position) {
        checkPosition = position;
        adapter.updateUi(checkPosition);
    }


    private void selectePosition() {
        // Requires mGameList to be set. With checkPosition at -1 or past the end of the list,
        // nothing happens.
        if (checkPosition >= 0 && checkPosition < mGameList.size()) {

            // A tag equal to quwanActivity, ignoring case, opens the AR fun flow. Any other tag
            // starts that game and shows its icon on the entertain icon.
            if ("quwanActivity".equalsIgnoreCase(mGameList.get(checkPosition).getTag())) {
                mEntertainCameraCallback.enterToArFun();
            } else {
                mEntertainCameraCallback.entertainToGame(mGameList.get(checkPosition).getTag());
                ivEntertainIcon.setImageResource(mGameList.get(checkPosition).getIcon());
            }
        }
    }

    /**
     * Clears the selection, then hides the list if it is showing.
     */
    public void selectSky() {
        checkPosition = DEFAULT_POSITION;
        adapter.updateUi(checkPosition);
        onBackClick();
    }


    @Override
    public void setGameList(List<GameInfo> games) {
        mGameList = games;
        adapter = new EntertainPropsAdapter(mActivity, games);
        adapter.setItemClickListener(this);
        rvEntertainProps.setAdapter(adapter);

    }


    @Override
    public boolean onBackClick() {
        // isShown is true only when the list and all its ancestors are visible. The method returns
        // false after hiding the list and true when there was nothing to hide.
        if (rvEntertainProps.isShown()) {
            hideEntertainList();
            return false;
        }
        return true;

    }

    @Override
    public void switchToFront() {
        LogUtil.i("switchToFront");
    }

    @Override
    public void switchToBack() {
        LogUtil.i("switchToBack");
    }

    /**
     * Applies one visibility value, such as View.VISIBLE or View.GONE, to both virtual views.
     */
    public void setVirtualView(int visible) {

        takePhotoVirtualView.setVisibility(visible);
        listVirtualView.setVisibility(visible);
    }

    /**
     * 设置隐藏娱乐列表的动画
     */
    private void setListHide() {
        setHideAction(llEntertainProps);
    }

    /**
     * 设置显示娱乐列表的动画
     */
    private void setListShow() {
        setShowAction(llEntertainProps);
    }

    /**
     * 实现娱乐道具的展示动画效果
     */
    private void setShowAction(View view) {
        view.setVisibility(View.VISIBLE);
        // The animation is created on first use and reused afterwards.
        if (mShowAction == null) {
            // 从自身高度的下方滑入原位置
            mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(300);
        }
        view.startAnimation(mShowAction);

    }

    /**
     * 实现娱乐道具的隐藏动画效果
     */
    private void setHideAction(View view) {
        // The end listener is attached once and keeps the view from the first call; the only
        // caller always passes llEntertainProps.
        if (mHiddenAction == null) {
            // 从原位置向下滑出自身高度
            mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            mHiddenAction.setDuration(300);

            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation moves only the drawing, so without this the list would
                    // reappear in place once the slide-out ends.
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(mHiddenAction);
    }

    public void selectRadioGropWhenGame(RadioGroup mGroup, int checkedId) {
        // The dialog is shown first, but the stored group and ID are read only when its confirm
        // button is tapped.
        this.showDeleteLastDialog();
        this.mCheckedId = checkedId;
        this.mGroup = mGroup;
    }

    public void clickMore() {
        // Must be set before the popup opens so that the confirm button routes to clickMore.
        isFromClickMore = true;
        this.showDeleteLastDialog();

    }

    public void showDeleteLastDialog() {
        // Each call inflates a new popup and replaces popupWindow and the two button fields.
        PopupWindowManger manger = new PopupWindowManger(mActivity);
        View popView = mActivity.getLayoutInflater().inflate(R.layout.dialog_exit_game, null);
        tvCancelLeaveGame = popView.findViewById(R.id.tv_cancel_leave_game);
        tvTrueLeaveGame = popView.findViewById(R.id.tv_true_leave_game);
        tvCancelLeaveGame.setOnClickListener(this::onClick);
        tvTrueLeaveGame.setOnClickListener(this::onClick);
        popupWindow = manger.showPopUpWindow(popView);
        // Any dismissal, by a button or otherwise, clears isFromClickMore and sets the activity
        // background alpha back to 1.0.
        popupWindow.setOnDismissListener(() -> {
            isFromClickMore = false;
            manger.setBackgroundAlpha(mActivity, 1.0f);
        });


    }


}
