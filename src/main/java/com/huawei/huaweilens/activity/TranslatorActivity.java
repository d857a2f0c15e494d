/*
 * Runs a translation screen: the user types or dictates text, picks source and target languages,
 * translates, and can then copy, share, export or hear the source text or its translation. init
 * runs localInit, initView, createSpinner and bindEventListener in that order, then starts
 * language detection on the input. If newInstance supplied text, init then translates it. The
 * fields srcLanguage and dstLanguage drive the labels, the swap button, the dictation icon and the
 * speak icons; detection, the two pickers and the swap action all rewrite them. Speech splits text
 * into chunks of at most MAX_TTS_LENGTH characters and plays them one engine at a time, tracked by
 * strList, currentIndex and speakingType, while isShowPopwindow keeps focus taken by this screen's
 * own popups and dialog from ending playback.
 */
package com.huawei.huaweilens.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.PreferencesUtils;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsCallback;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.SpinnerAdapter;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.LanguageDetectTransactor;
import com.huawei.huaweilens.mlkit.MLASRManager;
import com.huawei.huaweilens.mlkit.MlTtsEngineManager;
import com.huawei.huaweilens.mlkit.TranslateTransactor;
import com.huawei.huaweilens.mlkit.interfaces.MLASRCallback;
import com.huawei.huaweilens.mlkit.interfaces.TranslateListener;
import com.huawei.huaweilens.utils.DateUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.ShareUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.TextViewUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item-click receiver for both language pickers, told apart by a boolean, and as the
 * dismiss listener for both language popups.
 */
public class TranslatorActivity extends com.huawei.baselibrary.base.BaseActivity implements PopupWindow.OnDismissListener, SpinnerAdapter.OnItemClickLisener {

    /**
     * Result code set before finishing when the finish button is tapped; the back button finishes
     * without setting any result.
     */
    public static final int TRANSLATOR_FINISH = 123;

    /**
     * Intent extra key that carries the initial input text from newInstance to bindEventListener
     * and init.
     */
    private static final String TRASLATOR_CONTENT = "traslatorContent";
    /**
     * Character cap handed to the input filter that initView installs on the input field.
     */
    private static final int MAX_SRC_LENGTH = 5000;
    /**
     * Language codes compared case-insensitively against srcLanguage and dstLanguage to pick
     * dictation and speech settings.
     */
    private static final String EN_LANGUAGE = "EN";
    private static final String ZH_LANGUAGE = "ZH";
    /**
     * 自动语言检测
     */
    private static final String AUTO_LANGUAGE = "auto";
    /**
     * Chunk size for speech: getStrList cuts the text into pieces of at most this many characters,
     * which are played in sequence.
     */
    private static final int MAX_TTS_LENGTH = 500;
    /**
     * Request code matched in onRequestPermissionsResult to resume a pending export.
     */
    private static final int PERMISSIONS_WRITE_REQUEST = 321;
    /**
     * Values of exportFlag, recording which side's export was waiting for the storage permission.
     */
    public static final int EXPORT_SRC = 0;
    public static final int EXPORT_DEST = 1;
    /**
     * Values of speakingType naming the side whose engine has started reading; an empty string
     * means nothing is playing.
     */
    private static final String SPEAKING_SRC = "SpeakingSrc";
    private static final String SPEAKING_TAR = "SpeakingTar";

    private Button btnTranslator;
    private View llCopySrc;
    private View llCopyTar;
    private View llExportSrc;
    private View llExportTar;
    private View llShareSrc;
    private View llShareTar;
    private View llSpeakSrc;
    private View llSpeakTar;
    private LinearLayout llSourceType;
    private LinearLayout llDestType;
    private EditText etInputString;
    private ImageButton btnSwitchLang;
    private TextView tvOutputString;
    private TextView tvSourceType;
    private TextView tvDestType;
    /**
     * Language picker popups, built on first use in showLangPopup and shown again on later taps.
     */
    private PopupWindow mSrcPopupWindow;
    private PopupWindow mDestPopupWindow;
    /**
     * Lists of string resource IDs used as picker labels; itemClick reads the code at the same
     * position in SOURCE_LANGUAGE_CODE or DEST_LANGUAGE_CODE.
     */
    private List<Integer> srcLangList;
    private List<Integer> destLangList;
    /**
     * Last visible window height seen; the layout listener acts only when the height changes, for
     * example when the soft keyboard opens or closes.
     */
    private int viewingAreaHeightPre;
    private FrameLayout contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Source starts on automatic detection until the detector or the picker sets a code.
     */
    private String srcLanguage = AUTO_LANGUAGE;
    private String dstLanguage = EN_LANGUAGE;
    private SpinnerAdapter srcSpinnerAdapter;
    private SpinnerAdapter destSpinnerAdapter;
    private View llSrcBottom;
    private View llTarBottom;
    private ImageView tvClearText;
    private ImageView ivSpeakingSrc;
    private ImageView ivSpeakingTar;
    private TextView tvSpeakingSrc;
    private TextView tvSpeakingTar;
    /**
     * Set in exportText while the storage permission is requested, and read when the permission
     * result arrives.
     */
    private int exportFlag;
    private ImageView ivAsrInput;
    /**
     * Engine for the chunk now playing; a new instance is built for every chunk and the field is
     * null once playback has been ended.
     */
    private MlTtsEngineManager mlTtsEngineManager;

    private View.OnClickListener listener;
    /**
     * Export popups for the source and target side, created on first use in showExportPopup and
     * shown again later.
     */
    private PopupWindow srcPopupWindow;
    private PopupWindow tarPopupWindow;
    private TranslateTransactor mlRemoteTranslator;
    private PreferencesUtils mPreferencesUtils;
    private LanguageDetectTransactor mLanDetect;
    /**
     * Chunks of the text being spoken, with currentIndex pointing at the chunk in play;
     * stratMlTtsEngine reads currentSpeaker and currentLanguage for every new chunk.
     */
    private List<String> strList;
    private String currentSpeaker;
    private int currentIndex;
    private String currentLanguage;
    private String speakingType = "";
    //TTS播放的时候拦截了activity的失去焦点，所以这里增加一个 是否想显示pop的标记，为了失焦操作时过滤掉TTS的失焦
    private boolean isShowPopwindow = false;
    /**
     * Counters sent with the translation analytics events; they are incremented before sending, so
     * the first report carries 1.
     */
    private int failureFrequency;
    private int successFrequency;
    /**
     * Speak icon of the text being read, passed to dealTtsEvent so engine events update the right
     * side.
     */
    private ImageView currentImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_translator;
    }

    /**
     * Order matters: createSpinner needs mPreferencesUtils from localInit and tvDestType from
     * initView. The input watcher set up in bindEventListener calls the detector and the source
     * adapter, so those must exist before the intent text is placed in the input.
     */
    @Override
    protected void init() {

        localInit();

        initView();

        createSpinner();

        bindEventListener();

        autoUpdateSourceLanguage();

        String stringExtra = getIntent().getStringExtra(TRASLATOR_CONTENT);

        if (!TextUtils.isEmpty(stringExtra)) {
            // Translates at once with the languages set at this moment when text came in through
            // the intent.
            doTranslate(false);
        }
    }

    /**
     * Recomputes dictation availability on every resume, because it depends on the system language
     * read fresh in setAsrIvSelected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAsrIvSelected();
    }

    /**
     * Builds the launch intent; a non-empty content becomes the input text and is translated as
     * soon as the screen opens.
     */
    public static Intent newInstance(Context context, String content) {
        Intent intent = new Intent(context, TranslatorActivity.class);
        intent.putExtra(TRASLATOR_CONTENT, content);
        return intent;
    }

    private void localInit() {
        // Records the starting visible height so the layout listener moves the button only after a
        // real change.
        viewingAreaHeightPre = getViewingAreaHeight();
        mPreferencesUtils = new PreferencesUtils();
        // The detection result falls back to auto when it is blank or not in SOURCE_LANGUAGE_CODE;
        // either way updateSourceLanguage sets srcLanguage, the label and the picker row. A
        // failure is only logged and leaves the current source language unchanged.
        mLanDetect = new LanguageDetectTransactor(new TranslateListener() {
            @Override
            public void onSuccess(String useSrcLanguage) {
                if (TextUtils.isEmpty(useSrcLanguage.trim()) || !isSuportLanguage(useSrcLanguage)) {
                    btnSwitchLang.setEnabled(false);
                    useSrcLanguage = AUTO_LANGUAGE;
                }
                updateSourceLanguage(useSrcLanguage);
            }

            @Override
            public void onFailure(MLException exception) {
                if (exception != null) {
                    LogUtil.e(exception.getMessage());
                }
            }
        });
    }

    /**
     * 出来多语言功能本地暂时支持的语言以外，其他语言都会使用自动识别功能。其他语言有可能在界面上显示，不支持多语言时显示为自动识别
     */
    private boolean isSuportLanguage(String useSrcLanguage) {
        // Case-insensitive linear search of SOURCE_LANGUAGE_CODE; an unlisted code returns false.
        for (int i = 0; i < SpinnerAdapter.SOURCE_LANGUAGE_CODE.length; i++) {
            if (SpinnerAdapter.SOURCE_LANGUAGE_CODE[i].equalsIgnoreCase(useSrcLanguage)) {
                return true;
            }
        }
        return false;
    }

    private void createSpinner() {
        // The source picker starts on its first entry. The destination comes from the preference
        // that itemClick saves, defaulting to EN. getLanguageName looks that code up in the source
        // table and source label list.
        srcLangList = SpinnerAdapter.SP_SOURCE_ID_LIST;
        destLangList = SpinnerAdapter.SP_DEST_ID_LIST;

        srcSpinnerAdapter = new SpinnerAdapter(this, srcLangList);
        destSpinnerAdapter = new SpinnerAdapter(this, destLangList);

        srcSpinnerAdapter.setSlectedLang(getString(srcLangList.get(0)));
        dstLanguage = mPreferencesUtils.getString("text_dest_lang_key", EN_LANGUAGE);
        destSpinnerAdapter.setSlectedLang(getLanguageName(dstLanguage));
        tvDestType.setText(getLanguageName(dstLanguage));

        // The boolean tells itemClick which picker the tap came from: true for source, false for
        // destination.
        srcSpinnerAdapter.setOnItemClickLisener(this, true);

        destSpinnerAdapter.setOnItemClickLisener(this, false);
    }

    /**
     * Sets srcLanguage and refreshes everything that depends on it: the swap button, the dictation
     * icon and the source speak icon through setLangSwitchStatus, then the label and the
     * highlighted picker row.
     */
    private void updateSourceLanguage(String autoLanguage) {
        srcLanguage = autoLanguage;
        setLangSwitchStatus(autoLanguage);

        tvSourceType.setText(getLanguageName(autoLanguage));
        srcSpinnerAdapter.setSlectedLang(getLanguageName(autoLanguage));

        srcSpinnerAdapter.notifyDataSetChanged();
    }

    private void updateDestLanguage(String language) {
        // Auto, matched either by the first source code or by the first source label, maps
        // dstLanguage to the first destination code and selects the first destination row.
        if (language.equalsIgnoreCase(SpinnerAdapter.SOURCE_LANGUAGE_CODE[0]) || language.equalsIgnoreCase(getString(SpinnerAdapter.SP_SOURCE_ID_LIST.get(0)))) {
            dstLanguage = SpinnerAdapter.DEST_LANGUAGE_CODE[0];

            tvDestType.setText(getString(SpinnerAdapter.SP_DEST_ID_LIST.get(0)));
            destSpinnerAdapter.setSlectedLang(getString(SpinnerAdapter.SP_DEST_ID_LIST.get(0)));
            destSpinnerAdapter.notifyDataSetChanged();
            return;
        }
        // Otherwise selects the destination row whose label equals the label of the given code;
        // doLanguageSwitch has already assigned dstLanguage before calling this.
        for (int i = 0; i < destLangList.size(); i++) {
            if (getLanguageName(language).equalsIgnoreCase(getString(destLangList.get(i)))) {
                tvDestType.setText(destLangList.get(i));
                destSpinnerAdapter.setSlectedLang(getString(SpinnerAdapter.SP_DEST_ID_LIST.get(i)));
                destSpinnerAdapter.notifyDataSetChanged();
                return;
            }
        }
        //algo returns an unsupported language, show default DEST language
        tvDestType.setText(SpinnerAdapter.SP_DEST_ID_LIST.get(0));
        // Keeps the destination picker highlight in step with the fallback label set above.
        destSpinnerAdapter.setSlectedLang(getString(SpinnerAdapter.SP_DEST_ID_LIST.get(0)));
        destSpinnerAdapter.notifyDataSetChanged();
    }


    private void initView() {
        // Looks up the source and target toolbars first, because both contain buttons with the
        // same IDs and must be searched separately.
        SysUtil.setStatusBarTranslucent(getWindow(), "#FFFFFF");
        contentView = (FrameLayout) findViewById(android.R.id.content);
        llSrcBottom = findViewById(R.id.ll_translator_src_bottom);
        llTarBottom = findViewById(R.id.ll_translator_tar_bottom);
        tvClearText = (ImageView) findViewById(R.id.iv_clear_input);
        ivAsrInput = (ImageView) findViewById(R.id.iv_asr_input);

        llCopySrc = llSrcBottom.findViewById(R.id.ll_text_copy);
        llExportSrc = llSrcBottom.findViewById(R.id.ll_text_export);
        llShareSrc = llSrcBottom.findViewById(R.id.ll_text_share);
        llSpeakSrc = llSrcBottom.findViewById(R.id.ll_text_speak);
        ivSpeakingSrc = llSrcBottom.findViewById(R.id.iv_translater_speaking);
        tvSpeakingSrc = llSrcBottom.findViewById(R.id.tv_translator_speak);

        llCopyTar = llTarBottom.findViewById(R.id.ll_text_copy);
        llExportTar = llTarBottom.findViewById(R.id.ll_text_export);
        llShareTar = llTarBottom.findViewById(R.id.ll_text_share);
        llSpeakTar = llTarBottom.findViewById(R.id.ll_text_speak);
        ivSpeakingTar = llTarBottom.findViewById(R.id.iv_translater_speaking);
        tvSpeakingTar = llTarBottom.findViewById(R.id.tv_translator_speak);

        etInputString = findViewById(R.id.et_input);

        // Filter built by TextViewUtil from the MAX_SRC_LENGTH limit and the too-long message
        // resource.
        etInputString.setFilters(new InputFilter[]{TextViewUtil.getInputFilter(this, R.string.translator_too_long, MAX_SRC_LENGTH)});

        tvOutputString = findViewById(R.id.tv_output);
        btnTranslator = findViewById(R.id.btn_translator);
        llSourceType = findViewById(R.id.ll_source_type);
        llDestType = findViewById(R.id.ll_dest_type);
        tvSourceType = findViewById(R.id.tv_sp_source_type);
        tvDestType = findViewById(R.id.tv_destType);
        btnSwitchLang = findViewById(R.id.iv_switch_Lang);
        // Swap starts disabled because the source starts on auto; setLangSwitchStatus enables it
        // once a concrete code is set.
        btnSwitchLang.setEnabled(false);

        setBtnTranslatorPosition();
    }

    private void setBtnTranslatorPosition() {
        // Layout listener that keeps the translate button above the soft keyboard. It holds the
        // button's layout params from the moment it is created and acts only when the visible
        // height differs from viewingAreaHeightPre.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnTranslator.getLayoutParams();

            @Override
            public void onGlobalLayout() {
                int visibleHeight = getViewingAreaHeight();
                if (visibleHeight != viewingAreaHeightPre) {
                    resetBtnTranslatorLaout(visibleHeight);
                    viewingAreaHeightPre = visibleHeight;
                }
            }

            private void resetBtnTranslatorLaout(int visibleHeight) {
                // Content height minus visible height is the hidden part. For example, content
                // 2000 px and visible 1200 px give hiddenHeight = 800, so the button is lifted 800 px at once
                // with a 16 dp margin. hiddenHeight = 0 slides it back with a 24 dp margin.
                int hiddenHeight = contentView.getHeight() - visibleHeight;
                boolean isKeyboardShown = hiddenHeight > 0;

                if (isKeyboardShown) {
                    params.bottomMargin = DensityUtil.dip2px(TranslatorActivity.this, 16);

                    // A zero duration moves the button at once; the return path below uses the
                    // default animation duration.
                    btnTranslator.animate().translationY(-hiddenHeight).setDuration(0).start();

                } else {
                    params.bottomMargin = DensityUtil.dip2px(TranslatorActivity.this, 24);

                    btnTranslator.animate().translationY(0).start();
                }
                // Reapplies the params so the changed bottom margin takes effect.
                btnTranslator.setLayoutParams(params);
            }
        };

        // Registered on the button's tree observer and removed in onDestroy.
        btnTranslator.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Height of the window's visible display frame, which shrinks while the keyboard covers part
     * of the window; for example, top 0 and bottom 1200 give 1200.
     */
    private int getViewingAreaHeight() {
        Rect r = new Rect();
        Window window = getWindow();
        View v = window.getDecorView();
        v.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void bindEventListener() {
        // Every edit reruns language detection, so the source label follows the text as it is
        // typed.
        etInputString.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoUpdateSourceLanguage();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input hides the source toolbar and clear button and resets the source to
                // auto. Any edit ends playback of the source text, which no longer matches what is
                // on screen.
                if (TextUtils.isEmpty(s.toString())) {
                    llSrcBottom.setVisibility(View.GONE);
                    tvClearText.setVisibility(View.GONE);
                    updateSourceLanguage(AUTO_LANGUAGE);
                } else {
                    llSrcBottom.setVisibility(View.VISIBLE);
                    tvClearText.setVisibility(View.VISIBLE);
                }
                stopSpeak(ivSpeakingSrc, true);
            }
        });


        // Mirrors the input watcher for the translation: the target toolbar is shown only when
        // there is output, and playback of the old output is ended.
        tvOutputString.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    llTarBottom.setVisibility(View.GONE);
                } else {
                    llTarBottom.setVisibility(View.VISIBLE);
                }
                stopSpeak(ivSpeakingTar, true);
            }
        });

        String stringExtra = getIntent().getStringExtra(TRASLATOR_CONTENT);
        String contentStr = TextUtils.isEmpty(stringExtra) ? "" : stringExtra;

        // setText fires the input watcher, so the initial content gets its toolbar, clear button
        // and a detection run.
        etInputString.setText(contentStr);
        // One ClickListener serves every button; it tells the source and target toolbars apart
        // through isSrcText.
        listener = new ClickListener();
        btnTranslator.setOnClickListener(listener);
        btnSwitchLang.setOnClickListener(listener);
        llCopySrc.setOnClickListener(listener);
        llCopyTar.setOnClickListener(listener);
        llExportSrc.setOnClickListener(listener);
        llExportTar.setOnClickListener(listener);
        llShareSrc.setOnClickListener(listener);
        llSpeakSrc.setOnClickListener(listener);
        llShareTar.setOnClickListener(listener);
        llSpeakTar.setOnClickListener(listener);
        llSourceType.setOnClickListener(listener);
        llDestType.setOnClickListener(listener);
        tvClearText.setOnClickListener(listener);
        ImageView imageView = (ImageView) findViewById(R.id.ib_back);
        boolean isRtl = SysUtil.isRtl(this);
        // Right-to-left layouts get the mirrored back arrow.
        if (isRtl) {
            imageView.setImageResource(R.mipmap.back_image_right);
        }
        imageView.setOnClickListener(listener);
        ivAsrInput.setOnClickListener(listener);
        findViewById(R.id.ib_back).setOnClickListener(listener);
        findViewById(R.id.tv_finish).setOnClickListener(listener);
    }

    private void updateOutputText(final String text) {
        // Empty results are logged and ignored, so the previous output stays; runOnUiThread lets
        // callers on any thread use this.
        if (TextUtils.isEmpty(text)) {
            LogUtil.w("updateOutputText: text is empty");
            return;
        }

        runOnUiThread(() -> tvOutputString.setText(text));
    }

    /**
     * Same guard as updateOutputText: empty text leaves the input untouched.
     */
    private void updateInputText(final String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtil.w("updateInputText: text is empty");
            return;
        }
        runOnUiThread(() -> etInputString.setText(text));
    }


    private String getInputText() {
        return etInputString.getText().toString();
    }

    private String getSourceType() {
        return srcLanguage;
    }

    private String getDestType() {
        return dstLanguage;
    }

    /**
     * A language popup closed: restores the row that ClickListener hid, undims the window and
     * clears the flag, so focus loss ends playback again.
     */
    @Override
    public void onDismiss() {
        llSourceType.setVisibility(View.VISIBLE);
        llDestType.setVisibility(View.VISIBLE);
        setBgAlpha(1f);
        isShowPopwindow = false;
    }

    /**
     * Position -1 only closes the popup. A source pick updates the code, label, row and swap
     * button without translating. A destination pick translates at once and saves the code under
     * the preference key that createSpinner reads.
     */
    @Override
    public void itemClick(int position, boolean isSource) {
        if (isSource) {
            if (position != -1) {
                srcLanguage = SpinnerAdapter.SOURCE_LANGUAGE_CODE[position];
                tvSourceType.setText(srcLangList.get(position));
                llSourceType.setVisibility(View.VISIBLE);

                srcSpinnerAdapter.setSlectedLang(getString(srcLangList.get(position)));
                srcSpinnerAdapter.notifyDataSetChanged();

                setLangSwitchStatus(srcLanguage);
                HiAnalyticToolsManager.getInstance().setTranslaterLangEvent("1207", srcLanguage, dstLanguage);
            }
            if (mSrcPopupWindow != null) {

                mSrcPopupWindow.dismiss();
            }
        } else {
            if (position != -1) {
                dstLanguage = SpinnerAdapter.DEST_LANGUAGE_CODE[position];
                tvDestType.setText(destLangList.get(position));
                llDestType.setVisibility(View.VISIBLE);

                destSpinnerAdapter.setSlectedLang(getString(destLangList.get(position)));
                destSpinnerAdapter.notifyDataSetChanged();

                doTranslate(false);
                mPreferencesUtils.saveString("text_dest_lang_key", dstLanguage);
                HiAnalyticToolsManager.getInstance().setTranslaterLangEvent("1207", srcLanguage, dstLanguage);
            }
            if (mDestPopupWindow != null) {

                mDestPopupWindow.dismiss();
            }
        }
    }

    /**
     * 当语言选中自动识别时，源语言交换按钮不可用
     */
    private void setLangSwitchStatus(String autoLanguage) {
        // Also refreshes the dictation icon and the source speak icon, because both depend on
        // srcLanguage.
        if (AUTO_LANGUAGE.equalsIgnoreCase(autoLanguage)) {
            btnSwitchLang.setEnabled(false);
        } else {
            btnSwitchLang.setEnabled(true);
        }

        setAsrIvSelected();
        setSpeakStopIcon(ivSpeakingSrc);
    }

    /**
     * The selected state marks dictation as available, and clickAsrInput stops early when it is
     * not. If the system language contains neither zh nor en, only an explicit ZH or EN source
     * enables it; otherwise auto also does. For example, system "fr-FR" with auto gives
     * unselected, while "en-US" with auto gives selected. A null system language disables it.
     */
    private void setAsrIvSelected() {
        String systemLanguage = BaseUtils.getSystemLanguage();

        if (systemLanguage == null) {
            ivAsrInput.setSelected(false);
            return;
        }

        if (!systemLanguage.contains("zh") && !systemLanguage.contains("en")) {
            if ((ZH_LANGUAGE.equalsIgnoreCase(srcLanguage) || EN_LANGUAGE.equalsIgnoreCase(srcLanguage))) {
                ivAsrInput.setSelected(true);
            } else {
                ivAsrInput.setSelected(false);
            }
        } else {
            if (AUTO_LANGUAGE.equalsIgnoreCase(srcLanguage) || ZH_LANGUAGE.equalsIgnoreCase(srcLanguage) || EN_LANGUAGE.equalsIgnoreCase(srcLanguage)) {
                ivAsrInput.setSelected(true);
            } else {
                ivAsrInput.setSelected(false);
            }
        }
    }

    /**
     * A tap toggles playback. A selected icon means that side is playing, so stopSpeak with false
     * pauses it. A gray label means speech is unavailable, so the tap is ignored. Otherwise
     * playback starts or resumes. The gray value matches the 0x61000000 set by setSrcSpeakIcon and
     * setDstSpeakIcon.
     */
    private void clickSpeakBtn(View view) {
        String currentText = getText(view);
        if (TextUtils.isEmpty(currentText)) {
            return;
        }
        if (isSrcText(view)) {
            if (ivSpeakingSrc.isSelected()) {
                stopSpeak(ivSpeakingSrc, false);
            } else {
                int currentTextColor = tvSpeakingSrc.getCurrentTextColor();
                if (currentTextColor == Color.parseColor("#61000000")) {
                    return;
                }
                startTtsSpeak(srcLanguage, currentText, ivSpeakingSrc);
            }
        } else {

            if (ivSpeakingTar.isSelected()) {
                stopSpeak(ivSpeakingTar, false);
            } else {
                int currentTextColor = tvSpeakingTar.getCurrentTextColor();
                if (currentTextColor == Color.parseColor("#61000000")) {
                    return;
                }

                startTtsSpeak(dstLanguage, currentText, ivSpeakingTar);
            }
        }
    }

    /**
     * Chooses the recognition language: auto follows the region check, ZH gives zh, EN gives
     * en-US, and any other source returns without dictation.
     */
    private void clickAsrInput() {
        String language;
        if (AUTO_LANGUAGE.equalsIgnoreCase(srcLanguage)) {
            if (BaseUtils.isInChina()) {
                language = "zh";
            } else {
                language = "en-US";
            }
        } else if (ZH_LANGUAGE.equalsIgnoreCase(srcLanguage)) {
            language = "zh";
        } else if (EN_LANGUAGE.equalsIgnoreCase(srcLanguage)) {
            language = "en-US";
        } else {
            return;
        }
        //资源状态为不可用的情况下直接返回
        if (!ivAsrInput.isSelected()) {
            return;
        }
        MLASRCallback callback = new MLASRCallback() {
            @Override
            public void onSuccess(String str) {
                // The recognizer reports this exact text instead of a result; it is ignored.
                if ("Result is null.".equalsIgnoreCase(str)) {
                    return;
                }
                // 获取当前光标位置
                int index = etInputString.getSelectionStart();
                Editable editable = etInputString.getText();
                // Inserts at the cursor so dictation can extend typed text, then moves the cursor
                // past the insert; for example, cursor 5 plus "hello" moves it to 10.
                editable.insert(index, str);
                etInputString.setSelection(index + str.length());

                // Translates automatically after each successful dictation.
                if (editable.length() != 0) {

                    doTranslate(false);
                }
            }

            @Override
            public void onFailure(String errCode) {
                // Only error codes containing this value show the network toast; all others are
                // ignored.
                if (errCode.contains("11202")) {
                    ToastUtil.showToast(TranslatorActivity.this, R.string.net_error_and_wait, R.layout.translator_toast, R.id.tv_my_toast);
                }
            }
        };

        MLASRManager.getInstance().startASRCall(this, language, callback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is raised while this screen's popups and translation dialog are open, so the
        // focus they take does not end playback.
        if (!isShowPopwindow && !hasFocus) {
            //失去焦点时关闭当前的TTS引擎
            endTextSpeak();
        }
    }

    /**
     * ZH and auto map to the Chinese female voice and EN to the English one; other codes leave
     * both strings empty, and their speak label is gray, so clickSpeakBtn returns first.
     */
    private void startTtsSpeak(String languageType, String speakText, ImageView speakingView) {
        String currentLanguage = "";
        String currentSpeaker = "";
        if (ZH_LANGUAGE.equalsIgnoreCase(languageType) || AUTO_LANGUAGE.equalsIgnoreCase(languageType)) {
            currentLanguage = "zh-Hans";
            currentSpeaker = "Female-zh";
        } else if (EN_LANGUAGE.equalsIgnoreCase(languageType)) {
            currentLanguage = "en-US";
            currentSpeaker = "Female-en";
        }
        //同一个view已在朗读时恢复播放，否则重新开始

        if ((SPEAKING_SRC.equalsIgnoreCase(speakingType) && speakingView == ivSpeakingSrc) || ((SPEAKING_TAR.equalsIgnoreCase(speakingType) && speakingView == ivSpeakingTar))) {
            if (mlTtsEngineManager != null) {

                mlTtsEngineManager.resumeSpeak();
            }
            return;
        }

        // Any engine still alive for the other side is shut down before new text starts.
        if (mlTtsEngineManager != null) {
            endTextSpeak();
        }

        // Splits the text for sequential playback; for example, 1200 characters give chunks of
        // 500, 500 and 200.
        strList = getStrList(speakText, MAX_TTS_LENGTH);
        currentIndex = 0;
        this.currentLanguage = currentLanguage;
        this.currentSpeaker = currentSpeaker;
        currentImageView = speakingView;

        stratMlTtsEngine();
    }

    /**
     * Builds a fresh engine with the stored voice and plays strList at currentIndex; an empty
     * list, as left by setEndSpeakView, means there is nothing to play. Engine errors go to
     * dealTtsOnError and events go to dealTtsEvent with currentImageView.
     */
    private void stratMlTtsEngine() {
        if (strList != null && strList.isEmpty()) {
            return;
        }
        mlTtsEngineManager = new MlTtsEngineManager(this.currentLanguage, currentSpeaker, new MLTtsCallback() {
            @Override
            public void onError(String taskId, MLTtsError err) {
                LogUtil.e(" mlTts onError " + err.getErrorId());
                dealTtsOnError(err);
            }

            @Override
            public void onWarn(String taskId, MLTtsWarn warn) {
                LogUtil.e(" mlTts onWarn " + warn.getWarnMsg());
            }

            @Override
            public void onRangeStart(String s, int i, int i1) {
                LogUtil.i(" mlTts onRangeStart " + s);
            }

            @Override
            public void onAudioAvailable(String s, MLTtsAudioFragment mlTtsAudioFragment, int i, Pair<Integer, Integer> pair, Bundle bundle) {
            }

            @Override
            public void onEvent(String s, int event, Bundle bundle) {
                LogUtil.i(" mlTts onEvent " + event);
                dealTtsEvent(event, currentImageView);
            }
        });

        mlTtsEngineManager.startSpeak(strList.get(currentIndex), 1);
    }

    /**
     * Engine event codes drive the icons: 4 moves on to the next chunk or ends playback, 1 starts
     * the animation and records speakingType, 3 resets both icons, and 2 restarts the animation
     * without touching speakingType.
     */
    private void dealTtsEvent(int event, ImageView speakingView) {
        if (event == 4) {
            // 分段朗读：还有下一段时继续播放
            if (!strList.isEmpty() && currentIndex < strList.size() - 1) {

                // Each chunk gets its own engine, so the old one is shut down before
                // stratMlTtsEngine builds the next. With 3 chunks the index goes 0, 1, 2, and the
                // event after chunk 2 ends playback.
                currentIndex = currentIndex + 1;
                if (mlTtsEngineManager != null) {
                    mlTtsEngineManager.shutDownSpeak();
                }
                stratMlTtsEngine();
            } else {
                setEndSpeakView();
            }
        } else if (event == 1) {
            startSpeak(speakingView);

            // speakingType is set only here, so the pause and resume checks in stopSpeak and
            // startTtsSpeak apply only after the engine has reported this event.
            if (speakingView == ivSpeakingSrc) {
                speakingType = SPEAKING_SRC;
            } else if (speakingView == ivSpeakingTar) {
                speakingType = SPEAKING_TAR;
            }
        } else if (event == 3) {
            ivSpeakingSrc.setSelected(false);
            setSpeakStopIcon(ivSpeakingSrc);
            ivSpeakingTar.setSelected(false);
            setSpeakStopIcon(ivSpeakingTar);

        } else if (event == 2) {
            if (speakingView == ivSpeakingSrc) {
                startSpeak(ivSpeakingSrc);
            } else if (speakingView == ivSpeakingTar) {
                startSpeak(ivSpeakingTar);
            }
        }
    }

    /**
     * Posted to the UI thread for the toast. Code 11302 shows the network message, 11301 and 11304
     * are logged, and other codes are ignored.
     */
    private void dealTtsOnError(MLTtsError err) {
        runOnUiThread(() -> {
            if (err.getErrorId() == 11302) {
                ToastUtil.showToast(this, R.string.net_error_and_wait, R.layout.translator_toast, R.id.tv_my_toast);
            } else if (err.getErrorId() == 11301) {
                LogUtil.e(err.getErrorMsg());
            } else if (err.getErrorId() == 11304) {
                LogUtil.e(err.getErrorMsg());
            }
        });
    }

    /**
     * Animates the icon of the side being read and resets the other side, so only one side ever
     * shows as playing.
     */
    private void startSpeak(ImageView speakingView) {
        runOnUiThread(() -> {
            if (speakingView == ivSpeakingSrc) {
                setSpeakView(ivSpeakingSrc);
                setStopSpeakView(ivSpeakingTar);
            } else if (speakingView == ivSpeakingTar) {
                setSpeakView(ivSpeakingTar);
                setStopSpeakView(ivSpeakingSrc);
            }
        });
    }

    /**
     * The icon is always reset, but the engine is touched only when speakingType names this same
     * view.
     */
    private void stopSpeak(ImageView speakingView, boolean isEndView) {
        //如果当前在播放，并且在播放的内容和当前要播放的是同一个view，才停止，否则什么都不处理
        if (speakingView == ivSpeakingSrc) {
            setStopSpeakView(ivSpeakingSrc);
        } else if (speakingView == ivSpeakingTar) {
            setStopSpeakView(ivSpeakingTar);
        }

        if (mlTtsEngineManager == null) {
            return;
        }

        if ((SPEAKING_SRC.equalsIgnoreCase(speakingType) && speakingView == ivSpeakingSrc) || ((SPEAKING_TAR.equalsIgnoreCase(speakingType) && speakingView == ivSpeakingTar))) {
            // True shuts the engine down, as when the text changes. False pauses and keeps
            // speakingType, so the next tap resumes through startTtsSpeak.
            if (isEndView) {
                // stop
                endTextSpeak();
            } else {
                // pause
                mlTtsEngineManager.pauseSpeak();
            }
        }
    }

    /**
     * Resets the playback state and icons first, then shuts the engine down and nulls it, so later
     * checks see that nothing is playing.
     */
    private void endTextSpeak() {
        setEndSpeakView();

        if (mlTtsEngineManager != null) {
            mlTtsEngineManager.shutDownSpeak();
            mlTtsEngineManager = null;
        }
    }

    /**
     * The cast relies on the animotion_translator_speak drawable being an AnimationDrawable.
     */
    private void setSpeakView(ImageView view) {
        view.setSelected(true);
        view.setBackgroundResource(R.drawable.animotion_translator_speak);
        AnimationDrawable speakingAnimationRes = (AnimationDrawable) view.getBackground();
        speakingAnimationRes.start();
    }

    /**
     * Posted to the UI thread because engine callbacks reach stopSpeak and startSpeak.
     */
    private void setStopSpeakView(ImageView speakingView) {
        runOnUiThread(() -> {
            speakingView.setSelected(false);
            setSpeakStopIcon(speakingView);
        });
    }

    private void setEndSpeakView() {
        speakingType = "";
        // Clearing the chunk list makes any later stratMlTtsEngine call return without playing.
        if (strList != null) {
            strList.clear();
        }
        currentIndex = 0;

        if (ivSpeakingSrc != null) {
            ivSpeakingSrc.setSelected(false);
            setSpeakStopIcon(ivSpeakingSrc);
        }

        if (ivSpeakingTar != null) {
            ivSpeakingTar.setSelected(false);
            setSpeakStopIcon(ivSpeakingTar);
        }
    }

    /**
     * A selected icon belongs to a side that is playing and keeps its animation; otherwise the
     * side's available or unavailable look is applied.
     */
    private void setSpeakStopIcon(ImageView tmpIvSpeak) {
        if (tmpIvSpeak.isSelected()) {
            return;
        }
        if (ivSpeakingSrc == tmpIvSpeak) {
            setSrcSpeakIcon();
        } else if (ivSpeakingTar == tmpIvSpeak) {
            setDstSpeakIcon();
        }
    }

    /**
     * Speech is offered for EN, ZH or auto only when there is output text; otherwise the icon and
     * label turn gray, and clickSpeakBtn reads that color to refuse the tap.
     */
    private void setDstSpeakIcon() {
        if ((EN_LANGUAGE.equalsIgnoreCase(dstLanguage) || ZH_LANGUAGE.equalsIgnoreCase(dstLanguage) ||
                AUTO_LANGUAGE.equalsIgnoreCase(dstLanguage)) && tvOutputString.getText().toString().length() > 0) {
            ivSpeakingTar.setBackgroundResource(R.mipmap.ic_translator_speak);
            tvSpeakingTar.setTextColor(Color.BLACK);
        } else {
            ivSpeakingTar.setBackgroundResource(R.mipmap.ic_translator_speak_no);
            tvSpeakingTar.setTextColor(0x61000000);
        }
    }

    /**
     * Same rule as setDstSpeakIcon, applied to the source language and the input text.
     */
    private void setSrcSpeakIcon() {
        if ((EN_LANGUAGE.equalsIgnoreCase(srcLanguage) || ZH_LANGUAGE.equalsIgnoreCase(srcLanguage) ||
                AUTO_LANGUAGE.equalsIgnoreCase(srcLanguage)) && etInputString.getText().toString().length() > 0) {
            ivSpeakingSrc.setBackgroundResource(R.mipmap.ic_translator_speak);
            tvSpeakingSrc.setTextColor(Color.BLACK);
        } else {
            ivSpeakingSrc.setBackgroundResource(R.mipmap.ic_translator_speak_no);
            tvSpeakingSrc.setTextColor(0x61000000);
        }
    }

    private void showLangPopup(View view, boolean isSource) {
        // Set before showing so the focus the popup takes does not end playback; onDismiss clears
        // it.
        isShowPopwindow = true;

        if (isSource) {
            if (mSrcPopupWindow != null) {

                // The negative offsets shift the popup 10 dp left and 38 dp up from the anchor
                // row, which ClickListener has hidden.
                mSrcPopupWindow.showAsDropDown(view, -DensityUtil.dip2px(TranslatorActivity.this, 10), -DensityUtil.dip2px(TranslatorActivity.this, 38));
                return;
            }
            mSrcPopupWindow = new PopupWindow(this);
        } else {
            if (mDestPopupWindow != null) {

                mDestPopupWindow.showAsDropDown(view, -DensityUtil.dip2px(TranslatorActivity.this, 10), -DensityUtil.dip2px(TranslatorActivity.this, 38));
                return;
            }
            mDestPopupWindow = new PopupWindow(this);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inflate = layoutInflater.inflate(R.layout.item_translator, null);
        RecyclerView mLstLang = (RecyclerView) inflate.findViewById(R.id.lst_lang);

        // A one-column grid, so the languages form a single vertical list.
        GridLayoutManager gridLayout = new GridLayoutManager(this, 1);
        gridLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mLstLang.setLayoutManager(gridLayout);
        if (isSource) {
            mLstLang.setAdapter(srcSpinnerAdapter);
        } else {
            mLstLang.setAdapter(destSpinnerAdapter);
        }

        PopupWindow popupWindow = isSource ? mSrcPopupWindow : mDestPopupWindow;

        popupWindow.setContentView(inflate);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Transparent background plus focusable lets the popup take focus from the window; its
        // dismiss listener is this activity's onDismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAsDropDown(view, -DensityUtil.dip2px(TranslatorActivity.this, 10), -DensityUtil.dip2px(TranslatorActivity.this, 38));
    }

    private void shareText(View view) {
        ShareUtil.shareText(this, getText(view));
    }


    /**
     * With the permission granted, the export popup opens at once. Otherwise the permission is
     * requested, on API 23 and later only, and the side is stored in exportFlag so
     * onRequestPermissionsResult can open the right popup.
     */
    private void exportText(View view) {
        if (PermissionUtil.hasSDPermission(this)) {
            showExportPopup(view, getText(view));
        } else {
            String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionArray, PERMISSIONS_WRITE_REQUEST);
            }
            if (isSrcText(view)) {
                exportFlag = EXPORT_SRC;
            } else {
                exportFlag = EXPORT_DEST;
            }
        }
    }

    /**
     * Copies the text of the side the tapped button belongs to, then confirms with a toast.
     */
    private void copyText(View view) {
        SysUtil.copyToClipboard(this, getText(view));
        ToastUtil.showToast(this, R.string.translator_toast_copy, R.layout.translator_toast, R.id.tv_my_toast);
    }

    private String getText(View view) {
        return isSrcText(view) ? etInputString.getText().toString() : tvOutputString.getText().toString();
    }

    /**
     * The toolbar buttons sit two levels below their bottom bar, so the grandparent ID tells the
     * sides apart; any grandparent other than the source bar counts as the target.
     */
    private boolean isSrcText(View view) {
        return ((ViewGroup) view.getParent().getParent()).getId() == R.id.ll_translator_src_bottom;
    }

    /**
     * Hides the keyboard, dims the window to 40%, and shows the popup at the bottom, 16 dp up; the
     * popup for each side is built once and shown again on later calls.
     */
    private void showExportPopup(View view, String textSrc) {
        SysUtil.hideSoftInput(this, etInputString);
        setBgAlpha(0.4f);


        if (isSrcText(view)) {
            if (srcPopupWindow != null) {
                srcPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, DensityUtil.dip2px(this, 16));
                return;
            }
            srcPopupWindow = new PopupWindow(this);
        } else {
            if (tarPopupWindow != null) {
                tarPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, DensityUtil.dip2px(this, 16));
                return;
            }
            tarPopupWindow = new PopupWindow(this);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.layout_popupwindow_translator_export, null);

        PopupWindow popupWindow = isSrcText(view) ? srcPopupWindow : tarPopupWindow;
        popupWindow.setContentView(contentView);

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(null);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, DensityUtil.dip2px(this, 16));

        bindExportPopListener(textSrc, popupWindow, contentView);

        // The flag keeps the focus the popup takes from ending playback; the dismiss listener
        // clears it.
        isShowPopwindow = true;
    }

    private void bindExportPopListener(String textSrc, PopupWindow popupWindow, View contentView) {
        // Dismissing restores full window alpha and clears the flag.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAlpha(1f);
                isShowPopwindow = false;
            }
        });

        TextView exportDoc = contentView.findViewById(R.id.tv_export_doc);
        TextView exportTxt = contentView.findViewById(R.id.tv_export_txt);
        TextView cancelBtn = contentView.findViewById(R.id.tv_pop_cancel);
        exportDoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes textSrc to a .doc file named from a 14-digit timestamp and shows the text
                // FileUtil returns as a toast; the .txt button works the same way.
                ToastUtil.showToast(TranslatorActivity.this, FileUtil.writeToDoc(textSrc, DateUtil.getDate("yyyyMMddHHmmss")), R.layout.translator_export_toast, R.id.tv_my_export_toast);
                popupWindow.dismiss();
            }
        });

        exportTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToast(TranslatorActivity.this, FileUtil.writeToTxt(textSrc, DateUtil.getDate("yyyyMMddHHmmss")), R.layout.translator_export_toast, R.id.tv_my_export_toast);
                popupWindow.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Window alpha 1 is fully opaque; 0.4 dims the screen behind the export popup.
     */
    private void setBgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    private void doLanguageSwitch() {
        // Swaps the two codes, updates both pickers, swaps the texts, and retranslates with
        // isLanguageSwitch true. Setting the input fires the input watcher, which reruns detection
        // and ends playback. An empty output leaves the input unchanged, because the update
        // methods skip empty text.
        String tmpLanguage = srcLanguage;


        srcLanguage = dstLanguage;

        dstLanguage = tmpLanguage;

        updateSourceLanguage(srcLanguage);
        updateDestLanguage(dstLanguage);
        String inputText = tvOutputString.getText().toString();
        String outputText = etInputString.getText().toString();

        updateInputText(inputText);
        updateOutputText(outputText);

        doTranslate(true);
    }


    private void doTranslate(boolean isLanguageSwitch) {
        // Blank or whitespace-only input shows a toast and stops. Equal codes skip the service:
        // outside a swap, the output becomes a copy of the input. Auto and a concrete code count
        // as different.
        String text = getInputText();
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.showToast(TranslatorActivity.this, R.string.translator_toast_text_empty, R.layout.translator_toast, R.id.tv_my_toast);
            return;
        }

        if (srcLanguage.equalsIgnoreCase(dstLanguage)) {

            changeDstText(isLanguageSwitch);
            return;
        }

        translate(text);
    }

    /**
     * During a swap the texts are already exchanged, so the output is left as it is.
     */
    private void changeDstText(boolean isLanguageSwitch) {

        if (!isLanguageSwitch) {
            tvOutputString.setText(etInputString.getText().toString());
            setSpeakStopIcon(ivSpeakingTar);
        }
    }

    private void translate(String srcContent) {
        // The flag keeps the progress dialog's focus from ending playback; both callbacks dismiss
        // the dialog and clear the flag.
        isShowPopwindow = true;
        final MyDialog dialog = DialogUtil.getInstance().showTranslatorDiaglog(this);

        String sourceType = getSourceType();
        String targetType = getDestType();
        // A new translator is made for each request, and only the newest is kept for release in
        // onDestroy.
        mlRemoteTranslator = new TranslateTransactor(sourceType, targetType, new TranslateListener() {
            @Override
            public void onSuccess(String result) {
                updateOutputText(result);
                dialog.dismiss();
                isShowPopwindow = false;
                HiAnalyticToolsManager.getInstance().setTranslaterEvent("1211", "603", ++successFrequency);
            }

            @Override
            public void onFailure(MLException e) {
                int errorTextId = R.string.net_server_error_and_wait;
                // Error code 5 selects the illegal-parameter message; any other failure, including
                // a null exception, shows the server error message.
                if (e != null && 5 == e.getErrCode()) {
                    errorTextId = R.string.translate_illegal_parameter;
                }
                ToastUtil.showToast(TranslatorActivity.this, errorTextId, R.layout.translator_toast, R.id.tv_my_toast);
                dialog.dismiss();
                isShowPopwindow = false;
                HiAnalyticToolsManager.getInstance().setTranslaterEvent("1212", "604", ++failureFrequency);
            }
        });

        mlRemoteTranslator.translate(srcContent);
    }

    private void autoUpdateSourceLanguage() {
        // Sends the current input to the detector; its result arrives through the listener built
        // in localInit.
        mLanDetect.detect(getInputText());
    }

    /**
     * Maps a code to its source picker label by position; an unknown code gets the first label.
     */
    private String getLanguageName(String languageId) {
        for (int i = 0; i < SpinnerAdapter.SOURCE_LANGUAGE_CODE.length; i++) {
            if (languageId.equalsIgnoreCase(SpinnerAdapter.SOURCE_LANGUAGE_CODE[i])) {
                return getString(srcLangList.get(i));
            }
        }
        return getString(srcLangList.get(0));
    }

    /**
     * Releases the translator, the detector and the speech engine, and unregisters the layout
     * listener from the translate button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mlRemoteTranslator != null) {
            mlRemoteTranslator.onDestroy();
        }

        if (mLanDetect != null) {
            mLanDetect.onDestroy();
        }

        if (mlTtsEngineManager != null) {
            mlTtsEngineManager.shutDownSpeak();
            mlTtsEngineManager = null;
        }

        if (btnTranslator != null) {
            btnTranslator.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

    }

    /**
     * Shared handler for every button. The copy, export, share and speak IDs appear in both
     * toolbars, so their handlers pass the view on for isSrcText to resolve.
     */
    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_translator:
                    SysUtil.hideSoftInput(TranslatorActivity.this, etInputString);
                    doTranslate(false);
                    HiAnalyticToolsManager.getInstance().uploadEvent("1206");
                    break;
                case R.id.iv_clear_input:
                    etInputString.setText("");
                    break;
                case R.id.iv_switch_Lang:
                    doLanguageSwitch();
                    break;
                case R.id.ll_source_type:
                    // The row is hidden while its popup covers it; onDismiss shows it again.
                    llSourceType.setVisibility(View.INVISIBLE);
                    showLangPopup(llSourceType, true);

                    break;
                case R.id.ll_dest_type:
                    llDestType.setVisibility(View.INVISIBLE);
                    showLangPopup(llDestType, false);

                    break;
                case R.id.ll_text_copy:
                    copyText(v);
                    break;
                case R.id.ll_text_export:
                    exportText(v);
                    break;
                case R.id.ll_text_share:
                    shareText(v);
                    break;
                case R.id.ll_text_speak:
                    clickSpeakBtn(v);
                    break;
                case R.id.iv_asr_input:
                    clickAsrInput();
                    break;
                case R.id.ib_back:
                    finish();
                    break;
                case R.id.tv_finish:
                    setResult(TRANSLATOR_FINISH);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionArray, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionArray, grantResults);
        if (requestCode == PERMISSIONS_WRITE_REQUEST) {
            if (PermissionUtil.hasSDPermission(this)) {
                switch (exportFlag) {
                    case EXPORT_SRC:
                        showExportPopup(llExportSrc, getText(llExportSrc));
                        break;
                    case EXPORT_DEST:
                        showExportPopup(llExportTar, getText(llExportTar));
                    default:
                        break;
                }
            } else {
                DialogUtil.getInstance().showNoPermissionAndSetDialog(this, getResources().getString(R.string.dialog_no_permission_title_save));
            }
        }
    }


    /**
     * Ceiling division gives the chunk count; for example, 1200 / 500 gives 2 with remainder 200,
     * so 3 chunks. An empty string yields an empty list, and a length of zero throws
     * ArithmeticException.
     */
    public static List<String> getStrList(String inputString, int length) {
        int size = inputString.length() / length;
        int off = inputString.length() % length;
        if (off != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    /**
     * 用于分割字符串
     */
    public static List<String> getStrList(String inputString, int length, int size) {
        // Piece i covers characters i*length up to (i+1)*length, clipped by substring; for
        // example, 1200 characters with length 500 give 0-500, 500-1000 and 1000-1200. If size
        // asks for more pieces than the text fills, a piece starting exactly at the end is empty
        // and any after it is null.
        List<String> strList = new ArrayList<String>();
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length, (index + 1) * length);
            strList.add(childStr);
        }
        return strList;
    }

    /**
     * 截取一段字符的长度，不会引起数组越界
     */
    public static String substring(String str, int beginIndex, int endIndex) {
        // A begin index past the end returns null, and an end index past the end is clipped to the
        // length; a negative begin index still throws from String.substring.
        if (beginIndex > str.length()) {

            return null;
        }

        if (endIndex > str.length()) {
            return str.substring(beginIndex, str.length());
        } else {
            return str.substring(beginIndex, endIndex);
        }
    }
}
