/*
 * Runs a camera text recognition and translation screen inside a host activity, reaching its views
 * by id and reporting capture, prompt and bar changes to a TextRecogCallback. A camera frame
 * arrives through showCropView, or an album picture through detectFromPicture, and detectDocument
 * sends the bitmap to DocumentTransactor under a timestamp request ID held in requestList;
 * documentListener drops any result whose ID is no longer there. In immediate mode the recognized
 * text is language-detected, translated by TranslateTransactor, drawn over the photo by
 * TextContainer, then captured through the handler as a zoomable image. In the other mode the text
 * is cropped by the user and handed to TranslatorActivity for a result. setLayoutVisible registers
 * the orientation listener that getAngle samples at the shutter, and setLayoutGone releases the
 * transactors, the sensor listener and any pending handler messages.
 */
package com.huawei.huaweilens.component;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import com.huawei.huaweilens.activity.TranslatorActivity;
import com.huawei.huaweilens.adapter.SpinnerAdapter;
import com.huawei.huaweilens.customview.PhotoCropView;
import com.huawei.huaweilens.customview.SlideButton;
import com.huawei.huaweilens.customview.TextContainer;
import com.huawei.huaweilens.customview.ZoomImageView;
import com.huawei.huaweilens.dialogue.LoadingDialog;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OrientationListener;
import com.huawei.huaweilens.listener.TextRecogCallback;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.DocumentTransactor;
import com.huawei.huaweilens.mlkit.LanguageDetectTransactor;
import com.huawei.huaweilens.mlkit.TranslateTransactor;
import com.huawei.huaweilens.mlkit.interfaces.DocumentRecognitionListener;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;
import com.huawei.huaweilens.model.SingleLineContent;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the dismiss listener of both language popups, so the hidden language chip can be shown
 * again, and as the item listener of both spinner adapters, whose flag tells source from
 * destination.
 */
public class TextRecogComponent implements PopupWindow.OnDismissListener, SpinnerAdapter.OnItemClickLisener {

    /**
     * Passed to startActivityForResult when recognized text goes to TranslatorActivity in
     * non-immediate mode.
     */
    public static final int REQUEST_CODE_TRANSLATE = 1006;
    /**
     * Appended after every recognized line in getDocumentContent; the final trim there removes the
     * last one.
     */
    private static final String LINE_BREAK = "\r\n";
    /**
     * Preferences key for the chosen target language code. initLanguage reads it with "EN" as the
     * default, and itemClick writes it whenever a destination is picked.
     */
    private static final String DOCUMENT_INSTANCE_DST_LANGUAGE = "instant_dest_lang_key";
    private AppCompatActivity mActivity;

    //text recognition layout
    private RelativeLayout textRecogLayout;
    private RelativeLayout functionMenu;
    private ImageView tvTranslater;
    private RelativeLayout cancelLayout;
    private RelativeLayout doneLayout;
    private ImageView takePhoto;
    private ImageView openAlbums;
    private HorizontalScrollView scrollView;
    private ImageView previewImage;
    private RelativeLayout previewImageContainer;
    private RelativeLayout translateResultContainer;
    private ImageView immediatePicture;
    private ZoomImageView zoomImageView;
    private TextView translateTips;
    private RelativeLayout zoomTips;
    /**
     * Lets the zoom hint appear only on the first translated result after the layout is shown;
     * setLayoutGone sets it back to true.
     */
    private boolean firstShowTips = true;
    //picture choose from albums
    private RelativeLayout displayPictureLayout;
    private ImageView pictureImageView;
    //switch isImmediate or not immediate
    private boolean isImmediate = true;
    /**
     * The slide button decides isImmediate: unchecked means immediate overlay translation, checked
     * means crop-and-confirm with TranslatorActivity (slideListener stores the inverse of the
     * checked state).
     */
    private SlideButton slideButton;
    //text area chose layout
    private RelativeLayout textIdentifyConfirm;
    //PhotoCrop Area
    private PhotoCropView photoCropView;
    /**
     * The bitmap that is sent for recognition. detectDocument may replace it with a resized copy,
     * a view snapshot, a cropped copy or a rotated copy, and getRect samples background colors
     * from it, so its size must match the line borders that come back.
     */
    private Bitmap detectBitmap;
    //callback
    private TextRecogCallback callback;
    //translate Layout VIEW
    private LinearLayout llLanguageSelect;
    private LinearLayout llSourceType;
    private TextView tvSourceType;
    private ImageView ivSourceType;
    private ImageButton ivToLang;
    private LinearLayout llDestType;
    private TextView tvDestType;
    private ImageView ivDestType;
    private View virtualView;
    //PreferencesUtils
    private PreferencesUtils mPreferencesUtils;
    /**
     * Resource ids of source language names; index i pairs with
     * SpinnerAdapter.SOURCE_LANGUAGE_CODE[i], and the name at index 0 is the one shown for "Auto".
     */
    private List<Integer> srcLangList;
    /**
     * Resource ids of destination language names; index i pairs with
     * SpinnerAdapter.DEST_LANGUAGE_CODE[i] in itemClick.
     */
    private List<Integer> destLangList;
    private SpinnerAdapter srcSpinnerAdapter;
    private SpinnerAdapter destSpinnerAdapter;
    /**
     * Both popups are null until first opened; showLangPopup builds each one once and reuses it
     * afterwards.
     */
    private PopupWindow mSrcPopupWindow;
    private PopupWindow mDestPopupWindow;
    //document recognition interface
    private DocumentTransactor documentTransactor;
    //the request list when recognition document
    private List<String> requestList;
    //language detect and translate
    private LanguageDetectTransactor mLanDetect;
    /**
     * A new instance is built on every translate call so it always carries the current srcLanguage
     * and dstLanguage.
     */
    private TranslateTransactor translateTransactor;
    /**
     * Posts the delayed snapshot and hint-hide messages; onDestroy removes both kinds so none run
     * after the layout is hidden.
     */
    private Handler mHandler;

    //instantly translate
    private String instantlyContent;
    /**
     * Real display size from getRealMetrics, which includes system decoration areas. The
     * immediate-mode bitmap is scaled to this size, and overlay positions are laid out in these
     * pixels.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Union box of all recognized lines, in overlay coordinates after adjustRect. It is null when
     * the document has no blocks, and translateListener then shows a failure toast instead of an
     * overlay.
     */
    private Rect rectArea;
    //判断是否翻译完成
    private boolean translateFinish = false;
    //屏幕旋转角度
    private int currentOrientation = 1;
    /**
     * lastOrientation keeps the value before the latest sensor change, so getAngle can fall back
     * to it when the current value is 9. takePhotoOrientation is frozen at the shutter by getAngle
     * and set to 1 for album pictures; the values 0 and 8 rotate the bitmap and switch the overlay
     * to the rotated layout.
     */
    private int lastOrientation = 1;
    private int takePhotoOrientation = 1;
    /**
     * Per-line entries built by getRect, each with a sampled background color and a text color;
     * TextContainer.addText reads them. getDocumentArea clears the list only when there are
     * blocks.
     */
    private List<SingleLineContent> documentLine = new ArrayList<>();
    private SensorManager sensorManager;
    private OrientationListener orientationListener;
    /**
     * True from the shutter press until showCropView receives a frame (or the host resets it
     * through setTakePhoto); while it is true, pressBackImage does nothing and returns false.
     */
    private boolean takePhotoDone = false;
    /**
     * "Auto" leaves the source language to detection. Both codes are read only when
     * createTranslateTransactor builds a new transactor.
     */
    private String srcLanguage = "Auto";
    private String dstLanguage = "EN";
    /**
     * Cumulative counts for the life of this component, sent with the success and failure
     * analytics events.
     */
    private int failureFrequency;
    private int successFrequency;
    /**
     * Written as a side effect of getColorRGB. In getRect, Java evaluates constructor arguments
     * left to right, so getColorRGB(pixel) runs first and the textColor read after it already
     * holds that line's value.
     */
    private int textColor;
    /**
     * Stores the crop frame corners as the user drags PhotoCropView; clippingPicture reads them in
     * non-immediate mode.
     */
    private PhotoCropView.LocationListener locationListener = new PhotoCropView.LocationListener() {
        @Override
        public void locationRect(int startX, int startY, int endX, int endY) {
            TextRecogComponent.this.startX = startX;
            TextRecogComponent.this.startY = startY;
            TextRecogComponent.this.endX = endX;
            TextRecogComponent.this.endY = endY;
        }
    };
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private boolean toTranslateActivity;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The language chips hide themselves while their popup is open; onDismiss makes them
            // visible again.
            switch (v.getId()) {
                case R.id.text_identify_take_phone:
                    takePhoto();
                    break;
                case R.id.cancel_layout:
                    clickCancel();
                    break;
                case R.id.done_layout:
                    detectDocument(false);
                    break;
                case R.id.ll_source_type:
                    llSourceType.setVisibility(View.INVISIBLE);
                    showLangPopup(mActivity, llSourceType, true);
                    break;
                case R.id.ll_dest_type:
                    llDestType.setVisibility(View.INVISIBLE);
                    showLangPopup(mActivity, llDestType, false);
                    break;
                case R.id.immediate_picture:
                    // Tapping the raw photo brings back the zoomable translated snapshot if it was
                    // hidden earlier.
                    if (zoomImageView.getVisibility() == View.GONE) {
                        zoomImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            // The editor and album buttons go through MyOnClickListener, built with 1000, rather
            // than the plain listener.
            int id = v.getId();
            if (id == R.id.iv_edit_translate) {
                // Opens the translator with no text preset.
                mActivity.startActivity(TranslatorActivity.newInstance(mActivity, null));
                HiAnalyticToolsManager.getInstance().uploadEvent("1203");
            } else if (id == R.id.open_albums) {
                callback.openAlbums();
            }
        }
    };
    private DocumentRecognitionListener documentListener = new DocumentRecognitionListener() {
        @Override
        public void onSuccess(String requestID, MLDocument mlDocument) {
            // A requestID missing from requestList belongs to a request that was replaced by a
            // newer detectDocument call or cancelled by a key press on the loading dialog, so its
            // result is ignored.
            if (!requestList.contains(requestID)) {
                return;
            }

            // An empty string comes back for a null document, an empty document or one without
            // usable lines; all three take the failure path below.
            String documentContent = getDocumentContent(mlDocument);
            if (TextUtils.isEmpty(documentContent)) {
                //通知文件识别识别失败
                ToastUtil.showToast(mActivity, mActivity.getString(R.string.translate_detect_document_no_data));
                instantlyContent = null;
                previewWhenFailed();
                LoadingDialog.closeDialog();
                return;
            }
            //startTranslate
            if (isImmediate) {
                // Must run before detection and translation, because translateListener.onSuccess
                // reads rectArea and documentLine when it builds the overlay.
                getDocumentArea(mlDocument);
                instantlyContent = documentContent;
                // onDestroy nulls the detector, so it is rebuilt here when the layout is shown
                // again after being hidden.
                if (mLanDetect == null) {
                    initLangDetect();
                }
                // Both the success and the failure path of the detector call
                // translate(instantlyContent), so a translation always follows detection.
                mLanDetect.detect(documentContent);
            } else {
                LoadingDialog.closeDialog();
                // Marks the round trip so backToPreview waits until the host reports
                // translateFinish before resetting the screen.
                toTranslateActivity = true;
                Intent intent = TranslatorActivity.newInstance(mActivity, documentContent);
                mActivity.startActivityForResult(intent, REQUEST_CODE_TRANSLATE);
            }

            // Counted in both modes, once per accepted non-empty recognition.
            successFrequency++;
            HiAnalyticToolsManager.getInstance().setTranslaterEvent("1209", "603", successFrequency);
        }

        @Override
        public void onFailure(String requestID, MLException e) {

            // Same stale-request filter as onSuccess, so a cancelled request neither toasts nor
            // resets the view.
            if (!requestList.contains(requestID)) {
                return;
            }
            LogUtil.e("error :" + e.getMessage());
            LoadingDialog.closeDialog();
            previewWhenFailed();
            failedTips(e);

            failureFrequency++;
            HiAnalyticToolsManager.getInstance().setTranslaterEvent("1210", "604", failureFrequency);
        }
    };
    private TranslateListener translateListener = new TranslateListener() {
        @Override
        public void onSuccess(String result) {
            // The loading dialog is closed before the cancel check, so a late reply after
            // cancellation still clears any dialog that is showing.
            LoadingDialog.closeDialog();
            // An empty list means the user cancelled through the loading dialog's key listener,
            // which already reset the screen.
            if (requestList.isEmpty()) {
                return;
            }

            // Without a translated text or a line area there is nothing to place, so the camera
            // preview is restored.
            if (TextUtils.isEmpty(result) || rectArea == null) {
                ToastUtil.showToast(mActivity, mActivity.getString(R.string.translate_failed));
                previewWhenFailed();
                return;
            }

            TextContainer textContainer = new TextContainer(mActivity);
            scrollView.setVisibility(View.VISIBLE);
            scrollView.removeAllViews();
            // For orientations 0 and 8, the container is rectArea.width() tall, anchored at
            // rectArea's right and top edges, and rotated 90 degrees about its own top-left corner
            // so the text follows the turned photo. Any other orientation anchors it at left and
            // top with full-screen size and no rotation.
            if (takePhotoOrientation == 0 || takePhotoOrientation == 8) {
                textContainer.measureSize(true);
                scrollView.addView(textContainer);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, rectArea.width());
                layoutParams.setMargins(rectArea.right, rectArea.top, 0, 0);
                textContainer.setLayoutParams(layoutParams);
                textContainer.addText(documentLine, result, rectArea.right, rectArea.top, takePhotoOrientation);
                textContainer.setRotation(90);
                textContainer.setPivotX(0);
                textContainer.setPivotY(0);
            } else {
                textContainer.measureSize(false);
                scrollView.addView(textContainer);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                layoutParams.setMargins(rectArea.left, rectArea.top, 0, 0);
                textContainer.setLayoutParams(layoutParams);
                textContainer.addText(documentLine, result, rectArea.left, rectArea.top, takePhotoOrientation);
            }

            // The 200 ms delay gives the new container time to be laid out and drawn before
            // MSG_ZOOM_IMAGE captures translateResultContainer as a bitmap.
            mHandler.sendEmptyMessageDelayed(MSG_ZOOM_IMAGE, 200);
        }

        @Override
        public void onFailure(MLException exp) {
            LoadingDialog.closeDialog();
            if (requestList.isEmpty()) {
                return;
            }

            failedTips(exp);
            previewWhenFailed();
        }
    };

    private static final int MSG_ZOOM_IMAGE = 0x01;
    private static final int MSG_HIDE_TIPS = 0x02;
    /**
     * Creates the handler on the thread that builds the component, using that thread's looper. It
     * is called first in the constructor so mHandler exists before any listener can post to it.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_ZOOM_IMAGE:
                        // Captures the photo together with the text overlay as one bitmap. The
                        // scroll view is then hidden, so only the zoomable copy remains on screen.
                        Bitmap translateBitmap = BitmapUtil.getBitmapFromView(translateResultContainer);
                        scrollView.setVisibility(View.GONE);
                        zoomImageView.setVisibility(View.VISIBLE);
                        zoomImageView.setImageBitmap(translateBitmap);
                        if (firstShowTips) {
                            zoomTips.setVisibility(View.VISIBLE);
                            firstShowTips = false;
                            // The hint appears once and hides itself 2 seconds later through
                            // MSG_HIDE_TIPS.
                            mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, 2000);
                        }
                        break;
                    case MSG_HIDE_TIPS:
                        zoomTips.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Any key event on the loading dialog, not only back, counts as cancel. Clearing requestList
     * makes pending recognition and translation replies be ignored.
     */
    private DialogInterface.OnKeyListener dialogListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning false lets the dialog's default key handling go on after this cleanup.
            requestList.clear();
            if (isImmediate) {
                instantlyContent = null;
                previewWhenFailed();
            }
            return false;
        }
    };
    private SlideButton.SlideButtonOnCheckedListener slideListener = new SlideButton.SlideButtonOnCheckedListener() {
        @Override
        public void onCheckedChangeListener(boolean isCheched) {
            // Switching to crop mode drops the last immediate result and resets the languages, so
            // changeLanguage has nothing left to retranslate.
            isImmediate = !isCheched;
            if (!isImmediate) {
                instantlyContent = null;
                initLanguage();
            }
            // The tip is shown only while the callback's prompt is not visible.
            if (!callback.isPromptVisible()) {
                translateTips.setVisibility(View.VISIBLE);
            }
            translateTips.setText(mActivity.getString(R.string.translate_shoot_at_text));
            setOptionState();
        }
    };

    /**
     * Order matters: createSpinner must come before initView, because initView calls initLanguage,
     * which uses srcLangList and both adapters. bindView comes last, once every view field is set.
     */
    public TextRecogComponent(AppCompatActivity activity, TextRecogCallback callback) {

        this.mActivity = activity;
        this.callback = callback;
        initHandler();
        requestList = new ArrayList<>();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Real metrics include system bar areas, so the screen size matches the full camera
        // surface rather than the app window alone.
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
        mPreferencesUtils = new PreferencesUtils();
        createSpinner(mActivity);
        initView();
        initLangDetect();
        bindView();
    }

    /**
     * Builds the language detector. On success with a non-blank code found in
     * SOURCE_LANGUAGE_CODE, that code and its name become the source; otherwise the source falls
     * back to "Auto". Either way the stored instantlyContent is then translated.
     */
    private void initLangDetect() {
        mLanDetect = new LanguageDetectTransactor(
                new TranslateListener() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s.trim()) && isSuportLanguage(s)) {
                            //The source language has supported
                            updateSrcType(s, getLanguageName(s));
                        } else {
                            //The source language does't supported
                            updateSrcType("Auto", mActivity.getString(srcLangList.get(0)));
                        } //end of else
                        translate(instantlyContent);
                    } //end of onSuccess(String s)

                    @Override
                    public void onFailure(MLException e) {
                        // A detection failure still translates, with the source set to "Auto".
                        updateSrcType("Auto", mActivity.getString(srcLangList.get(0)));
                        translate(instantlyContent);
                        if (e != null) {
                            LogUtil.e(e.getMessage());
                        }
                    } //end of onFailure(MLException e)
                });

    }

    /**
     * Linear, case-insensitive search of SOURCE_LANGUAGE_CODE; the name comes from srcLangList at
     * the same index. For example, a code equal to SOURCE_LANGUAGE_CODE[3] returns the string of
     * srcLangList.get(3), and an unknown code returns the index 0 name.
     */
    private String getLanguageName(String s) {
        for (int i = 0; i < SpinnerAdapter.SOURCE_LANGUAGE_CODE.length; i++) {
            if (s.equalsIgnoreCase(SpinnerAdapter.SOURCE_LANGUAGE_CODE[i])) {
                return mActivity.getString(srcLangList.get(i));
            }
        }
        return mActivity.getString(srcLangList.get(0));
    }

    /**
     * Same case-insensitive scan as getLanguageName, but it only reports whether a match exists.
     */
    private boolean isSuportLanguage(String s) {
        for (int i = 0; i < SpinnerAdapter.SOURCE_LANGUAGE_CODE.length; i++) {
            if (SpinnerAdapter.SOURCE_LANGUAGE_CODE[i].equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every view is looked up in the activity's own layout, so this component works only with a
     * host whose layout has these ids.
     */
    private void initView() {

        textRecogLayout = mActivity.findViewById(R.id.text_identify_layout);
        functionMenu = mActivity.findViewById(R.id.function_menu);
        tvTranslater = mActivity.findViewById(R.id.iv_edit_translate);
        openAlbums = mActivity.findViewById(R.id.open_albums);
        photoCropView = mActivity.findViewById(R.id.photo_crop_view);
        slideButton = mActivity.findViewById(R.id.slide_button);
        textIdentifyConfirm = mActivity.findViewById(R.id.text_identify_confirm);

        llLanguageSelect = mActivity.findViewById(R.id.ll_language);
        llSourceType = mActivity.findViewById(R.id.ll_source_type);
        tvSourceType = mActivity.findViewById(R.id.tv_sp_source_type);
        ivSourceType = mActivity.findViewById(R.id.iv_src_arrow);
        ivSourceType.setImageResource(R.mipmap.ic_menu_bottom);
        tvSourceType.setTextColor(mActivity.getResources().getColor(R.color.white95));
        llSourceType.setBackgroundResource(R.drawable.bg__transparent90_radius_shape);
        ivToLang = mActivity.findViewById(R.id.iv_switch_Lang);
        // Right-to-left locales use the mirrored arrow between the source and destination chips.
        if (SysUtil.isRtl(mActivity)){
            ivToLang.setBackgroundResource(R.mipmap.ic_arrow_translate_right);
        }else {
            ivToLang.setBackgroundResource(R.mipmap.ic_arrow_translate);
        }
        llDestType = mActivity.findViewById(R.id.ll_dest_type);
        tvDestType = mActivity.findViewById(R.id.tv_destType);
        ivDestType = mActivity.findViewById(R.id.iv_dest_arrow);
        ivDestType.setImageResource(R.mipmap.ic_menu_bottom);
        tvDestType.setTextColor(mActivity.getResources().getColor(R.color.white95));
        llDestType.setBackgroundResource(R.drawable.bg__transparent90_radius_shape);
        // Runs only after the language text views are found, because it writes both labels.
        initLanguage();
        displayPictureLayout = mActivity.findViewById(R.id.display_picture_layout);
        pictureImageView = mActivity.findViewById(R.id.display_picture_image_view);
        //text identify confirm view
        cancelLayout = mActivity.findViewById(R.id.cancel_layout);
        doneLayout = mActivity.findViewById(R.id.done_layout);
        takePhoto = mActivity.findViewById(R.id.text_identify_take_phone);
        scrollView = mActivity.findViewById(R.id.scroll_view);
        previewImage = mActivity.findViewById(R.id.scan_take_photo_image);
        previewImageContainer = mActivity.findViewById(R.id.scan_take_photo_container);
        translateResultContainer = mActivity.findViewById(R.id.translate_result_container);
        immediatePicture = mActivity.findViewById(R.id.immediate_picture);
        zoomImageView = mActivity.findViewById(R.id.zoom_image_iew);
        translateTips = mActivity.findViewById(R.id.translate_tips);
        zoomTips = mActivity.findViewById(R.id.zoom_tips);
        virtualView  = mActivity.findViewById(R.id.virtual_bottom_view);
    }

    private void bindView() {
        photoCropView.setLocationListener(locationListener);
        cancelLayout.setOnClickListener(clickListener);
        doneLayout.setOnClickListener(clickListener);
        takePhoto.setOnClickListener(clickListener);
        openAlbums.setOnClickListener(myOnClickListener);
        llDestType.setOnClickListener(clickListener);
        llSourceType.setOnClickListener(clickListener);
        tvTranslater.setOnClickListener(myOnClickListener);
        immediatePicture.setOnClickListener(clickListener);
        slideButton.setOnCheckedListener(slideListener);
    }

    private void clickCancel() {
        // Cancels the crop selection and returns to the camera preview.
        functionMenu.setVisibility(View.VISIBLE);
        // The bottom bar was hidden when the crop view was shown, so it is restored only when the
        // crop view was visible.
        textIdentifyConfirm.setVisibility(View.GONE);
        if (photoCropView.getVisibility() == View.VISIBLE) {
            callback.showBottomBar(View.VISIBLE);
        }
        photoCropView.setVisibility(View.GONE);
        callback.translateTitle(View.GONE);
        displayPictureLayout.setVisibility(View.GONE);
        // The preview bitmap is recycled only when its container was visible, which is when
        // showCropView filled it.
        if (previewImageContainer.getVisibility() == View.VISIBLE) {
            previewImageContainer.setVisibility(View.GONE);
            BitmapUtil.recycleBitmap(previewImage);
        }
        callback.requestNextFrame();
    }

    /**
     * The adapters share the static id lists. The boolean given to each tells itemClick whether a
     * choice came from the source or the destination list.
     */
    private void createSpinner(Context context) {

        srcLangList = SpinnerAdapter.SP_SOURCE_ID_LIST;
        destLangList = SpinnerAdapter.SP_DEST_ID_LIST;

        srcSpinnerAdapter = new SpinnerAdapter(context, srcLangList);
        destSpinnerAdapter = new SpinnerAdapter(context, destLangList);
        srcSpinnerAdapter.setIntervalLineHide(true);
        destSpinnerAdapter.setIntervalLineHide(true);
        srcSpinnerAdapter.setOnItemClickLisener(this, true);
        destSpinnerAdapter.setOnItemClickLisener(this, false);
    }

    /**
     * The first call for each side builds the popup; later calls only show it again at the same
     * offset of 5 dp left and 33 dp up from the chip.
     */
    private void showLangPopup(Context context, View view, boolean isSrcPop) {
        PopupWindow popupWindow;
        if (isSrcPop) {
            if (mSrcPopupWindow != null) {
                mSrcPopupWindow.showAsDropDown(view, -DensityUtil.dip2px(context, 5), -DensityUtil.dip2px(context, 33));
                return;
            }
            mSrcPopupWindow = new PopupWindow(mActivity);
            popupWindow = mSrcPopupWindow;

        } else {
            if (mDestPopupWindow != null) {
                mDestPopupWindow.showAsDropDown(view, -DensityUtil.dip2px(context, 5), -DensityUtil.dip2px(context, 33));
                return;
            }
            mDestPopupWindow = new PopupWindow(context);
            popupWindow = mDestPopupWindow;
        }

        // Builds a one-column vertical list inside a rounded gray background.
        View parent = LayoutInflater.from(context).inflate(R.layout.item_translator, null);
        parent.setBackgroundResource(R.drawable.bg_gray_radius_2_layer_ls);
        RecyclerView recyclerView = parent.findViewById(R.id.lst_lang);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (isSrcPop) {
            recyclerView.setAdapter(srcSpinnerAdapter);
        } else {
            recyclerView.setAdapter(destSpinnerAdapter);
        }
        popupWindow.setContentView(parent);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background and focusability let the popup be dismissed by an outside touch
        // or back, which calls onDismiss and restores the hidden chip.
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAsDropDown(view, -DensityUtil.dip2px(context, 5), -DensityUtil.dip2px(context, 33));
    }

    private void takePhoto() {

        LogUtil.e("takePhoto");

        translateTips.setVisibility(View.GONE);
        // Without a network, capture is aborted before the shutter, so takePhotoDone stays false
        // and the menu stays visible.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.net_error_now));
            return;
        }
        if (callback.isPromptVisible()) {
            callback.closePrompt();
        }

        // Set before the shutter so back presses are ignored until showCropView gets the frame.
        takePhotoDone = true;
        functionMenu.setVisibility(View.GONE);
        callback.takePhoto();
        // Reads the orientation right after requesting the capture; this value decides rotation
        // and overlay layout for this photo.
        getAngle();
    }

    /**
     * Displays the text recognition interface.
     */
    public void showCropView(Bitmap bitmap) {
        detectBitmap = bitmap;
        // A failed capture clears the busy flag and asks for the next preview frame without
        // running recognition.
        if (detectBitmap == null) {
            takePhotoDone = false;
            functionMenu.setVisibility(View.GONE);
            callback.requestNextFrame();
            return;
        }
        // Immediate mode shows the raw photo and starts recognition at once; needResize scales the
        // camera frame to the screen size first.
        if (isImmediate) {

            translateResultContainer.setVisibility(View.VISIBLE);
            immediatePicture.setVisibility(View.VISIBLE);
            immediatePicture.setImageBitmap(detectBitmap);
            takePhotoDone = false;
            detectDocument(true);
        } else {

            // Crop mode shows the photo with the crop frame and waits for the Done button, which
            // calls detectDocument(false).
            previewImageContainer.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(detectBitmap);
            callback.showTitleBar(View.GONE);
            callback.showBottomBar(View.GONE);
            photoCropView.setVisibility(View.VISIBLE);
            textIdentifyConfirm.setVisibility(View.VISIBLE);
            takePhotoDone = false;
        }
    }

    /**
     * Builds the bitmap to send and starts recognition. Immediate mode may resize it, crop mode
     * snapshots the visible container and crops it, and orientation 0 or 8 rotates it. Only the
     * newest request ID is then kept.
     */
    private void detectDocument(boolean needResize) {
        // The transactor is created lazily and nulled by onDestroy.
        if (documentTransactor == null) {
            createDocumentTransactor();
        }

        if (isImmediate) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1205");
            LoadingDialog.createLoadingDialog(mActivity, mActivity.getString(R.string.translate_doing), dialogListener);
            // Only camera frames need this resize; album pictures are already snapshots of an
            // on-screen view.
            if (needResize) {
                detectBitmap = BitmapUtil.resizeImageToForegroundImage(screenWidth, screenHeight, detectBitmap);
            }

        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1204");
            LoadingDialog.createLoadingDialog(mActivity, mActivity.getString(R.string.translate_identify_doing), dialogListener);
            // Crop coordinates come from PhotoCropView, so the bitmap is replaced by a snapshot of
            // whichever container is shown. If both are visible, the preview container is taken
            // because it is checked last.
            if (displayPictureLayout.getVisibility() == View.VISIBLE) {
                detectBitmap = BitmapUtil.getBitmapFromView(displayPictureLayout);
            }

            if (previewImageContainer.getVisibility() == View.VISIBLE) {
                detectBitmap = BitmapUtil.getBitmapFromView(previewImageContainer);
            }
        }
        // A null bitmap closes the dialog and shows a toast; the current layout is left as it is.
        if (detectBitmap == null) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.translate_detect_document_failed));
            LoadingDialog.closeDialog();
            return;
        }

        // Cropping happens before rotation, while the snapshot still has the same axes as the crop
        // frame.
        if (isImmediate) {
            callback.translateTitle(View.VISIBLE);
        } else {
            clippingPicture();
        }

        // Orientation 0 turns the bitmap by -90 degrees and 8 by +90; any other value leaves it
        // unrotated.
        if (takePhotoOrientation == 0) {
            rotaingImageView(-90, detectBitmap);
        } else if (takePhotoOrientation == 8) {
            rotaingImageView(90, detectBitmap);
        }
        // A millisecond timestamp as ID. Clearing the list first means only this request's result
        // will be accepted.
        String requestID = "" + System.currentTimeMillis();
        requestList.clear();
        requestList.add(requestID);
        documentTransactor.detect(detectBitmap, requestID);
    }

    /**
     * Called by detection and by changeLanguage. Without a network it closes the loading dialog,
     * since no reply would arrive to close it.
     */
    public void translate(String text) {
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.net_error_now));
            LoadingDialog.closeDialog();
            return;
        }
        // Rebuilt each time so a language changed since the last call takes effect.
        createTranslateTransactor();
        translateTransactor.translate(text);
    }

    /**
     * Returns to the live camera preview after a failure or cancel. Immediate mode hides the
     * overlay views and any album picture; crop mode hides the crop frame and both picture
     * containers, recycling their bitmaps.
     */
    private void previewWhenFailed() {
        functionMenu.setVisibility(View.VISIBLE);
        callback.requestNextFrame();
        if (isImmediate) {
            callback.translateTitle(View.GONE);
            callback.showBottomBar(View.VISIBLE);
            immediatePicture.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            zoomImageView.setVisibility(View.GONE);
            translateResultContainer.setVisibility(View.GONE);
            // The album picture is recycled only if it was shown, because detectFromPicture sets
            // it only then.
            if (displayPictureLayout.getVisibility() == View.VISIBLE) {
                displayPictureLayout.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(pictureImageView);
                pictureImageView.setVisibility(View.GONE);
            }
        } else {
            textIdentifyConfirm.setVisibility(View.GONE);
            photoCropView.setVisibility(View.GONE);
            displayPictureLayout.setVisibility(View.GONE);
            BitmapUtil.recycleBitmap(pictureImageView);
            callback.showBottomBar(View.VISIBLE);
            callback.translateTitle(View.GONE);
            if (previewImageContainer.getVisibility() == View.VISIBLE) {
                previewImageContainer.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(previewImage);
            }
        }
    }

    /**
     * Walks blocks, sections and lines, joining each non-empty line with CRLF, then trims. For
     * example, lines "Hello" and "World" give "Hello\r\nWorld\r\n", which trims to
     * "Hello\r\nWorld". A null or empty document gives "".
     */
    private String getDocumentContent(MLDocument mlDocument) {
        // The document's whole string is checked first, so a document with blocks but no text
        // returns early.
        if (mlDocument == null || TextUtils.isEmpty(mlDocument.getStringValue())) {
            return "";
        }
        List<MLDocument.Block> mlDocumentBlocks = mlDocument.getBlocks();
        if (mlDocumentBlocks == null || mlDocumentBlocks.isEmpty()) {
            return "";
        }

        StringBuilder content = new StringBuilder();
        for (MLDocument.Block block : mlDocumentBlocks) {
            List<MLDocument.Section> sections = block.getSections();
            if (sections == null || mlDocumentBlocks.isEmpty()) {
                continue;
            }

            for (MLDocument.Section section : sections) {
                List<MLDocument.Line> lineList = section.getLineList();
                if (lineList == null || lineList.isEmpty()) {
                    continue;
                }

                for (MLDocument.Line line : lineList) {
                    if (TextUtils.isEmpty(line.getStringValue())) {
                        continue;
                    }

                    content.append(line.getStringValue());
                    content.append(LINE_BREAK);
                }
            }
        }
        // The trim removes the trailing CRLF and surrounding whitespace; if only whitespace lines
        // were found, the result is empty.
        return content.toString().trim();
    }

    public void setLayoutVisible() {
        // The missing-network toast is only a warning here; the layout is still shown.
        if (!SysUtil.isNetAvailable()) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.net_error_now));
        }
        requestList.clear();
        // Registers a new orientation listener each time the layout is shown; setLayoutGone
        // unregisters the current one through onDestroy.
        registerOrientationListener();
        textRecogLayout.setVisibility(View.VISIBLE);
        tvTranslater.setVisibility(View.VISIBLE);
        setOptionState();
        takePhotoDone = false;
        previewImageContainer.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        photoCropView.setVisibility(View.GONE);
        textIdentifyConfirm.setVisibility(View.GONE);
        translateResultContainer.setVisibility(View.GONE);
        functionMenu.setVisibility(View.VISIBLE);
        // Makes the slide button match the current mode again when the layout is shown.
        slideButton.setChecked(!isImmediate);
        scrollView.setVisibility(View.GONE);
        zoomTips.setVisibility(View.GONE);
        translateTips.setVisibility(View.VISIBLE);
        translateTips.setText(mActivity.getString(R.string.translate_shoot_at_text));
        // Releases bitmaps left from the previous session after their views are hidden.
        recyclerBitmap();
    }

    private void recyclerBitmap() {
        BitmapUtil.recycleBitmap(previewImage);
        BitmapUtil.recycleBitmap(immediatePicture);
        BitmapUtil.recycleBitmap(zoomImageView);
    }

    /**
     * Sets rectArea from the document's blocks, clamped to the bitmap. For a 1080-pixel-wide
     * bitmap a right edge of 1100 becomes 1079, and a bottom edge greater than the height becomes
     * height minus 1.
     */
    private void getDocumentArea(MLDocument mlDocument) {
        List<MLDocument.Block> mlDocumentBlocks = mlDocument.getBlocks();
        Rect rect;
        if (mlDocumentBlocks == null || mlDocumentBlocks.isEmpty()) {
            rect = null;
            LogUtil.e("blocks is null");
        } else {
            // Cleared only when there are blocks, so getRect fills the list with this document's
            // lines alone.
            documentLine.clear();
            rect = getRect(mlDocumentBlocks);
            if (detectBitmap != null) {
                LogUtil.e("detectBitmap != null");
                int height = detectBitmap.getHeight();
                int width = detectBitmap.getWidth();
                if (rect.left >= width) {
                    rect.left = width - 1;
                }
                if (rect.right >= width) {
                    rect.right = width - 1;
                }
                if (rect.bottom > height) {
                    rect.bottom = height - 1;
                }
            }
        }
        rectArea = rect;
    }

    /**
     * Moves a line border, in place, from the rotated bitmap to the overlay's axes. Orientation 0
     * with screenWidth 1080 turns (100,200,500,260) into left 820, top 100, right 880, bottom 500.
     * Other values leave the border unchanged.
     */
    private void adjustRect(Rect rect) {
        if (takePhotoOrientation == 0) {
            int left = rect.left;
            int right = rect.right;
            rect.left = screenWidth - rect.bottom;
            rect.right = screenWidth - rect.top;
            rect.top = left;
            rect.bottom = right;
            LogUtil.e("adjustRect: " + rect);
        } else if (takePhotoOrientation == 8) {
            int top = rect.top;
            int bottom = rect.bottom;
            rect.top = screenHeight - rect.right;
            rect.bottom = screenHeight - rect.left;
            rect.left = top;
            rect.right = bottom;
        }
    } //end of adjustRect

    /**
     * Builds documentLine and returns the union of all non-empty line borders. The start values 0
     * and 1 let the first line set left and top, because a value of 0 counts as unset. For
     * example, lines (100,200,500,260) and (80,300,600,360) under orientation 1 give
     * (80,200,600,360).
     */
    private Rect getRect(List<MLDocument.Block> mlDocumentBlocks) {
        int left = 0, right = 1, top = 0, bottom = 1;

        int height = detectBitmap.getHeight();
        int width = detectBitmap.getWidth();
        for (MLDocument.Block block : mlDocumentBlocks) {
            List<MLDocument.Section> sections = block.getSections();
            if (sections == null || mlDocumentBlocks.isEmpty()) {
                continue;
            }

            for (MLDocument.Section section : sections) {
                List<MLDocument.Line> lineList = section.getLineList();
                if (lineList == null || lineList.isEmpty()) {
                    continue;
                }

                for (MLDocument.Line line : lineList) {
                    if (TextUtils.isEmpty(line.getStringValue())) {
                        continue;
                    }
                    Rect border = line.getBorder();
                    // The color is sampled before adjustRect changes the border, because the
                    // sample must use bitmap coordinates, not overlay coordinates.
                    int pixel = getBackgroundColor(border, width, height);
                    adjustRect(border);
                    documentLine.add(new SingleLineContent(getColorRGB(pixel), line, textColor));
                    // The union is taken after the adjustment, so rectArea is already in overlay
                    // coordinates.
                    if (left == 0 || border.left < left) {
                        left = border.left;
                    }
                    if (border.right > right) {
                        right = border.right;
                    }
                    if (top == 0 || border.top < top) {
                        top = border.top;
                    }
                    if (border.bottom > bottom) {
                        bottom = border.bottom;
                    }
                }
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Reads the bitmap pixel at a line's top-left corner, clamped to x in [1, width-1] and y in
     * [1, height-1]. It returns -1, which as a color int is opaque white, when the bitmap is
     * missing or recycled.
     */
    private int getBackgroundColor(Rect rect, int width, int height) {
        int leftX, topY;
        if (detectBitmap == null || detectBitmap.isRecycled()) {
            return -1;
        } else {
            leftX = rect.left;
            topY = rect.top;
            if (rect.left >= width) {
                leftX = width - 1;
            }
            if (rect.top >= height) {
                topY = height - 1;
            }
            if (leftX <= 0) {
                leftX = 1;
            }
            if (topY <= 0) {
                topY = 1;
            }
            return detectBitmap.getPixel(leftX, topY);
        }
    }

    /**
     * Chooses the text color from weighted brightness: 0.299 r + 0.578 g + 0.114 b. Gray
     * (200,200,200) scores 198.2, which is at least 150, so the text is black; (50,50,50) scores
     * 49.55, so the text is white.
     */
    private int getColorRGB(int pixel) {
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        LogUtil.e("r = " + r + " g = " + g + " b =" + b);
        if ((r * 0.299 + g * 0.578 + b * 0.114) >= 150) {
            textColor = Color.BLACK;
        } else {
            textColor = Color.WHITE;
        }
        // Returns the sampled color at alpha 240 for the line background behind the translated
        // text.
        return Color.argb(240, r, g, b);
    }

    /**
     * Called by the host when returning to the preview. After a TranslatorActivity round trip it
     * resets only if the host reported translateFinish; otherwise it does nothing while
     * functionMenu is hidden.
     */
    public void backToPreview() {
        if (toTranslateActivity) {
            toTranslateActivity = false;
            if (translateFinish) {
                translateFinish = false;
                preview();
            }
        } else {
            if (functionMenu.getVisibility() == View.GONE) {
                return;
            }
            preview();
        }

    }

    /**
     * Restores the preview layout shared by the crop path and the album path, recycles both
     * picture bitmaps and asks for the next camera frame.
     */
    private void preview() {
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
        callback.showBottomBar(View.VISIBLE);
        callback.requestNextFrame();
    }

    /**
     * Immediate mode shows the language selector; crop mode hides it and the translate title,
     * since TranslatorActivity picks its own languages.
     */
    private void setOptionState() {
        if (isImmediate) {
            llLanguageSelect.setVisibility(View.VISIBLE);
        } else {
            llLanguageSelect.setVisibility(View.GONE);
            callback.translateTitle(View.GONE);
        }
    }

    /**
     * Hides the component and releases its resources. firstShowTips is reset so the zoom hint
     * shows again in the next session.
     */
    public void setLayoutGone() {
        textRecogLayout.setVisibility(View.GONE);
        tvTranslater.setVisibility(View.GONE);
        firstShowTips = true;
        onDestroy();
    }

    private void createDocumentTransactor() {
        documentTransactor = new DocumentTransactor(documentListener);

    }

    private void createTranslateTransactor() {
        translateTransactor = new TranslateTransactor(srcLanguage, dstLanguage, translateListener);
    }

    /**
     * Nulls the detectors so detectDocument and the documentListener path rebuild them on the next
     * use. It also stops orientation updates and drops pending handler messages so no snapshot
     * runs on hidden views.
     */
    private void onDestroy() {
        if (documentTransactor != null) {
            documentTransactor.onDestroy();
            documentTransactor = null;
        }
        if (mLanDetect != null) {
            mLanDetect.onDestroy();
            mLanDetect = null;
        }
        // Recycle bitmap
        if (detectBitmap != null) {
            // Recycled while the field keeps the reference; later code replaces detectBitmap
            // before reading it again.
            CommonUtil.recycleBitmap(detectBitmap);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_ZOOM_IMAGE);
            mHandler.removeMessages(MSG_HIDE_TIPS);
        }
    }

    /**
     * Returns true when there is nothing to unwind, meaning the menu is visible and no album
     * picture is shown. Otherwise it resets the crop, album and immediate result views and returns
     * false. During a capture it returns false without changing anything.
     */
    public boolean pressBackImage() {
        boolean back = true;

        if (takePhotoDone) {
            return false;
        }
        if (functionMenu.getVisibility() == View.VISIBLE && displayPictureLayout.getVisibility() == View.GONE) {
            back = true;
        } else {
            initLanguage();
            functionMenu.setVisibility(View.VISIBLE);
            callback.requestNextFrame();
            textIdentifyConfirm.setVisibility(View.GONE);
            photoCropView.setVisibility(View.GONE);
            setImmediateLayout();
            zoomTips.setVisibility(View.GONE);
            displayPictureLayout.setVisibility(View.GONE);
            callback.translateTitle(View.GONE);
            callback.showBottomBar(View.VISIBLE);
            BitmapUtil.recycleBitmap(pictureImageView);
            if (previewImageContainer.getVisibility() == View.VISIBLE) {
                previewImageContainer.setVisibility(View.GONE);
                BitmapUtil.recycleBitmap(previewImage);
            }
            back = false;
        }
        return back;
    }

    /**
     * Clears an immediate result only while its container is visible, recycling the raw photo and
     * the zoom snapshot that are shown.
     */
    private void setImmediateLayout() {
        if (isImmediate && translateResultContainer.getVisibility() == View.VISIBLE) {
            llLanguageSelect.setVisibility(View.VISIBLE);
            translateResultContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            callback.translateTitle(View.GONE);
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

    /**
     * Drops any stored result, restores the destination from preferences (default "EN") and resets
     * the source to "Auto". The destination name is looked up through getLanguageName.
     */
    private void initLanguage() {
        instantlyContent = null;

        String targetCode = mPreferencesUtils.getString(DOCUMENT_INSTANCE_DST_LANGUAGE, "EN");
        updateDestType(targetCode, getLanguageName(targetCode));
        updateSrcType("Auto", mActivity.getString(srcLangList.get(0)));
    }

    /**
     * An exception carrying error code 5 shows the illegal-parameter tip; a null exception or any
     * other code shows the server-error tip, in a custom toast layout.
     */
    private void failedTips(MLException e) {
        int tips;
        if (e == null || 5 != e.getErrCode()) {
            tips = R.string.net_server_error_and_wait;
        } else {
            tips = R.string.translate_illegal_parameter;
        }

        ToastUtil.showToast(mActivity, tips, R.layout.translator_toast, R.id.tv_my_toast);
    }

    /**
     * Loads an album picture from the path. Orientation is forced to 1 so no rotation is applied,
     * and an empty path or an undecodable file returns to the camera preview with a toast.
     */
    public void detectFromPicture(final String imagePath, Handler handler) {
        HiAnalyticToolsManager.getInstance().uploadEvent("1208");
        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.e("path is empty");
            ToastUtil.showToastCenter(mActivity, R.string.activity_camera_select_pic_error);
            callback.requestNextFrame();
            return;
        }
        takePhotoOrientation = 1;
        detectBitmap = BitmapUtil.getImage(imagePath);
        if (detectBitmap == null) {
            LogUtil.e("detectBitmap is null");
            callback.requestNextFrame();
            ToastUtil.showToastCenter(mActivity, R.string.activity_camera_select_pic_error);
            return;
        }

        translateTips.setVisibility(View.GONE);
        displayPictureLayout.setVisibility(View.VISIBLE);
        pictureImageView.setVisibility(View.VISIBLE);
        pictureImageView.setImageBitmap(detectBitmap);
        functionMenu.setVisibility(View.GONE);
        // Crop mode shows the picture with the crop frame and waits for Done.
        if (!isImmediate) {
            callback.showBottomBar(View.GONE);
            callback.showTitleBar(View.GONE);
            photoCropView.setVisibility(View.VISIBLE);
            textIdentifyConfirm.setVisibility(View.VISIBLE);
        } else {
            translateResultContainer.setVisibility(View.VISIBLE);
            zoomImageView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // The 150 ms delay gives displayPictureLayout time to draw the picture before it is
            // captured. That view-sized snapshot becomes the bitmap to detect, so detectDocument
            // is called without resizing.
            handler.postDelayed(new Runnable() {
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
     * Registers a new accelerometer listener at normal rate on each call and keeps the previous
     * reading in lastOrientation.
     */
    private void registerOrientationListener() {
        sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationListener(new OrientationListener.OnOrientationChangeListener() {
            @Override
            public void orientationChanged(int orientation) {
                lastOrientation = currentOrientation;
                currentOrientation = orientation;

            }
        });
        // Uses the default accelerometer sensor; OrientationListener turns its readings into
        // orientation values.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Rotates the given bitmap by angle degrees with filtering and stores the result in
     * detectBitmap. A 1080×1920 bitmap turned by 90 becomes 1920×1080.
     */
    public void rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        detectBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Freezes the orientation at the shutter so device movement during recognition does not change
     * the rotation or the overlay layout.
     */
    private void getAngle() {
        takePhotoOrientation = 1;
        // orientation 9 is not used for shooting, fall back to the previous one
        if (currentOrientation == 9) {
            takePhotoOrientation = lastOrientation;
        } else {
            takePhotoOrientation = currentOrientation;
        }
    }

    /**
     * Restores both chips whichever popup closed, since only the tapped chip was hidden.
     */
    @Override
    public void onDismiss() {
        llSourceType.setVisibility(View.VISIBLE);
        llDestType.setVisibility(View.VISIBLE);
    }

    /**
     * Position -1 carries no choice, so only the popup closes. A source change retranslates the
     * stored text; a destination change also retranslates and saves the code to preferences.
     */
    @Override
    public void itemClick(int position, boolean isSrc) {
        if (isSrc) {
            if (position != -1) {
                updateSrcType(SpinnerAdapter.SOURCE_LANGUAGE_CODE[position], mActivity.getString(srcLangList.get(position)));
                llSourceType.setVisibility(View.VISIBLE);
                changeLanguage();
                HiAnalyticToolsManager.getInstance().setTranslaterLangEvent("1207",
                        srcLanguage, dstLanguage);
            }
            if (mSrcPopupWindow != null) {
                mSrcPopupWindow.dismiss();
            }

        } else {
            if (position != -1) {
                llDestType.setVisibility(View.VISIBLE);
                updateDestType(SpinnerAdapter.DEST_LANGUAGE_CODE[position], mActivity.getString(destLangList.get(position)));
                changeLanguage();
                // Saved so initLanguage restores this target the next time the layout resets.
                mPreferencesUtils.saveString(DOCUMENT_INSTANCE_DST_LANGUAGE, dstLanguage);
                HiAnalyticToolsManager.getInstance().setTranslaterLangEvent("1207",
                        srcLanguage, dstLanguage);
            }
            if (mDestPopupWindow != null) {
                mDestPopupWindow.dismiss();
            }
        }
    }

    /**
     * Keeps the code, the label and the adapter's highlighted entry in sync; the adapter matches
     * the highlight by display name, not by code.
     */
    private void updateDestType(String code, String name) {
        dstLanguage = code;
        tvDestType.setText(name);
        destSpinnerAdapter.setSlectedLang(name);
        destSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Same as updateDestType for the source side; srcLanguage is read at the next translate call.
     */
    private void updateSrcType(String code, String name) {
        srcLanguage = code;
        tvSourceType.setText(name);
        srcSpinnerAdapter.setSlectedLang(name);
        srcSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Retranslates only when an immediate result exists. It hides the old zoom snapshot first so
     * the new overlay and its snapshot can replace it.
     */
    private void changeLanguage() {
        if (!TextUtils.isEmpty(instantlyContent)) {
            LoadingDialog.createLoadingDialog(mActivity, mActivity.getString(R.string.translate_doing), dialogListener);
            if (zoomImageView.getVisibility() == View.VISIBLE && (detectBitmap != null)) {
                scrollView.setVisibility(View.GONE);
                zoomImageView.setVisibility(View.GONE);
            }
            translate(instantlyContent);
        }
    }

    /**
     * Lets the host clear or set the capture-in-progress flag that pressBackImage checks.
     */
    public void setTakePhoto(boolean status) {
        takePhotoDone = status;
    }

    /**
     * The host sets this after TranslatorActivity returns; backToPreview reads and clears it.
     */
    public void translateFinish(boolean status) {
        translateFinish = status;
    }

    public void setVirtualView(int type) {
        virtualView.setVisibility(type);
    }

    /**
     * Crops detectBitmap to the frame corners. startX 100 with endX 700 gives a width of 600. If
     * the frame's right or bottom edge lies outside the bitmap, the whole bitmap is kept.
     */
    private void clippingPicture() {
        int cropWidth = endX - startX;
        int cropHeight = endY - startY;
        if (((startX + cropWidth) <= detectBitmap.getWidth()) && ((startY + cropHeight) <= detectBitmap.getHeight())) {
            detectBitmap = Bitmap.createBitmap(detectBitmap, startX, startY, cropWidth, cropHeight);
        }
    }

    /**
     * Lets the host show or hide the shooting tip, for example around its own prompt.
     */
    public void setTipsVisibility(int visible){
        translateTips.setVisibility(visible);
    }
}
