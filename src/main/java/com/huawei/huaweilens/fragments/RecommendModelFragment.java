/*
 * Shows a horizontal list of products for one catalog and the photo and video shutter controls
 * laid over the camera screen in QuWanActivity. The product list is fetched with
 * PublicManager.getProductList, and the shared datas list is filled in place by
 * getModelListCallback before the ModelGridAdapter is refreshed. Shutter touches are routed
 * through onTouch, which reads and writes mode and recording flags on the CacheManager singleton
 * and calls back into the activity to take photos or start, stop and compose video. Three UI
 * methods switch the controls between recording, paused and finished layouts. Payment and
 * agreement callbacks from the H5 page are forwarded to the adapter.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.model.CatalogInfo;
import com.huawei.baselibrary.model.ProductInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.QuWanActivity;
import com.huawei.huaweilens.adapter.ModelGridAdapter;
import com.huawei.huaweilens.customview.CenterLayoutManager;
import com.huawei.huaweilens.customview.FBlingButton;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.PayCallBack;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class RecommendModelFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, PayCallBack {
    private RecyclerView recyclerView;
    private TextView txtTitle;
    private RelativeLayout rlTakePhoto, rlTakeVideo;
    private FBlingButton ivShootingVideo;

    private ImageView ivShootingPause;

    private ImageView ivDeleteLastVideo, ivShootingVideoOver;

    private LinearLayout llVideoConsole;

    private ModelGridAdapter adapter;
    /**
     * Shared with the adapter by reference; onSuccess clears and refills this same list so the
     * adapter sees new items without being given a new list.
     */
    private List<ProductInfo.Product> datas = new ArrayList<>();
    /**
     * Source of the title text and of the catalog id used for fetching; null until
     * setCatalogAndChangeData or refreshData is called.
     */
    private CatalogInfo.Catalog catalog;

    /**
     * Item view most recently clicked, kept so startClick can look up its view holder.
     */
    private View centerView;
    private CenterLayoutManager linearLayoutManager;
    /**
     * Passed into the adapter at construction, so it must exist before the adapter is created in
     * initView.
     */
    private RecommendModelhandler modelhandler;

    private TextView tvContinueRecord;

    private RelativeLayout rlShootingVideoButton;

    /**
     * 列表项是否显示进入动画
     */
    private boolean showInAnimation = true;

    /**
     * 长按已触发时为 true，松开时不再拍照
     */
    boolean      goneFlag = false;
    /**
     * Created on the thread that builds the fragment; it only schedules and cancels the long-press
     * runnable.
     */
    final Handler handler = new Handler();

    /**
     * Runs 1000 ms after ACTION_DOWN in photo mode unless ACTION_UP removes it first. It sets
     * goneFlag so that release takes no photo, and it sets isFirstPressVideoButton so the first
     * video-mode release afterwards does not stop or restart the recording.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            goneFlag = true;
            CacheManager.getInstance().isFirstPressVideoButton = true;
            HiAnalyticToolsManager.getInstance().uploadEvent("1049");
            startShootingVideo();
        }
    };

    public static RecommendModelFragment newInstance() {
        return new RecommendModelFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View contentView) {
        // Must come before the adapter is built, because the adapter constructor receives this
        // handler.
        modelhandler = new RecommendModelhandler(this);
        Resources resources = getResources();
        txtTitle = contentView.findViewById(R.id.txt_title);
        float shadowRadius = resources.getDimension(R.dimen.dp_1);
        float shadowDx = resources.getDimension(R.dimen.dp_half);
        int shadowColor = resources.getColor(R.color.transparent7f);
        // Shadow of 1 dp radius, offset half a dp to the right and not at all vertically.
        txtTitle.setShadowLayer(shadowRadius, shadowDx, 0, shadowColor);
        rlTakePhoto = contentView.findViewById(R.id.rl_take_photo);
        // All three shutter views share onTouch, which ignores the view argument, so behaviour
        // depends only on the CacheManager mode.
        rlTakePhoto.setOnTouchListener(this::onTouch);

        rlTakeVideo = contentView.findViewById(R.id.rl_take_video);
        ivShootingVideo = contentView.findViewById(R.id.iv_shooting_video);
        ivShootingVideo.setOnTouchListener(this::onTouch);
        // Selected means recording; setShootingtUI sets it to true and the pause and finish
        // layouts clear it.
        ivShootingVideo.setSelected(false);

        ivShootingPause = contentView.findViewById(R.id.iv_shooting_video_pause);
        ivShootingPause.setOnTouchListener(this::onTouch);

        recyclerView = contentView.findViewById(R.id.rv_recommend_model);
        llVideoConsole = contentView.findViewById(R.id.ll_video_console);

        ivDeleteLastVideo = contentView.findViewById(R.id.iv_delete_last_video);
        ivDeleteLastVideo.setOnClickListener(this::onClick);

        ivShootingVideoOver = contentView.findViewById(R.id.iv_shooting_video_over);

        rlShootingVideoButton = contentView.findViewById(R.id.rl_shooting_video_button);

        tvContinueRecord = contentView.findViewById(R.id.tv_continue_record);

        ivShootingVideoOver.setOnClickListener(this::onClick);

        linearLayoutManager = new CenterLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The list scrolls only horizontally.
        linearLayoutManager.setScrollVerticallyEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ModelGridAdapter(getActivity(), datas, "recommend", modelhandler,
                showInAnimation);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        // Called after setAdapter so the adapter is given a RecyclerView that already holds it.
        adapter.setManager(recyclerView);
        // Shows the title at once if a catalog was set before the view was created.
        setTxtTitle();
    }


    @Override
    protected void getData() {
        // Without a catalog nothing is fetched; a later setCatalogAndChangeData or refreshData
        // starts the fetch.
        if (null != catalog) {
            getModelList(catalog.getCatalogId());
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_recommend_model;
    }

    /**
     * RecyclerView每个Item的点击事件
     */
    private ModelGridAdapter.OnItemClickListener onItemClickListener =
            new ModelGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    LogUtil.i("onitemclick: " + position);
                    // The view is stored first because startClick reads centerView rather than
                    // taking a parameter.
                    centerView = view;
                    startClick();
                }
            };

    private void takePhoto() {
        FragmentActivity activity = getActivity();
        // When the fragment is detached, getActivity returns null, the instanceof test fails, and
        // neither the photo nor the analytics event happens.
        if (activity instanceof QuWanActivity) {
            ((QuWanActivity) activity).unityTakePhoto();
            HiAnalyticToolsManager.getInstance().uploadEvent("1047");
        }
    }

    private void startShootingVideo() {
        FragmentActivity activity = getActivity();
        if (activity instanceof QuWanActivity) {
            ((QuWanActivity) activity).requestStartShootVideo();
        }
    }

    private void stopShootingVideo() {
        FragmentActivity activity = getActivity();
        if (activity instanceof QuWanActivity) {
            ((QuWanActivity) activity).stopShootVideo();
        }
    }

    /**
     * Recording layout, applied at once: hides the list, title, photo button, console, pause
     * button and continue hint, and shows only the video button area.
     */
    public void setShootingtUI() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        if (txtTitle != null) {
            txtTitle.setVisibility(View.INVISIBLE);
        }
        if (rlTakePhoto != null) {
            rlTakePhoto.setVisibility(View.INVISIBLE);
        }

        if (llVideoConsole != null) {
            llVideoConsole.setVisibility(View.INVISIBLE);
        }
        if (ivShootingPause != null) {
            ivShootingPause.setVisibility(View.INVISIBLE);
        }
        if (tvContinueRecord != null) {
            tvContinueRecord.setVisibility(View.INVISIBLE);
        }

        if (rlTakeVideo != null) {
            rlTakeVideo.setVisibility(View.VISIBLE);
        }

        if (ivShootingVideo != null) {
            ivShootingVideo.setVisibility(View.VISIBLE);
        }

        if (rlShootingVideoButton != null) {
            rlShootingVideoButton.setVisibility(View.VISIBLE);
        }

        ivShootingVideo.setSelected(true);
    }

    public void setShootingPauseUI() {


        // Cleared immediately so the button state changes before the delayed layout swap.
        ivShootingVideo.setSelected(false);
        // A Handler built without a Looper uses the calling thread's Looper, so this must be
        // called on a thread that has one. The swap to the paused layout runs 300 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ivShootingVideo != null) {
                    ivShootingVideo.setVisibility(View.INVISIBLE);
                }

                if (ivShootingPause != null) {
                    ivShootingPause.setVisibility(View.VISIBLE);
                }
                if (tvContinueRecord != null) {
                    tvContinueRecord.setVisibility(View.VISIBLE);
                }

                if (llVideoConsole != null) {
                    llVideoConsole.setVisibility(View.VISIBLE);
                }
                if (rlShootingVideoButton != null) {
                    rlShootingVideoButton.setVisibility(View.INVISIBLE);
                }

            }

        }, 300);


    }

    /**
     * Finished layout: restores the list, title and photo button and hides every video control,
     * also after a 300 ms delay.
     */
    public void setOverShootUI() {
        ivShootingVideo.setSelected(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (txtTitle != null) {
                    txtTitle.setVisibility(View.VISIBLE);
                }
                if (rlTakePhoto != null) {
                    rlTakePhoto.setVisibility(View.VISIBLE);
                }

                if (ivShootingVideo != null) {
                    ivShootingVideo.setVisibility(View.INVISIBLE);
                }
                if (rlTakeVideo != null) {
                    rlTakeVideo.setVisibility(View.INVISIBLE);
                }
                if (ivShootingPause != null) {
                    ivShootingPause.setVisibility(View.INVISIBLE);
                }
                if (tvContinueRecord != null) {
                    tvContinueRecord.setVisibility(View.INVISIBLE);
                }
                if (rlShootingVideoButton != null) {
                    rlShootingVideoButton.setVisibility(View.INVISIBLE);
                }

            }
        }, 300);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.e("RecomOnTouch " + event.getAction());
        // Only press and release are acted on; moves and cancels fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In photo mode a press notifies the activity and arms the 1000 ms long-press
                // timer; in any other mode a press does nothing.
                if (TextUtils.equals("photo", CacheManager.getInstance().photoOrShooting)) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof QuWanActivity) {
                        ((QuWanActivity) activity).touchTakePhoto();
                    }
                    goneFlag = false;
                    handler.postDelayed(mLongPressed, 1000);
                }
                break;
            case MotionEvent.ACTION_UP:


                if (TextUtils.equals("photo", CacheManager.getInstance().photoOrShooting)) {
                    // 当手指松开时，检查本次触屏时长是否超过长按判断时长
                    handler.removeCallbacks(mLongPressed);
                    // goneFlag is true only when the long press already started video, so a short
                    // tap takes a photo and a held press does not.
                    if (!goneFlag) {
                        takePhoto();
                    }

                } else {
                    // In video mode each release toggles recording: a running recording is
                    // stopped, a paused one is restarted. The release right after a long-press
                    // start is skipped once, because isFirstPressVideoButton is still true.
                    if (!CacheManager.getInstance().isFirstPressVideoButton) {
                        if (!CacheManager.getInstance().isShootingVideoPause) {
                            // A release that isFastClick rejects returns early, which also leaves
                            // isFirstPressVideoButton unchanged.
                            if (SysUtil.isFastClick(1000L)) {
                                return true;
                            }
                            stopShootingVideo();
                        } else {
                            if (CacheManager.getInstance().isShootingVideoPause) {
                                if (SysUtil.isFastClick(1000L)) {
                                    return true;
                                }
                                startShootingVideo();
                            }

                        }
                    }

                    // Reset so the next release toggles. For example, after holding 1 s to start
                    // recording, the first video-mode release only clears this flag, and the next
                    // release stops the recording.
                    CacheManager.getInstance().isFirstPressVideoButton = false;

                }
                break;
            default:
                break;
        }

        // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
        // listener.
        return true;
    }


    public void setCatalogAndChangeData(CatalogInfo.Catalog catalog) {
        // The catalog must not be null. The title is not updated here; nofityAdapterDataChange or
        // refreshData updates it.
        this.catalog = catalog;
        getModelList(catalog.getCatalogId());
    }

    public CatalogInfo.Catalog getCatalog() {
        return catalog;
    }

    private void setTxtTitle() {
        if (catalog != null && txtTitle != null) {
            txtTitle.setText(catalog.getDescription());
        }
    }

    /**
     * 切换导读页 拍照，录像 通知数据更新后 做相关处理
     */
    public void nofityAdapterDataChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Puts the adapter type back to the same value given in initView.
            adapter.type = "recommend";
        }
        setTxtTitle();
    }

    public void setAnimationAndRun(boolean showInAnimation) {
        // Kept in the field so that an adapter created later in initView also gets it; an existing
        // adapter is updated directly.
        this.showInAnimation = showInAnimation;
        if (adapter != null) {
            adapter.setShowInAnimation(this.showInAnimation);
        }
    }

    public void updateAdapter() {
        if (adapter != null) {
            adapter.updateUI();
        }
    }

    /**
     * Recycler点击处理
     */
    private void startClick() {

        // Does nothing when no item has been clicked yet or the view is not created.
        if (null == centerView || null == recyclerView) {
            return;
        }
        // getChildViewHolder throws IllegalArgumentException if centerView is not a direct child
        // of this RecyclerView.
        RecyclerView.ViewHolder mHolder = recyclerView.getChildViewHolder(centerView);
        if (mHolder instanceof ModelGridAdapter.ViewHolder) {
            ((ModelGridAdapter.ViewHolder) mHolder).onClick();
        }
    }

    private HttpRequestCallback<ProductInfo> getModelListCallback = new
            HttpRequestCallback<ProductInfo>() {
        @Override
        public void onSuccess(ProductInfo result, Object object) {
            datas.clear();
            // In China every product is kept. Elsewhere products whose consume type is "0" are
            // dropped: types "0", "1" and "2" leave two products.
            if (BaseUtils.isInChina()) {
                datas.addAll(result.getProducts());
            } else {
                for (ProductInfo.Product product : result.getProducts()) {
                    if (!"0".equals(product.getConsumeType())) {
                        datas.add(product);
                    }
                }
            }
            // An empty result only notifies the adapter so the list is cleared; a non-empty result
            // goes through updateUI.
            if (datas.isEmpty()) {
                adapter.notifyDataSetChanged();
                return;
            }
            adapter.updateUI();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    private void getModelList(String catalogId) {
        // The request is asynchronous and its result comes to getModelListCallback. Each response
        // clears and refills datas, so when calls overlap, the list holds whichever response is
        // handled last.
        PublicManager.getProductList(catalogId, getModelListCallback);
    }

    public void refreshData(CatalogInfo.Catalog catalog) {
        this.catalog = catalog;
        // The title is set through runOnUiThread, so the activity and txtTitle must already exist
        // when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtTitle.setText(catalog.getDescription());
            }
        });
        getModelList(catalog.getCatalogId());
    }

    public void refreshDownloadState(String productId) {
        boolean inCurrentPage = false;
        for (int i = 0; i < datas.size(); i++) {
            String pid = datas.get(i).getProductId();
            if (!TextUtils.isEmpty(pid)) {
                if (pid.equals(productId)) {
                    inCurrentPage = true;
                    break;
                }
            }
        }

        if (!inCurrentPage) {
            return;
        }
    }

    /**
     * H5回调
     *
     * @param isExPanded 是否展开
     */
    @Override
    public void exPanded(boolean isExPanded) {
        // Only collapsing refreshes the adapter; expanding is ignored.
        if (!isExPanded) {
            if (adapter == null) {
                return;
            }
            adapter.updateUI();
        }
    }

    /**
     * H5回调
     *
     * @param isPaySuccess 是否支付成功
     */
    @Override
    public void paySuccess(boolean isPaySuccess) {
        if (isPaySuccess) {
            if (adapter == null) {
                return;
            }
            // Resumes the download on the holder the adapter kept as waiting for payment; a failed
            // payment, or no such holder, changes nothing.
            ModelGridAdapter.ViewHolder mHolder = adapter.getPayHolder();
            if (mHolder != null) {
                mHolder.startDownloadModel();
            }
        }
    }

    @Override
    public void agreeSuccess(boolean isAgreeSuccess) {
        if (isAgreeSuccess) {
            if (adapter == null) {
                return;
            }
            // After the agreement is accepted, the adapter moves on to payment.
            adapter.goPay();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i("onDestroy");
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_delete_last_video:
                FragmentActivity activity = getActivity();
                if (activity instanceof QuWanActivity) {
                    ((QuWanActivity) activity).deleteVideoisPressed();
                }

                break;

            case R.id.iv_shooting_video_over:


                // Set before either branch. If recording is still running it is stopped; if it is
                // paused, the activity composes the video right away.
                CacheManager.getInstance().isShootingVideoOver = true;
                if (!CacheManager.getInstance().isShootingVideoPause) {
                    stopShootingVideo();
                } else {
                    FragmentActivity activity1 = getActivity();
                    if (activity1 instanceof QuWanActivity) {
                        ((QuWanActivity) activity1).startCompose();
                    }
                }
                break;


            default:
                LogUtil.i("default");
        }
    }


    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment in memory;
     * messages that arrive after it is collected are dropped.
     */
    private static final class RecommendModelhandler extends Handler {
        private final WeakReference<RecommendModelFragment> fragment;

        private RecommendModelhandler(RecommendModelFragment fragment) {
            this.fragment = new WeakReference<RecommendModelFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendModelFragment strongRef = fragment.get();
            if (null == strongRef) {
                return;
            }

            // A message with code 1702 turns off the list's entry animation; every other code is
            // ignored.
            if (msg.what == 1702) {
                strongRef.adapter.setShowInAnimation(false);
            }
        }
    }
}
