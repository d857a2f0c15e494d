/*
 * Runs the bottom sheet of an AR scan screen: it requests a banner list and a class list, fills a
 * carousel, a single banner image and a vertical list, and lets the user open an item's rich-text
 * detail, a grid of up to three identify images, and one image enlarged for saving. Which panel is
 * on screen lives only in view visibility: the show methods toggle layouts, and isLoading,
 * isLoadingFailed and backEvent read that visibility back to decide what to do next. Both network
 * callbacks arrive separately and check that visibility first, so a late reply does not undo the
 * user's navigation or the failure panel. Both lists share one Handler and one cancelRunnable,
 * which stops a settling fling shortly after scroll frames stop. A host activity supplies the
 * start-scan listener, forwards back presses to backEvent and attaches getBottomSheetCallback to
 * its sheet.
 */
package com.huawei.huaweilens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.baselibrary.model.arscan.ArscanList;
import com.huawei.baselibrary.model.arscan.ImageFiles;
import com.huawei.baselibrary.model.arscan.ImageList;
import com.huawei.baselibrary.model.arscan.PostArscanClassResponse;
import com.huawei.baselibrary.model.arscan.PostBannerListResponse;
import com.huawei.baselibrary.model.arscan.QeuryArscanClassReq;
import com.huawei.baselibrary.model.arscan.QueryByLocation;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HelpActivity;
import com.huawei.huaweilens.adapter.ArIdentifyImageAdapter;
import com.huawei.huaweilens.adapter.ArScanBottomAdapter;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.customview.banner.Banner;
import com.huawei.huaweilens.customview.banner.callback.BindViewCallBack;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.GlideUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.MyImageGetter;
import com.huawei.huaweilens.utils.ToastUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能描述:获取课程联播接口
 */
@SuppressLint("ValidFragment")
public class ArScanBottomFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Compared with ImageList.getName() to pick which entry of a POI's image list serves as
     * thumbnail, preview, background or identify image.
     */
    public static final String NAME_THUMB_IMAGE = "thumbImage";
    public static final String NAME_PREVIEW_IMAGE = "previewImage";
    public static final String NAME_BACKGROUND_IMAGE = "backGroundImage";
    public static final String NAME_AR_IDENTIFY_IMAGE = "arIdentifyImage";
    /**
     * Delay in milliseconds before the fling-cancel runnable runs; each scroll frame during
     * settling pushes it back again.
     */
    public static final int SCROLL_DELAY_MILLIS = 20;
    public static final int LIST_FIRST_POSITION = 0;
    /**
     * Extra key and value passed to HelpActivity by defBannerEvent.
     */
    public static final String INTENT_KEY_TYPE = "type";
    public static final int INTENT_VALUE_TYPE = 2;
    /**
     * Column count of the identify grid, and also the largest number of identify images kept, so
     * they fit in one row.
     */
    public static final int GRID_LAYOUT_SPAN_COUNT = 3;

    /**
     * Request code for the storage permission request; only this code triggers saving or the
     * refusal dialog.
     */
    private static final int REQUEST_PERMISSIONS_SD_CARD = 200;
    private Banner banner;
    private View ivTopCrop;
    private ImageView ivTopExp;
    private ImageView ivIdentify;
    private ImageView ivBanner;
    private ImageView defBannerList;
    private ImageView ivWebViewBg;
    /**
     * Stays null until setOnStartScanClickListener is called, so the start-scan tap checks it
     * before use.
     */
    private OnStartScanClickListener startScanListener;
    private TextView tvBack;
    /**
     * A TextView despite its name; showHtmlView puts the rendered rich text into it.
     */
    private TextView mWebView;
    private RecyclerView recyclerView;
    RecyclerView arIdentifyRecyclerView;
    private ArScanBottomAdapter adapter;
    private ArIdentifyImageAdapter identifyAdapter;
    private ImageView ivLoading;
    private RelativeLayout htmlLayout;
    private LinearLayout identifyLayout;
    private LinearLayout identifyDetailLayout;
    private RelativeLayout bannerListLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout loadingFailedLayout;
    private LinearLayout detailLayout;
    private NestedScrollView mNestedScrollView;
    /**
     * Empty until a banner reply supplies the first entry's rich-text data; while empty, a banner
     * tap opens the help page instead of a link.
     */
    private String bannerUrl = "";
    /**
     * URL of the identify image last tapped in the grid.
     */
    private String downloadUrl = "";
    /**
     * Created on first use in changeScrollState and emptied in onDestroy.
     */
    private Handler cancelHandler;
    /**
     * Shared by both scroll listeners; whichever list changed scroll state last replaces it.
     */
    Runnable cancelRunnable;
    /**
     * RecyclerView OnScrollListener 课程列表
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Last scroll state of the class list; -1 means none recorded or reset by a cancel.
        int curState = -1;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            curState = newState;
            // Each state change rebuilds the shared runnable so that, when run, it clears the
            // state and sends ACTION_CANCEL to this list, ending its fling.
            cancelRunnable = () -> {
                curState = -1;
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            };
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Each scroll frame passes the state on; only the settling state schedules a cancel.
            changeScrollState(curState);
        }
    };
    /**
     * RecyclerView GridLayout item OnScrollLister ArIdentifyRecyclerView
     */
    private RecyclerView.OnScrollListener identifyScrollListener = new RecyclerView.OnScrollListener() {
        int curState = -1;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            curState = newState;
            cancelRunnable = () -> {
                curState = -1;
                // Uses the field rather than the parameter, which is the same view because this
                // listener is only added to arIdentifyRecyclerView.
                arIdentifyRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            };
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            changeScrollState(curState);
        }
    };

    /**
     * ar 列表课程列表获取
     */
    private HttpRequestCallback<PostArscanClassResponse> postArScanClassCallback = new HttpRequestCallback<PostArscanClassResponse>() {

        @Override
        public void onSuccess(PostArscanClassResponse response, Object dataBean) {
            // A reply that arrives while the failure panel is up is dropped, leaving the retry
            // button on screen.
            if (isLoadingFailed()) {
                return;
            }
            // Leaves the loading spinner for the list panel before filling or failing.
            showBannerView();
            // A reply without a POI list is treated like a failed request.
            if (response == null || response.getPoiList() == null) {
                showLoadingFailedView();
            } else {
                adapter.initList(response.getPoiList());
            }
        }

        @Override
        public void onFailure(String errorCode, String errMsg, PostArscanClassResponse dataBean) {
            super.onFailure(errorCode, errMsg, dataBean);
            showLoadingFailedView();
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
            LogUtil.e("onError()" + error.getMessage());
            showLoadingFailedView();
        }
    };

    /**
     * banner 列表
     */
    private HttpRequestCallback<PostBannerListResponse> postBannerListCallback = new HttpRequestCallback<PostBannerListResponse>() {

        @Override
        public void onSuccess(PostBannerListResponse response, Object dataBean) {
            // Same guard as the class callback: once failure shows, banner data is not applied.
            if (isLoadingFailed()) {
                return;
            }
            // Only replaces the spinner; if the user already opened a detail panel, that panel
            // stays open.
            if (isLoading()) {
                showBannerView();
            }
            // A null reply, list, content, image list or rich text is logged and drops the rest,
            // so initViewPager is skipped when the throw comes before it.
            try {
                List<ArscanList> poiList = response.getPoiList();
                if (!poiList.isEmpty()) {
                    // The first entry's thumbnail fills the single banner image shown when the
                    // sheet is collapsed, with a default drawable as fallback.
                    GlideUtil.showImageByUrl(getActivity(), ivBanner,
                            getThumbImage(poiList.get(0).getPoiContent().getImageList()),
                            R.mipmap.ic_arscan_bg_def_banner);
                    bannerUrl = poiList.get(0).getPoiContent().getRichText().getData();
                }
                initViewPager(poiList);
            } catch (NullPointerException e) {
                LogUtil.e("response null");
            }
        }

        // A banner failure is only logged; the loading panel is left to the class-list callback.
        @Override
        public void onError(Throwable error) {
            super.onError(error);
            LogUtil.e("onError()" + error.getMessage());
        }
    };

    /**
     * fragment实例
     *
     * @return ArScanBottomFragment
     */
    public static ArScanBottomFragment newInstance() {
        return new ArScanBottomFragment();
    }

    @Override
    protected void initView(View rootView) {
        ImageView ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
        tvBack = (TextView) rootView.findViewById(R.id.tvBack);
        ivTopExp = (ImageView) rootView.findViewById(R.id.ivTopExp);
        ivTopCrop = rootView.findViewById(R.id.ivTopCrop);
        bannerListLayout = (RelativeLayout) rootView.findViewById(R.id.bannerListLayout);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        loadingFailedLayout = (RelativeLayout) rootView.findViewById(R.id.loadingFailedLayout);
        htmlLayout = (RelativeLayout) rootView.findViewById(R.id.htmlLayout);
        ivBanner = (ImageView) rootView.findViewById(R.id.ivBanner);
        defBannerList = (ImageView) rootView.findViewById(R.id.defBannerList);
        ivWebViewBg = (ImageView) rootView.findViewById(R.id.ivWebViewBg);
        banner = (Banner) rootView.findViewById(R.id.banner);
        mWebView = (TextView) rootView.findViewById(R.id.mWebView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        ivLoading = (ImageView) rootView.findViewById(R.id.ivLoading);
        TextView tvResetApi = (TextView) rootView.findViewById(R.id.tvResetApi);
        TextView tvStartScan = (TextView) rootView.findViewById(R.id.tvStartScan);
        identifyLayout = (LinearLayout) rootView.findViewById(R.id.identifyLayout);
        arIdentifyRecyclerView = (RecyclerView) rootView.findViewById(R.id.arIdentifyRecyclerView);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.detailLayout);
        identifyDetailLayout = (LinearLayout) rootView.findViewById(R.id.identifyDetailLayout);
        mNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.mNestedScrollView);
        ivIdentify = (ImageView) rootView.findViewById(R.id.ivIdentify);

        // A banner tap opens bannerUrl when set, otherwise the help page; event 1070 is uploaded
        // in both cases.
        ivBanner.setOnClickListener(new MyOnClickListener(1000) {

            @Override
            public void onClickAction(View v) {
                if (StringUtils.isEmpty(bannerUrl)) {
                    defBannerEvent();
                } else {
                    CommonUtil.openActionView(getActivity(), bannerUrl);
                }
                HiAnalyticToolsManager.getInstance().uploadEvent("1070");
            }
        });

        defBannerList.setOnClickListener(new MyOnClickListener(1000) {

            @Override
            public void onClickAction(View v) {
                defBannerEvent();
            }
        });
        // The boolean from backEvent is not used here.
        ivBack.setOnClickListener(v -> backEvent());
        // Returns to the list panel before telling the listener to start scanning.
        tvStartScan.setOnClickListener(v -> {
            showBannerView();
            if (startScanListener != null) {
                startScanListener.startScan();
            }
            HiAnalyticToolsManager.getInstance().uploadEvent("1074");
        });

        // Retry reissues both requests and shows the spinner again.
        tvResetApi.setOnClickListener(v -> callApi());
        initRecyclerView();
    }

    /**
     * 默认的banner点击显示教程页
     */
    private void defBannerEvent() {
        // No activity means the fragment is detached, so nothing is launched.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, INTENT_VALUE_TYPE);
        // Started from the activity, so the result goes to the activity's onActivityResult rather
        // than this fragment's.
        getActivity().startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_HELP_PAGE);
    }

    /**
     * 初始化下课程列表
     *
     * @param list 数据
     */
    private void initViewPager(List<ArscanList> list) {
        // An empty list hides the carousel but still binds it; expanding the sheet later makes it
        // visible again through resizeImageViewHeight.
        if (list.isEmpty()) {
            banner.setVisibility(View.GONE);
        }
        // Each page loads the preview image of its item; a tap opens that item's rich-text data
        // and logs the 1-based position, so page 0 is sent as "1".
        banner.bindView((BindViewCallBack<AppCompatImageView, ArscanList>) (view, bean, position) ->
                GlideUtil.glideUrlToImage(getActivity(), view, getPreviewImage(bean.getPoiContent().getImageList())))
                .setOnClickBannerListener((view, bean, position) -> {
                    ArscanList arscanList = (ArscanList) bean;
                    CommonUtil.openActionView(getActivity(), arscanList.getPoiContent().getRichText().getData());
                    HiAnalyticToolsManager.getInstance()
                            .setClickEvent("1075", (position + 1) + "");
                }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page changes are logged with the same 1-based numbering.
                        HiAnalyticToolsManager.getInstance()
                                .setPhotoEvent("1072", (position + 1) + "");
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                }).execute(list);
    }

    /**
     * 初始化课程列表
     */
    private void initRecyclerView() {
        // Vertical list of classes with a custom divider when that drawable resolves.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat
                .getDrawable(recyclerView.getContext(), R.drawable.cus_divider);

        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new ArScanBottomAdapter(getActivity());
        adapter.setOnMoreInfoButtonClickListener((view, position, arscanList) -> {
            // Without poiContent the tap does nothing. A missing image list hides the identify
            // grid and skips the background, but the rich text is still shown.
            if (arscanList.getPoiContent() == null) {
                return;
            }

            // The identify images and the background both come from the same image list;
            // getBackgroundImage yields an empty string when no background entry exists.
            if (arscanList.getPoiContent().getImageList() != null) {
                setArIdentifyImages(arscanList.getPoiContent().getImageList());
                GlideUtil.glideUrlToImageAndCache(getActivity(), ivWebViewBg,
                        getBackgroundImage(arscanList.getPoiContent().getImageList()));
            } else {
                identifyLayout.setVisibility(View.GONE);
            }

            // Missing rich text renders as an empty detail rather than skipping the panel.
            showHtmlView(arscanList.getPoiContent().getRichText() == null
                    ? "" : arscanList.getPoiContent().getRichText().getData());
            HiAnalyticToolsManager.getInstance()
                    .setClickEvent("1073", (position + 1) + "");
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Called on every scroll frame: any pending cancel is dropped, and one is rescheduled only
     * while settling, so a drag is never cancelled and a fling is cancelled once no frame arrives
     * for SCROLL_DELAY_MILLIS.
     */
    final void changeScrollState(int currentState) {
        // Created lazily on the thread of the first scroll callback, whose looper then runs the
        // cancel.
        if (cancelHandler == null)
            cancelHandler = new Handler();
        cancelHandler.removeCallbacks(cancelRunnable);
        if (currentState == RecyclerView.SCROLL_STATE_SETTLING)
            cancelHandler.postDelayed(cancelRunnable, SCROLL_DELAY_MILLIS);
    }

    /**
     * 初始化识别图片列表
     */
    private void initIdentifyRecyclerView() {
        // Runs each time an opened item has identify images, building a fresh three-column adapter
        // and its listeners.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), GRID_LAYOUT_SPAN_COUNT);
        arIdentifyRecyclerView.setLayoutManager(manager);
        identifyAdapter = new ArIdentifyImageAdapter(getActivity());
        identifyAdapter.setOnItemClickListener((v, data) -> {
            showIdentifyDetailView();
            // The tapped image's original file URL is kept and loaded into the enlarged view.
            downloadUrl = data.getOriginalImageFile().getDownloadURL();
            GlideUtil.glideUrlToImage(v.getContext(), ivIdentify, downloadUrl);
        });
        arIdentifyRecyclerView.setAdapter(identifyAdapter);
        arIdentifyRecyclerView.addOnScrollListener(identifyScrollListener);
        // A long press on the enlarged image opens the save dialog; returning false reports the
        // long click as not consumed.
        ivIdentify.setOnLongClickListener(v -> {
            LogUtil.e("ivIdentify setOnRecoderListener");
            showBottomDialog();
            return false;
        });
    }

    /**
     * 下载图片
     */
    private void downloadFile() {
        // Saves from the image view itself, so what is written is the bitmap currently displayed
        // there.
        boolean isSaveSuccess = ImageUtil.saveImageFromImageView(ivIdentify.getContext(), ivIdentify);
        if (isSaveSuccess) {
            ToastUtil.showToastCenter(ivIdentify.getContext(), R.string.arscan_class_scan_img_download_success);
        } else {
            ToastUtil.showToastCenter(ivIdentify.getContext(), R.string.arscan_class_scan_img_download_failed);
        }
    }

    /**
     * ar背景图
     *
     * @param imageList
     */
    private String getBackgroundImage(List<ImageList> imageList) {
        // The first entry named as background wins; an empty string comes back when none matches.
        for (ImageList image : imageList) {
            if (NAME_BACKGROUND_IMAGE.equals(image.getName())) {
                return image.getOriginalImageFile().getDownloadURL();
            }
        }
        return "";
    }

    /**
     * 预览图
     *
     * @param imageList
     */
    private String getPreviewImage(List<ImageList> imageList) {
        // Uses the preview file of the first entry named as preview image, or an empty string.
        for (ImageList image : imageList) {
            if (NAME_PREVIEW_IMAGE.equals(image.getName())) {
                return image.getPreviewImageFile().getDownloadURL();
            }
        }
        return "";
    }

    /**
     * 缩略图 url
     *
     * @param imageList imageList
     * @return 缩略图 url
     */
    private String getThumbImage(List<ImageList> imageList) {
        // Takes the first thumbnail file of the first entry named as thumbnail, or returns an
        // empty string when no entry matches.
        for (ImageList image : imageList) {
            if (NAME_THUMB_IMAGE.equals(image.getName())) {
                List<ImageFiles> thumbImageFilesList = image.getThumbImageFiles();
                ImageFiles thumbImageFiles = thumbImageFilesList.get(0);
                return thumbImageFiles.getDownloadURL();
            }
        }
        return "";
    }

    /**
     * Keeps only entries named as identify images, in list order, and cuts them to three; five
     * matches, for example, become the first three.
     */
    private void setArIdentifyImages(List<ImageList> imageList) {
        List<ImageList> lists = new ArrayList<>();
        for (ImageList image : imageList) {
            if (NAME_AR_IDENTIFY_IMAGE.equals(image.getName())) {
                lists.add(image);
            }
        }

        if (lists.size() > 3) {
            lists = lists.subList(0, GRID_LAYOUT_SPAN_COUNT);
        }

        // With no identify images, the identify section is hidden.
        if (!lists.isEmpty()) {
            initIdentifyRecyclerView();
            identifyAdapter.initList(lists);
            // Scrolls the detail back to the top so a newly opened item starts at its beginning.
            mNestedScrollView.fullScroll(ScrollView.FOCUS_UP);
            identifyLayout.setVisibility(View.VISIBLE);
        } else {
            identifyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_arscanrecommend;
    }

    @Override
    protected void getData() {
        callApi();
    }

    /**
     * The spinner is shown before the requests so the callbacks see isLoading true; the two
     * replies may come back in either order.
     */
    private void callApi() {
        showLoadingView();
        PublicManager.postBannerList(new QueryByLocation(), postBannerListCallback);
        PublicManager.postArScanClass(new QeuryArscanClassReq(), postArScanClassCallback);
    }

    /**
     * Hides the four top-level panels; the loading and failure panels are always shown together
     * with the list panel.
     */
    private void hideAllView() {
        htmlLayout.setVisibility(View.GONE);
        bannerListLayout.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        hideAllView();
        bannerListLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Spins the loading icon about its centre, one full turn every 2000 ms at constant speed,
        // repeating forever.
        Animation rotateAnim = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(2000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        ivLoading.startAnimation(rotateAnim);
    }

    private void showLoadingFailedView() {
        hideAllView();
        bannerListLayout.setVisibility(View.VISIBLE);
        loadingFailedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail panel at its text view, not the enlarged image, and renders the data as
     * HTML, loading any images through MyImageGetter.
     */
    private void showHtmlView(String data) {
        hideAllView();
        htmlLayout.setVisibility(View.VISIBLE);
        showDetailLayout();
        MyImageGetter imageGetter = new MyImageGetter(getActivity(), mWebView);
        mWebView.setText(Html.fromHtml(data, imageGetter, null));
    }

    private void showBannerView() {
        hideAllView();
        bannerListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the text detail for the enlarged identify image and shows the text back control.
     */
    private void showIdentifyDetailView() {
        detailLayout.setVisibility(View.GONE);
        tvBack.setVisibility(View.VISIBLE);
        identifyDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inverse of showIdentifyDetailView: text detail visible, enlarged image and back text hidden.
     */
    private void showDetailLayout() {
        detailLayout.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.GONE);
        identifyDetailLayout.setVisibility(View.GONE);
    }

    /**
     * 底部卡片的状态变化监听
     *
     * @return BottomSheetCallback
     */
    public BottomSheetBehavior.BottomSheetCallback getBottomSheetCallback() {
        // Expanding uploads event 1071; both expanded and collapsed states resize the top of the
        // sheet.
        BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    HiAnalyticToolsManager.getInstance()
                            .uploadEvent("1071");
                }
                resizeImageViewHeight(state);
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        };

        return callback;
    }

    /**
     * Expanded shows the carousel and default list banner; collapsed shows the single banner
     * image; other states such as dragging change nothing.
     */
    private void resizeImageViewHeight(int state) {
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            banner.setVisibility(View.VISIBLE);
            defBannerList.setVisibility(View.VISIBLE);
            ivBanner.setVisibility(View.GONE);
            ivTopExp.setVisibility(View.VISIBLE);
            ivTopCrop.setVisibility(View.GONE);
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            banner.setVisibility(View.GONE);
            defBannerList.setVisibility(View.GONE);
            ivBanner.setVisibility(View.VISIBLE);
            ivTopExp.setVisibility(View.GONE);
            ivTopCrop.setVisibility(View.VISIBLE);

            // Collapsing closes any open detail and returns to the list, except while loading or
            // failed.
            if (!isLoading()) {
                showBannerView();
            }
        }
    }

    /**
     * Builds a bottom-anchored, full-width dialog with download, share and cancel actions; it is
     * shown only when it has a window.
     */
    private void showBottomDialog() {
        if (getActivity() == null) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

        View view = View.inflate(getActivity(), R.layout.dialog_custom_arscan_download, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        // 设置位置
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }

        // The dialog closes right away; saving happens now or later in onPermissionsGranted.
        dialog.findViewById(R.id.tvDownload).setOnClickListener(v -> {
            checkPermission(v.getContext());
            dialog.dismiss();
        });

        dialog.findViewById(R.id.tvShare).setOnClickListener(v -> {

            // Share only closes the dialog.
            dialog.dismiss();
        });

        dialog.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * True for both the spinner and the failure panel.
     */
    private boolean isLoading() {
        return loadingLayout.getVisibility() == View.VISIBLE || loadingFailedLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isLoadingFailed() {
        return loadingFailedLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isIdentifyDetailLayout() {
        return identifyDetailLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isDetailLayout() {
        return detailLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isBannerListLayout() {
        return bannerListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 返回事件
     *
     * @return 处理成功 true
     */
    public boolean backEvent() {
        // Returns false on the list panel so the caller handles back itself; otherwise steps back
        // one level, enlarged image to text detail to list, and returns true.
        if (isBannerListLayout()) {
            return false;
        }
        if (isDetailLayout()) {
            showBannerView();
        } else if (isIdentifyDetailLayout()) {
            showDetailLayout();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops any pending fling cancel so none runs after destruction.
        if (cancelHandler != null) {
            cancelHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 检查权限
     */
    private void checkPermission(Context context) {
        // Both read and write storage permission must be held before saving.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // 是否拥有指定权限
        if (EasyPermissions.hasPermissions(context, perms)) {
            downloadFile();
        } else {
            // 没有权限,进行权限申请
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Requested through the fragment so the result comes back to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(perms, REQUEST_PERMISSIONS_SD_CARD);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请权限的回调,自动分发到不同的接口
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Saving resumes once the storage request is granted.
        if (requestCode == REQUEST_PERMISSIONS_SD_CARD) {
            downloadFile();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A refused storage request shows a dialog explaining why saving needs the permission.
        if (requestCode == REQUEST_PERMISSIONS_SD_CARD) {
            // 弹出拒绝权限弹窗
            DialogUtil.getInstance().showNoPermissionAndSetDialog(getActivity(),
                    getResources().getString(R.string.dialog_no_permission_title_save));
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the start-scan callback off.
     */
    public void setOnStartScanClickListener(OnStartScanClickListener startScanListener) {
        this.startScanListener = startScanListener;
    }

    /**
     * 开始扫描监听
     */
    public interface OnStartScanClickListener {
        /**
         * Called after the sheet has returned to the list panel from the start-scan tap.
         */
        void startScan();
    }
}
