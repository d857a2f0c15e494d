/*
 * Runs a camera mode that recognises text and translates it. A bitmap comes either from a preview
 * frame or from an album picture and goes to a document detector. In immediate mode, the
 * translated text is laid over the picture. In crop mode, the user picks a region and the
 * recognised text opens a separate translator screen. A capture starts when takePhoto sets
 * mCapturing; localProcessCameraData takes the next frame and passes it through showCropView to
 * detectDocument. Results then flow through documentListener, language detection and
 * translateListener, with requestList tying every callback to the newest request.
 */
package com.huawei.huaweilens.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.document.MLDocument;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.activity.SettingActivity;
import com.huawei.huaweilens.activity.TranslatorActivity;
import com.huawei.huaweilens.adapter.SpinnerAdapter;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.customview.PhotoCropView;
import com.huawei.huaweilens.customview.SlideButton;
import com.huawei.huaweilens.customview.TextContainer;
import com.huawei.huaweilens.customview.ZoomImageView;
import com.huawei.huaweilens.dialogue.LoadingDialog;
import com.huawei.huaweilens.interfaces.IBase;
import com.huawei.huaweilens.listener.OrientationListener;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.DocumentTransactor;
import com.huawei.huaweilens.mlkit.LanguageDetectTransactor;
import com.huawei.huaweilens.mlkit.TranslateTransactor;
import com.huawei.huaweilens.mlkit.interfaces.DocumentRecognitionListener;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;
import com.huawei.huaweilens.model.SingleLineContent;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * text translate and detect document recognition
 *
 */
public class NewTextRecogComponent extends BaseComponent implements PopupWindow.OnDismissListener,
    SpinnerAdapter.OnItemClickLisener {

    /**
     * Result code that the translator screen sends back; onActivityResult compares against it, and
     * a match lets backToPreview return to the live preview.
     */
    private static final int TRANSLATOR_FINISH = 123;
    /**
     * True selects overlay translation, false selects crop-and-open-translator mode; slideListener
     * sets it to the inverse of the switch's off flag.
     */
    private boolean isImmediate = true;
    // Source language popup window
    private PopupWindow mSrcPopupWindow;
    // About the translation of the target language popup window
    private PopupWindow mDestPopupWindow;
    // Whether the zoom tips still have to be shown
    private boolean firstShowTips = true;
    // Take a pictures layout
    private RelativeLayout mRootView;
    // Main menu layout
    private RelativeLayout functionMenu;
    /**
     * Opens the translator screen with no preloaded text.
     */
    private ImageView tvTranslater;
    /**
     * Opens the system picture picker; the choice returns through onActivityResult.
     */
    private ImageView openAlbums;
    // Show the crop box layout
    private PhotoCropView photoCropView;
    /**
     * Mode switch whose changes reach slideListener.
     */
    private SlideButton slideButton;
    // Cut box layout
    private RelativeLayout textIdentifyConfirm;
    /**
     * Holds both language pickers; setOptionState shows it only in immediate mode.
     */
    private LinearLayout llLanguageSelect;
    private LinearLayout llSourceType;
    // Source language
    private TextView tvSourceType;
    private ImageView ivSourceType;
    /**
     * Arrow between the two language labels; initView mirrors its icon for right-to-left layouts.
     */
    private ImageButton ivToLang;
    /**
     * Container for the destination label; it is hidden while its popup is open.
     */
    private LinearLayout llDestType;
    // Target language
    private TextView tvDestType;
    private ImageView ivDestType;
    // Display the captured picture page
    private RelativeLayout displayPictureLayout;
    // Selected photos
    private ImageView pictureImageView;
    // Cancel cropping
    private RelativeLayout cancelLayout;
    /**
     * Confirms the crop and starts detection on the cropped region.
     */
    private RelativeLayout doneLayout;
    // Take photo button
    private ImageView takePhoto;
    // Holds the translated text overlay
    private HorizontalScrollView scrollView;
    // Stores the screen interception of the preview state
    private ImageView previewImage;
    /**
     * In crop mode, a snapshot of this container becomes the bitmap sent for detection.
     */
    private RelativeLayout previewImageContainer;
    // Real-time translation of images and results
    private RelativeLayout translateResultContainer;
    /**
     * Shows the captured or picked bitmap under the translated-text overlay.
     */
    private ImageView immediatePicture;
    /**
     * Receives a bitmap snapshot of translateResultContainer once the overlay has been built.
     */
    private ZoomImageView zoomImageView;
    // Real time translation note
    private TextView translateTips;
    /**
     * Zoom hint, shown once per activation and hidden by handler message 2.
     */
    private RelativeLayout zoomTips;
    /**
     * Bottom spacer view that onSizeChanged toggles on keyboard changes.
     */
    private View virtualView;
    /**
     * Set in onActivityResult when the translator screen returns TRANSLATOR_FINISH, and consumed
     * by backToPreview.
     */
    private boolean translateFinish = false;
    // Get the physical direction
    private int currentOrientation = ExifInterface.ORIENTATION_NORMAL;
    /**
     * Previous sensor reading; getAngle falls back to it when the current reading is 9.
     */
    private int lastOrientation = ExifInterface.ORIENTATION_NORMAL;
    /**
     * Orientation fixed at the moment of capture; it chooses bitmap rotation, rectangle remapping
     * and the overlay layout.
     */
    private int takePhotoOrientation = ExifInterface.ORIENTATION_NORMAL;
    // Detect document content
    private List<SingleLineContent> documentLine = new ArrayList<>();
    // Callback matches the request
    private List<String> requestList = null;
    // Back click control
    private boolean takePhotoDone = false;
    // Back from album page
    private boolean backFromAlbums;
    // Screen width and height
    private int screenWidth;
    private int screenHeight;
    // Text color chosen from the background color
    private int textColor;
    /**
     * ARGB buffer allocated once from the preview size on the first capture and reused afterwards.
     */
    protected int[] mRgbBytes = null;
    /**
     * Three plane buffers that BytesUtil.fillBytes fills from the camera image.
     */
    protected byte[][] mYuvBytes = new byte[3][];
    // Flags taking pictures
    private volatile boolean mCapturing;
    // Picture object
    private Bitmap detectBitmap;
    // Start and end coordinates
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    // Screen area
    private Rect rectArea;
    // Orientation listener
    private OrientationListener orientationListener;
    private SensorManager sensorManager;
    // Preferences access
    private PreferencesUtils mPreferencesUtils;
    // Language type
    private List<Integer> srcLangList;
    private List<Integer> destLangList;
    private SpinnerAdapter srcSpinnerAdapter;
    private SpinnerAdapter destSpinnerAdapter;
    /**
     * Language codes passed to every new TranslateTransactor; "Auto" is the source default.
     */
    private String srcLanguage = "Auto";
    private String dstLanguage = "EN";
    // Transactor
    private DocumentTransactor documentTransactor;
    private TranslateTransactor translateTransactor;
    private LanguageDetectTransactor mLanDetect;
    // Instant translation content
    private String instantlyContent;
    /**
     * Recreated on every activation; message 1 snapshots the overlay and message 2 hides the zoom
     * hint.
     */
    private Handler mHandler;
    // The title
    private RelativeLayout mTitleLayout;
    private ImageView mBackImage;
    private ImageView mMoreImage;
    private TextView mTitleText;
    private ImageView mLensLogo;
    // Whether to jump to the translation results
    private boolean toTranslateActivity;
    /**
     * Running counts that are sent with each success or failure analytics event.
     */
    private int successFrequency;
    private int failureFrequency;

    NewTextRecogComponent(BaseActivity activity, IBase base) {
        super(activity, base);
    }

    @Override
    protected void init() {
        // requestList must exist before any detection or the clear in setLayoutVisible.
        requestList = new ArrayList<>();
        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include system bar areas, so the captured frame is resized to, and the
        // overlay placed in, full-display pixels.
        mWindowManager.getDefaultDisplay().getRealMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        mPreferencesUtils = new PreferencesUtils();
        // The adapters must exist before initView, because initView calls initLanguage, which
        // updates both adapters.
        createSpinner(getActivity());
        initView();
        initLangDetect();
        // Listeners attach to the views that initView just found, so this call must come last.
        bindView();
    }

    @Override
    ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_TRANSLATE;
    }

    @Override
    protected void activeComponent() {
        LogUtil.e("IdentifyComponent : NewTextRecogComponent activeComponent");
        // The handler is rebuilt before setLayoutVisible so the immediate-mode flows in this
        // activation post to a live handler.
        initHandler();
        setLayoutVisible();
    }

    private void initLangDetect() {
        // Either callback ends by translating instantlyContent, so detection only picks the source
        // language and never blocks translation.
        mLanDetect = new LanguageDetectTransactor(new TranslateListener() {
            @Override
            public void onSuccess(String s) {
                // A detected code is used only if it appears in SOURCE_LANGUAGE_CODE; otherwise
                // the source falls back to "Auto" with label entry 0.
                if (!TextUtils.isEmpty(s.trim()) && isSuportLanguage(s)) {
                    updateSrcType(s, getLanguageName(s));
                } else {
                    // Unsupported or empty detection result falls back to automatic source language
                    updateSrcType("Auto",
                        getActivity().getString(srcLangList.get(0)));
                }
                translate(instantlyContent);
            }

            @Override
            public void onFailure(MLException e) {
                updateSrcType("Auto", getActivity().getString(srcLangList.get(0)));
                translate(instantlyContent);
                if (e != null) {
                    LogUtil.e(e.getMessage());
                }
            }
        });
    }

    private String getLanguageName(String s) {
        // Matches codes without regard to case and uses the same index into srcLangList, so the
        // two lists must stay aligned; for example a match at index 3 yields the label of
        // srcLangList.get(3).
        for (int i = 0; i < SpinnerAdapter.SOURCE_LANGUAGE_CODE.length; i++) {
            if (s.equalsIgnoreCase(SpinnerAdapter.SOURCE_LANGUAGE_CODE[i])) {
                return getActivity().getString(srcLangList.get(i));
            }
        }
        // An unknown code gets the label of entry 0, the automatic source.
        return getActivity().getString(srcLangList.get(0));
    }

    private boolean isSuportLanguage(String s) {
        // Case-insensitive membership test against the source code list.
        for (int i = 0; i < SpinnerAdapter.SOURCE_LANGUAGE_CODE.length; i++) {
            if (SpinnerAdapter.SOURCE_LANGUAGE_CODE[i].equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        Handler mHandler = this.mHandler;
        // A handler bound to the main thread handles the overlay snapshot (1) and hides the zoom
        // hint (2).
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Renders the finished overlay to a bitmap and swaps the scrollable
                        // overlay for the zoomable copy.
                        Bitmap bm = BitmapUtil.getBitmapFromView(translateResultContainer);
                        scrollView.setVisibility(View.GONE);
                        zoomImageView.setVisibility(View.VISIBLE);
                        zoomImageView.setImageBitmap(bm);
                        // firstShowTips is reset only in setLayoutGone, so the hint appears once
                        // per activation and message 2 hides it after 2000 ms.
                        if (firstShowTips) {
                            zoomTips.setVisibility(View.VISIBLE);
                            firstShowTips = false;
                            NewTextRecogComponent.this.mHandler.sendEmptyMessageDelayed(2, 2000);
                        }
                        break;
                    case 2:
                        zoomTips.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        mRootView = getActivity().findViewById(R.id.text_identify_layout);
        functionMenu = getActivity().findViewById(R.id.function_menu);
        tvTranslater = getActivity().findViewById(R.id.iv_edit_translate);
        openAlbums = getActivity().findViewById(R.id.open_albums);
        photoCropView = getActivity().findViewById(R.id.photo_crop_view);
        slideButton = getActivity().findViewById(R.id.slide_button);
        textIdentifyConfirm = getActivity().findViewById(R.id.text_identify_confirm);
        llLanguageSelect = getActivity().findViewById(R.id.ll_language);
        llSourceType = getActivity().findViewById(R.id.ll_source_type);
        tvSourceType = getActivity().findViewById(R.id.tv_sp_source_type);
        ivSourceType = getActivity().findViewById(R.id.iv_src_arrow);
        // Both language pickers start with the drop-down arrow, light text and a translucent
        // rounded background.
        ivSourceType.setImageResource(R.mipmap.ic_menu_bottom);
        tvSourceType.setTextColor(getActivity().getResources().getColor(R.color.white95));
        llSourceType.setBackgroundResource(R.drawable.bg__transparent90_radius_shape);
        ivToLang = getActivity().findViewById(R.id.iv_switch_Lang);
        if (SysUtil.isRtl(getActivity())) {
            ivToLang.setBackgroundResource(R.mipmap.ic_arrow_translate_right);
        } else {
            ivToLang.setBackgroundResource(R.mipmap.ic_arrow_translate);
        }
        llDestType = getActivity().findViewById(R.id.ll_dest_type);
        tvDestType = getActivity().findViewById(R.id.tv_destType);
        ivDestType = getActivity().findViewById(R.id.iv_dest_arrow);
        ivDestType.setImageResource(R.mipmap.ic_menu_bottom);
        tvDestType.setTextColor(getActivity().getResources().getColor(R.color.white95));
        llDestType.setBackgroundResource(R.drawable.bg__transparent90_radius_shape);
        // Runs here because it writes to tvSourceType, tvDestType and the adapters, which are all
        // ready by now.
        initLanguage();
        displayPictureLayout = getActivity().findViewById(R.id.display_picture_layout);
        pictureImageView = getActivity().findViewById(R.id.display_picture_image_view);
        cancelLayout = getActivity().findViewById(R.id.cancel_layout);
        doneLayout = getActivity().findViewById(R.id.done_layout);
        takePhoto = getActivity().findViewById(R.id.text_identify_take_phone);
        scrollView = getActivity().findViewById(R.id.scroll_view);
        previewImage = getActivity().findViewById(R.id.scan_take_photo_image);
        previewImageContainer = getActivity().findViewById(R.id.scan_take_photo_container);
        translateResultContainer = getActivity().findViewById(R.id.translate_result_container);
        immediatePicture = getActivity().findViewById(R.id.immediate_picture);
        zoomImageView = getActivity().findViewById(R.id.zoom_image_iew);
        translateTips = getActivity().findViewById(R.id.translate_tips);
        zoomTips = getActivity().findViewById(R.id.zoom_tips);
        virtualView = getActivity().findViewById(R.id.virtual_bottom_view);
        initTitle();
    }

    private void initTitle() {
        mTitleLayout = getActivity().findViewById(R.id.title_layout);
        mTitleLayout.setVisibility(View.VISIBLE);
        mBackImage = getActivity().findViewById(R.id.back_from_translate);
        mTitleText = getActivity().findViewById(R.id.text_title);
        mLensLogo = getActivity().findViewById(R.id.iv_logo);
        mMoreImage = getActivity().findViewById(R.id.right_view_more);
    }


    private void bindView() {
        // Every click goes through clickListener, and crop coordinates arrive through
        // locationListener.
        photoCropView.setLocationListener(locationListener);
        cancelLayout.setOnClickListener(clickListener);
        doneLayout.setOnClickListener(clickListener);
        takePhoto.setOnClickListener(clickListener);
        openAlbums.setOnClickListener(clickListener);
        llDestType.setOnClickListener(clickListener);
        llSourceType.setOnClickListener(clickListener);
        tvTranslater.setOnClickListener(clickListener);
        immediatePicture.setOnClickListener(clickListener);
        slideButton.setOnCheckedListener(slideListener);
        mMoreImage.setOnClickListener(clickListener);
        mBackImage.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_layout:
                    clickCancel();
                    break;
                case R.id.done_layout:
                    // Crop mode confirm; false means the bitmap is taken from the visible
                    // container instead of being resized as a camera frame.
                    detectDocument(false);
                    break;
                case R.id.text_identify_take_phone:
                    takePhoto();
                    break;
                case R.id.open_albums:
                    // Set before the picker opens so the onResume that follows does not reset the
                    // screen.
                    backFromAlbums = true;
                    SysUtil.openPicturePicker(getActivity(), ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE);
                    break;
                case R.id.ll_source_type:
                    // The label hides while its popup is open; onDismiss shows it again.
                    llSourceType.setVisibility(View.INVISIBLE);
                    showLangPopup(getActivity(), llSourceType, true);
                    break;
                case R.id.ll_dest_type:
                    llDestType.setVisibility(View.INVISIBLE);
                    showLangPopup(getActivity(), llDestType, false);
                    break;
                case R.id.iv_edit_translate:
                    getActivity().startActivity(TranslatorActivity.newInstance(getActivity(), null));
                    HiAnalyticToolsManager.getInstance().uploadEvent("1203");
                    break;
                case R.id.immediate_picture:
                    // Brings back the zoomable snapshot if it was hidden.
                    if (zoomImageView.getVisibility() == View.GONE) {
                        zoomImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.back_from_translate:
                    // The title back arrow, shown only in the immediate result view, returns to
                    // live preview.
                    previewWhenFailed();
                    break;
                case R.id.right_view_more:
                    getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private PhotoCropView.LocationListener locationListener = new PhotoCropView.LocationListener() {
        @Override
        public void locationRect(int startX, int startY, int endX, int endY) {
            // Stores the crop box in field coordinates for clippingPicture.
            NewTextRecogComponent.this.startX = startX;
            NewTextRecogComponent.this.startY = startY;
            NewTextRecogComponent.this.endX = endX;
            NewTextRecogComponent.this.endY = endY;
        }
    };

    private void clickCancel() {
        functionMenu.setVisibility(View.VISIBLE);
        textIdentifyConfirm.setVisibility(View.GONE);
        // The scan title and bottom menu come back only when the crop box was showing, which is
        // the crop-mode state.
        if (photoCropView.getVisibility() == View.VISIBLE) {
            showScanTitle();
            showBottomMenu();
        }
        photoCropView.setVisibility(View.GONE);
        displayPictureLayout.setVisibility(View.GONE);
        if (previewImageContainer.getVisibility() == View.VISIBLE) {
            previewImageContainer.setVisibility(View.GONE);
            // Releases the frozen preview bitmap before the preview restarts.
            BitmapUtil.recycleBitmap(previewImage);
        }
        mCapturing = false;
        // Capture is disarmed first so the restarted preview does not grab a frame.
        startPreview();
    }

    private void createSpinner(Context context) {
        srcLangList = SpinnerAdapter.SP_SOURCE_ID_LIST;
        destLangList = SpinnerAdapter.SP_DEST_ID_LIST;
        // Both adapters report to this object; the boolean flag lets itemClick tell source from
        // destination.
        srcSpinnerAdapter = new SpinnerAdapter(context, srcLangList);
        destSpinnerAdapter = new SpinnerAdapter(context, destLangList);
        srcSpinnerAdapter.setIntervalLineHide(true);
        destSpinnerAdapter.setIntervalLineHide(true);
        srcSpinnerAdapter.setOnItemClickLisener(this, true);
        destSpinnerAdapter.setOnItemClickLisener(this, false);
    }

    private void showImmediateTitle() {
        // Result view title: back arrow and text shown, logo and settings hidden.
        mBackImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mLensLogo.setVisibility(View.GONE);
        mMoreImage.setVisibility(View.GONE);
    }

    private void showScanTitle() {
        // Scan title: logo and settings shown, back arrow and text hidden.
        mBackImage.setVisibility(View.GONE);
        mTitleText.setVisibility(View.GONE);
        mLensLogo.setVisibility(View.VISIBLE);
        mMoreImage.setVisibility(View.VISIBLE);
    }

    private void hideScanTitle() {
        // Hides only the logo and settings, leaving the back arrow and title text as they were.
        mLensLogo.setVisibility(View.GONE);
        mMoreImage.setVisibility(View.GONE);
    }

    /**
     * Show the language popup
     *
     * @param context context
     * @param view language container
     * @param isSource whether the source language list is shown
     */
    private void showLangPopup(Context context, View view, boolean isSource) {
        PopupWindow popupWindow;
        // Each side's popup is built on first use and only re-shown later, always offset left by 5
        // dp and up by 33 dp from the label.
        if (isSource) {
            if (mSrcPopupWindow != null) {
                mSrcPopupWindow.showAsDropDown(view, -DensityUtil.dip2px(context, 5f),
                    -DensityUtil.dip2px(context, 33f));
                return;
            } else {
                mSrcPopupWindow = new PopupWindow(getActivity());
                popupWindow = mSrcPopupWindow;
            }
        } else {
            if (mDestPopupWindow != null) {
                mDestPopupWindow.showAsDropDown(view, -DensityUtil.dip2px(context, 5f),
                    -DensityUtil.dip2px(context, 33f));
                return;
            } else {
                mDestPopupWindow = new PopupWindow(context);
                popupWindow = mDestPopupWindow;
            }
        }
        View menuView = LayoutInflater.from(context).inflate(R.layout.item_translator, null);
        menuView.setBackgroundResource(R.drawable.bg_gray_radius_2_layer_ls);
        RecyclerView mLstLan = menuView.findViewById(R.id.lst_lang);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLstLan.setLayoutManager(mGridLayoutManager);
        if (isSource) {
            mLstLan.setAdapter(srcSpinnerAdapter);
        } else {
            mLstLan.setAdapter(destSpinnerAdapter);
        }
        popupWindow.setContentView(menuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        // A focusable popup with a transparent background; on dismiss, onDismiss restores both
        // labels.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAsDropDown(view, -DensityUtil.dip2px(context, 5f), -DensityUtil.dip2px(context, 33f));
    }

    private DialogInterface.OnKeyListener dialogListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            // Any key event on the loading dialog, including back, empties requestList, so late
            // detection and translation results are ignored. Returning false leaves the key to
            // default handling.
            requestList.clear();
            if (isImmediate) {
                // In immediate mode the stale text is dropped and the screen returns to preview.
                instantlyContent = null;
                previewWhenFailed();
            }
            return false;
        }
    };

    private void takePhoto() {
        LogUtil.e("takePhoto");
        translateTips.setVisibility(View.GONE);
        // Capture needs the network because detection and translation go through network services;
        // offline, the tap only shows a toast.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.net_error_now));
            return;
        }
        // takePhotoDone makes pressBackImage ignore back until the frame has been shown.
        takePhotoDone = true;
        functionMenu.setVisibility(View.GONE);
        // Arms localProcessCameraData to convert the next preview frame; getAngle then fixes the
        // orientation at the moment of the tap.
        mCapturing = true;
        getAngle();
    }

    public void showCropView(Bitmap bitmap) {
        // Runs on the UI thread with the converted frame; a null frame restarts the preview with
        // capture disarmed.
        detectBitmap = bitmap;
        if (detectBitmap == null) {
            takePhotoDone = false;
            functionMenu.setVisibility(View.GONE);
            mCapturing = false;
            startPreview();
        }
        if (isImmediate) {
            // Immediate mode shows the frame under the result area and detects at once as a camera
            // frame.
            translateResultContainer.setVisibility(View.VISIBLE);
            immediatePicture.setVisibility(View.VISIBLE);
            immediatePicture.setImageBitmap(detectBitmap);
            takePhotoDone = false;
            detectDocument(true);
        } else {
            // Crop mode freezes the frame with the crop box and waits for done_layout.
            previewImageContainer.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(detectBitmap);
            hideBottomMenu();
            hideScanTitle();
            photoCropView.setVisibility(View.VISIBLE);
            textIdentifyConfirm.setVisibility(View.VISIBLE);
            takePhotoDone = false;
        }
    }

    private void detectDocument(boolean isFromCamera) {
        // Created lazily, and created again after onRecycle has released it.
        if (documentTransactor == null) {
            createDocumentTransactor();
        }
        if (isImmediate) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1205");
            LoadingDialog.createLoadingDialog(getActivity(),
                getActivity().getString(R.string.translate_doing), dialogListener);
            if (isFromCamera) {
                // Only camera frames are resized to the screen size; album pictures were already
                // snapshotted from the view.
                detectBitmap = BitmapUtil.resizeImageToForegroundImage(screenWidth, screenHeight, detectBitmap);
            }
        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1204");
            LoadingDialog.createLoadingDialog(getActivity(),
                getActivity().getString(R.string.translate_identify_doing), dialogListener);
            // In crop mode the bitmap is a snapshot of the visible display container;
            // previewImageContainer is checked last, so it wins if both are visible.
            if (displayPictureLayout.getVisibility() == View.VISIBLE) {
                detectBitmap = BitmapUtil.getBitmapFromView(displayPictureLayout);
            }
            if (previewImageContainer.getVisibility() == View.VISIBLE) {
                detectBitmap = BitmapUtil.getBitmapFromView(previewImageContainer);
            }
        }
        if (detectBitmap == null) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.translate_detect_document_failed));
            LoadingDialog.closeDialog();
            return;
        }
        if (isImmediate) {
            showImmediateTitle();
            hideBottomMenu();
        } else {
            // Applies the photoCropView rectangle to the snapshot.
            clippingPicture();
        }
        // Orientation 0 rotates the bitmap by -90 degrees and orientation 8 by +90 degrees; any
        // other value leaves it unrotated.
        if (takePhotoOrientation == 0) {
            rotaingImageView(-90, detectBitmap);
        } else if (takePhotoOrientation == 8) {
            rotaingImageView(90, detectBitmap);
        }
        // Request id from the current time; replacing the whole list means only the callback for
        // this request is accepted.
        String requestId = System.currentTimeMillis() + "";
        requestList.clear();
        requestList.add(requestId);
        documentTransactor.detect(detectBitmap, requestId);
    }

    public void translate(String content) {
        // Offline, the loading dialog is closed so it does not stay on screen.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.net_error_now));
            LoadingDialog.closeDialog();
            return;
        }
        // A new transactor on each call picks up the current srcLanguage and dstLanguage.
        createTranslateTransactor();
        translateTransactor.translate(content);
    }

    private void previewWhenFailed() {
        // Returns to live preview after a failure or a user exit, disarming capture first.
        functionMenu.setVisibility(View.VISIBLE);
        mCapturing = false;
        startPreview();
        if (isImmediate) {
            showScanTitle();
            showBottomMenu();
            immediatePicture.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            zoomImageView.setVisibility(View.GONE);
            translateResultContainer.setVisibility(View.GONE);
            // Album picture bitmaps are recycled only when the album display was actually showing.
            if (displayPictureLayout.getVisibility() == View.VISIBLE) {
                displayPictureLayout.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(pictureImageView);
                BitmapUtil.recycleBitmap(zoomImageView);
                pictureImageView.setVisibility(View.GONE);
            }
        } else {
            // Crop mode hides the crop UI and recycles the frozen picture bitmaps.
            textIdentifyConfirm.setVisibility(View.GONE);
            photoCropView.setVisibility(View.GONE);
            displayPictureLayout.setVisibility(View.GONE);
            BitmapUtil.recycleBitmap(pictureImageView);
            showBottomMenu();
            if (previewImageContainer.getVisibility() == View.VISIBLE) {
                previewImageContainer.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(previewImage);
            }
        }
    }

    private DocumentRecognitionListener documentListener = new DocumentRecognitionListener() {
        @Override
        public void onSuccess(String requestId, MLDocument mlDocument) {
            // Drops results from requests that a newer detection or a dialog key has replaced.
            if (!requestList.contains(requestId)) {
                return;
            }
            String result = getDocumentContent(mlDocument);// Get the detection results
            // No usable text: the stored content is cleared and the screen goes back to preview.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showToast(getActivity(),
                    getActivity().getString(R.string.translate_detect_document_no_data));
                instantlyContent = null;
                previewWhenFailed();
                LoadingDialog.closeDialog();
                return;
            }
            if (isImmediate) {
                // Line layout and area are computed before language detection; the loading dialog
                // stays open until translateListener closes it.
                getDocumentArea(mlDocument);// Gets the screen area of the text
                instantlyContent = result;
                if (mLanDetect == null) {
                    initLangDetect();
                }
                mLanDetect.detect(instantlyContent);
            } else {
                // Crop mode hands the text to the translator screen; its result returns under
                // ACT_REQ_CODE_TRANSLATE.
                LoadingDialog.closeDialog();
                toTranslateActivity = true;
                getActivity().startActivityForResult(
                    TranslatorActivity.newInstance(getActivity(), result), ActReqCode.ACT_REQ_CODE_TRANSLATE);
            }
            // Counted in both modes, although in immediate mode translation has not happened yet.
            successFrequency++;
            HiAnalyticToolsManager.getInstance().setTranslaterEvent("1209", "603", successFrequency);

        }

        @Override
        public void onFailure(String requestId, MLException e) {
            if (!requestList.contains(requestId)) {
                return;
            }
            LogUtil.e("error :" + e);
            // The dialog is closed and the screen reset before the error toasts.
            LoadingDialog.closeDialog();
            previewWhenFailed();
            failedTips(e);
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.translate_detect_document_failed));
            failureFrequency++;
            HiAnalyticToolsManager.getInstance().setTranslaterEvent("1210", "604", failureFrequency);
        }
    };

    private TranslateListener translateListener = new TranslateListener() {
        @Override
        public void onSuccess(String content) {
            // The dialog closes in every case; an empty requestList means a dialog key cancelled
            // the request, so the result is ignored.
            LoadingDialog.closeDialog();
            if (requestList.isEmpty()) {
                return;
            }
            // A null rectArea means getDocumentArea found no blocks, so there is nowhere to place
            // the text.
            if (TextUtils.isEmpty(content) || rectArea == null) {
                ToastUtil.showToast(getActivity(), getActivity().getString(R.string.translate_failed));
                previewWhenFailed();
                return;
            }
            TextContainer container = new TextContainer(getActivity());
            FrameLayout.LayoutParams params;
            scrollView.setVisibility(View.VISIBLE);
            // Earlier overlays are removed so only one TextContainer is shown.
            scrollView.removeAllViews();
            // For orientations 0 and 8 the strip is screenWidth wide and rectArea.width() high,
            // placed at rectArea.right, top, then rotated 90 degrees clockwise about its top-left
            // corner. For rect (100,200,400,600) the 300-pixel-high strip hangs down from y 200
            // and extends left from x 400 to 100.
            if ((takePhotoOrientation == 0) || (takePhotoOrientation == 8)) {
                container.measureSize(true);
                scrollView.addView(container);
                params = new FrameLayout.LayoutParams(screenWidth, rectArea.width());
                params.setMargins(rectArea.right, rectArea.top, 0, 0);
                container.setLayoutParams(params);
                container.addText(documentLine, content, rectArea.right, rectArea.top, takePhotoOrientation);
                container.setRotation(90F);
                container.setPivotX(0F);
                container.setPivotY(0F);
            } else {
                // Other orientations lay out a full-screen container starting at the area's left
                // and top corner.
                container.measureSize(false);
                scrollView.addView(container);
                params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                params.setMargins(rectArea.left, rectArea.top, 0, 0);
                container.setLayoutParams(params);
                container.addText(documentLine, content, rectArea.left, rectArea.top, takePhotoOrientation);
            }
            // The snapshot is delayed 200 ms so the new container has had a chance to be laid out
            // and drawn before getBitmapFromView captures it.
            mHandler.sendEmptyMessageDelayed(1, 200);
        }

        @Override
        public void onFailure(MLException e) {
            LoadingDialog.closeDialog();
            // The failure is ignored if a dialog key has already cancelled the request.
            if (requestList.isEmpty()) {
                return;
            }
            failedTips(e);
            previewWhenFailed();
        }
    };

    /**
     * Get the detected text
     *
     * @param mlDocument The detection result
     * @return Returns the detected text lines joined by line separators
     */
    private String getDocumentContent(MLDocument mlDocument) {
        // Returns "" when the document is null, has empty text or has no blocks.
        if (mlDocument == null || TextUtils.isEmpty(mlDocument.getStringValue())) {
            return "";
        }
        List<MLDocument.Block> blocks = mlDocument.getBlocks();
        if (blocks == null || blocks.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MLDocument.Block block : blocks) {
            List<MLDocument.Section> sections = block.getSections();
            if (sections == null || blocks.isEmpty()) {
                continue;
            }
            for (MLDocument.Section section : sections) {
                List<MLDocument.Line> lines = section.getLineList();
                if (lines == null || lines.isEmpty()) {
                    continue;
                }
                // Empty lines are skipped and every other line ends with a line separator before
                // the final trim; lines "Hello", "", "World" give "Hello" and "World" on two
                // lines.
                for (MLDocument.Line line : lines) {
                    if (TextUtils.isEmpty(line.getStringValue())) {
                        continue;
                    }
                    stringBuilder.append(line.getStringValue());
                    stringBuilder.append(System.lineSeparator());
                }
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Prompt the error message
     *
     * @param e exception
     */
    private void failedTips(MLException e) {
        // Error code 5 selects the illegal-parameter text; a null exception or any other code
        // selects the server-error text.
        int result = (e == null || 5 != e.getErrCode())
            ? R.string.net_server_error_and_wait
            : R.string.translate_illegal_parameter;
        // Shown with a custom toast layout rather than the default toast.
        ToastUtil.showToast(getActivity(), result, R.layout.translator_toast, R.id.tv_my_toast);
    }


    /**
     * Layout visible
     */
    private void setLayoutVisible() {
        // Offline, only a toast is shown; activation still goes on.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.net_error_now));
        }
        hideTopMenu();
        // Drops any pending requests left from the previous activation.
        requestList.clear();
        // Registers a new orientation listener; onRecycle unregisters it.
        registerOrientationListener();
        mRootView.setVisibility(View.VISIBLE);
        tvTranslater.setVisibility(View.VISIBLE);
        setOptionState();
        takePhotoDone = false;
        previewImageContainer.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        photoCropView.setVisibility(View.GONE);
        textIdentifyConfirm.setVisibility(View.GONE);
        translateResultContainer.setVisibility(View.GONE);
        functionMenu.setVisibility(View.VISIBLE);
        // Keeps the switch in step with isImmediate using the same inversion as slideListener.
        slideButton.setChecked(!isImmediate);
        scrollView.setVisibility(View.GONE);
        zoomTips.setVisibility(View.GONE);
        translateTips.setVisibility(View.VISIBLE);
        translateTips.setText(getActivity().getString(R.string.translate_shoot_at_text));
        // Releases bitmaps still held by the image views from the previous session.
        recyclerBitmap();
    }

    /**
     * Recycle the bitmap resources
     */
    private void recyclerBitmap() {
        // Clears the capture and result image views through BitmapUtil.
        BitmapUtil.recycleBitmap(previewImage);
        BitmapUtil.recycleBitmap(immediatePicture);
        BitmapUtil.recycleBitmap(zoomImageView);
    }

    /**
     * Get document detection area
     *
     * @param document result of detection
     */
    private void getDocumentArea(MLDocument document) {
        List<MLDocument.Block> blocks = document.getBlocks();
        // Without blocks, rectArea becomes null, so translateListener reports a translation
        // failure.
        if (blocks == null || blocks.isEmpty()) {
            LogUtil.e("blocks is null");
            rectArea = null;
            return;
        }
        // getRect appends to documentLine, so it is cleared first to hold only this document's
        // lines.
        documentLine.clear();
        Rect rect = getRect(blocks);
        if (detectBitmap != null) {
            LogUtil.e("detectBitmap != null");
            int high = detectBitmap.getHeight();
            int wide = detectBitmap.getWidth();

            // Edges past the bitmap are pulled inside; with a 1080-pixel-wide bitmap, right 1200
            // becomes 1079.
            if (rect.left >= wide) {
                rect.left = wide - 1;
            }
            if (rect.right >= wide) {
                rect.right = wide - 1;
            }
            if (rect.bottom > high) {
                rect.bottom = high - 1;
            }
        }
        rectArea = rect;
    }

    /**
     * Adjust the screen area
     *
     * @param rect The screen area
     */
    private void adjustRect(Rect rect) {
        // Remaps a line border in place from bitmap to screen coordinates for orientations 0 and
        // 8; other orientations are left unchanged. With screenWidth 1080, orientation 0 turns
        // (100,200,300,260) into (820,100,880,300).
        if (takePhotoOrientation == 0) {
            int top = rect.left;
            int bottom = rect.right;
            rect.left = screenWidth - rect.bottom;
            rect.right = screenWidth - rect.top;
            rect.top = top;
            rect.bottom = bottom;
            LogUtil.e("adjustRect: " + rect);
        } else if (takePhotoOrientation == 8) {
            // With screenHeight 2340, orientation 8 turns (100,200,300,260) into
            // (200,2040,260,2240).
            int top = rect.top;
            int bottom = rect.bottom;
            rect.top = screenHeight - rect.right;
            rect.bottom = screenHeight - rect.left;
            rect.left = top;
            rect.right = bottom;
        }
    }

    /**
     * get picture regional
     *
     * @param blocks List of area
     * @return Returns all block values
     */
    private Rect getRect(List<MLDocument.Block> blocks) {
        // Bitmap size is read before the loop so background sampling is clamped to real pixels.
        int high = detectBitmap.getHeight();
        int wide = detectBitmap.getWidth();
        int left = 0;
        int top = 0;
        int right = 1;
        int bottom = 1;
        for (MLDocument.Block block : blocks) {
            List<MLDocument.Section> sections = block.getSections();
            if (sections == null || blocks.isEmpty()) {
                continue;
            }
            for (MLDocument.Section section : sections) {
                List<MLDocument.Line> lines = section.getLineList();
                if (lines == null || lines.isEmpty()) {
                    continue;
                }
                for (MLDocument.Line line : lines) {
                    if (TextUtils.isEmpty(line.getStringValue())) {
                        continue;
                    }
                    Rect mrect = line.getBorder();
                    // The background is sampled at the border's corner before adjustRect moves it
                    // into screen coordinates.
                    int pixel = getBackgroundColor(mrect, wide, high);
                    this.adjustRect(mrect);
                    // getColorRGB is evaluated before textColor is read as the third argument, so
                    // each line gets the text colour for its own background.
                    documentLine.add(new SingleLineContent(getColorRGB(pixel), line, textColor));
                    // Zero counts as unset for left and top, while right and bottom start at 1;
                    // lines (820,100,880,300) and (700,120,760,280) give the union
                    // (700,100,880,300).
                    if (left == 0 || mrect.left < left) {
                        left = mrect.left;
                    }
                    if (mrect.right > right) {
                        right = mrect.right;
                    }
                    if (top == 0 || mrect.top < top) {
                        top = mrect.top;
                    }
                    if (mrect.bottom > bottom) {
                        bottom = mrect.bottom;
                    }
                }
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Get pixel value of screen
     *
     * @param rect The screen of the pixel
     * @param wide points wide
     * @param high points high
     * @return Color integer corresponding to a color
     */
    private int getBackgroundColor(Rect rect, int wide, int high) {
        // Falls back to white when there is no bitmap to sample.
        if (detectBitmap == null || detectBitmap.isRecycled()) {
            return Color.WHITE;
        }
        int x = rect.left;
        int y = rect.top;
        // The sample point is clamped to x in 1 to wide-1 and y in 1 to high-1; left 0 becomes x
        // 1, and left 1500 on a 1080-pixel-wide bitmap becomes 1079.
        if (rect.left >= wide) {
            x = wide - 1;
        }
        if (rect.top >= high) {
            y = high - 1;
        }
        if (x <= 0) {
            x = 1;
        }
        if (y <= 0) {
            y = 1;
        }
        return detectBitmap.getPixel(x, y);
    }

    /**
     * According to the values of RGB to calculate the distinction fonts color
     *
     * @param rgb rgb of value
     * @return Returns the background color with alpha 240
     */
    private int getColorRGB(int rgb) {
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        LogUtil.e("r = " + red + " g = " + green + " b =" + blue);
        // Grey 200 gives 59.8 + 115.6 + 22.8 = 198.2, at least 150, so the text is black; grey 50
        // gives 49.55, so the text is white.
        double luminance = 0.299 * red + 0.578 * green + 0.114 * blue;
        if (luminance >= 150) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.WHITE;
        }
        // Returns the sampled colour at alpha 240 as the line background, and leaves the chosen
        // text colour in textColor.
        return Color.argb(240, red, green, blue);
    }

    public void backToPreview() {
        // Coming back from the translator screen, the screen resets only if it returned
        // TRANSLATOR_FINISH; otherwise the crop view stays.
        if (toTranslateActivity) {
            toTranslateActivity = false;
            if (translateFinish) {
                translateFinish = false;
                preview();
            }
            return;
        }
        // A hidden functionMenu means a capture or result is on screen, so it is left alone.
        if (functionMenu.getVisibility() == View.GONE) {
            return;
        }
        preview();
    }

    private void preview() {
        // Full reset to live preview: crop UI hidden, picture bitmaps recycled, capture disarmed.
        toTranslateActivity = false;
        textIdentifyConfirm.setVisibility(View.GONE);
        translateTips.setVisibility(View.GONE);
        setOptionState();
        functionMenu.setVisibility(View.VISIBLE);
        photoCropView.setVisibility(View.GONE);
        displayPictureLayout.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(pictureImageView);
        previewImageContainer.setVisibility(View.GONE);
        BitmapUtil.recycleBitmap(previewImage);
        showBottomMenu();
        mCapturing = false;
        startPreview();
    }

    /**
     * Set language layout state
     */
    private void setOptionState() {
        // Only immediate mode shows the language pickers; crop mode also restores the scan title.
        if (isImmediate) {
            llLanguageSelect.setVisibility(View.VISIBLE);
        } else {
            llLanguageSelect.setVisibility(View.GONE);
            showScanTitle();
        }
    }

    /**
     * Layout is not visible
     */
    public void setLayoutGone() {
        mRootView.setVisibility(View.GONE);
        tvTranslater.setVisibility(View.GONE);
        // Resetting firstShowTips lets the zoom hint show again on the next activation.
        firstShowTips = true;
        onRecycle();
    }

    /**
     * Create document transactor
     */
    private void createDocumentTransactor() {
        // All detection results go through documentListener.
        documentTransactor = new DocumentTransactor(documentListener);
    }

    /**
     * Create translate transactor
     */
    private void createTranslateTransactor() {
        translateTransactor = new TranslateTransactor(srcLanguage, dstLanguage, translateListener);
    }

    /**
     * Release transactors, bitmap, sensor listener and pending messages
     */
    private void onRecycle() {
        // Releases the document and language transactors, which detectDocument and
        // documentListener create again lazily.
        if (documentTransactor != null) {
            documentTransactor.onDestroy();
            documentTransactor = null;
        }
        if (mLanDetect != null) {
            mLanDetect.onDestroy();
            mLanDetect = null;
        }
        if (detectBitmap != null) {
            CommonUtil.recycleBitmap(detectBitmap);
        }
        if (sensorManager != null) {
            // Unregisters the sensor listener that setLayoutVisible registered.
            sensorManager.unregisterListener(orientationListener);
        }
        if (mHandler != null) {
            // Pending snapshot and hint messages are removed so they do not act on a hidden
            // layout.
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }

    @Override
    protected void inactiveComponent() {
        LogUtil.e("IdentifyComponent : NewTextRecogComponent inactiveComponent");
        // Hides the layout and releases resources through setLayoutGone.
        setLayoutGone();
    }

    @Override
    public int onReceiveMsg(ComponentIdEnum comId, Intent msg) {
        // Hides the top menu and returns 0 for every message.
        hideTopMenu();
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disable automatic camera start
        mBaseFunc.disableCameraAutoStart(this);
        // backFromAlbums is used for one resume only; any other resume goes to backToPreview.
        if (backFromAlbums) {
            backFromAlbums = false;
        } else {
            backToPreview();
        }
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] data) {
        // Called for each frame but acts only when armed; the flag is cleared first so later
        // frames are skipped while this one is converted.
        if (mCapturing) {
            mCapturing = false;
            final Image.Plane[] planes = image.getPlanes();
            BytesUtil.fillBytes(planes, mYuvBytes);
            // Conversion runs on the calling thread using the row and pixel strides of the Y and
            // UV planes.
            final Bitmap completeBitmap = getBitmapFromRgbBytes(planes[0].getRowStride(),
                    planes[1].getRowStride(), planes[1].getPixelStride());
            image.close();
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (completeBitmap == null) {
                        LogUtil.e("completeBitmap is null");
                        // On a null frame capture is armed again so the next frame is tried, and
                        // back is no longer blocked.
                        setTakePhoto(false);
                        mCapturing = true;
                        return;
                    }
                    image.close();
                    // The preview stops on the executor thread; only showing the bitmap goes back
                    // to the UI thread.
                    stopPreview();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCropView(completeBitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Screen data conversion to bitmap
     *
     * @param rowStride stride
     * @param uvRowStride UV stride
     * @param uvPixelStride UV pixels stride
     * @return Returns the ARGB8888 format bitmap
     */
    private Bitmap getBitmapFromRgbBytes(int rowStride, int uvRowStride, int uvPixelStride) {
        // The buffer is sized once from the preview size, so the preview size must stay the same
        // between captures; for example 1920 by 1080 gives 2,073,600 ints.
        final int previewWidth = mBaseFunc.getPreviewSize().getWidth();
        final int previewHeight = mBaseFunc.getPreviewSize().getHeight();
        if (mRgbBytes == null) {
            mRgbBytes = new int[previewWidth * previewHeight];
        }

        ImageUtil.convertYUV420ToARGB8888(mYuvBytes[0], mYuvBytes[1], mYuvBytes[2], previewWidth, previewHeight,
            rowStride, uvRowStride, uvPixelStride, mRgbBytes);
        Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        if (mRgbBytes == null) {
            return null;
        }
        bitmap.setPixels(mRgbBytes, 0, previewWidth, 0, 0, previewWidth, previewHeight);
        // The ARGB bitmap goes through BitmapUtil.adjustPhotoRotation with 90 before it is
        // returned.
        return BitmapUtil.adjustPhotoRotation(bitmap, 90);
    }

    /**
     * Press return
     *
     * @return true if the main layout is already showing, otherwise false
     */
    public boolean pressBackImage() {
        // Returning false consumes back while a capture is in progress, and true lets
        // onBackPressed hand back to the base when the main preview is already showing.
        if (takePhotoDone) {
            return false;
        }
        if (functionMenu.getVisibility() == View.VISIBLE && displayPictureLayout.getVisibility() == View.GONE) {
            return true;
        }
        // Any other state resets the languages, disarms capture, restarts the preview and hides
        // crop and result views.
        initLanguage();
        functionMenu.setVisibility(View.VISIBLE);
        mCapturing = false;
        startPreview();
        textIdentifyConfirm.setVisibility(View.GONE);
        photoCropView.setVisibility(View.GONE);
        setImmediateLayout();
        zoomTips.setVisibility(View.GONE);
        displayPictureLayout.setVisibility(View.GONE);
        showBottomMenu();
        BitmapUtil.recycleBitmap(pictureImageView);
        if (previewImageContainer.getVisibility() == View.VISIBLE) {
            previewImageContainer.setVisibility(View.GONE);
            BitmapUtil.recycleBitmap(previewImage);
        }
        return false;
    }

    /**
     * Set translation layout
     */
    private void setImmediateLayout() {
        // Acts only when an immediate result is on screen; it restores the language pickers and
        // recycles the shown bitmaps.
        if (isImmediate && translateResultContainer.getVisibility() == View.VISIBLE) {
            llLanguageSelect.setVisibility(View.VISIBLE);
            translateResultContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            showScanTitle();
            if (immediatePicture.getVisibility() == View.VISIBLE) {
                immediatePicture.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(immediatePicture);
            }
            if (zoomImageView.getVisibility() == View.VISIBLE) {
                zoomImageView.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(zoomImageView);
            }
        }
    }

    private SlideButton.SlideButtonOnCheckedListener slideListener = new SlideButton.SlideButtonOnCheckedListener() {
        @Override
        public void onCheckedChangeListener(boolean isOff) {
            // An off switch means crop mode.
            isImmediate = !isOff;
            if (isImmediate) {
                translateTips.setVisibility(View.VISIBLE);
                translateTips.setText(getActivity().getString(R.string.translate_shoot_at_text));
                setOptionState();
            } else {
                // Leaving immediate mode drops the stored text and resets the languages so no
                // overlay retranslation follows.
                instantlyContent = null;
                translateTips.setVisibility(View.VISIBLE);
                translateTips.setText(getActivity().getString(R.string.translate_shoot_at_text));
                initLanguage();
                setOptionState();
            }
        }
    };

    private void initLanguage() {
        // Clears the stored text, restores the saved destination (default "EN") and resets the
        // source to "Auto".
        instantlyContent = null;
        String sp = mPreferencesUtils.getString("instant_dest_lang_key", "EN");
        // The label is looked up in the source code list, so a destination code missing there gets
        // label entry 0.
        updateDestType(sp, getLanguageName(sp));
        updateSrcType("Auto", getActivity().getString(srcLangList.get(0)));

    }

    /**
     * Picture detect
     *
     * @param path path of picture location
     */
    public void detectFromPicture(String path) {
        // Album pictures use normal orientation, so neither rotation nor rectangle remapping
        // applies.
        HiAnalyticToolsManager.getInstance().uploadEvent("1208");
        // An empty path or undecodable file returns to preview with a centred error toast.
        if (TextUtils.isEmpty(path)) {
            LogUtil.e("path is empty");
            ToastUtil.showToastCenter(getActivity(), R.string.activity_camera_select_pic_error);
            mCapturing = false;
            startPreview();
            return;
        }
        takePhotoOrientation = ExifInterface.ORIENTATION_NORMAL;
        detectBitmap = BitmapUtil.getImage(path);
        if (detectBitmap == null) {
            LogUtil.e("detectBitmap is null");
            mCapturing = false;
            startPreview();
            ToastUtil.showToastCenter(getActivity(), R.string.activity_camera_select_pic_error);
            return;
        }
        translateTips.setVisibility(View.GONE);
        displayPictureLayout.setVisibility(View.VISIBLE);
        pictureImageView.setVisibility(View.VISIBLE);
        pictureImageView.setImageBitmap(detectBitmap);
        functionMenu.setVisibility(View.GONE);
        // Crop mode shows the picture with the crop box and waits for done_layout.
        if (!isImmediate) {
            hideBottomMenu();
            hideScanTitle();
            photoCropView.setVisibility(View.VISIBLE);
            textIdentifyConfirm.setVisibility(View.VISIBLE);
        } else {
            translateResultContainer.setVisibility(View.VISIBLE);
            zoomImageView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // Immediate mode waits 150 ms, then snapshots displayPictureLayout, so detection runs
            // on the picture as shown; mHandler must already exist from activeComponent.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detectBitmap = BitmapUtil.getBitmapFromView(displayPictureLayout);
                    immediatePicture.setVisibility(View.VISIBLE);
                    immediatePicture.setImageBitmap(detectBitmap);
                    detectDocument(false);
                }
            }, 150);
        }
    }

    /**
     * Orientation listener
     */
    private void registerOrientationListener() {
        // A new listener is built on each activation; every reading moves the current value into
        // lastOrientation.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationListener(new OrientationListener.OnOrientationChangeListener() {
            @Override
            public void orientationChanged(int orientation) {
                lastOrientation = currentOrientation;
                currentOrientation = orientation;
            }
        });
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Rotate the image
     *
     * @param angle Rotation angle
     * @param bitmap bitmap
     */
    public void rotaingImageView(int angle, Bitmap bitmap) {
        // The image is rotated
        Matrix matrix = new Matrix();
        // Replaces detectBitmap with a rotated, filtered copy; a 1080 by 1920 bitmap rotated 90
        // degrees becomes 1920 by 1080.
        matrix.postRotate(angle);
        detectBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Record the orientation used for the photo
     */
    private void getAngle() {
        // A reading of 9 falls back to the previous reading; any other reading is used as is.
        takePhotoOrientation = ExifInterface.ORIENTATION_NORMAL;
        if (currentOrientation == 9) {
            takePhotoOrientation = lastOrientation;
        } else {
            takePhotoOrientation = currentOrientation;
        }
    }

    @Override
    public void onDismiss() {
        // Both popups share this listener, so either dismissal restores both labels.
        llSourceType.setVisibility(View.VISIBLE);
        llDestType.setVisibility(View.VISIBLE);
    }

    @Override
    public void itemClick(int position, boolean isSource) {
        if (isSource) {
            // Position -1 only closes the popup.
            if (position != -1) {
                // The position indexes both the code array and the label list, so the two must
                // stay aligned.
                updateSrcType(SpinnerAdapter.SOURCE_LANGUAGE_CODE[position],
                    getActivity().getString(srcLangList.get(position)));
                llSourceType.setVisibility(View.VISIBLE);
                // Retranslates any stored text at once with the new pair.
                changeLanguage();
                HiAnalyticToolsManager.getInstance().setTranslaterLangEvent("1207", srcLanguage, dstLanguage);
            }
            if (mSrcPopupWindow != null) {
                mSrcPopupWindow.dismiss();
            }
        } else {
            if (position != -1) {
                llDestType.setVisibility(View.VISIBLE);
                updateDestType(SpinnerAdapter.DEST_LANGUAGE_CODE[position],
                    getActivity().getString(destLangList.get(position)));
                changeLanguage();
                // The destination is saved so initLanguage restores it later.
                mPreferencesUtils.saveString("instant_dest_lang_key", dstLanguage);
                HiAnalyticToolsManager.getInstance().setTranslaterLangEvent("1207", srcLanguage, dstLanguage);
            }
            if (mDestPopupWindow != null) {
                mDestPopupWindow.dismiss();
            }
        }
    }

    private void updateDestType(String result, String show) {
        // The label also marks the selected row in the adapter, which is then redrawn.
        dstLanguage = result;
        tvDestType.setText(show);
        destSpinnerAdapter.setSlectedLang(show);
        destSpinnerAdapter.notifyDataSetChanged();
    }

    private void updateSrcType(String result, String show) {
        // The same as updateDestType for the source side.
        srcLanguage = result;
        tvSourceType.setText(show);
        srcSpinnerAdapter.setSlectedLang(show);
        srcSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Language type changes
     */
    private void changeLanguage() {
        // Acts only when recognised text exists; translateListener then rebuilds the overlay.
        if (!TextUtils.isEmpty(instantlyContent)) {
            LoadingDialog.createLoadingDialog(getActivity(),
                getActivity().getString(R.string.translate_doing), dialogListener);
            // The old snapshot is hidden so the new translation is shown instead.
            if (zoomImageView.getVisibility() == View.VISIBLE && detectBitmap != null) {
                scrollView.setVisibility(View.GONE);
                zoomImageView.setVisibility(View.GONE);
            }
            translate(instantlyContent);
        }
    }

    public void setTakePhoto(boolean takePhotoDone) {
        // Lets the capture task clear the back-press block when a frame fails.
        this.takePhotoDone = takePhotoDone;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The translate request records whether the translator finished; a successful album pick
        // sets backFromAlbums so onResume skips its reset, then detects the chosen file.
        if (requestCode == ActReqCode.ACT_REQ_CODE_TRANSLATE) {
            translateFinish = resultCode == TRANSLATOR_FINISH;
        } else if (resultCode == Activity.RESULT_OK && requestCode == ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE) {
            backFromAlbums = true;
            Uri uri = data.getData();
            detectFromPicture(FileUtil.getRealPathFromURI(getActivity(), uri));
        }
        // Always returns false.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The base back handling runs only when pressBackImage reports that the main preview is
        // showing.
        if (pressBackImage()) {
            return super.onBackPressed();
        }
        return false;
    }

    @Override
    public void onSizeChanged(boolean hiddenKeyboard, int heightDiff) {
        super.onSizeChanged(hiddenKeyboard, heightDiff);
        // The bottom spacer is shown when the keyboard is hidden and removed when it is shown.
        if (hiddenKeyboard) {
            virtualView.setVisibility(View.VISIBLE);
        } else {
            virtualView.setVisibility(View.GONE);
        }
    }

    /**
     * crop pictures as required
     */
    private void clippingPicture() {
        // The crop box is used directly as bitmap pixels; start (100,200) and end (500,600) give a
        // 400 by 400 region at (100,200) on a 1080 by 1920 snapshot.
        int clipWidth = endX - startX;
        int clipHeight = endY - startY;
        // A box reaching past the bitmap keeps the whole uncropped bitmap.
        if (startX + clipWidth > detectBitmap.getWidth() || startY + clipHeight > detectBitmap.getHeight()) {
            return;
        }
        detectBitmap = Bitmap.createBitmap(detectBitmap, startX, startY, clipWidth, clipHeight);
    }

    @Override
    boolean setUIExclusive() {
        // Returns false for this component.
        return false;
    }
}
