/*
 * Drives the AR scan recommendation sheet: a banner area, a list of scan classes, a rich-text
 * details page and a full-size view of identify images. Once the view exists, callApi shows a
 * spinner and sends two requests, the banner list and the class list, and their callbacks switch
 * the sheet to the banner list or to the retry screen. Tapping an item's more-info button opens
 * the details page, with up to three identify images in a grid. Tapping a grid image shows it full
 * size, and a long press offers a download that goes through the storage permission flow. The
 * current screen is kept only as layout visibilities, which isLoading, backEvent and the bottom
 * sheet callback read back.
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
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.activity.HelpActivity;
import com.huawei.huaweilens.adapter.ArIdentifyImageAdapter;
import com.huawei.huaweilens.adapter.ArScanClassAdapter;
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
 * AR Scan Class Recommend sliding fragment
 */
@SuppressLint("ValidFragment")
public class ArScanRecommendFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * RecyclerView LinearLayout first position
     */
    public static final int LIST_FIRST_POSITION = 0;

    /**
     * Request code passed to requestPermissions; onPermissionsGranted and onPermissionsDenied act
     * only when EasyPermissions reports this code back.
     */
    private static final int REQUEST_PERMISSIONS_SD_CARD = 200;

    /**
     * Link opened when the collapsed banner is tapped, taken from the first banner item's
     * rich-text data; while it is still empty the tap opens the help page instead.
     */
    private String bannerUrl = "";

    private Banner banner;

    private ImageView defBannerList;

    private ImageView ivBanner;

    private RelativeLayout bannerListLayout;

    private LinearLayout detailLayout;

    private RelativeLayout loadingLayout;

    private RelativeLayout loadingFailedLayout;

    private ImageView ivLoading;

    /**
     * A TextView, not a WebView, that renders the rich-text HTML through Html.fromHtml in
     * showHtmlView.
     */
    private TextView mWebView;

    private RecyclerView recyclerView;

    private ArScanClassAdapter adapter;

    /**
     * Replaced by a new instance each time setArIdentifyImages finds identify images, since
     * initIdentifyRecyclerView runs again on every such tap.
     */
    private ArIdentifyImageAdapter identifyAdapter;

    // delay time
    public static final int SCROLL_DELAY_MILLIS = 20;

    /**
     * Shared by both scroll listeners: each state change in either list replaces it with a
     * runnable bound to that list, so it always cancels whichever list changed state last.
     */
    Runnable cancelRunnable;

    /**
     * Created lazily on the first scroll callback and used only to post and remove cancelRunnable;
     * onDestroy empties its queue.
     */
    private Handler cancelHandler;

    private LinearLayout identifyDetailLayout;

    private ImageView ivIdentify;

    private LinearLayout identifyLayout;

    private TextView tvBack;

    private View ivTopCrop;

    private ImageView ivTopExp;

    RecyclerView arIdentifyRecyclerView;

    /**
     * intent variable values
     */
    public static final int INTENT_VALUE_TYPE = 2;

    /**
     * intent variable name
     */
    public static final String INTENT_KEY_TYPE = "type";

    private NestedScrollView mNestedScrollView;

    /**
     * Download URL of the identify image now shown full size, set when a grid image is tapped.
     */
    private String downloadUrl = "";

    private RelativeLayout htmlLayout;

    private ImageView ivWebViewBg;

    /**
     * GridLayoutManager spanCount
     */
    public static final int GRID_LAYOUT_SPAN_COUNT = 3;

    /**
     * Define arIdentifyImage name
     */
    public static final String NAME_AR_IDENTIFY_IMAGE = "arIdentifyImage";

    /**
     * Define thumbImage name
     */
    public static final String NAME_THUMB_IMAGE = "thumbImage";

    /**
     * Define previewImage name
     */
    public static final String NAME_PREVIEW_IMAGE = "previewImage";

    /**
     * Define backgroundImage name
     */
    public static final String NAME_BACKGROUND_IMAGE = "backGroundImage";

    /**
     * Get ArScanRecommendFragment instance
     *
     * @return ArScanRecommendFragment
     */
    public static ArScanRecommendFragment newInstance() {
        return new ArScanRecommendFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_arscanrecommend;
    }

    @Override
    protected void initView(final View v) {
        // Every view field is looked up here once; the show methods and visibility checks need
        // them, and BaseFragment runs this before getData starts any request.
        ImageView ivBack = v.findViewById(R.id.ivBack);
        tvBack = v.findViewById(R.id.tvBack);
        ivTopExp = v.findViewById(R.id.ivTopExp);
        ivTopCrop = v.findViewById(R.id.ivTopCrop);
        bannerListLayout = v.findViewById(R.id.bannerListLayout);
        loadingLayout = v.findViewById(R.id.loadingLayout);
        loadingFailedLayout = v.findViewById(R.id.loadingFailedLayout);

        htmlLayout = v.findViewById(R.id.htmlLayout);
        ivBanner = v.findViewById(R.id.ivBanner);
        defBannerList = v.findViewById(R.id.defBannerList);
        ivWebViewBg = v.findViewById(R.id.ivWebViewBg);
        banner = v.findViewById(R.id.banner);
        mWebView = v.findViewById(R.id.mWebView);

        recyclerView = v.findViewById(R.id.recyclerView);
        ivLoading = v.findViewById(R.id.ivLoading);

        TextView tvResetApi = v.findViewById(R.id.tvResetApi);
        TextView tvStartScan = v.findViewById(R.id.tvStartScan);

        identifyLayout = v.findViewById(R.id.identifyLayout);
        arIdentifyRecyclerView = v.findViewById(R.id.arIdentifyRecyclerView);
        detailLayout = v.findViewById(R.id.detailLayout);
        identifyDetailLayout = v.findViewById(R.id.identifyDetailLayout);
        mNestedScrollView = v.findViewById(R.id.mNestedScrollView);
        ivIdentify = v.findViewById(R.id.ivIdentify);

        ivBanner.setOnClickListener(new MyOnClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                // With no banner link yet, the tap falls back to the help page; the analytics
                // event is sent in both cases.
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

        ivBack.setOnClickListener(v1 -> backEvent());

        tvStartScan.setOnClickListener(v12 -> {
            // The sheet is reset to the banner list before the host starts scanning; the host is
            // cast to CameraActivity, so this fragment must be attached to one.
            showBannerView();
            CameraActivity activity = (CameraActivity) getActivity();
            if (activity != null) {
                activity.toArScan();
            }
            HiAnalyticToolsManager.getInstance().uploadEvent("1074");
        });

        // The retry button sends both requests again and brings the spinner back.
        tvResetApi.setOnClickListener(v13 -> callApi());
        initRecyclerView();
    }

    /**
     * When the default picture is clicked, opens the HelpActivity
     */
    private void defBannerEvent() {
        // A detached fragment has no activity to start from, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, INTENT_VALUE_TYPE);
        // Started from the activity rather than the fragment, so the result goes to the activity's
        // onActivityResult under ACT_REQ_CODE_HELP_PAGE.
        getActivity().startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_HELP_PAGE);
    }

    /**
     * Binds the expanded carousel: each page loads its item's preview image, a tap opens the
     * item's rich-text link, and page selection is logged with a 1-based position, so page 0 is
     * sent as "1".
     */
    private void initViewPager(List<ArscanList> mBanners) {
        // An empty list only hides the carousel and binding still runs; resizeImageViewHeight
        // makes it visible again on the next expand.
        if (mBanners.isEmpty()) {
            banner.setVisibility(View.GONE);
        }

        // getPreviewImage returns "" when an item has no preview entry, so such a page is given an
        // empty URL to load.
        banner.bindView((BindViewCallBack<AppCompatImageView, ArscanList>) (view, data, position) -> GlideUtil.glideUrlToImage(getActivity(), view, getPreviewImage(data.getPoiContent().getImageList())))
                .setOnClickBannerListener((imageView, data, position) -> {
                    CommonUtil.openActionView(getActivity(), ((ArscanList) data).getPoiContent().getRichText().getData());
                    HiAnalyticToolsManager.getInstance().
                            setClickEvent("1075", String.valueOf((position + 1)));
                })
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        HiAnalyticToolsManager.getInstance().
                                setPhotoEvent("1072", String.valueOf((position + 1)));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                })
                .execute(mBanners);
    }

    private void initRecyclerView() {
        // Vertical list with a custom divider; if the drawable cannot be loaded, the divider keeps
        // its default drawable.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);

        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.cus_divider);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(divider);

        // The more-info click is what opens the details page; the class list itself is filled by
        // postArScanClassCallback.
        adapter = new ArScanClassAdapter(getActivity());
        // Items without poi content are ignored. Without an image list, the identify section is
        // hidden and the background image keeps its previous state; rich text is still shown.
        adapter.setOnMoreInfoButtonClickListener((v, position, data) -> {
            if (data.getPoiContent() == null) {
                return;
            }
            if (data.getPoiContent().getImageList() != null) {
                setArIdentifyImages(data.getPoiContent().getImageList());
                GlideUtil.glideUrlToImageAndCache(getActivity(), ivWebViewBg,
                        getBackgroundImage(data.getPoiContent().getImageList()));
            } else {
                identifyLayout.setVisibility(View.GONE);
            }

            showHtmlView(data.getPoiContent().getRichText() == null
                    ? "" : data.getPoiContent().getRichText().getData());
            HiAnalyticToolsManager.getInstance().setClickEvent("1073", String.valueOf((position + 1)));

        });
        recyclerView.setAdapter(adapter);
        // Lets a settling scroll of the class list be cut short through changeScrollState.
        recyclerView.addOnScrollListener(scrollListener);
    }

    // RecyclerView listener
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Current rolling state
        int curState = -1;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            changeScrollState(curState);
        }

        @Override
        public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, int newState) {
            curState = newState;
            cancelRunnable = () -> {
                // Resetting to -1 stops later onScrolled calls from rescheduling the cancel once
                // it has run.
                curState = -1;
                // A synthetic ACTION_CANCEL at (0, 0) with the current uptime is sent through the
                // list's own touch handling to end the ongoing scroll.
                MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                recyclerView.dispatchTouchEvent(cancel);
            };
        }
    };

    // Stops a settling scroll shortly after it starts by sending a cancel event
    final void changeScrollState(int status) {
        // Created on first use, on the thread that delivers scroll callbacks.
        if (cancelHandler == null) {
            cancelHandler = new Handler();
        }
        // Any pending cancel is removed first, so at most one is queued; for states other than
        // SETTLING nothing new is posted. While settling, each onScrolled reposts it 20 ms out, so
        // it runs only after 20 ms pass with no further onScrolled call.
        cancelHandler.removeCallbacks(cancelRunnable);
        if (status == RecyclerView.SCROLL_STATE_SETTLING) {
            cancelHandler.postDelayed(cancelRunnable, SCROLL_DELAY_MILLIS);
        }
    }

    /**
     * Same scheme as scrollListener for the identify grid, sharing the cancelRunnable field and
     * changeScrollState.
     */
    private RecyclerView.OnScrollListener identifyScrollListener = new RecyclerView.OnScrollListener() {
        // Current rolling state
        int curState = -1;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            changeScrollState(curState);
        }

        @Override
        public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, int newState) {
            curState = newState;
            cancelRunnable = () -> {
                curState = -1;
                MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                arIdentifyRecyclerView.dispatchTouchEvent(cancel);
            };
        }
    };

    /**
     * Runs on every more-info tap that yields identify images, so the grid gets a new layout
     * manager and adapter each time, and ivIdentify's long-click listener is set again.
     */
    private void initIdentifyRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), GRID_LAYOUT_SPAN_COUNT);
        arIdentifyRecyclerView.setLayoutManager(manager);
        identifyAdapter = new ArIdentifyImageAdapter(getActivity());
        identifyAdapter.setOnItemClickListener((view, data) -> {
            showIdentifyDetailView();
            // The original image file is used for the full-size view, loaded through the tapped
            // cell's context.
            downloadUrl = data.getOriginalImageFile().getDownloadURL();
            GlideUtil.glideUrlToImage(view.getContext(), ivIdentify, downloadUrl);
        });
        arIdentifyRecyclerView.setAdapter(identifyAdapter);
        arIdentifyRecyclerView.addOnScrollListener(identifyScrollListener);
        // Long press opens the download sheet; returning false leaves the event unconsumed.
        ivIdentify.setOnLongClickListener(v -> {
            LogUtil.e("ivIdentify setOnRecoderListener");
            showBottomDialog();
            return false;
        });
    }

    /**
     * Saves from the ImageView itself rather than fetching downloadUrl, so the result depends on
     * the image already loaded into ivIdentify; success or failure is reported with a centered
     * toast.
     */
    private void downloadFile() {
        if (ImageUtil.saveImageFromImageView(ivIdentify.getContext(), ivIdentify)) {
            // Prompt pictures are downloaded successfully
            ToastUtil.showToastCenter(ivIdentify.getContext(), R.string.arscan_class_scan_img_download_success);
        } else {
            // Prompt picture download failed
            ToastUtil.showToastCenter(ivIdentify.getContext(), R.string.arscan_class_scan_img_download_failed);
        }
    }

    /**
     * Linear search by entry name where the first match wins; returns "" when no background entry
     * exists, and that empty string is what Glide is then given.
     */
    private String getBackgroundImage(List<ImageList> imageList) {
        for (ImageList item : imageList) {
            if (NAME_BACKGROUND_IMAGE.equals(item.getName())) {
                return item.getOriginalImageFile().getDownloadURL();
            }
        }
        return "";
    }

    /**
     * Same search as getBackgroundImage, but it returns the preview file's URL of the first
     * preview entry.
     */
    private String getPreviewImage(List<ImageList> imageList) {
        for (ImageList item : imageList) {
            if (NAME_PREVIEW_IMAGE.equals(item.getName())) {
                return item.getPreviewImageFile().getDownloadURL();
            }
        }
        return "";
    }

    /**
     * Takes the first thumb file of the first thumb entry; an empty thumb file list throws
     * IndexOutOfBoundsException, which postBannerListCallback catches and logs.
     */
    private String getThumbImage(List<ImageList> imageList) {
        for (ImageList item : imageList) {
            if (NAME_THUMB_IMAGE.equals(item.getName())) {
                return ((ImageFiles) item.getThumbImageFiles().get(LIST_FIRST_POSITION)).getDownloadURL();
            }
        }
        return "";
    }

    /**
     * Collects identify entries in list order and keeps at most three. For example, with five
     * identify entries among other images, the first three fill one grid row of three; with none,
     * the section is hidden.
     */
    private void setArIdentifyImages(List<ImageList> imageList) {
        List<ImageList> identifyImageList = new ArrayList<>();
        for (ImageList item : imageList) {
            if (NAME_AR_IDENTIFY_IMAGE.equals(item.getName())) {
                identifyImageList.add(item);
            }
        }

        if (identifyImageList.size() > 3) {
            identifyImageList = identifyImageList.subList(0, 3);
        }

        if (!identifyImageList.isEmpty()) {
            initIdentifyRecyclerView();
            identifyAdapter.initList(identifyImageList);
            // A newly opened item starts at the top of the scrolling details instead of the
            // previous item's position.
            mNestedScrollView.fullScroll(View.FOCUS_UP);
            identifyLayout.setVisibility(View.VISIBLE);
        } else {
            identifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Class-list callback, the one that decides between the banner list and the retry screen.
     */
    private HttpRequestCallback<PostArscanClassResponse> postArScanClassCallback =
            new HttpRequestCallback<PostArscanClassResponse>() {
                @Override
                public void onSuccess(PostArscanClassResponse response, Object extra) {
                    // A success that arrives while the retry screen is showing is dropped, so the
                    // user stays on the retry screen.
                    if (isLoadingFailed()) {
                        return;
                    }

                    showBannerView();
                    // A null response or null poi list counts as failure; an empty list is
                    // accepted and shows an empty class list.
                    if ((response != null) && (response.getPoiList() != null)) {
                        adapter.initList(response.getPoiList());
                    } else {
                        showLoadingFailedView();
                    }
                }

                @Override
                public void onFailure(String localizedMsg, String errorDetail, PostArscanClassResponse extra) {
                    super.onFailure(localizedMsg, errorDetail, extra);
                    showLoadingFailedView();
                }

                @Override
                public void onError(Throwable toThrow) {
                    super.onError(toThrow);
                    LogUtil.e("onError()" + toThrow.getMessage());
                    showLoadingFailedView();
                }
            };

    /**
     * Banner callback: its failures are only logged and never show the retry screen, so only the
     * class-list request controls that screen.
     */
    private HttpRequestCallback<PostBannerListResponse> postBannerListCallback = new HttpRequestCallback<PostBannerListResponse>() {
        @Override
        public void onSuccess(PostBannerListResponse response, Object extra) {
            // The same guard as the class-list callback: while the retry screen is up, banner data
            // is not applied.
            if (isLoadingFailed()) {
                return;
            }

            // The banner list is shown only if the spinner is still up; if the details page is
            // already open, the banner data is still bound but the view does not change.
            if (isLoading()) {
                showBannerView();
            }
            // A null anywhere in the response chain, or an empty poi list, is caught and logged. The banner then keeps
            // its default image and bannerUrl stays unchanged.
            try {
                List<ArscanList> poiList = response.getPoiList();
                // The collapsed banner shows the first item's thumbnail, with
                // R.mipmap.ic_arscan_bg_def_banner passed as the default image.
                GlideUtil.showImageByUrl(getActivity(), ivBanner, getThumbImage(poiList.get(LIST_FIRST_POSITION).getPoiContent().getImageList()), R.mipmap.ic_arscan_bg_def_banner);
                bannerUrl = poiList.get(LIST_FIRST_POSITION).getPoiContent().getRichText().getData();
                // Reached only when the thumbnail and link steps did not throw, so a broken first
                // item also leaves the carousel unbound.
                initViewPager(poiList);
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                LogUtil.e("response null");
            }
        }

        @Override
        public void onError(Throwable toThrow) {
            super.onError(toThrow);
            LogUtil.e("onError()" + toThrow.getMessage());
        }
    };

    @Override
    protected void getData() {
        // Runs right after initView, as ordered by BaseFragment.onViewCreated.
        callApi();
    }

    private void callApi() {
        // The spinner shows first and the two requests go out back to back; the banner callback
        // shows the banner list only while still loading, while the class callback always decides,
        // so the screens stay consistent in either callback order.
        showLoadingView();

        PublicManager.postBannerList(new QueryByLocation(), postBannerListCallback);
        PublicManager.postArScanClass(new QeuryArscanClassReq(), postArScanClassCallback);
    }

    /**
     * Hides the four top-level layouts; every show method starts here so that only the screen it
     * sets up stays visible.
     */
    private void hideAllView() {
        htmlLayout.setVisibility(View.GONE);
        bannerListLayout.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        hideAllView();
        // bannerListLayout is made visible together with the spinner, so the spinner and the retry
        // screen appear inside the banner list area.
        bannerListLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // One full turn around the icon's center every 2000 ms, repeated forever at constant
        // speed.
        Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        ivLoading.startAnimation(animation);
    }

    private void showLoadingFailedView() {
        hideAllView();
        bannerListLayout.setVisibility(View.VISIBLE);
        loadingFailedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The three-argument Html.fromHtml is deprecated from API 24, hence the suppression; images in
     * the HTML are fetched through MyImageGetter into mWebView, and an empty string is passed when
     * an item has no rich text.
     */
    @SuppressWarnings("deprecation")
    private void showHtmlView(String data) {
        hideAllView();
        htmlLayout.setVisibility(View.VISIBLE);
        // Opening new details always starts on the text page, not on a previously shown full-size
        // image.
        showDetailLayout();
        MyImageGetter imageGetter = new MyImageGetter(getActivity(), mWebView);
        mWebView.setText(Html.fromHtml(data, imageGetter, null));
    }

    private void showBannerView() {
        hideAllView();
        bannerListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inside the details screen, swaps the text page for the full-size image and shows tvBack.
     */
    private void showIdentifyDetailView() {
        detailLayout.setVisibility(View.GONE);
        tvBack.setVisibility(View.VISIBLE);
        identifyDetailLayout.setVisibility(View.VISIBLE);
    }

    private void showDetailLayout() {
        detailLayout.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.GONE);
        identifyDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Public so the host can attach it to its BottomSheetBehavior; only reaching STATE_EXPANDED is
     * logged, and both expanding and collapsing swap the banner views.
     */
    public BottomSheetBehavior.BottomSheetCallback getBottomSheetCallback() {
        return new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    HiAnalyticToolsManager.getInstance().uploadEvent("1071");
                }
                resizeImageViewHeight(newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };
    }

    // Switches between the banner views depending on the bottom sheet state
    private void resizeImageViewHeight(int newState) {
        // Expanded shows the carousel, list icon and expanded top icon; collapsed shows the single
        // banner and the other top icon. Other states such as dragging change nothing.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            banner.setVisibility(View.VISIBLE);
            defBannerList.setVisibility(View.VISIBLE);
            ivBanner.setVisibility(View.GONE);
            ivTopExp.setVisibility(View.VISIBLE);
            ivTopCrop.setVisibility(View.GONE);
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            banner.setVisibility(View.GONE);
            defBannerList.setVisibility(View.GONE);
            ivBanner.setVisibility(View.VISIBLE);
            ivTopExp.setVisibility(View.GONE);
            ivTopCrop.setVisibility(View.VISIBLE);
            // Collapsing closes any details page back to the banner list, but leaves the spinner
            // or retry screen in place so the pending requests can still update it.
            if (!isLoading()) {
                showBannerView();
            }
        }
    }

    /**
     * Bottom sheet dialog with download, share and cancel; in the code shown, share and cancel
     * both just close it.
     */
    private void showBottomDialog() {
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.dialog_custom_arscan_download, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The dialog is sized and shown only when it has a window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
        View tvDownload = dialog.findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(v -> {
            // The permission check runs before the dialog closes; with permission granted the
            // download happens at once, otherwise the answer arrives in
            // onRequestPermissionsResult.
            checkPermission(v.getContext());
            dialog.dismiss();
        });
        View tvShare = dialog.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(v -> dialog.dismiss());
        View tvCancel = dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    private boolean isLoading() {
        // Counts the retry screen as loading too, so collapsing the sheet keeps it and the banner
        // callback does not switch away from it.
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
     * Back click event
     *
     * @return true if the back event was handled
     */
    public boolean backEvent() {
        // Back handling follows the screen stack. On the banner list it returns false so the host
        // handles back; the details page goes back to the banner list, and the full-size image
        // goes back to the details text.
        if (isBannerListLayout()) {
            return false;
        } else if (isDetailLayout()) {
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
        if (cancelHandler != null) {
            // Clears the cancel runnables still pending on the shared Handler.
            cancelHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void checkPermission(Context context) {
        // Both storage permissions are checked together, so downloadFile runs only when both are
        // held.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            downloadFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, REQUEST_PERMISSIONS_SD_CARD);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions maps the raw result onto onPermissionsGranted or onPermissionsDenied of
        // this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_PERMISSIONS_SD_CARD) {
            downloadFile();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_PERMISSIONS_SD_CARD) {
            // Denial shows DialogUtil's no-permission dialog with the save-permission title; no
            // download is attempted.
            DialogUtil.getInstance().showNoPermissionAndSetDialog(getActivity(), getResources()
                    .getString(R.string.dialog_no_permission_title_save));
        }
    }

}
