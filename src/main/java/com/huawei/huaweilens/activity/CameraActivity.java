/*
 * Runs a camera screen with several recognition modes, held in localFunction, and passes every
 * accepted preview frame to the handler for the current mode. Camera1 frames arrive as NV21 bytes
 * through setNV21Bytes and Camera2 frames as Images through onImageAvailable. Both paths set
 * imageConverter and postInferenceCallback, set the isProcessingFrame gate and call
 * setLocalProgress; no further frame is taken until readyForNextImage runs postInferenceCallback.
 * In the identify mode, dealType moves a capture through object detection, labelling, ring
 * selection and network inquiries, and the answers fill a ViewPager of result pages in a bottom
 * sheet. Main-thread handlers, a background HandlerThread and an executor all share these fields,
 * while subclasses supply the layout, the preview size, processImage and setUseNNAPI.
 */
package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.model.ImageInfo;
import com.huawei.baselibrary.model.InquiryAbilityReply;
import com.huawei.baselibrary.model.InquiryResponse;
import com.huawei.baselibrary.model.InquiryResultCommand;
import com.huawei.baselibrary.model.InquiryResultIntent;
import com.huawei.baselibrary.model.PostRequestBody;
import com.huawei.baselibrary.model.UploadResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hiar.AREnginesApk;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.SearchPagerAdapter;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
import com.huawei.huaweilens.constant.ActReqCode;
import com.huawei.huaweilens.customview.MLObjectRecognisingView;
import com.huawei.huaweilens.customview.MyCheckBox;
import com.huawei.huaweilens.customview.RingView;
import com.huawei.huaweilens.customview.SplitView;
import com.huawei.huaweilens.customview.indicator.IndicatorView;
import com.huawei.huaweilens.fragments.AbstractCameraConnectionFragment;
import com.huawei.huaweilens.fragments.ArScanFragment;
import com.huawei.huaweilens.fragments.ArScanRecommendFragment;
import com.huawei.huaweilens.fragments.BottomCommonFragment;
import com.huawei.huaweilens.fragments.BottomGarbageFragment;
import com.huawei.huaweilens.fragments.BottomShoppingFragment;
import com.huawei.huaweilens.fragments.Camera1ConnectionFragment;
import com.huawei.huaweilens.fragments.Camera2ConnectionFragment;
import com.huawei.huaweilens.fragments.Camera3ConnectionFragment;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.callback.UploadFileCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.EntertainCameraCallback;
import com.huawei.huaweilens.listener.GarbageCallback;
import com.huawei.huaweilens.listener.GarbageFragmentCallback;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OnArScanListener;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.listener.OnLocationCallBack;
import com.huawei.huaweilens.listener.ScanCallback;
import com.huawei.huaweilens.listener.TextRecogCallback;
import com.huawei.huaweilens.listener.WIFIStateChangedBroadcastReceiver;
import com.huawei.huaweilens.manager.BottomCommonTabManager;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.CameraCommonManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.manager.ServiceManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.MLKitManager;
import com.huawei.huaweilens.mlkit.MLKitStreamManager;
import com.huawei.huaweilens.mlkit.MLObjectStableJudge;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;
import com.huawei.huaweilens.mlkit.model.MLKitModel;
import com.huawei.huaweilens.model.CacheStatus;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.model.TestDataBean;
import com.huawei.huaweilens.service.BaseService;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.service.LocationService;
import com.huawei.huaweilens.utils.ARScanSingleThread;
import com.huawei.huaweilens.utils.AlphaAnimationUtil;
import com.huawei.huaweilens.utils.BaseSingleThreadExecutor;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.BytesUtil;
import com.huawei.huaweilens.utils.CommonUtil;
import com.huawei.huaweilens.utils.CompatibleUtil;
import com.huawei.huaweilens.utils.DebugHelper;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.DialogUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.IntentUtil;
import com.huawei.huaweilens.utils.KeyboardResizeWorkaround;
import com.huawei.huaweilens.utils.LowApiSize;
import com.huawei.huaweilens.utils.PermissionUtil;
import com.huawei.huaweilens.utils.PropertiesUtil;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;
import com.huawei.image.tracking.TempDeleteParmas;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Abstract base of the camera screen. It takes Camera1 preview callbacks and Camera2 ImageReader
 * frames. Checkbox changes are forwarded to setUseNNAPI. It also receives camera-switch requests
 * from the connection fragment and permission results from EasyPermissions.
 */
public abstract class CameraActivity extends BaseActivity
        implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener, CompoundButton.OnCheckedChangeListener,
        AbstractCameraConnectionFragment.CameraSwitcher, EasyPermissions.PermissionCallbacks {

    /**
     * Animated overlay for the identify mode while it waits for a stable object. It is hidden
     * whenever a result, a menu or another mode takes the screen, and shown again when the
     * identify preview resumes.
     */
    private MLObjectRecognisingView viewMLObjectRecognisingView;
    /**
     * Garbage classifier. It is looked up through ServiceManager the first time dealWaste(Bitmap)
     * runs and is reused after that.
     */
    protected ClassifyService classifyService;

    private BottomSheetBehavior picBottomSheetBehavior;
    private View bottomView;
    private View bottomViewScan;
    private View bottomViewNone;
    /**
     * Key under which uploadGarbageInfo stores its cached PostRequestBody when the device is not
     * on Wi-Fi.
     */
    protected String filePath;// image path

    private BottomShoppingFragment bottomShoppingFragment;
    private BottomGarbageFragment bottomGarbageFragment;
    private BottomCommonFragment bottomCommonFragment;
    public ImageView normalCardBottom;
    protected BottomSheetBehavior noneSheetBehavior;

    protected GarbageComponent garbageComponent;
    protected ScanCodeComponent scanComponent;

    /**
     * Current mode. setLocalProgress, backPressAction, setPublicUi and most callbacks switch on
     * it. switchFunction, poiClickCheck, back2lastPage, onResumeActivity and onNewIntent change
     * it.
     */
    public MyFunction localFunction;    //local function the running method

    private TextView tvLoadingProduct;
    private ImageView ivLoadingProduct;
    private RelativeLayout photoLayout;
    private ImageView displayPicture;

    /**
     * Row stride of the Y plane of the latest ImageReader frame. The converter lambda reads this
     * field when it runs, not when it is built, so it always uses the stride of the newest
     * accepted frame.
     */
    private int yRowStride;
    /**
     * Category that selects the inquiries and the tab layout. -2 means no category and falls to
     * the shopping-only default. -1 means a search by photo. Other values come from mlLabelerMap
     * through clickSplitViewItem.
     */
    private int mClassifyType;
    /**
     * Set by takePictureClick. The next identify frame that reaches normalProgress clears it and
     * takes the still-photo path instead of going to the stream detector.
     */
    private boolean capturing = false;
    /**
     * Set by TextRecogCallback.takePhoto. dealTextIdentify consumes it once and turns the next
     * translate frame into a bitmap for the crop view.
     */
    private boolean translateCapturing = false;
    /**
     * True after the user cancels an identify request. Result handlers that see it only release
     * the frame and do not show a card. takePictureClick, setObjectsResult and the mode entries
     * reset it.
     */
    private boolean photoCanceled = false;
    /**
     * Set in onPause for the identify mode and cleared in onResume. While it is true, object
     * results and photo capture stop early.
     */
    private boolean isPaused = false;
    /**
     * restartGarbage resets it to -1 so the next garbage recognition cycle starts its timing
     * again.
     */
    protected long firstRecCycleStartTime = -1;

    private List<Fragment> fragments = new ArrayList<>();
    private static final int VIEWPAGER_DEFAULT_INDEX = 0;

    /**
     * Message codes on mainHandler share one set of values with HIDE_PROMPT (2) and the literal 1
     * used for the capture dispatch, so these values must stay distinct.
     */
    private static final int SHOW_TAKE_PIC_PROMPT = 4;
    private static final int HIDE_TAKE_PIC_PROMPT = 3;

    /**
     * Ids of the inquiries that are still wanted. Each search method adds its id. cancelClick
     * clears the list, so answers that arrive later are reported as canceled by
     * CameraCommonManager.isCanceledRequest and dropped.
     */
    private LinkedList<String> requestIdList = new LinkedList<>();

    /**
     * Objects handed from objectJudgeSuccess, through mainHandler message 1, to setObjectsResult.
     */
    private List<MLObject> mlObjects;
    /**
     * Maps a label name to a classify type. It is filled from MLKitModel in onCreate and read by
     * clickSplitViewItem, where a name that is not in the map leaves the type at -2.
     */
    private HashMap<String, Integer> mlLabelerMap = new HashMap<>();

    /**
     * Object count of the current capture. When callLabelerCount reaches it, the default ring is
     * selected.
     */
    private int objectSize = 0;
    private boolean isPicture = false;
    private LinearLayout picLinearLayout;
    private ViewPager picViewPager;
    private SearchPagerAdapter searchPagerAdapter;

    private static final int DELAY_MILLIS = 1000;
    /**
     * Counts the label callbacks of the current capture, successful or failed. addRingViewItem
     * draws rings only while the count is below 3.
     */
    private int callLabelerCount = 0;
    protected Bitmap rgbFrameBitmap = null;
    private Bitmap uploadBitmap;
    FrameLayout layoutArScanIn;

    private float textSizeUnCheck = 14.0f;
    private float textSizeCheck = 16.0f;

    /**
     * Gate of the frame pipeline. It is set when a frame is accepted and cleared only by
     * postInferenceCallback, a Camera2 conversion error or the paths that set it by hand. Frames
     * that arrive while it is set are dropped.
     */
    private boolean isProcessingFrame = false;
    protected boolean isShowDialog = false;
    /**
     * Plane buffers of the current frame. For NV21 frames only index 0, the Y plane, is filled.
     * setFragment replaces the array so a new mode does not reuse planes sized for another
     * preview.
     */
    private byte[][] yuvBytes = new byte[3][];
    /**
     * ARGB pixels of the current frame, previewWidth * previewHeight ints. They are allocated on
     * the first frame. Mode switches set the array to null so the next frame allocates it again.
     */
    public int[] rgbBytes = null;
    protected int previewWidth = 0;
    protected int previewHeight = 0;

    /**
     * True while a network inquiry for a capture or a picked image is in flight. It blocks the
     * settings button and the photo picker, and it decides whether normalBack cancels.
     */
    private boolean isInquirying = false;
    /**
     * Result of the last hasScanCode call. dealScanData reads element 0, so it depends on a
     * successful hasScanCode call before it.
     */
    private HmsScan[] qrResultData = null;
    /**
     * Read by dealNormal and dealWaste. While it is false, identify frames with no capture pending
     * stop the analyzers and are released, and garbage frames skip processImage.
     */
    public boolean focused = false;
    /**
     * Holds the last root-size change. While it is true, setFirstMenuVisible and showBottomArscan
     * show the bottom spacer view.
     */
    private boolean needShow = false;
    protected boolean bRecoged = false;
    /**
     * Set when a result has paused the camera. showTorch, backPressAction and onActivityResult
     * read it to tell whether a result is on screen.
     */
    public boolean isRecogeFinished = false;
    private List<Recognition> m_results = null;
    private WIFIStateChangedBroadcastReceiver wifiReceiver;

    /**
     * One-shot flag. dealNormalAndWaste sets it and initBottomCommonTabBehavior clears it, so only
     * the first answer of a selection opens the result sheet.
     */
    private boolean showCommonCard = true;
    /**
     * Name of the first result item. Inquiry callbacks write it and the upload callback reads it,
     * so it is volatile. requestInfo sends the feedback only when it is non-empty.
     */
    private volatile String inquiryTagInfo = "";
    private List<ContentDef> products = new ArrayList<>();
    private ArScanRecommendFragment mFgArScan;
    /**
     * Stage of the identify flow. NORMALEXEXUTION (0) accepts frames, OBJECTJUDGESUCCESS (2) means
     * a stable object was captured, 3 means a code was found in the preview, and FINISHPICJUDGE
     * (4) means the picture picker is open. The executor thread writes it too, so it is volatile.
     */
    private volatile int dealType = NORMALEXEXUTION;
    /**
     * True while a result, a menu or a dialog holds the camera paused. resetPhotoUI,
     * closeNoProductSheet, processHiddenState and cancelClick leave the preview frozen while it is
     * set.
     */
    private boolean isKeepProcessFrame = false;

    /**
     * Records which screen was opened last: 1 settings, 2 picture picker, 3 the QuWan screen, and
     * 0 for none. onStart and onResume read it, and onResume then resets it to 0.
     */
    private int isIntent = 0;
    private String mGameName;
    private BottomSheetBehavior mBottomMenuBehavior;
    private BottomSheetBehavior mBottomArscanBehavior;
    /**
     * Bottom-sheet callback of the AR scan recommendation fragment. bottomSheetCallback forwards
     * the AR scan sheet's events to it.
     */
    private BottomSheetBehavior.BottomSheetCallback arScanBsCallback;

    /**
     * Peek heights of the result sheets: 308 dp when shown in full and 90 dp when shrunk. They are
     * computed when the activity is constructed, using CacheManager's context, so that context has
     * to be set before this activity is created.
     */
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(CacheManager.getInstance().context, 308);
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_MIN = DensityUtil.dip2px(CacheManager.getInstance().context, 90);
    /**
     * True when a sheet reaching the hidden state means the user closed it. When it is false the
     * sheet was only swiped down, and the hidden-state handlers collapse it back to the 90 dp
     * peek.
     */
    private boolean isNormalCardCloseState = true;
    private boolean isLocalIdentify = false;
    /**
     * Debug text for the detected objects and for the chosen label. showDebugData joins the two
     * into tvDebug.
     */
    private StringBuilder sbObject = new StringBuilder();
    private StringBuilder sbLabel = new StringBuilder();

    /**
     * Handles the result-sheet close button, the settings button and the confirm button of the
     * no-result sheet. It is built with 1000 passed to MyOnClickListener.
     */
    private MyOnClickListener onlyClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.pic_close:        // close button
                    // Marks the close as deliberate before the sheet hides. processHiddenState
                    // then resets the photo UI instead of collapsing the sheet back to its small
                    // peek.
                    isNormalCardCloseState = true;
                    clearRingView();
                    HiAnalyticToolsManager.getInstance().uploadEvent("1025");
                    picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    LogUtil.e("SheetBehavior  pic_close : STATE_HIDDEN");
                    // The garbage page may have the keyboard open, so the keyboard is closed when
                    // the card goes away.
                    if (bottomGarbageFragment != null) {
                        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (input != null) {
                            bottomGarbageFragment.hideKeyboard(input);
                        }
                    }
                    break;
                case R.id.right_view:        // right top button
                    clickRightView(v);
                    break;

                case R.id.confirm_none:// button no support
                    clearRingView();
                    noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                default:
                    break;
            }
        }
    };

    protected MyFunction lastFunction;
    private long startTime;
    private View mRlBottomMenu;
    private ImageButton mMenuMore;
    private RadioGroup mRadiogroup;
    private RadioButton mRbTransLater;
    private View mRlBottomBtn;
    private View mRlBottomArscan;
    private View llBackHome;
    /**
     * In game mode the more button opens the game's own menu. In every other mode it opens the
     * first-level menu sheet.
     */
    View.OnClickListener functionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ib_more) {
                if (localFunction == MyFunction.GAME) {
                    entertainComponent.clickMore();
                } else {
                    showFirsMenuBottomSheet();
                }
            }
        }
    };
    private ImageView tabBgFirst;
    private TextView tvTabFirst;
    private ImageView tabBgSecond;
    private TextView tvTabSecond;
    private ImageView tabBgThree;
    private TextView tvTabThree;
    /**
     * In game mode the tabs act as game controls. Selecting the AR fun tab again does nothing,
     * other choices go to entertainComponent, and the other two tabs are then unchecked. In every
     * other mode a tab change hides each mode layout, switches the mode and hides all result
     * cards.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (localFunction == MyFunction.GAME) {
                if (i == R.id.rb_ar_fun) {
                    return;
                }
                entertainComponent.selectRadioGropWhenGame(radioGroup, i);
                mRbTransLater.setChecked(false);
                mRbIdentify.setChecked(false);
            } else {
                initHideAll();
                checkChange(i);
                hideCards();
            }
        }
    };
    private ImageView ivBackHome;
    private ImageView ivPhoneBtn;
    MyCheckBox ivTorch;
    private ImageView ivPhoneCancelBtn;
    private ImageView ivOpenPhotoBtn;

    private EntertainCameraCallback entertainCameraCallback = new CameraEntertainCallback(this);

    /**
     * Links the text recognition component to this screen: capture requests, frame release,
     * visibility of the bars and the photo picker.
     */
    private TextRecogCallback textRecogCallback = new TextRecogCallback() {

        @Override
        public void takePhoto() {
            LogUtil.e("translateCapturing = true");
            // Only flags the request. dealTextIdentify picks up the next translate frame and
            // clears the flag.
            translateCapturing = true;

        }

        @Override
        public void requestNextFrame() {
            unFocusFrame();
        }

        @Override
        public void showBottomBar(int visible) {
            setFirstMenuVisible(visible);
        }

        @Override
        public void showTitleBar(int type) {
            toolbar.setVisibility(type);
        }

        @Override
        public void openAlbums() {
            photoClick();
        }

        // Type 0 switches to a title layout with the back button, the menu sheet hidden and the
        // translate title. Any other value restores the logo and the settings button and hides the
        // picker and help buttons.
        @Override
        public void translateTitle(int type) {
            toolbar.setVisibility(View.VISIBLE);
            if (type == 0) {
                llBackHome.setVisibility(View.VISIBLE);
                mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                tvScanType.setText(getString(R.string.translate_immediate));
                ivLogo.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);

                setFirstMenuVisible(View.GONE);
            } else {
                llBackHome.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                imgFindSupport.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isPromptVisible() {
            return barTitle.getVisibility() == View.VISIBLE;
        }

        @Override
        public void closePrompt() {
            closeFunctionPrompt();
        }
    };

    /**
     * Connects the code-scanning component to the camera, the cards and the error display of this
     * screen.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void setLayout() {
            // Holds the preview and hides the identify overlay, the loading views and the menu
            // while a scan result card is shown. The sheet is marked as not deliberately closed.
            isKeepProcessFrame = true;

            viewMLObjectRecognisingView.setVisibility(View.GONE);
            hideLoadingProductViews();

            hideIcons();
            focusFrame();
            setFirstMenuVisible(View.GONE);
            mengCeng.setVisibility(View.VISIBLE);

            isNormalCardCloseState = false;
            normalCardBottom.setVisibility(View.GONE);
        }

        @Override
        public void forNextImage() {
            readyForNextImage();
        }

        @Override
        public void clearTimeOut() {
            removeTimeOut();
        }

        @Override
        public void closeCard() {
            isNormalCardCloseState = true;
            clearRingView();
        }

        // Applies zoom level 20 only when the camera is at level 0 and the fragment is a
        // Camera2ConnectionFragment. A fragment that is missing or already at 20 returns at once.
        @Override
        public void setCameraZoom() {
            if (mCamera2Fragment == null || mCamera2Fragment.mZoomLevel == 20) {
                return;
            }
            if (mCamera2Fragment.mZoomLevel == 0) {
                if (mCamera2Fragment instanceof Camera2ConnectionFragment) {
                    mCamera2Fragment.setZoom(20);
                }

            }

        }

        // The identify mode shows the bottom error dialog. Other modes resume the camera, reset
        // the scan state and show the message as a toast.
        @Override
        public void showError(int res) {
            if (localFunction == MyFunction.NORMAL) {
                showNetError(res);
            } else {
                initScanStatus(res);
            }
        }

        // Returns false, after clearing the rings, while the menu sheet is up, so the scan result
        // is not drawn over the menu.
        @Override
        public boolean showScanResult() {
            if (isBottomMenuUp()) {
                clearRingView();
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void scanUnFocusFrame(Boolean isKeep) {
            isKeepProcessFrame = isKeep;
        }

        @Override
        public void noScanRule() {
            noSupportRule();
        }

        @Override
        public void requestFailed() {
            if (localFunction == MyFunction.NORMAL) {
                showNetError(R.string.net_error_and_wait);
            } else {
                initScanStatus(R.string.net_error_and_wait);
            }
        }

        @Override
        public void showNoProductsView() {
            showNoProducts();
        }

        // Showing the dialog in scan mode pauses the camera and hides the scan overlay. Closing it
        // resets the stage to 0, releases the frame, resumes the camera and clears the rings, then
        // restores the identify or scan UI.
        @Override
        public void juheDialog(boolean isShow) {
            if (isShow && localFunction == MyFunction.SCAN) {
                focusFrame();
                scanComponent.setRecognisingView(View.GONE);
                return;
            }
            if (!isShow) {
                readyForNextImage();
                dealType = NORMALEXEXUTION;
                isRecogeFinished = false;
                isDialog = false;
                mCamera2Fragment.startResume();
                if (splitView.getRingViewSize() > 0) {
                    clearRingView();
                }

                if (localFunction == MyFunction.NORMAL) {
                    resetPhotoUI();
                }
                if (localFunction == MyFunction.SCAN) {
                    scanComponent.setRecognisingView(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Lets the garbage component drive the shared menu, the camera pause, info uploads, frame
     * release, the city button text and the result map of the garbage page.
     */
    private GarbageCallback garbageCallback = new GarbageCallback() {

        @Override
        public void setPublicLayout(int type) {
            setFirstMenuVisible(type);
        }

        @Override
        public void onPauseCamera() {
            pauseCamera();
        }

        @Override
        public void uploadInfo(String str, String data) {
            uploadGarbageInfo(str, data);
        }

        @Override
        public void forNextImage() {
            readyForNextImage();
        }

        @Override
        public void setCityStandard(String str) {
            tvCityBtn.setText(str);

        }

        @Override
        public void isRecogeFinished(boolean isRecoge) {
            isRecogeFinished = isRecoge;
        }

        @Override
        public void restart() {
            restartGarbage();
        }

        @Override
        public void updateMap(Map<String, TestDataBean> map, List<String> matchList) {
            if (bottomGarbageFragment != null) {
                bottomGarbageFragment.updateMap(map, matchList);
            }
        }
    };

    private GarbageFragmentCallback garbageFragment = new GarbageFragmentCallback() {
        @Override
        public void toCityStandard() {
            // Marks recognition as finished before the city standard is opened, so the torch and
            // back handling treat the result as on screen.
            isRecogeFinished = true;
            garbageComponent.stanhardClick();
        }

        @Override
        public void uploadInfo(String str, String data) {
            uploadGarbageInfo(str, data);
        }
    };
    private RadioButton mRbIdentify;
    private ImageView ivDebug;
    EntertainComponent entertainComponent;
    private RelativeLayout rlTorch;
    private TextView tvScanType;
    private TextView tvDebug;
    private ImageView imgFindSupport;

    /**
     * Posted to hide the torch button.
     */
    Runnable ivTorchGoneRunnable = () -> ivTorch.setVisibility(View.GONE);

    /**
     * Reacts to the root view changing size; isChange is what KeyboardResizeWorkaround reports.
     * While it is true the bottom spacer views appear. Scan mode only updates the components. In
     * garbage mode with its card visible, the shared spacer stays hidden and the garbage
     * component's own spacer follows isChange.
     */
    KeyboardResizeWorkaround.RootViewSizeChangeListener rootViewSizeChangeListener = new KeyboardResizeWorkaround.RootViewSizeChangeListener() {
        @Override
        public void onSizeChanged(boolean isChange, int h) {
            needShow = isChange;
            garbageComponent.setNeedShow(needShow, h);
            textRecogComponent.setVirtualView(isChange ? View.VISIBLE : View.GONE);
            entertainComponent.setVirtualView(isChange ? View.VISIBLE : View.GONE);

            if (localFunction == MyFunction.SCAN) {
                return;
            }

            if (isChange) {
                bottomViewNone.setVisibility(View.VISIBLE);
                bottomViewScan.setVisibility(View.VISIBLE);

                if (localFunction != MyFunction.GARBAGE) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            } else {
                bottomView.setVisibility(View.GONE);
                bottomViewNone.setVisibility(View.GONE);
                bottomViewScan.setVisibility(View.GONE);
            }

            // The AR scan sheet's peek height is applied again after the spacer changes.
            setBottomArscanPeekHeight();

            if (garbageComponent.isVisible() && localFunction == MyFunction.GARBAGE) {
                bottomView.setVisibility(View.GONE);
                if (isChange) {
                    garbageComponent.setTempViewVisible( View.VISIBLE);
                } else {
                    garbageComponent.setTempViewVisible(View.GONE);
                }
            }

        }
    };
    private TextView tvPhotoGuide;
    private ImageView ivIdentifySelectPic;
    private RingView defaultRingView;
    private GameComponent gameComponent;
    private TextRecogComponent textRecogComponent;
    /**
     * Minimum side length passed to BitmapUtil.imageCropAndExpand when the selected ring is
     * cropped.
     */
    private static final int CROP_BITMAP_MIN_LENGTH = 200;

    /**
     * Opens a product. When the app with the given package is installed, its deep link is launched
     * if some activity resolves it. Otherwise the web URL opens through CommonUtil. Each branch
     * logs its own event.
     */
    OnItemClickListener<ContentDef> onItemClickListener = (view, position, contentDef) -> {
        boolean existPackage = FoundEnvironment.existPackage("com.jingdong.app.mall");
        LogUtil.d("isJDInstalled: " + existPackage);
        if (existPackage) {
            String jumpLink = contentDef.getDetailUrl().getDeepLink().getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            HiAnalyticToolsManager.getInstance().uploadEvent("1027");
        } else {
            String url = contentDef.getDetailUrl().getWebURL();
            CommonUtil.openActionView(this, url);
            HiAnalyticToolsManager.getInstance().uploadEvent("1028");
        }
    };
    private RadioButton mRbArFun;
    private Toolbar toolbar;
    private RingView currentRingView;

    /**
     * Runs processScan on the executor for scan-mode frames.
     */
    private Runnable processScanRunnable = () -> processScan();

    /**
     * Clickable span over the service part of the agreement text. It opens PrivacyActivity with
     * user_type 13, ignores fast repeat taps and turns off the underline.
     */
    ClickableSpan clickSpanService = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (SysUtil.isFastClick()) {
                return;
            }
            Intent intent = new Intent(CameraActivity.this, PrivacyActivity.class);
            intent.putExtra("user_type", 13);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * Clickable span over the privacy part of the agreement text. It opens PrivacyActivity with
     * user_type 14 and works like clickSpanService.
     */
    ClickableSpan privacyService = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            if (SysUtil.isFastClick()) {
                return;
            }
            Intent intent = new Intent(CameraActivity.this, PrivacyActivity.class);
            intent.putExtra("user_type", 14);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * One callback shared by every bottom sheet of the screen, which tells them apart by view id.
     * Its two fields therefore hold the last state and offset from whichever sheet reported last.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        private int newStateshow;
        float slideOffset;
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            newStateshow = newState;
            // An expanded sheet covers the screen, so the toolbar gives way to the header strip.
            // The bars are left as they are while a sheet settles or when the offset is exactly
            // 1.0.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (toolbar.getVisibility() != View.GONE) {
                    toolbar.setVisibility(View.GONE);
                }
                if (mIdentifyHeadView.getVisibility() != View.VISIBLE) {
                    mIdentifyHeadView.setVisibility(View.VISIBLE);
                }
            } else if (newState != BottomSheetBehavior.STATE_SETTLING && slideOffset != 1.0f) {
                if (toolbar.getVisibility() != View.VISIBLE) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                if (mIdentifyHeadView.getVisibility() != View.GONE) {
                    mIdentifyHeadView.setVisibility(View.GONE);
                }
            }

            switch (view.getId()) {
                case R.id.rl_bottom_menu: {
                    mIdentifyHeadView.setVisibility(View.GONE);
                    processMenu(newState);
                    break;
                }
                case R.id.rl_bottom_arscan: {
                    mIdentifyHeadView.setVisibility(View.GONE);
                    processMenu(newState);
                    // Hiding the AR scan sheet shows it again at once in the collapsed state, so
                    // it never stays hidden.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        showBottomArscan();
                    }
                    arScanBsCallback.onStateChanged(bottomView, newState);
                    break;
                }
                case R.id.layout_pic_search: {
                    processHiddenState(newState, picBottomSheetBehavior);
                    break;
                }
                case R.id.jd_bottom_sheet_layout: {
                    processScanNewState(view, newState);
                    break;
                }
                case R.id.layout_jd_no_product_sheet: {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        closeNoProductSheet();
                    }
                    break;
                }
                default: {
                    break;
                }
            }

        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
            this.slideOffset = slideOffset;
            //自动滑动过程中不更新高度
            if(newStateshow == BottomSheetBehavior.STATE_SETTLING){
                return;
            }
            int peekH;
            // Moving below -0.6, more than 60% of the way from collapsed to hidden, shrinks the
            // peek to 90 dp, and any other offset uses 308 dp. For example -0.7 gives 90 dp and
            // -0.3 gives 308 dp. The AR scan sheet keeps its fixed 90 dp.
            if (slideOffset < -0.6) {
                peekH = NOMAL_CARD_SHOW_PEEKHIGHT_MIN;
            } else {
                peekH = NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL;
            }
            switch (view.getId()) {
                case R.id.rl_bottom_arscan: {
                    setBottomArscanPeekHeight();
                    arScanBsCallback.onSlide(view, this.slideOffset);
                    break;
                }
                case R.id.layout_pic_search: {
                    picBottomSheetBehavior.setPeekHeight(peekH);
                    break;
                }
                case R.id.jd_bottom_sheet_layout: {

                    scanComponent.setCardHeight(peekH);
                    break;
                }
                case R.id.layout_jd_no_product_sheet: {
                    noneSheetBehavior.setPeekHeight(peekH);
                    break;
                }
            }
        }
    };
    private RelativeLayout displayPictureParent;
    private ImageView ivLogo;

    private View mengCeng;

    /**
     * Seconds counted by showTimeOutTips for the current inquiry.
     */
    private int currentCallBackTime = 0;
    private static final int MSG_CALLBACK_TIME_OUT = 1001;
    private static final int CALLBACK_TIME_OUT = 5;
    /**
     * Handles the timeout message. It logs an event, shows a toast and stops the tick loop; the
     * inquiry itself keeps running.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CALLBACK_TIME_OUT) {
                HiAnalyticToolsManager.getInstance().uploadEvent("1113");
                ToastUtil.showToastCenter(CameraActivity.this, R.string.normal_service33);
                removeTimeOut();
            }
        }
    };
    /**
     * Static handler created in onCreate, so each new instance replaces it. Message 1 finishes a
     * capture according to dealType, and the prompt codes drive the title and the photo guide.
     */
    protected static Handler mainHandler;
    private String mSmallPhotoPath;
    private String mCompressSmallPhotoPath;
    private String mCompressBigPhotoPath;

    private MLKitFaceManager.FaceAnalyzerTransactor mFaceCallback = new MLKitFaceManager.FaceAnalyzerTransactor() {
        @Override
        public void displaySuccess(MLFace mlFace) {
            LogUtil.i("game displaySuccess");
            if (gameComponent != null) {
                gameComponent.getCommandFromOuter(mlFace);
            }
        }

        @Override
        public void displayFailure(String s) {
            LogUtil.e("displayFailure = " + s);
        }
    };

    private static final int HIDE_PROMPT = 2;

    // 2000ms
    private static final int FUNCTION_PROMPT_TIME = 2000;

    private static final String BIG_PHOTO_ORIGINAL = "big.jpg";
    private static final String BIG_PHOTO_COMPRESS = "compressBig.jpg";
    private static final String FILE_NAME_COMPRESS = "compress.jpg";

    private static final String FILE_NAME_PHOTO = "photo.jpg";
    private String mBigPhotoPath;
    private View mIdentifyHeadView;
    private IndicatorView mRbIndicator;

    private static final String CONFIG_CITY = "1";
    private static final String SUPPORT_QUWAN = "supportquwan";
    private static final String TAGINFO_INQUIRY = ",4";
    public static final int TRANSLATOR_FINISH = 123;

    // Deletes the local file once its upload has succeeded
    private static UploadFileCallback<Object> callback = new UploadFileCallback<Object>() {
        @Override
        public void onSuccess(Object result, Object extra) {
            // The extra argument holds the path of the uploaded local file.
            String fileName = (String) extra;
            super.onSuccess(result, fileName);
            LogUtil.d("UploadFileCallback onSuccess() filename:" + fileName);
            FileUtil.deleteFile(fileName);
        }
    };

    private ArScanFragment arScanFragment;
    private TextView barTitle;
    private MyDialog builder;
    private byte[] bytes;
    private Camera.Size camera1PreviewSize;
    private ContentDef commonItem;
    private Bitmap completeBitmap;
    private long hagRequestTime;
    private Handler handler;
    private HandlerThread handlerThread;
    private HmsScan hmsScan;
    private Runnable imageConverter;
    boolean isEnterArScanResult;
    private AbstractCameraConnectionFragment mCamera2Fragment;
    private View mHeadView;
    private byte[] mRawNV21Bytes;
    private Runnable postInferenceCallback;
    private ImageView rightView;
    private SplitView splitView;
    private TextView tvCityBtn;

    /**
     * Ticks once per second. With currentCallBackTime starting at 0, the runs at 1 to 5 s count it
     * up to 5, and the run at about 6 s sends MSG_CALLBACK_TIME_OUT. removeTimeOut stops the loop
     * early when an answer arrives.
     */
    private Runnable showTimeOutTips = new Runnable() {
        @Override
        public void run() {
            if (currentCallBackTime >= CALLBACK_TIME_OUT) {
                mHandler.sendEmptyMessage(MSG_CALLBACK_TIME_OUT);
            } else {
                currentCallBackTime++;
                mHandler.postDelayed(showTimeOutTips, DELAY_MILLIS);
            }
        }
    };

    /**
     * Time of the last brightness check. processLight starts a new check only after waitScanTime
     * (750 ms) has passed.
     */
    long lastRecordTime = 0;
    /**
     * Index and two-entry history passed to BytesUtil.calcIsPreviewTooDark, with darkValue (60) as
     * the threshold. darkIndex grows by one for each check.
     */
    int darkIndex = 0;
    long[] darkList = new long[]{255L, 255L};

    int waitScanTime = 750;
    int darkValue = 60;
    /**
     * While true, onResume does not release the frame. juheDialog clears it when its dialog
     * closes.
     */
    boolean isDialog = false;
    /**
     * Set from garbageOnResume. showProgressBar then clears the camera stop flag instead of
     * resuming the camera, and resets this flag.
     */
    boolean isCityChanged = false;

    /**
     * Handles the back, city, shutter, cancel, picker, torch and help buttons. Each click first
     * sets the garbage animation flag.
     */
    private MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        public void onClickAction(View v) {
            garbageComponent.setIsAnima(true);
            switch (v.getId()) {
                case R.id.iv_back_home:
                    backPressAction();
                    break;
                case R.id.tv_left:
                    cityClick();
                    break;
                case R.id.iv_take_picture:
                    takePictureClick();
                    break;
                case R.id.iv_cancel_photo:
                    cancelClick(true);
                    break;
                case R.id.iv_photo_identify:
                    photoClick();
                    break;
                case R.id.iv_photo:
                    photoClick();
                    break;
                case R.id.iv_torch:
                    torchClick();
                    break;
                case R.id.img_left:
                    // The help page opens with type 2 from AR scan and type 1 from every other
                    // mode.
                    toHelpActivity(localFunction == MyFunction.ARSCAN ? 2 : 1);
                    break;
            }

        }
    };

    /**
     * Upload and feedback data of the current picture: the server image id, the model info string,
     * the model types and the chosen label's possibility.
     */
    public String imgUniqueFlag = "";
    public String modelRecInfo = "";
    public String modelRecTypes = "";
    public String possibility = "";

    /**
     * Stream-detector outcomes, acted on only while dealType is NORMALEXEXUTION. A stable object
     * starts a capture. A timeout captures with the last objects, or falls back to
     * takePictureClick when there are none.
     */
    private OnObjectStableJudgeListener mObjectStableJudgeListener = new OnObjectStableJudgeListener() {
        @Override
        public void onObjectStableJudge(List<MLObject> objects) {
            LogUtil.e("mObjectStableJudgeListener: stable judge");
            if (objects == null || dealType != NORMALEXEXUTION) {
                return;
            }
            objectJudgeSuccess(objects);
        }

        @Override
        public void onObjectTimeOut(List<MLObject> objects) {
            LogUtil.e("mObjectStableJudgeListener: time out");
            if (dealType != NORMALEXEXUTION) {
                return;
            }
            if (objects != null && !objects.isEmpty()) {
                objectJudgeSuccess(objects);
            } else {
                takePictureClick();
            }
        }
    };

    /**
     * Results of still-image object detection. Only stage 0 passes them on to setObjectsResult.
     */
    private OnMLKitObjectListener mlKitObjectListener = new OnMLKitObjectListener() {
        @Override
        public void onObjectSuccess(List<MLObject> results) {
            if (dealType != NORMALEXEXUTION) {
                return;
            }
            setObjectsResult(results);
        }

        @Override
        public void onObjectFailure() {
            // Resets the label count and the stage, hides the loading views and releases the frame
            // so streaming restarts, then reports the error.
            callLabelerCount = 0;
            dealType = NORMALEXEXUTION;
            hideLoadingProductViews();
            readyForNextImage();
            ToastUtil.showToastCenter(CameraActivity.this, R.string.activity_camera_select_pic_error);
        }
    };

    /**
     * Each label result adds a ring. Each failure still counts toward objectSize, so the default
     * ring is still selected once all callbacks are in.
     */
    private OnMLKitLabelerListener mlKitLabelerListener = new OnMLKitLabelerListener() {
        @Override
        public void onLabelerSuccess(MLObject object, MLImageClassification label) {
            addRingViewItem(object, label);
        }

        @Override
        public void onLabelerFailure() {
            addCallLabelerCount();
        }
    };

    private OnArScanListener arScanListener = new CameraArScanListener(this);

    /**
     * Values of dealType. Stage 3, a code found in the preview, is written as a literal.
     */
    private static final int NORMALEXEXUTION = 0;
    private static final int OBJECTJUDGESUCCESS = 2;
    private static final int FINISHPICJUDGE = 4;

    public interface AliSdkNotSupportCallback {
        void onAliNotSupported(String arscanStr);
    }

    /**
     * Mode entry helpers. Each clears isInquirying and calls switchFunction with the current mode
     * as the mode being left.
     */
    private void toIdentify() {
        isInquirying = false;
        switchFunction(localFunction, MyFunction.NORMAL);
    }

    public void toScan() {
        HiAnalyticToolsManager.getInstance().uploadEvent("1012");
        isInquirying = false;
        hideMoreMenu();
        normalCardBottom.setVisibility(View.GONE);
        switchFunction(localFunction, MyFunction.SCAN);
    }

    public void toTranslation() {
        isInquirying = false;
        switchFunction(localFunction, MyFunction.TRANSLATE);
    }

    /**
     * Prepares and starts the face analyzer for the named game. When game mode is already active
     * only enterGame runs, so another game is activated without a mode switch.
     */
    public void toGame(String mGameName) {
        this.mGameName = mGameName;
        isInquirying = false;
        hideMoreMenu();
        MLKitFaceManager.getInstance().setFaceAnalyzer(mGameName);
        MLKitFaceManager.getInstance().startFaceAnalyzerThread();
        entertainComponent.setGameView();
        normalCardBottom.setVisibility(View.GONE);
        bottomView.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (localFunction == MyFunction.GAME) {
            enterGame();
        } else {
            switchFunction(localFunction, MyFunction.GAME);
        }
    }

    public void toArScan() {
        isInquirying = false;
        hideMoreMenu();
        showBottomArscan();
        normalCardBottom.setVisibility(View.GONE);
        switchFunction(localFunction, MyFunction.ARSCAN);
    }

    public void toGarbage() {
        isInquirying = false;
        hideMoreMenu();
        normalCardBottom.setVisibility(View.GONE);
        switchFunction(localFunction, MyFunction.GARBAGE);
    }

    /**
     * close the slide card
     */
    public void closePicBottomSheet() {
        isNormalCardCloseState = true;
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void hideMoreMenu() {
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mRlBottomMenu.setVisibility(View.GONE);
    }

    /**
     * Pauses the camera and keeps it paused while the menu sheet is open. processMenu releases it
     * when the sheet goes down.
     */
    public void showFirsMenuBottomSheet() {
        focusFrame();
        isKeepProcessFrame = true;
        showMoreMenu();
        HiAnalyticToolsManager.getInstance().uploadEvent("1201");
    }

    /**
     * Applies a bottom tab: it styles the tabs, checks the radio button and slides the indicator
     * to index 0, 1 or 2. The switch to identify is posted, so it runs after the current
     * check-change dispatch returns.
     */
    private void checkChange(int checkedId) {
        setRbBtnCheck(checkedId);
        switch (checkedId) {
            case R.id.rb_ar_fun:
                mRbArFun.setChecked(true);
                toEntertain();
                mRbIndicator.smoothSlideTo(0);
                break;
            case R.id.rb_identify:
                mRbIdentify.setChecked(true);
                mRbIndicator.smoothSlideTo(1);
                mRadiogroup.post(() -> toIdentify());
                break;
            case R.id.rb_translater:
                mRbTransLater.setChecked(true);
                mRbIndicator.smoothSlideTo(2);
                toTranslation();
                break;
            default:
                break;
        }
    }

    private void setRbBtnCheck(int checkedId) {
        // The selected tab's text is 16 sp bold and the other two are 14 sp normal.
        mRbArFun.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.rb_ar_fun ? textSizeCheck : textSizeUnCheck);
        mRbIdentify.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.rb_identify ? textSizeCheck : textSizeUnCheck);
        mRbTransLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, checkedId == R.id.rb_translater ? textSizeCheck : textSizeUnCheck);
        mRbArFun.setTypeface(Typeface.defaultFromStyle(checkedId == R.id.rb_ar_fun ? Typeface.BOLD : Typeface.NORMAL));
        mRbIdentify.setTypeface(Typeface.defaultFromStyle(checkedId == R.id.rb_identify ? Typeface.BOLD : Typeface.NORMAL));
        mRbTransLater.setTypeface(Typeface.defaultFromStyle(checkedId == R.id.rb_translater ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void closeFunctionPrompt() {
        // Also cancels the pending HIDE_PROMPT, so the photo-guide prompts that its handling would
        // schedule do not appear.
        mainHandler.removeMessages(HIDE_PROMPT);
        barTitle.setVisibility(View.GONE);
    }

    /**
     * Entry point for Camera1 frames. A busy pipeline drops the frame. Otherwise the bytes are
     * cloned, so later writes to the caller's array cannot change the frame being processed.
     */
    public void setNV21Bytes(byte[] nv21Bytes, Camera.Size previewSize) {
        if (isProcessingFrame) {
            return;
        }
        mRawNV21Bytes = nv21Bytes.clone();
        camera1PreviewSize = previewSize;
        onCompatibleImageAvailable();
    }

    /**
     * Enters the ARFIND state. Identify work stops, the mode before ARFIND is kept in lastFunction
     * and the mode views are cleared. Then the agreement dialog is shown unless it was already
     * accepted or a dialog is open; otherwise poiClick runs.
     */
    private void poiClickCheck() {
        if (localFunction == MyFunction.NORMAL) {
            shutDown();
        }
        if (lastFunction != localFunction && localFunction != MyFunction.ARFIND) {
            lastFunction = localFunction;
        }
        localFunction = MyFunction.ARFIND;
        removeViewInArFind();
        if (!SettingInfo.getInstance().isAgreeBaidu() && !isShowDialog) {
            showBaiduAgreeDiaglog();
        } else {
            poiClick();
        }
    }

    private void removeViewInArFind() {
        // Stops the garbage animation and the analyzers and hides the garbage, scan and identify
        // overlays before the location flow starts.
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        removeRingViewAndReq();
        garbageComponent.setGarbageVisible(View.GONE);
        scanComponent.setScanlayoutVisibility(View.GONE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);
    }

    private void removeRingViewAndReq() {
        // cancelClick(true) runs first, so pending inquiries are dropped before the rings and the
        // camera are reset.
        cancelClick(true);
        clearRingView();
        unFocusFrame();
        resetPhotoUI();
    }

    private void clickRightView(View view) {
        // Opens settings only when no result card is up and no inquiry is running. isIntent 1
        // records that settings was opened.
        if (!photoCanClick() && !isInquirying) {
            HiAnalyticToolsManager.getInstance().setClickEvent("1013", "401");
            isIntent = 1;
            startActivityForResult(new Intent(this, SettingActivity.class), ActReqCode.ACT_REQ_CODE_SETTING_PAGE);
        }
    }

    private void quWanClick() {
        // avoid duplicate clicks and require the camera permission
        if (!SysUtil.isFastClick(3000) && PermissionUtil.hasCameraPermission(this)) {
            setFragment();
            startQuwan();
        } else {
            // The same toast is shown whether the click came too fast or the camera permission is
            // missing.
            ToastUtil.showToast(this, R.string.click_fun_play_page_so_fast);
        }
    }

    private void startQuwan() {
        // Removes the AR scan fragment before leaving. onStart adds it back because isIntent is 3.
        removeArScanFragment();
        Intent intent = new Intent(this, QuWanActivity.class);
        isIntent = 3;
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the mode is taken from the new intent; the UI is not switched here.
        localFunction = IntentUtil.getFunction(intent);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means no saved fragments or view state are restored, so the screen always
        // builds itself from the intent.
        super.onCreate(null);
        localFunction = IntentUtil.getFunction(getIntent());

        // The Wi-Fi receiver registered here is unregistered in onDestroy.
        initReceiver();

        SysUtil.setStatusBarTranslucent(getWindow(), "#00000000");
        setContentView(R.layout.activity_camera);
        mlLabelerMap = new MLKitModel().initMLKitModel();
        initMLKitManager();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        KeyboardResizeWorkaround.assistActivity(this, rootViewSizeChangeListener);
        // mainHandler has to exist before startFunction, because the mode prompts and the capture
        // dispatch post to it.
        initMainHandler();
        // The components are built before the view setup below, which calls into them.
        garbageComponent = new GarbageComponent(this);
        scanComponent = new ScanCodeComponent(this, scanCallback, bottomSheetCallback);
        textRecogComponent = new TextRecogComponent(this, textRecogCallback);
        entertainComponent = new EntertainComponent(this, entertainCameraCallback);
        gameComponent = new GameComponent(this, this);
        garbageComponent.initView();
        garbageComponent.setCallback(garbageCallback);
        initJdPhoto();
        initJdNoResult();
        initSearchPhotoUI();
        initAdapter();
        initAll();
        setPublicUi(localFunction);

        garbageComponent.readCsvMap();
        // Starts the mode from the intent when the camera permission is already granted. Otherwise
        // the permission is requested and onRequestPermissionsResult starts the mode.
        if (PermissionUtil.hasCameraPermission(this)) {
            startFunction();
        } else {
            checkPermission();
        }
        initSpecicalUi();
    }

    /**
     * Starts a new garbage recognition cycle: flags cleared, brightness detection and camera
     * resumed, timing reset and the classifier's history cleared.
     */
    protected void restartGarbage() {
        bRecoged = false;
        isRecogeFinished = false;
        startPowerDetect();
        showProgressBar();
        firstRecCycleStartTime = -1;
        classifyService.cleanRecordBuffer();
    }

    @SuppressLint("HandlerLeak")
    private void initMainHandler() {
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Message 1 finishes a capture on the main thread. Stage 2 shows the
                        // object result and stage 3 draws the code found in the preview; both
                        // first shut down the background executors.
                        switch (dealType) {
                            case OBJECTJUDGESUCCESS:
                                shutDown();
                                setObjectsResult(mlObjects);
                                break;
                            case 3:
                                shutDown();
                                drawScanPosition(false);
                                break;
                            default:
                                LogUtil.e("mainHandler is run default");
                        }
                        break;
                    // Runs after the title prompt ends. Identify shows the photo guide at 1.1 s
                    // and hides it at 2 s, and translate brings its tips back.
                    case HIDE_PROMPT:
                        barTitle.setVisibility(View.GONE);
                        if (localFunction == MyFunction.NORMAL) {
                            processTakePicPrompt(SHOW_TAKE_PIC_PROMPT, 1100);
                            processTakePicPrompt(HIDE_TAKE_PIC_PROMPT, 2000);
                        } else if (localFunction == MyFunction.TRANSLATE) {
                            textRecogComponent.setTipsVisibility(View.VISIBLE);
                        }
                        break;
                    case HIDE_TAKE_PIC_PROMPT:
                        tvPhotoGuide.setVisibility(View.GONE);
                        break;
                    case SHOW_TAKE_PIC_PROMPT:
                        // The guide appears only while the shutter button is still visible, that
                        // is when no capture has started.
                        if (localFunction == MyFunction.NORMAL) {
                            if (ivPhoneBtn.getVisibility() == View.VISIBLE) {
                                tvPhotoGuide.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sets up the result sheet: the three tab labels select pages 0 to 2, the close button is
     * wired, and the sheet starts hidden with the shared callback.
     */
    private void initSearchPhotoUI() {
        picLinearLayout = findViewById(R.id.layout_pic_search);
        picViewPager = findViewById(R.id.picViewPager);
        tvTabFirst = findViewById(R.id.tvTabFirst);
        tabBgFirst = findViewById(R.id.first_tab_bg);
        tvTabSecond = findViewById(R.id.tvTabSecond);
        tvTabThree = findViewById(R.id.tvTabThree);
        tabBgSecond = findViewById(R.id.second_tab_bg);
        tabBgThree = findViewById(R.id.three_tab_bg);
        tvTabFirst.setOnClickListener(view -> initCurrentPage(0));
        tvTabSecond.setOnClickListener(view -> initCurrentPage(1));
        tvTabThree.setOnClickListener(view -> initCurrentPage(2));

        isNormalCardCloseState = true;
        findViewById(R.id.pic_close).setOnClickListener(onlyClickListener);
        picBottomSheetBehavior = BottomSheetBehavior.from(picLinearLayout);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Runs once after the first layout pass. It unregisters itself, then hides the sheet and
        // the strip under the card.
        picLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                picLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                picLinearLayout.setVisibility(View.GONE);
                normalCardBottom.setVisibility(View.GONE);
            }
        });
    }

    public void setPicLinearVisibility(boolean show) {
        if (show) {
            picLinearLayout.setVisibility(View.VISIBLE);
            normalCardBottom.setVisibility(View.VISIBLE);
        } else {
            picLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the pager with the common, shopping and garbage pages. dealNormalAndWaste later
     * rebuilds the list for each result.
     */
    private void initAdapter() {
        bottomCommonFragment = BottomCommonFragment.newInstance();
        bottomShoppingFragment = BottomShoppingFragment.newInstance();
        bottomShoppingFragment.setOnItemClickListener(onItemClickListener);
        bottomGarbageFragment = BottomGarbageFragment.newInstance();
        bottomGarbageFragment.setCallBack(garbageFragment);
        fragments.add(bottomCommonFragment);
        fragments.add(bottomShoppingFragment);
        fragments.add(bottomGarbageFragment);

        searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments);

        picViewPager.setAdapter(searchPagerAdapter);
        // A limit of 2 keeps all three pages alive when another page is shown.
        picViewPager.setOffscreenPageLimit(2);

        picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initCurrentPage(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        picViewPager.setCurrentItem(0);
    }

    /**
     * Starts the mode chosen by the intent. Modes without a case here, such as translate or game,
     * are not started.
     */
    private void startFunction() {
        switch (localFunction) {
            case GARBAGE:
                toGarbage();
                break;
            case SCAN:
                toScan();
                break;
            case NORMAL:
                setFragment();
                mRadiogroup.check(R.id.rb_identify);
                setFunctionPrompt(R.string.identify);
                break;
            case ARSCAN:
                startArScan();
                break;
            default:
                break;
        }
    }

    private void initReceiver() {
        wifiReceiver = new WIFIStateChangedBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * Sets up the no-result sheet, hideable and starting hidden. It shares bottomSheetCallback,
     * which calls closeNoProductSheet when the sheet hides.
     */
    private void initJdNoResult() {
        RelativeLayout layout = findViewById(R.id.layout_jd_no_product_sheet);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(myOnClickListener);
        findViewById(R.id.confirm_none).setOnClickListener(onlyClickListener);
        noneSheetBehavior = BottomSheetBehavior.from(layout);
        noneSheetBehavior.setHideable(true);
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        noneSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomViewNone = findViewById(R.id.bottom_view_no);
    }

    private void initJdPhoto() {
        ivDebug = findViewById(R.id.ivDebug);
        tvDebug = findViewById(R.id.tvDebug);
        photoLayout = findViewById(R.id.photo_root_layout);
        ivPhoneCancelBtn = findViewById(R.id.iv_cancel_photo);
        ivPhoneCancelBtn.setOnClickListener(myOnClickListener);
        tvPhotoGuide = findViewById(R.id.tv_photo_guide);
        tvLoadingProduct = findViewById(R.id.tv_loading_product);
        ivLoadingProduct = findViewById(R.id.iv_loading_product);
        ((AnimationDrawable) ivLoadingProduct.getDrawable()).start();
        ivPhoneBtn = findViewById(R.id.iv_take_picture);
        ivIdentifySelectPic = findViewById(R.id.iv_photo_identify);
        ivPhoneBtn.setOnClickListener(myOnClickListener);
        ivIdentifySelectPic.setOnClickListener(myOnClickListener);
        normalCardBottom = findViewById(R.id.nomal_card_bottom);
        normalCardBottom.setVisibility(View.GONE);
    }

    /**
     * Hides the cancel button and the loading text and icon shown during an inquiry.
     */
    private void hideLoadingProductViews() {
        ivPhoneCancelBtn.setVisibility(View.GONE);
        tvLoadingProduct.setVisibility(View.GONE);
        ivLoadingProduct.setVisibility(View.GONE);
    }

    /**
     * Returns the identify screen to its idle look. The shutter, picker and menu come back only
     * when the preview is not held. The photo guide is scheduled here only while the title prompt
     * is gone, because the end of HIDE_PROMPT schedules it otherwise.
     */
    private void resetPhotoUI() {
        isInquirying = false;
        tvPhotoGuide.setVisibility(View.GONE);
        hideLoadingProductViews();
        if (!isKeepProcessFrame) {
            ivPhoneBtn.setVisibility(View.VISIBLE);
            ivIdentifySelectPic.setVisibility(View.VISIBLE);
            setFirstMenuVisible(View.VISIBLE);
        }
        if (barTitle.getVisibility() != View.VISIBLE) {
            processTakePicPrompt(SHOW_TAKE_PIC_PROMPT, 1100);
            processTakePicPrompt(HIDE_TAKE_PIC_PROMPT, 2000);
        }
    }

    /**
     * Removes any pending message with the same code first, so repeated calls restart the delay
     * instead of stacking.
     */
    private void processTakePicPrompt(int msgNum, long sendTime) {
        mainHandler.removeMessages(msgNum);
        Message msg = Message.obtain();
        msg.what = msgNum;
        mainHandler.sendMessageDelayed(msg, sendTime);
    }

    /**
     * GONE also hides the menu sheet and the spacer. VISIBLE shows the spacer only while needShow
     * is set. INVISIBLE changes nothing else.
     */
    public void setFirstMenuVisible(int visible) {
        mRlBottomBtn.setVisibility(visible);
        if (visible == View.GONE) {
            hideMoreMenu();
            bottomView.setVisibility(View.GONE);
        } else if (visible == View.VISIBLE) {
            if (needShow) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the location agreement dialog. Accepting stores both agreements and continues to
     * poiClick. Declining returns to the previous mode and stores the refusal. isShowDialog stops
     * a second tap from acting twice.
     */
    public void showBaiduAgreeDiaglog() {
        isShowDialog = true;
        View contentView = getLayoutInflater().inflate(R.layout.dialog_baidu_agree, null);//设置内容
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_title);
        TextView textRight = (TextView) contentView.findViewById(R.id.dialog_right_btn);
        TextView tvLeft = (TextView) contentView.findViewById(R.id.dialog_left_btn);
        MyDialog myDialog = new MyDialog(this, 0, 0, contentView, R.style.DialogTheme, Gravity.BOTTOM);
        String agreeDetail = getResources().getString(R.string.baidu_agree_detail);
        String agreeService = getResources().getString(R.string.baidu_agree_service);

        String agreeAnd = getResources().getString(R.string.baidu_agree_and);
        String agreePrivacy = getResources().getString(R.string.baidu_agree_princy);

        //添加点击事件，并设置颜色
        textView.setText(Html.fromHtml(agreeDetail
                + "<font color=\"#007DFF\" style=\"font-weight:700;\">" + agreeService + "</font>"
                + agreeAnd + "<font color=\"#007DFF\" style=\"font-weight:700;\">" + agreePrivacy + "</font>"));
        String content = textView.getText().toString();
        SpannableString spannableString = new SpannableString(textView.getText());
        // The offsets assume the shown text is exactly agreeDetail + agreeService + agreeAnd +
        // agreePrivacy, so the first span covers agreeService and the second covers agreePrivacy.
        // With lengths 10, 4, 3 and 6 the text has 23 chars: the service span is 10 to 14 and the
        // privacy span is 17 to 23. A string that fromHtml alters (markup, entities, collapsed
        // whitespace) shifts both spans.
        spannableString.setSpan(clickSpanService, agreeDetail.length(), content.length() - agreePrivacy.length() - agreeAnd.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);//前闭后闭
        spannableString.setSpan(privacyService, content.length() - agreePrivacy.length(), content.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setSelected(SettingInfo.getInstance().isCheckSecleted());
        myDialog.setCancelable(false);
        myDialog.show();
        textRight.setOnClickListener(view -> {
            if (isShowDialog) {
                myDialog.dismiss();
                isShowDialog = false;
                SettingInfo.getInstance().setAgreeBaidu(true);
                SettingInfo.getInstance().setAgreeArFind(true);
                poiClick();
            }
        });
        tvLeft.setOnClickListener(view -> {
            if (isShowDialog) {
                myDialog.dismiss();
                isShowDialog = false;
                back2lastPage();
                SettingInfo.getInstance().setAgreeBaidu(false);
            }
        });
    }

    /**
     * Leaves ARFIND for lastFunction and checks the matching tab; any mode other than FUN or
     * NORMAL checks the translate tab. Checking a tab that was not checked runs
     * onCheckedChangeListener, which performs the switch.
     */
    public void back2lastPage() {
        if (localFunction == MyFunction.ARFIND) {
            localFunction = lastFunction;
        }
        if (lastFunction == MyFunction.FUN) {
            mRbArFun.setChecked(true);
        } else if (lastFunction == MyFunction.NORMAL) {
            mRbIdentify.setChecked(true);
            viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
        } else {
            mRbTransLater.setChecked(true);
        }
    }

    /**
     * Finds and wires the shared title, torch, picture display and ring views and creates the AR
     * scan fragment. The first-level menu is then built.
     */
    private void initAll() {
        llBackHome = findViewById(R.id.ll_back_home);
        ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
        ivBackHome.setOnClickListener(myOnClickListener);
        tvScanType = (TextView) findViewById(R.id.tv_scan_type);
        splitView = (SplitView) findViewById(R.id.splitView);
        viewMLObjectRecognisingView = (MLObjectRecognisingView) findViewById(R.id.viewMLObjectRecognisingView);

        // Tapping a ring starts the inquiry for that object.
        splitView.setOnSplitViewItemClickListener(ringView -> clickSplitViewItem(ringView));

        barTitle = (TextView) findViewById(R.id.bar_title);
        arScanFragment = ArScanFragment.newInstance(CameraActivity.this);
        arScanFragment.setOnArScanListener(arScanListener);
        layoutArScanIn = (FrameLayout) findViewById(R.id.layoutArScanIn);

        tvCityBtn = (TextView) findViewById(R.id.tv_left);
        imgFindSupport = (ImageView) findViewById(R.id.img_left);
        tvCityBtn.setOnClickListener(myOnClickListener);
        imgFindSupport.setOnClickListener(myOnClickListener);
        ivTorch = (MyCheckBox) findViewById(R.id.iv_torch);
        rlTorch = (RelativeLayout) findViewById(R.id.rl_torch);
        ivTorch.setOnClickListener(myOnClickListener);

        bottomView = findViewById(R.id.v_bottom);
        bottomViewScan = findViewById(R.id.bottom_view_scan);
        if (needShow) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }

        displayPicture = (ImageView) findViewById(R.id.select_picture_display);
        displayPictureParent = (RelativeLayout) findViewById(R.id.display_image_parent_view);
        rightView = (ImageView) findViewById(R.id.right_view);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        rightView.setOnClickListener(onlyClickListener);
        ivOpenPhotoBtn = (ImageView) findViewById(R.id.iv_photo);
        ivOpenPhotoBtn.setOnClickListener(myOnClickListener);

        mengCeng = findViewById(R.id.meng_ceng);
        initFirstMenu();
        findViewById(R.id.iv_activity_camera_close_no_result).setOnClickListener(this::closeArScanNoResult);
    }

    /**
     * Sets the torch row's top margin, converted from dp to pixels: 0 for scan, garbage and AR
     * scan, and 100 for identify, translate and AR fun.
     */
    private void setTorchMargin(float sysbarHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTorch.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(CameraActivity.this, sysbarHeight);
    }

    /**
     * Builds the tab bar, the menu sheet and the AR scan sheet. Both header strips get the height
     * of the status bar plus 24 dp.
     */
    private void initFirstMenu() {
        mRlBottomBtn = findViewById(R.id.rl_bottom_btn);
        mMenuMore = (ImageButton) findViewById(R.id.ib_more);
        mMenuMore.setOnClickListener(functionClickListener);
        mRbIndicator = (IndicatorView) findViewById(R.id.bg_btn_indicator);
        mRadiogroup = (RadioGroup) findViewById(R.id.rb_navigation);
        mRbTransLater = (RadioButton) findViewById(R.id.rb_translater);
        mRbIdentify = (RadioButton) findViewById(R.id.rb_identify);
        mRbArFun = (RadioButton) findViewById(R.id.rb_ar_fun);
        mRlBottomMenu = findViewById(R.id.rl_bottom_menu);
        mHeadView = findViewById(R.id.v_head_above_bottom);
        mIdentifyHeadView = findViewById(R.id.identify_head_above_bottom);

        int result1 = SysUtil.getStatusBarHeight(getApplicationContext());
        findViewById(R.id.viewStatus).getLayoutParams().height = result1;

        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) mHeadView.getLayoutParams();
        headParams.height = SysUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 24.0F);
        RelativeLayout.LayoutParams identifyHeadParams = (RelativeLayout.LayoutParams) mIdentifyHeadView.getLayoutParams();
        identifyHeadParams.height = SysUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 24.0F);

        mRadiogroup.setOnCheckedChangeListener(onCheckedChangeListener);
        mBottomMenuBehavior = BottomSheetBehavior.from(mRlBottomMenu);
        mBottomMenuBehavior.setBottomSheetCallback(bottomSheetCallback);
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The indicator has one slot per radio button and starts on slot 1, the identify tab.
        mRbIndicator.init(mRadiogroup.getChildCount());
        mRbIndicator.smoothSlideTo(1);
        mRlBottomArscan = findViewById(R.id.rl_bottom_arscan);
        mBottomArscanBehavior = BottomSheetBehavior.from(mRlBottomArscan);
        mBottomArscanBehavior.setBottomSheetCallback(bottomSheetCallback);
        mFgArScan = ArScanRecommendFragment.newInstance();
        // Kept so that bottomSheetCallback can forward the AR scan sheet's events to the
        // recommendation fragment.
        arScanBsCallback = mFgArScan.getBottomSheetCallback();
        setBottomArScanFragment();
        hideBottomArscan();
    }

    /**
     * Hides the AR scan no-result view, resumes the camera and tells the fragment.
     */
    private void closeArScanNoResult(View view) {
        unFocusFrame();
        findViewById(R.id.rl_activity_camera_no_result).setVisibility(View.GONE);
        arScanFragment.clockToCloseNoResult();
    }

    /**
     * Shows a mode title for FUNCTION_PROMPT_TIME (2 s), after which HIDE_PROMPT hides it. The
     * translate tips stay hidden while the title shows.
     */
    public void setFunctionPrompt(int promptText) {
        barTitle.setText(promptText);
        barTitle.setVisibility(View.VISIBLE);
        if (localFunction == MyFunction.TRANSLATE) {
            textRecogComponent.setTipsVisibility(View.GONE);
        }
        mainHandler.sendEmptyMessageDelayed(HIDE_PROMPT, FUNCTION_PROMPT_TIME);
    }

    /**
     * Hides every result card and marks the close as deliberate, so the hidden-state handlers
     * reset instead of collapsing.
     */
    private void hideCards() {
        isNormalCardCloseState = true;
        garbageComponent.hideGarbageCard();
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        scanComponent.setCardState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        normalCardBottom.setVisibility(View.GONE);
    }

    /**
     * Shows the shared title, the buttons and the layout of the given mode. Modes without a case,
     * such as translate, game or fun, are left as they are.
     */
    private void setPublicUi(MyFunction function) {
        switch (function) {
            case GARBAGE:
                // A lit torch in garbage mode hides its button, and the garbage loading view takes
                // that place.
                if (ivTorch.isChecked()) {
                    ivTorch.setVisibility(View.GONE);
                }
                garbageComponent.setGarbageLayout();
                textRecogComponent.setLayoutGone();
                entertainComponent.setLayoutGone();
                gameComponent.inactivate();
                scanComponent.setScanlayoutVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                tvCityBtn.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                imgFindSupport.setVisibility(View.GONE);
                llBackHome.setVisibility(View.VISIBLE);
                tvScanType.setText(getString(R.string.title_garbage));
                ivLogo.setVisibility(View.GONE);
                break;
            case SCAN:
                resetSameLayout(View.VISIBLE, getString(R.string.title_scan));
                gameComponent.inactivate();
                entertainComponent.setLayoutGone();
                break;
            case NORMAL:
                setTorchState();
                textRecogComponent.setLayoutGone();
                entertainComponent.setLayoutGone();
                gameComponent.inactivate();
                garbageComponent.setGarbageVisible(View.GONE);
                scanComponent.setScanlayoutVisibility(View.GONE);
                photoLayout.setVisibility(View.VISIBLE);
                tvCityBtn.setVisibility(View.GONE);
                ivOpenPhotoBtn.setVisibility(View.GONE);
                ivIdentifySelectPic.setVisibility(View.VISIBLE);
                imgFindSupport.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                llBackHome.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                break;
            case ARSCAN:
                garbageComponent.setGarbageVisible(View.GONE);
                scanComponent.setScanlayoutVisibility(View.GONE);
                textRecogComponent.setLayoutGone();
                entertainComponent.setLayoutGone();
                gameComponent.inactivate();
                photoLayout.setVisibility(View.GONE);
                tvCityBtn.setVisibility(View.GONE);
                ivOpenPhotoBtn.setVisibility(View.VISIBLE);
                imgFindSupport.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                llBackHome.setVisibility(View.VISIBLE);
                tvScanType.setText(getString(R.string.title_ar_scan));
                ivLogo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shared setup for scan-like modes: the torch state is restored, other layouts hidden, the
     * scan overlay set to layoutVisibility and the title set.
     */
    private void resetSameLayout(int layoutVisibility, String title) {
        setTorchState();
        textRecogComponent.setLayoutGone();
        garbageComponent.setGarbageVisible(View.GONE);
        scanComponent.setScanlayoutVisibility(layoutVisibility);
        photoLayout.setVisibility(View.GONE);
        tvCityBtn.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        ivOpenPhotoBtn.setVisibility(View.VISIBLE);
        imgFindSupport.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        llBackHome.setVisibility(View.VISIBLE);
        tvScanType.setText(title);
    }

    /**
     * Shows the torch button with its text only when the torch is on. An off torch leaves the
     * visibility to the brightness check.
     */
    private void setTorchState() {
        if (ivTorch.isChecked()) {
            ivTorch.setVisibility(View.VISIBLE);
            setTorchText();
        }
    }

    private void startLocation() {
        Intent intent = new Intent(CameraActivity.this, ArFindActivity.class);
        intent.putExtra("is_from_ar_scan", true);
        startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_ARFIND_PAGE);
    }

    /**
     * Runs when the no-result sheet hides. Scan mode resumes scanning. Identify resumes the
     * preview unless it is held, shows its overlay and removes the ring highlight.
     */
    private void closeNoProductSheet() {
        mengCeng.setVisibility(View.GONE);
        isInquirying = false;
        switch (localFunction) {
            case SCAN:
                unFocusFrame();
                scanComponent.setScanlayoutVisibility(View.VISIBLE);
                break;
            case NORMAL:
                if (!isKeepProcessFrame) {
                    unFocusFrame();
                }
                // dealType returns to NORMALEXEXUTION on every close in NORMAL.
                dealType = NORMALEXEXUTION;
                photoLayout.setVisibility(View.VISIBLE);
                viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
                if (!isKeepProcessFrame) {
                    resetPhotoUI();
                } else{
                    hideLoadingProductViews();
                }
                removeRingViewSelected();
                break;
            default:
                break;
        }
    }

    private void processMenu(int menuType) {
        // 4 and 5 are BottomSheetBehavior.STATE_COLLAPSED and STATE_HIDDEN. A menu that is down
        // restores the mode's UI and resumes the camera. Any other state (dragging, settling or
        // expanded) hides the mode's UI and pauses the camera.
        if (menuType == 4 || menuType == 5) {
            if (localFunction == MyFunction.NORMAL || localFunction == MyFunction.FUN || localFunction == MyFunction.TRANSLATE
                    || localFunction == MyFunction.ARFIND) {
                setFirstMenuVisible(View.VISIBLE);
            }
            if (localFunction == MyFunction.NORMAL) {
                viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
            } else if (localFunction == MyFunction.ARSCAN) {
                showArScanLayout(View.VISIBLE);
            }
            isKeepProcessFrame = false;
            unFocusFrame();
            if (localFunction == MyFunction.ARSCAN) {
                bottomView.setBackgroundColor(getResources().getColor(R.color.white95));
            } else {
                bottomView.setBackgroundColor(getResources().getColor(R.color.white80));
            }
            mHeadView.setVisibility(View.GONE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
            setFirstMenuVisible(View.INVISIBLE);
            bottomView.setBackgroundColor(getResources().getColor(R.color.white95));
            if (localFunction == MyFunction.NORMAL) {
                viewMLObjectRecognisingView.setVisibility(View.GONE);
            } else if (localFunction == MyFunction.ARSCAN) {
                showArScanLayout(View.GONE);
            }
            isKeepProcessFrame = true;
            focusFrame();
        }
    }

    /**
     * Handles the scan card reaching the hidden state. A deliberate close resumes the camera and
     * restores the 308 dp height, going back to the scan overlay or to the identify buttons.
     * Otherwise the card collapses to the 90 dp peek.
     */
    private void processScanNewState(@NonNull View bottomSheet, int newState) {
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            if (isNormalCardCloseState) {
                isInquirying = false;
                unFocusFrame();
                scanComponent.setCardHeight(NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
                if (localFunction == MyFunction.SCAN) {
                    mengCeng.setVisibility(View.GONE);
                    bottomSheet.setVisibility(View.GONE);
                    normalCardBottom.setVisibility(View.GONE);
                    scanComponent.setScanlayoutVisibility(View.VISIBLE);
                } else {
                    setFirstMenuVisible(View.VISIBLE);
                    ivPhoneBtn.setVisibility(View.VISIBLE);
                    ivIdentifySelectPic.setVisibility(View.VISIBLE);
                    if (localFunction == MyFunction.NORMAL) {
                        viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                scanComponent.setCardHeight(NOMAL_CARD_SHOW_PEEKHIGHT_MIN);
                scanComponent.setCardState(BottomSheetBehavior.STATE_COLLAPSED);
                normalCardBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the result sheet reaching the hidden state. A deliberate close resets the identify
     * screen when the preview is not held and restores the 308 dp peek. Otherwise the sheet
     * collapses back to 90 dp, unless its peek is still 308 + 1 dp, the value
     * initBottomCommonTabBehavior sets, in which case it stays hidden.
     */
    private void processHiddenState(int newState, BottomSheetBehavior behavior) {
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            if (isNormalCardCloseState) {
                if (!isKeepProcessFrame) {
                    resetPhotoUI();
                    unFocusFrame();
                }
                normalCardBottom.setVisibility(View.GONE);
                behavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL);
            } else {
                if (behavior.getPeekHeight() == NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL + 1) {
                    return;
                }
                behavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_MIN);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                normalCardBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A scan rule that is not supported returns the identify mode to its live preview.
     */
    private void noSupportRule() {
        if (localFunction == MyFunction.NORMAL) {
            mCamera2Fragment.startResume();
            resetPhotoUI();
        }
    }

    /**
     * Converts the current frame into rgbBytes. imageConverter is only set by the frame entry
     * points, so this needs at least one accepted frame.
     */
    protected int[] getRgbBytes() {
        imageConverter.run();
        return rgbBytes;
    }

    @Override
    public void onPreviewFrame(final byte[] bytes, Camera camera) {
        // Camera1 frames reach the pipeline through setNV21Bytes, not through this callback.
        LogUtil.d("onPreviewFrame");
    }

    /**
     * NV21 counterpart of onImageAvailable. The converter reads the whole NV21 array, while only
     * its Y plane is copied into yuvBytes[0].
     */
    public void onCompatibleImageAvailable() {
        LogUtil.e("previewWidth : " + previewWidth + ", " + previewHeight + ", isProcessFrame: " + isProcessingFrame);
        if (previewWidth == 0 || previewHeight == 0 || mRawNV21Bytes == null) {
            return;
        }

        if (rgbBytes == null) {
            rgbBytes = new int[previewWidth * previewHeight];
        }
        if (isProcessingFrame) {
            return;
        }
        isProcessingFrame = true;
        // For NV21 the row stride equals the width, so previewWidth is passed for both.
        TempDeleteParmas.setValue(previewWidth, previewHeight, previewWidth);
        imageConverter = () -> ImageUtil.convertYUV420SPToARGB8888(mRawNV21Bytes, previewWidth,
                previewHeight, rgbBytes);
        // Releasing an NV21 frame only clears the gate, since there is no Image to close.
        postInferenceCallback = () -> isProcessingFrame = false;

        copyCam1DataToYUVBytes();
        setLocalProgress(null);

    }

    /**
     * Copies the Y plane, the first previewWidth * previewHeight bytes. For example a 640 x 480
     * preview copies 307200 bytes, while the NV21 frame holds 460800 with the interleaved chroma
     * after it.
     */
    private void copyCam1DataToYUVBytes() {
        if (yuvBytes[0] == null) {
            yuvBytes[0] = new byte[previewWidth * previewHeight];
        }
        System.arraycopy(mRawNV21Bytes, 0, yuvBytes[0], 0, previewWidth * previewHeight);
    }

    /**
     * Camera2 entry point. acquireLatestImage returns the newest frame. A frame that arrives while
     * another is processed is closed at once so the reader can reuse its buffer.
     */
    @Override
    public void onImageAvailable(final ImageReader reader) {
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        if (rgbBytes == null) {
            rgbBytes = new int[previewWidth * previewHeight];
        }
        try {
            final Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            if (isProcessingFrame) {
                image.close();
                return;
            }
            isProcessingFrame = true;
            Trace.beginSection("imageAvailable");
            final Image.Plane[] planes = image.getPlanes();
            // Copies the planes into yuvBytes. The strides are kept for the converter, which runs
            // later.
            BytesUtil.fillBytes(planes, yuvBytes);
            yRowStride = planes[0].getRowStride();
            final int uvRowStride = planes[1].getRowStride();
            final int uvPixelStride = planes[1].getPixelStride();

            imageConverter =
                    () -> ImageUtil.convertYUV420ToARGB8888(
                            yuvBytes[0],
                            yuvBytes[1],
                            yuvBytes[2],
                            previewWidth,
                            previewHeight,
                            yRowStride,
                            uvRowStride,
                            uvPixelStride,
                            rgbBytes);
            // The accepted Image stays open until this runs, so readyForNextImage must be called
            // for each accepted frame.
            postInferenceCallback = () -> {
                image.close();
                isProcessingFrame = false;
            };
            TempDeleteParmas.setValue(previewWidth, previewHeight, yRowStride);
            setLocalProgress(image);
        } catch (final Exception e) {
            // After a failure the gate is opened again so the next frame is accepted.
            LogUtil.d("endSection", e);
            isProcessingFrame = false;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Routes one accepted frame. Outside scan mode, a zoomed camera is first reset to level 0 and
     * the frame dropped. The frame bytes are taken from the NV21 array or from the Image, the
     * brightness check is throttled, and the mode's handler takes over; modes without a case
     * release the frame.
     */
    private void setLocalProgress(Image image) {
        if (localFunction != MyFunction.SCAN) {
            if (mCamera2Fragment.mZoomLevel != 0) {
                mCamera2Fragment.setZoom(0);
                readyForNextImage();
                return;
            }
        }
        try {
            // A closed Image throws IllegalStateException here, and the frame is then released.
            bytes = image == null ? mRawNV21Bytes : ImageUtil.getDataFromImage(image, true);
        } catch (IllegalStateException e) {
            readyForNextImage();
            return;
        }
        processLight();
        switch (localFunction) {
            case GARBAGE:
                dealWaste();
                break;
            case SCAN:
                dealScan();
                break;
            case NORMAL:
                dealNormal(image);
                break;
            case ARSCAN:
                dealArScan(image);
                // AR scan and game release the frame right after handing it over. The other
                // handlers release it themselves, some only after background work.
                readyForNextImage();
                break;
            case TRANSLATE:
                dealTextIdentify();
                break;
            case GAME:
                dealToGame(image);
                readyForNextImage();
                break;
            default:
                readyForNextImage();
                break;
        }
    }

    /**
     * Submits the frame to the face analyzer. Camera2 frames pass the planes and the Image size,
     * NV21 frames the preview size.
     */
    protected void dealToGame(Image image) {
        LogUtil.e("Current func: deal in game.");
        if (image != null) {
            MLKitFaceManager.getInstance().submitFrameBytesForRecognise(
                    bytes,
                    yuvBytes,
                    image.getWidth(),
                    image.getHeight(),
                    3
            );
        } else {
            MLKitFaceManager.getInstance().submitFrameForRecognise(
                    bytes,
                    previewWidth,
                    previewHeight,
                    17
            );
        }
    }

    /**
     * Runs only in stage 0. Each frame is also checked for a code on the executor. With no focus
     * and no capture pending, the analyzers stop and the frame is released.
     */
    private void dealNormal(Image image) {
        if (dealType != NORMALEXEXUTION) {
            return;
        }
        scanCodeInNormal();
        if (!focused && !capturing) {
            stopMLKit();
            readyForNextImage();
            return;
        }
        normalProgress(image);
    }

    private void dealArScan(Image image) {
        // When isLocalIdentify is true the fragment gets the Image and the Y plane. Otherwise it
        // gets the frame bytes with the Camera1 preview size or the Image size.
        if (isLocalIdentify) {
            arScanFragment.handleCameraDataFromActivity(image, yuvBytes[0]);
        } else {
            if (image == null) {
                arScanFragment.handle2DimageIdentify(bytes, camera1PreviewSize.width, camera1PreviewSize.height);
            } else {
                arScanFragment.handle2DimageIdentify(bytes, image.getWidth(), image.getHeight());
            }
        }
    }

    /**
     * On a capture request a bitmap of the frame is built on the executor, the camera pauses and
     * the crop view is shown on the UI thread. A null bitmap cancels the request and releases the
     * frame. Without a request the frame is released at once.
     */
    private void dealTextIdentify() {
        LogUtil.e("capturing = " + capturing);
        if (translateCapturing) {
            translateCapturing = false;
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    completeBitmap = getBitmapFromRgbBytes();
                    if (completeBitmap == null) {
                        LogUtil.e("completeBitmap is null");
                        textRecogComponent.setTakePhoto(false);
                        readyForNextImage();
                        return;
                    }
                    focusFrame();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textRecogComponent.showCropView(completeBitmap);
                        }
                    });
                }
            });
        } else {
            readyForNextImage();
        }
    }

    /**
     * Looks for a code in the preview on the executor. The stage and mode are checked again on
     * that thread, since either may have changed after posting. A hit sets stage 3, holds the
     * preview, stops the AR scan thread and sends message 1 so the main thread draws the code.
     */
    private void scanCodeInNormal() {
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (NORMALEXEXUTION != dealType || localFunction != MyFunction.NORMAL) {
                    return;
                }
                try {
                    completeBitmap = getBitmapFromRgbBytes();
                } catch (Exception e) {
                    return;
                }
                if (CameraActivity.this.hasScanCode(completeBitmap, false)) {
                    dealType = 3;
                    isKeepProcessFrame = true;
                    ARScanSingleThread.getInstance().shutDown();
                    Message message = new Message();
                    message.what = 1;
                    mainHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Scans only while no card is showing; otherwise the frame is released.
     */
    private void dealScan() {
        if (!isCardShowing()) {
            BaseSingleThreadExecutor.getInstance().execute(processScanRunnable);
        } else {
            readyForNextImage();
        }
    }

    /**
     * Refreshes the garbage cache state, then hands focused frames to the subclass's processImage
     * and releases the rest.
     */
    private void dealWaste() {
        garbageComponent.checkCacheData();
        if (focused) {
            processImage();
        } else {
            readyForNextImage();
        }
    }

    /**
     * A pending capture takes the still-photo path. Otherwise the frame goes to the stream
     * detector and is released here only while no other screen has been opened (isIntent 0).
     */
    private void normalProgress(Image image) {
        if (capturing) {
            capturing = false;
            processPhotoNormal();
        } else {
            if (image == null) {
                MLKitStreamManager.getInstance().submitFrameForRecognise(
                        mRawNV21Bytes,
                        TempDeleteParmas.getWidth(),
                        TempDeleteParmas.getHeight(),
                        17
                );
            } else {
                MLKitStreamManager.getInstance().submitFrameForRecognise(image, 1);
            }
            if (isIntent == 0) {
                readyForNextImage();
            }
        }
    }

    /**
     * Returns null until a frame has allocated rgbBytes. Otherwise it converts the current frame,
     * copies it into an ARGB_4444 bitmap of the preview size and turns it by 90 degrees.
     */
    private Bitmap getBitmapFromRgbBytes() {
        if (rgbBytes == null) {
            return null;
        }
        getRgbBytes();
        Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(rgbBytes, 0, previewWidth, 0, 0, previewWidth, previewHeight);
        return BitmapUtil.adjustPhotoRotation(bitmap, 90);
    }

    /**
     * Throttles the brightness check to one every waitScanTime (750 ms) and runs it on the
     * inference thread. For example, after a check at 0 ms the next one comes with the first frame
     * after 750 ms. With no handler, between onPause and onResume, nothing runs. The lambda reads
     * the bytes field when it runs.
     */
    private void processLight() {
        if (handler == null) {
            return;
        }
        if (System.currentTimeMillis() - lastRecordTime > waitScanTime) {
            lastRecordTime = System.currentTimeMillis();
            handler.post(() -> processLight(bytes));
        }
    }

    /**
     * Builds a bitmap of the frame on the executor and hands it to the scan component. A
     * conversion error releases the frame so scanning goes on.
     */
    private void processScan() {
        try {
            Bitmap rawBitmap = getBitmapFromRgbBytes();
            scanComponent.computeCodeType(rawBitmap);
        } catch (NullPointerException | ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            LogUtil.e(e.getMessage());
            readyForNextImage();
        }
    }

    //----------------------------end 视觉api使用  -----------------------------

    private void searchShopping(final String intentSn, final String real) {
        // Shopping inquiry for the image. Its id is kept so cancelClick can drop the answer, and
        // the send time feeds the duration event. On failure, when no common page is listed, the
        // general failure path runs; otherwise only the shopping page shows no data.
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, real, intentSn, "8", "", new HttpRequestCallback<InquiryResponse>() {
            @Override
            public void onSuccess(InquiryResponse result, Object extra) {
                setSearchShoppingSuccess(result, intentSn, real);
                HiAnalyticToolsManager.getInstance().uploadEvent("1024");
            }

            @Override
            public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                super.onFailure(resultCode, resultDesc, errorResult);
                if (!fragments.contains(bottomCommonFragment)) {
                    searchFail();
                } else {
                    bottomShoppingFragment.noData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                LogUtil.e(ex.getMessage());
                if (!fragments.contains(bottomCommonFragment)) {
                    searchFail();
                } else {
                    bottomShoppingFragment.noData();
                }
            }
        });
        HiAnalyticToolsManager.getInstance().uploadEvent("1002");
    }

    /**
     * Inquiry with the category code for the 0 type. With no results it falls back to a search by
     * photo under the same id.
     */
    private void searchPeople(final String intentSn, final String real) {
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, real, intentSn, "8", "100210121003",
                new HttpRequestCallback<InquiryResponse>() {
                    @Override
                    public void onSuccess(InquiryResponse result, Object extra) {
                        setSearchPeopleSuccess(result, intentSn, real);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                        super.onFailure(resultCode, resultDesc, errorResult);
                        searchFail();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LogUtil.e(ex.getMessage());
                        searchFail();
                    }
                });
    }

    /**
     * searchAnimal, searchCar and searchArt share searchBottomCommon and differ only in the
     * category code.
     */
    private void searchAnimal(final String intentSn, final String real) {
        searchBottomCommon(intentSn, "100210121002", real);
    }

    private void searchCar(final String intentSn, final String real) {
        searchBottomCommon(intentSn, "101110021001", real);
    }

    private void searchArt(final String intentSn, final String real) {
        searchBottomCommon(intentSn, "100210121007", real);
    }

    /**
     * Category inquiry that fills the common page. Failures go to searchFail, and an empty answer
     * falls back to a search by photo.
     */
    private void searchBottomCommon(final String intentSn, String categoryCode, final String real) {
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, real, intentSn, "8", categoryCode,
                new HttpRequestCallback<InquiryResponse>() {
                    @Override
                    public void onSuccess(InquiryResponse result, Object extra) {
                        setSearchBottomCommonSuccess(result, intentSn, real);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                        super.onFailure(resultCode, resultDesc, errorResult);
                        searchFail();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LogUtil.e(ex.getMessage());
                        searchFail();
                    }
                });
    }

    /**
     * Search by photo; the callers pass the Base64 image data as imageName. Its answer is the last
     * step of the fallback chain, so an empty one ends in searchFail.
     */
    private void searchByPhoto(final String intentSn, final String imageName) {
        requestIdList.add(intentSn);
        hagRequestTime = System.currentTimeMillis();
        PublicManager.inquiry(this, imageName, intentSn, "8", "100210121001",
                new HttpRequestCallback<InquiryResponse>() {
                    @Override
                    public void onSuccess(InquiryResponse result, Object extra) {
                        setSearchByPhotoResult(result, intentSn);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc, InquiryResponse errorResult) {
                        super.onFailure(resultCode, resultDesc, errorResult);
                        searchFail();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LogUtil.e(ex.getMessage());
                        searchFail();
                    }
                });
    }

    private void setSearchShoppingSuccess(InquiryResponse result, String intentSn, String real) {
        List<InquiryResultIntent> resultIntents = result.getResultIntents();
        // Drops answers for canceled ids, or when the mode is no longer identify. With no results
        // and no common page listed, page 0 becomes the common page and a search by photo follows
        // under the same id.
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (localFunction != MyFunction.NORMAL) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            DebugHelper.addDebugData(sbLabel, "", "拍照购无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            if (!fragments.contains(bottomCommonFragment)) {
                tvTabFirst.setText(getString(R.string.layout_bottom_art_tab_name_none));
                fragments.remove(0);
                fragments.add(0, bottomCommonFragment);
                searchPagerAdapter.updateData(fragments);
                searchByPhoto(intentSn, real);
            } else {
                bottomShoppingFragment.noData();
            }
        } else {
            DebugHelper.addDebugData(sbLabel, "", "拍照购有结果");
            removeTimeOut();
            scanComponent.getShoppingData(result, products);
            setShoppingResult();
            setHiAnalyticSuccess(result, resultIntents);
            showDebugData();
        }
    }

    private void setSearchPeopleSuccess(InquiryResponse result, String intentSn, String real) {
        // Shows the people result in the common page, records the item name and uploads the
        // cropped image. With no result it falls back to a search by photo.
        List<InquiryResultIntent> resultIntents = getInquiryResultIntents(result);
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            LogUtil.e("-------people failed-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索人物百科无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            searchByPhoto(intentSn, real);
        } else {
            LogUtil.e("-------people success-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索人物百科有结果");
            modelRecInfo = mClassifyType + ";" + possibility;
            inquiryTagInfo = getItemName(resultIntents);
            DebugHelper.addDebugData(sbLabel, "", inquiryTagInfo);
            removeTimeOut();
            setSearchBottomCommonResult(resultIntents);
            setHiAnalyticSuccess(result, resultIntents);
            uploadSmallBitmap(uploadBitmap);
            showDebugData();
        }
    }

    /**
     * Name of the first item of the first command of the first ability of the first intent. The
     * callers check noneSearchResult first.
     */
    private String getItemName(List<InquiryResultIntent> resultIntents) {
        InquiryAbilityReply abilityReply = resultIntents.get(0).getAbilities().get(0);
        InquiryResultCommand resultCommand = abilityReply.getCommands().get(0);
        ContentDef contentDef = resultCommand.getBody().getTemplateContent().getItems().get(0);
        return contentDef.getName();
    }

    /**
     * Same flow as setSearchPeopleSuccess for the category inquiries.
     */
    private void setSearchBottomCommonSuccess(InquiryResponse result, String intentSn, String real) {
        List<InquiryResultIntent> resultIntents = getInquiryResultIntents(result);
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            LogUtil.e("-------bottom common failed-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索多卡片无结果");
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
            searchByPhoto(intentSn, real);
        } else {
            LogUtil.e("-------bottom common success-------");
            DebugHelper.addDebugData(sbLabel, "", "搜索多卡片有结果");
            modelRecInfo = mClassifyType + ";" + possibility;
            inquiryTagInfo = getItemName(resultIntents);
            DebugHelper.addDebugData(sbLabel, "", inquiryTagInfo);
            removeTimeOut();
            setSearchBottomCommonResult(resultIntents);
            setHiAnalyticSuccess(result, resultIntents);
            uploadSmallBitmap(uploadBitmap);
            showDebugData();
        }
    }

    private void setSearchByPhotoResult(InquiryResponse result, String intentSn) {
        List<InquiryResultIntent> resultIntents = getInquiryResultIntents(result);
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSn)) {
            removeTimeOut();
            return;
        }
        if (noneSearchResult(resultIntents)) {
            DebugHelper.addDebugData(sbLabel, "", "以图搜图无结果");
            searchFail();
            showDebugData();
        } else {
            DebugHelper.addDebugData(sbLabel, "", "以图搜图有结果");
            // -1 in modelRecInfo marks a result found by photo search. Type 106 is changed to 109
            // before the card is built.
            modelRecInfo = "-1" + ";" + possibility;
            inquiryTagInfo = getItemName(resultIntents);
            DebugHelper.addDebugData(sbLabel, "", inquiryTagInfo);
            removeTimeOut();
            if (mClassifyType == 106) {
                mClassifyType = 109;
            }
            setSearchBottomCommonResult(resultIntents);
            setHiAnalyticSuccess(result, resultIntents);
            uploadSmallBitmap(uploadBitmap);
            showDebugData();
        }
    }

    /**
     * Whole seconds since the request, for example 2750 ms gives 2.
     */
    private void setHiAnalyticSuccess(InquiryResponse result, List<InquiryResultIntent> resultIntents) {
        int requestTime = (int) (System.currentTimeMillis() - hagRequestTime);
        int xSecond = (requestTime / 1000);
        HiAnalyticToolsManager.getInstance().setHAGEvent(this.getApplicationContext(),
                "1200",
                resultIntents.get(0).getAbilities().get(0).getAbilityId(),
                String.valueOf(xSecond),
                result.getCode());
    }

    /**
     * Still-photo path from takePictureClick. The frame is converted first. A paused screen,
     * missing pixels or a stage other than 0 end it there. A code in the picture is drawn on the
     * main thread; otherwise the camera pauses, the executors stop and object detection starts on
     * the frame through MLKitManager.initMLKitObject.
     */
    private void processPhotoNormal() {
        getRgbBytes();
        if (isPaused) {
            return;
        }
        if (rgbBytes == null) {
            return;
        }
        if (dealType != NORMALEXEXUTION) {
            return;
        }
        saveCompleteBitmap();
        if (hasScanCode(completeBitmap, true)) {
            // The stage is checked again because the decode can take a while and the preview code
            // scan may have changed it.
            if (dealType != NORMALEXEXUTION) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    drawScanPosition(false);
                }
            });
        } else {
            focusFrame();
            shutDown();
            MLKitManager.getInstance().initMLKitObject(completeBitmap);
        }
    }

    /**
     * Decodes codes in the bitmap and keeps the array and the first code for drawScanPosition and
     * dealScanData. Only a first code with non-empty text counts. A NullPointerException from the
     * decoder counts as no code.
     */
    private boolean hasScanCode(Bitmap bitmap, boolean photoMode) {
        try {
            qrResultData = ScanUtil.decodeWithBitmap(this, bitmap,
                    new HmsScanAnalyzerOptions.Creator()
                            .setPhotoMode(photoMode)
                            .create());
        } catch (NullPointerException e) {
            LogUtil.e("ScanUtil.decodeWithBitmap :" + e.getMessage());
            return false;
        }
        if (qrResultData == null) {
            return false;
        }
        if (qrResultData.length > 0 && !TextUtils.isEmpty(qrResultData[0].getOriginalValue())) {
            hmsScan = qrResultData[0];
            return true;
        } else {
            return false;
        }
    }

    /**
     * isMoved is true for picked images. In scan mode only those are drawn. A code without exactly
     * four corner points skips the drawing and goes straight to dealScanData. Otherwise the
     * preview pauses and the code's ring is drawn and selected.
     */
    private void drawScanPosition(boolean isMoved) {
        if (localFunction == MyFunction.SCAN && !isMoved) {
            return;
        }
        Point[] cornerPoints = hmsScan.getCornerPoints();
        if (localFunction == MyFunction.SCAN || localFunction == MyFunction.NORMAL) {
            if (cornerPoints == null || cornerPoints.length != 4) {
                isRecogeFinished = true;
                dealScanData();
                return;
            }
            focusFrame();
            ivPhoneBtn.setVisibility(View.GONE);
            ivIdentifySelectPic.setVisibility(View.GONE);
            viewMLObjectRecognisingView.setVisibility(View.GONE);
            splitView.setVisibility(View.VISIBLE);
            splitView.clearALLView();
            splitView.addScanData(hmsScan, isMoved);
            splitView.setDefaultRingView(0);
            dealScanData();
        }
    }

    /**
     * Shows a picked image scaled to the screen width. For example a 1080 px wide screen and a 540
     * x 720 image give scaleX 2.0 and a split view 1440 px high. A null image reports an error and
     * cancels, except in scan mode, where the caller reports it.
     */
    private Bitmap getBitmapFromGallery(Bitmap bitmap) {
        if (null == bitmap) {
            if (localFunction == MyFunction.SCAN) {
                return null;
            }
            mainHandler.post(() -> {
                ToastUtil.showToastCenter(CameraActivity.this, R.string.activity_camera_select_pic_error);
                cancelClick(false);
            });
            viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
            return null;
        }
        splitView.setVisibility(View.VISIBLE);
        splitView.clearALLView();
        //根据宽高比放大
        double scaleX = (double) SysUtil.getScreenWidth(this) / bitmap.getWidth();
        RelativeLayout.LayoutParams spLayoutParams = (RelativeLayout.LayoutParams) splitView.getLayoutParams();
        spLayoutParams.height = (int) (bitmap.getHeight() * scaleX);
        splitView.setLayoutParams(spLayoutParams);
        splitView.setScale(scaleX);
        displayPictureParent.setVisibility(View.VISIBLE);
        displayPicture.setImageBitmap(bitmap);
        return bitmap;
    }

    private void hideDebugImage(View view) {
        ivDebug.setVisibility(View.GONE);
    }

    /**
     * Entry point for the inquiries of one selection. It keeps the bitmap for the later upload,
     * encodes it as Base64, starts the timeout and the loading views, then sends the inquiries. An
     * empty encoding reports an error on the UI thread and cancels.
     */
    private void searchByClassifyType(Bitmap bitmap) {
        ivDebug.setVisibility(View.GONE);
        tvDebug.setVisibility(View.GONE);
        uploadBitmap = bitmap;
        String base = BitmapUtil.bitmap2Base64(bitmap);
        if (TextUtils.isEmpty(base)) {
            //编码结果为空时，在主线程提示并取消
            runOnUiThread(() -> {
                ToastUtil.showToastCenter(CameraActivity.this, R.string.activity_camera_select_pic_error);
                cancelClick(false);
            });
            return;
        }
        initTimeOutTips();
        showLoadingProductViews();
        searchCommonIdentify(base);
        LogUtil.e("searchByClassifyType real length:" + base.length());
    }

    /**
     * Sends the inquiries for mClassifyType, only in stage 2. Types with two requests give each
     * one a fresh id from initRequestId, so their answers arrive separately. -1 searches by photo,
     * and any other type, -2 included, sends only the shopping search.
     */
    private void searchCommonIdentify(String realImageData) {
        if (dealType != OBJECTJUDGESUCCESS) {
            return;
        }
        LogUtil.e("searchCommonIdentify : " + mClassifyType);
        String photoName;
        switch (mClassifyType) {
            case 103:
                HiAnalyticToolsManager.getInstance().uploadEvent("1100");
                commonItem = new ContentDef();
                searchShopping(initRequestId("flowers"), realImageData);
                searchByPhoto(initRequestId("flowers"), realImageData);
                break;
            case 0:
                HiAnalyticToolsManager.getInstance().uploadEvent("1104");
                searchPeople(initRequestId("people"), realImageData);
                break;
            case 106:
                HiAnalyticToolsManager.getInstance().uploadEvent("1108");
                commonItem = new ContentDef();
                searchShopping(initRequestId("automobile"), realImageData);
                searchCar(initRequestId("automobile"), realImageData);
                break;
            case 104:
                HiAnalyticToolsManager.getInstance().uploadEvent("1105");
                commonItem = new ContentDef();
                searchShopping(initRequestId("pet"), realImageData);
                searchAnimal(initRequestId("pet"), realImageData);
                break;
            case 105:
                HiAnalyticToolsManager.getInstance().uploadEvent("1106");
                searchByPhoto(initRequestId("buildings"), realImageData);
                break;
            case 1:
                HiAnalyticToolsManager.getInstance().uploadEvent("1116");
                commonItem = new ContentDef();
                searchShopping(initRequestId("food"), realImageData);
                searchByPhoto(initRequestId("food"), realImageData);
                break;
            case 109:
                HiAnalyticToolsManager.getInstance().uploadEvent("1115");
                commonItem = new ContentDef();
                searchShopping(initRequestId("art"), realImageData);
                searchArt(initRequestId("art"), realImageData);
                break;
            case -1:
                photoName = initRequestId("photo");
                searchByPhoto(photoName, realImageData);
                break;
            default:
                photoName = initRequestId("shopping");
                //兜底逻辑，只进行购物搜索
                searchShopping(photoName, realImageData);
                break;
        }
    }

    private String initRequestId(String intention) {
        return CameraCommonManager.initRequestId(intention);
    }

    /**
     * 根据识别类型添加底部fragment
     */
    public void addFragment() {
        // Picks the tab layout for mClassifyType: layout 1 has the common page plus shopping, 2
        // the common page only and 3 shopping only. For example 106 gives the car title with a
        // shopping second tab, and -2 gives shopping only.
        switch (mClassifyType) {
            case 103:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case 0:
                addFragmentByType(getString(R.string.normal_service4), 2);
                break;
            case 106:
                addFragmentByType(getString(R.string.layout_bottom_car_tab_car), 1);
                break;
            case 104:
                addFragmentByType(getString(R.string.normal_service2), 1);
                break;
            case 105:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 2);
                break;
            case 1:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case 109:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 1);
                break;
            case -1:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_name_none), 2);
                break;
            default:
                addFragmentByType(getString(R.string.layout_bottom_art_tab_shopping), 3);
                break;
        }
    }

    /**
     * Appends pages to fragments, which dealNormalAndWaste has cleared, and styles the first tab
     * as selected. The adapter itself is updated later by displayGarbageFragment or
     * dealNormalAndWaste.
     */
    private void addFragmentByType(String title, int type) {
        switch (type) {
            case 3:
                fragments.add(bottomShoppingFragment);
                break;
            case 2:
                fragments.add(bottomCommonFragment);
                break;
            case 1:
                fragments.add(bottomCommonFragment);
                fragments.add(bottomShoppingFragment);
                tvTabSecond.setVisibility(View.VISIBLE);
                tvTabSecond.setText(R.string.layout_bottom_art_tab_shopping);
                break;
            default:
                LogUtil.e("addFragment run in default");
                break;
        }
        tvTabFirst.setText(title);
        tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black60);
        CompatibleUtil.setTextViewColor(tvTabThree, R.color.black60);
        tabBgThree.setVisibility(View.GONE);
        tabBgSecond.setVisibility(View.GONE);
    }

    /**
     * 优购结果展示
     */
    private void setShoppingResult() {
        // Shows the products, or the no-result sheet when the list is empty.
        if (products.size() > 0) {
            dealLogicProducts();
        } else {
            showNoProducts();
        }
    }

    /**
     * With no common page listed (shopping only), the sheet is opened from here; otherwise the
     * common answer opens it. The shopping page is filled in either case.
     */
    private void dealLogicProducts() {
        if (localFunction != MyFunction.NORMAL) {
            return;
        }
        if (isBottomMenuUp()) {
            clearRingView();
            return;
        }
        if (!fragments.contains(bottomCommonFragment)) {
            hideNetError();
            hideLoadingProductViews();
            hideIcons();
            initBottomCommonTabBehavior();
        }
        bottomShoppingFragment.setProducts(products);
        picViewPager.setCurrentItem(0);
    }

    /**
     * True while the menu sheet is expanded, dragging or settling.
     */
    private boolean isBottomMenuUp() {
        return mBottomMenuBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED
                && mBottomMenuBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * True when the scan card, the result sheet or the no-result sheet is not hidden.
     */
    private boolean isCardShowing() {
        return scanComponent.getCardState() != BottomSheetBehavior.STATE_HIDDEN
                || picBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
                || noneSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * Returns null in scan, AR scan and garbage modes, for empty answers and for canceled ids
     * (after releasing the frame). noneSearchResult treats each of these as no result.
     */
    private List<InquiryResultIntent> getInquiryResultIntents(InquiryResponse inquiryResponse) {
        if (localFunction == MyFunction.SCAN || localFunction == MyFunction.ARSCAN
                || localFunction == MyFunction.GARBAGE) {
            return null;
        }
        List<InquiryResultIntent> resultIntents = inquiryResponse.getResultIntents();
        if (resultIntents == null || resultIntents.isEmpty()) {
            return null;
        }

        String intentSN = resultIntents.get(0).getIntentSN();
        if (CameraCommonManager.isCanceledRequest(requestIdList, intentSN)) {
            readyForNextImage();
            return null;
        }
        return resultIntents;
    }

    /**
     * True for null, an empty list, or a first intent that reports no result.
     */
    private boolean noneSearchResult(List<InquiryResultIntent> resultIntents) {
        return resultIntents == null || resultIntents.size() <= 0 || resultIntents.get(0).noResult();
    }

    private void setSearchBottomCommonResult(List<InquiryResultIntent> resultIntents) {
        // The first item becomes commonItem even when the card is then dropped because the photo
        // was canceled.
        if (isBottomMenuUp()) {
            clearRingView();
            return;
        }
        //common数据
        InquiryAbilityReply ability = (InquiryAbilityReply) resultIntents.get(0).getAbilities().get(0);
        InquiryResultCommand command = (InquiryResultCommand) ability.getCommands().get(0);
        commonItem = (ContentDef) command.getBody().getTemplateContent().getItems().get(0);
        if (photoCanceled) {
            readyForNextImage();
            return;
        }
        hideLoadingProductViews();
        hideIcons();
        initBottomCommonTabUI();
        initBottomCommonTabBehavior();
    }

    /**
     * 请求超时提示
     */
    private void initTimeOutTips() {
        //重置时间为0
        currentCallBackTime = 0;
        //启动超时判断
        mHandler.postDelayed(showTimeOutTips, DELAY_MILLIS);
    }

    /**
     * Only stops the pending tick. currentCallBackTime is reset by the next initTimeOutTips.
     */
    private void removeTimeOut() {
        //停止超时判断
        mHandler.removeCallbacks(showTimeOutTips);

    }
    /**
     * Replaces any card with the no-result sheet over the dim layer. Garbage mode and a canceled
     * photo skip it, and a canceled photo only releases the frame.
     */
    private void showNoProducts() {
        if (localFunction == MyFunction.GARBAGE) {
            return;
        }
        if (photoCanceled) {
            readyForNextImage();
            return;
        }
        hideCards();
        hideLoadingProductViews();
        hideIcons();
        scanComponent.setScanlayoutVisibility(View.GONE);
        mengCeng.setVisibility(View.VISIBLE);
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (localFunction == MyFunction.SCAN) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1032");
        } else {
            HiAnalyticToolsManager.getInstance().uploadEvent("1026");
        }
    }

    /**
     * Fills the common page through BottomCommonTabManager. Type 106 uses the car layout. Other
     * types pass whether the first tab has the car title, then page 0 is selected.
     */
    private void initBottomCommonTabUI() {
        BottomCommonTabManager bottomCommonTabManager = new BottomCommonTabManager
                (this, bottomCommonFragment, mClassifyType, commonItem);
        boolean isMultiPoints;
        switch (mClassifyType) {
            case 106:
                bottomCommonTabManager.setupCarsUI();
                break;
            default:
                isMultiPoints = getString(R.string.layout_bottom_car_tab_car).equals(tvTabFirst.getText());
                bottomCommonTabManager.setupCommonUI(mClassifyType, isMultiPoints);
        }
        initCurrentPage(0);
    }

    /**
     * Resets all three tabs to the unselected look, then marks the tab at index current. Values
     * outside 0 to 2 leave every tab unselected but are still passed to the pager.
     */
    private void initCurrentPage(int current) {
        CompatibleUtil.setTextViewColor(tvTabFirst, R.color.black60);
        tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black60);
        tvTabSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        CompatibleUtil.setTextViewColor(tvTabThree, R.color.black60);
        tvTabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeUnCheck);
        tabBgFirst.setVisibility(View.GONE);
        tabBgSecond.setVisibility(View.GONE);
        tabBgThree.setVisibility(View.GONE);
        if (current == 0) {
            CompatibleUtil.setTextViewColor(tvTabFirst, R.color.black);
            tabBgFirst.setVisibility(View.VISIBLE);
            tvTabFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        if (current == 1) {
            CompatibleUtil.setTextViewColor(tvTabSecond, R.color.black);
            tabBgSecond.setVisibility(View.VISIBLE);
            tvTabSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        if (current == 2) {
            CompatibleUtil.setTextViewColor(tvTabThree, R.color.black);
            tabBgThree.setVisibility(View.VISIBLE);
            tvTabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeCheck);
        }
        picViewPager.setCurrentItem(current);
    }

    /**
     * Opens the result sheet once per selection and only in identify mode. The peek of 308 + 1 dp
     * marks the newly opened sheet for processHiddenState.
     */
    private void initBottomCommonTabBehavior() {
        if (localFunction != MyFunction.NORMAL) {
            return;
        }
        if (!showCommonCard) {
            return;
        }
        showCommonCard = false;
        isNormalCardCloseState = false;
        setFirstMenuVisible(View.GONE);
        ivPhoneBtn.setVisibility(View.GONE);
        ivIdentifySelectPic.setVisibility(View.GONE);
        picLinearLayout.setVisibility(View.VISIBLE);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        picBottomSheetBehavior.setPeekHeight(NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL + 1);
        normalCardBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the inference thread. The torch UI is changed through mainHandler, and a finishing
     * activity skips it.
     */
    private void processLight(byte[] data) {
        boolean isTooDark = BytesUtil.calcIsPreviewTooDark(data, previewWidth, previewHeight,
                darkList, darkIndex, darkValue);
        darkIndex++;
        if (isFinishing()){
            return;
        }
        if (isTooDark) {
            showTorch();
        } else {
            hideTorch();
        }
    }

    @Override
    public void onStart() {
        LogUtil.d("onStart " + this);
        super.onStart();
        // A return from the QuWan screen attaches the AR scan fragment again, since startQuwan
        // removed it.
        if (isIntent == 3) {
            initArScanFragment();
        }
    }

    /**
     * Releases the held frame unless a dialog keeps it, turns the torch off, restores the mode
     * state and starts a new inference thread for the brightness checks. A return from the picker
     * in identify mode stops holding the preview. isIntent is reset last because onResumeActivity
     * still reads it.
     */
    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        if (!isDialog) {
            readyForNextImage();
        }
        ivTorch.setChecked(false);
        isPaused = false;
        onResumeActivity();
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        HiAnalyticToolsManager.getInstance().onResume(this, "02");
        if (isIntent == 2 && localFunction == MyFunction.NORMAL) {
            isKeepProcessFrame = false;
        }
        isIntent = 0;
    }

    private void onResumeActivity() {
        // An ARFIND state left with no dialog open returns to the mode before it.
        if (localFunction == MyFunction.ARFIND && !isShowDialog) {
            localFunction = lastFunction;
        }
        if (localFunction == MyFunction.GARBAGE) {
            isCityChanged = garbageComponent.garbageOnResume();
            //垃圾分类界面隐藏时重新启动
            if (garbageComponent.isHidden()) {
                restartGarbage();
            }
        } else if (localFunction == MyFunction.NORMAL) {
            onResumeNormal();
        } else if (localFunction == MyFunction.ARSCAN) {
            // An AR scan fragment that was destroyed while the screen was away is restarted after
            // 500 ms.
            if (arScanFragment.isDestroy) {
                mainHandler.postDelayed(() -> startArScan(), 500);
            }
        } else if (localFunction == MyFunction.SCAN && isIntent == 0) {
            // A scan that still shows its dialog or a card keeps its state.
            if (scanComponent.isShowDialog()) {
                return;
            }
            int state = scanComponent.getCardState();
            if (state != BottomSheetBehavior.STATE_HIDDEN) {
                return;
            }
            onResumeScan();
        } else if (localFunction == MyFunction.TRANSLATE) {
            onResumeTranslate();
        } else if (localFunction == MyFunction.FUN) {
            onResumeEntertain();
        }
    }

    /**
     * A return from the picker keeps the picked image. Any other return goes back to the live
     * preview.
     */
    private void onResumeTranslate() {
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
            isKeepProcessFrame = false;
        }
        if (isPicture) {
            isPicture = false;
        } else {
            textRecogComponent.backToPreview();
        }
    }

    private void onResumeEntertain() {
        clearRingView();
        unFocusFrame();
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
        }
        entertainComponent.entertainResume();
    }

    /**
     * The overlay animation always restarts. When the preview is held, the picker was open or a
     * dialog shows, the screen stays as it is; otherwise it resets to the live preview.
     */
    private void onResumeNormal() {
        viewMLObjectRecognisingView.startObjectRecogAnim();
        if (isKeepProcessFrame || isIntent == 2 || isShowDialog) {
            return;
        }
        clearRingView();
        unFocusFrame();
        resetPhotoUI();
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
        }
    }

    /**
     * Clears the rings and the picked picture, shows the scan overlay and resumes the camera.
     */
    private void onResumeScan() {
        isPicture = false;
        isKeepProcessFrame = false;
        defaultRingView = null;
        splitView.clearALLView();
        displayPictureParent.setVisibility(View.GONE);
        scanComponent.setRecognisingView(0);
        unFocusFrame();
        if (mCamera2Fragment != null) {
            mCamera2Fragment.setRestartCamera(false);
        }
    }

    /**
     * Stops identify work, ends the inference thread, records the time spent and stops the
     * analyzers. quitSafely lets already-due messages finish, and join blocks the main thread
     * until the thread has ended.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("onPause");
        if (localFunction == MyFunction.NORMAL) {
            isPaused = true;
            viewMLObjectRecognisingView.stopObjectRecogAnim();
            shutDown();
        }
        handlerThread.quitSafely();
        setEventTime();
        try {
            handlerThread.join();
            handlerThread = null;
            handler = null;
        } catch (InterruptedException e) {
            LogUtil.e("Exception!" + e.getMessage());
        }

        stopMLKit();

        HiAnalyticToolsManager.getInstance().onPause(this, "02");
    }

    /**
     * The cast applies to the difference before the division, so 4500 ms gives 4 s. Under one
     * second nothing is uploaded, but startTime still moves forward.
     */
    private void setEventTime() {
        long endTime = System.currentTimeMillis();
        int duration = (int) (endTime - startTime) / 1000;
        startTime = endTime;
        if (duration < 1) {
            return;
        }
        switch (localFunction) {
            case NORMAL:
                HiAnalyticToolsManager.getInstance().uploadEventTime("1020", duration);
                break;
            case GARBAGE:
                HiAnalyticToolsManager.getInstance().uploadEventTime("1016", duration);
                break;
            default:
                HiAnalyticToolsManager.getInstance().uploadEventTime("1017", duration);
                return;
        }
    }

    /**
     * Unregisters the receiver from onCreate, drops queued messages on both handlers and recycles
     * the kept bitmaps.
     */
    @Override
    public void onDestroy() {
        LogUtil.i("onDestroy()");
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
        garbageComponent.stopGarbageAnim();
        mainHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        CommonUtil.recycleBitmap(completeBitmap);
        CommonUtil.recycleBitmap(uploadBitmap);
        CommonUtil.recycleBitmap(rgbFrameBitmap);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is handled as the camera request: granting starts the mode, and refusing offers
        // the help page and then finishes. Codes 3 and 4 are the location requests from startWaste
        // and requestGPSPermission. Other codes go to EasyPermissions.
        if (requestCode == 1) {
            if (PermissionUtil.hasCameraPermission(this)) {
                startFunction();
            } else {
                DialogUtil.getInstance().showNoPermissionAndSetDialog(this,
                        getResources().getString(R.string.dialog_no_gps_permission_title_camera), () -> {
                            toHelpActivity(3);
                            finish();
                        }, null);
            }
        } else if (requestCode == 3 || requestCode == 4) {
            locationPermissionResult(requestCode);
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    private void toHelpActivity(int type) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, ActReqCode.ACT_REQ_CODE_HELP_PAGE);
    }

    /**
     * With location granted, the city is fetched and checked on the main thread, and code 4
     * continues the ARFIND flow. Otherwise a dialog about the missing permission is shown.
     */
    private void locationPermissionResult(int requestCode) {
        isShowDialog = false;
        if (PermissionUtil.hasGpsPermission(this)) {
            getLocation(() -> mHandler.post(() -> garbageComponent.checkCity()));
            if (requestCode == 4) {
                poiClickCheck();
            }
        } else {
            startActivity(DialogActivity.newIntent(this, getResources()
                    .getString(R.string.dialog_no_gps_permission_title_gps)));
        }
    }

    /**
     * Asks the location service for the current city. The callback receives the result.
     */
    private void getLocation(OnLocationCallBack back) {
        ((LocationService) ServiceManager.getService("com.huawei.huaweilens.service.LocationService", this))
                .getLocalCity(this, back);
    }

    private void requestGPSPermission() {
        // Below API 23 nothing is requested, since runtime permissions start there.
        if (Build.VERSION.SDK_INT >= 23) {
            isShowDialog = true;
            PermissionUtil.requestLocationPermission(this, 4);
        }
    }

    /**
     * Sets up member variables related to camera.
     */
    protected void setFragment() {
        // Resets the frame buffers for the new mode. An existing camera fragment is reused,
        // restarted when it is closed or not previewing, and attached again. Otherwise a new one
        // is made for the API level, a camera is chosen, and the AR scan fragment is attached.
        yuvBytes = new byte[3][];
        rgbBytes = null;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (null != mCamera2Fragment) {
            if (mCamera2Fragment.isCameraClosed || !mCamera2Fragment.mIsPreviewStarted) {
                mCamera2Fragment.startResume();
            }
            // Zoom is only available for the scan function
            setCameraScale();
            initCameraFragment();
            return;
        }
        LogUtil.e("setFragment() TEST. HashCode: " + hashCode());
        // API 23 and newer use Camera3ConnectionFragment, older versions
        // Camera1ConnectionFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCamera2Fragment =
                    Camera3ConnectionFragment.newInstance(
                            new Camera3ConnectionCallback(this),
                            this, getLayoutId(), getDesiredPreviewFrameSize());
            setCameraScale();
        } else {
            mCamera2Fragment =
                    Camera1ConnectionFragment.newInstance(
                            new AbstractCameraConnectionCallback(this),
                            this, getLayoutId(), getDesiredPreviewFrameSize());
        }
        String cameraId = mCamera2Fragment.chooseCamera();
        mCamera2Fragment.setCamera(cameraId);
        initCameraFragment();
        initArScanFragment();
    }

    /**
     * Pinch zoom is turned on only for the scan mode.
     */
    private void setCameraScale() {
        if(localFunction == MyFunction.SCAN){
            mCamera2Fragment.setScaleAvailable(true);
        } else {
            mCamera2Fragment.setScaleAvailable(false);
        }
    }

    /**
     * commitAllowingStateLoss lets the swap go through even after the state was saved. The mode's
     * public UI is set once the transaction has committed.
     */
    private void initCameraFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mCamera2Fragment)
                .runOnCommit(() -> {
                    // Only these MyFunction ordinals show the public UI once the camera is attached
                    switch (localFunction.ordinal()) {
                        case 0:
                        case 1:
                        case 3:
                        case 5:
                        case 6:
                            AlphaAnimationUtil.alphaAnimationFadeOut(layoutArScanIn);
                            setPublicUi(localFunction);

                            readyForNextImage();
                            break;
                        default:
                            break;
                    }
                })
                .commitAllowingStateLoss();
    }

    @Override
    public void switchToFront() {
            mCamera2Fragment.switchToFrontCamera();
    }

    @Override
    public void switchToBack() {
            mCamera2Fragment.switchToBackCamera();
    }

    /**
     * Sets up member variables related to AR SCan Fragment.
     */
    private void initArScanFragment() {
        // 8 is the value of View.GONE, passed on to showArScanLayout, so the AR scan layout starts
        // hidden.
        setArScanFragment(8);
    }

    /**
     * Attaches the AR scan fragment. After the commit it applies arScanType as the layout
     * visibility and sets the mode's UI.
     */
    private void setArScanFragment(int arScanType) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_for_arscan, arScanFragment)
                .runOnCommit(() -> {
                    showArScanLayout(arScanType);
                    setPublicUi(localFunction);
                })
                .commit();
    }

    private void removeArScanFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(arScanFragment)
                .commit();
    }

    /**
     * Releases the current frame and does nothing before the first accepted frame. For NV21 frames
     * it only clears the gate, so a second call is harmless.
     */
    protected void readyForNextImage() {
        if (postInferenceCallback != null) {
            postInferenceCallback.run();
        }
    }

    public void hideIcons() {
        setFirstMenuVisible(View.GONE);
    }

    /**
     * Ends the timeout and ignores the failure while a card is showing. It records whether the
     * network was up before showing the error dialog.
     */
    private void searchFail() {
        removeTimeOut();
        if (isCardShowing()) {
            return;
        }
        if (photoCanceled) {
            readyForNextImage();
        }
        if (SysUtil.isNetAvailable()) {
            garbageComponent.setCacheStatus(CacheStatus.UNKNOW);
        } else {
            garbageComponent.setCacheStatus(CacheStatus.NET_ERROR);
        }
        showNetError(R.string.net_error_and_wait);
        HiAnalyticToolsManager.getInstance().uploadEvent("1038");
    }

    /**
     * Shows at most one error dialog, guarded by isShowDialog. While the garbage component reports
     * NET_ERROR, the layout's own title text is kept instead of id. With the menu up it only
     * clears the rings.
     */
    protected void showNetError(int id) {
        if (isBottomMenuUp()) {
            clearRingView();
            return;
        }
        if (!isShowDialog) {
            hideCards();
            isShowDialog = true;

            View noNetView = getLayoutInflater().inflate(R.layout.layout_no_net_sheet, null);
            TextView tv = (TextView) noNetView.findViewById(R.id.dialog_title);
            if (garbageComponent.cacheStatus() != CacheStatus.NET_ERROR) {
                tv.setText(id);
            }
            TextView tvNoNetBtn = (TextView) noNetView.findViewById(R.id.tv_nonet_btn);
            builder = new MyDialog(this, 0, 0, noNetView, R.style.DialogTheme, Gravity.BOTTOM);
            builder.setCancelable(false);
            builder.show();
            tvNoNetBtn.setOnClickListener(v -> {
                isKeepProcessFrame = false;
                hideNetError();
            });
        }
    }

    /**
     * Closes the error dialog, clears the rings and the picked picture and runs the no-result
     * close path to resume the mode.
     */
    private void hideNetError() {
        if (isShowDialog) {
            builder.dismiss();
            isShowDialog = false;
            if (splitView.getRingViewSize() > 0) {
                clearRingView();
            }
            splitView.clearALLView();
            garbageComponent.checkCacheData();
            closeNoProductSheet();
            displayPictureParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setUseNNAPI(isChecked);
    }

    /**
     * Runs the location checks in order: permission, GPS, then the ARFIND screen. A fast repeat
     * tap or an open dialog stops it.
     */
    private void poiClick() {
        if (SysUtil.isFastClick() || isShowDialog) {
            return;
        }
        if (!PermissionUtil.hasGpsPermission(this)) {
            requestGPSPermission();
        } else if (!((LocationService) ServiceManager.getService(
                "com.huawei.huaweilens.service.LocationService", this)).isGpsAvailable(this)) {
            isShowDialog = true;
            DialogUtil.getInstance().showNoGPSDialog(this, () -> {
                isShowDialog = false;
                back2lastPage();
            }, () -> isShowDialog = false);
        } else {
            startLocation();
        }
    }

    /**
     * Cancels a capture. isTakePhoto true marks a user cancel: photoCanceled is set in identify
     * mode and the ring highlight removed. Pending ids are cleared so late answers are dropped.
     * When no label callback has arrived, the preview hold ends and the camera resumes.
     */
    private void cancelClick(boolean isTakePhoto) {
        if (localFunction == MyFunction.NORMAL) {
            photoCanceled = isTakePhoto;
        }
        if (isTakePhoto) {
            HiAnalyticToolsManager.getInstance().uploadEvent("1023");
            removeRingViewSelected();
        }
        requestIdList.clear();
        hideCards();
        if (callLabelerCount == 0) {
            isKeepProcessFrame = false;
        }
        removeTimeOut();
        resetPhotoUI();
        if (!isKeepProcessFrame) {
            unFocusFrame();
            clearRingView();
        }
    }

    /**
     * In identify mode it flags the next frame for capture with no category and hides the buttons
     * and prompts. In translate mode it only sets the flag.
     */
    private void takePictureClick() {
        photoCanceled = false;
        if (localFunction == MyFunction.NORMAL) {
            mClassifyType = -2;
            capturing = true;
            barTitle.setVisibility(View.GONE);
            viewMLObjectRecognisingView.setVisibility(View.GONE);
            ivPhoneBtn.setVisibility(View.GONE);
            ivIdentifySelectPic.setVisibility(View.GONE);

            setFirstMenuVisible(View.GONE);
            tvPhotoGuide.setVisibility(View.GONE);
            HiAnalyticToolsManager.getInstance().setPhotoEvent("1021", "502");
        } else if (localFunction == MyFunction.TRANSLATE) {
            capturing = true;
        }
    }

    /**
     * Refused below 5 percent battery, as reported by SysUtil.getBatteryLevel. Otherwise it flips
     * the torch and updates its text.
     */
    private void torchClick() {
        if (!PermissionUtil.hasCameraPermission(this)) {
            return;
        }
        if (SysUtil.getBatteryLevel(this) < 5) {
            ToastUtil.showToast(this, R.string.show_torch_low_power);
            return;
        }

        ivTorch.setChecked(!ivTorch.isChecked());
        setTorchText();
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "403");
        switchTorch();
    }

    private void setTorchText() {
        if (ivTorch.isChecked()) {
            ivTorch.setText(R.string.light_on_new);
        } else {
            ivTorch.setText(R.string.light_off_new);
        }
    }

    /**
     * Opens the picker only when no card, inquiry or capture stage is active. Setting the gate
     * stops frame processing while the picker is open, and identify moves to stage 4 until
     * onActivityResult resets it.
     */
    private void photoClick() {
        if (localFunction == MyFunction.TRANSLATE && !SysUtil.isNetAvailable()) {
            ToastUtil.showToast(this, getString(R.string.net_error_now));
            return;
        }
        if (photoCanClick() || isInquirying || dealType != NORMALEXEXUTION) {
            return;
        }
        if (localFunction == MyFunction.NORMAL) {
            dealType = FINISHPICJUDGE;
        }
        isProcessingFrame = true;
        scanComponent.setCardState(BottomSheetBehavior.STATE_HIDDEN);
        noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        normalCardBottom.setVisibility(View.GONE);
        chooseImages();
    }

    /**
     * Returns true when any of the three sheets is not hidden. Callers treat true as a reason to
     * ignore the click.
     */
    private boolean photoCanClick() {
        if (scanComponent.getCardState() != BottomSheetBehavior.STATE_HIDDEN) {
            return true;
        }
        for (BottomSheetBehavior bottomSheetBehavior : new BottomSheetBehavior[] {noneSheetBehavior,
                picBottomSheetBehavior}) {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no cities loaded yet it loads the config; otherwise it opens city selection.
     */
    private void cityClick() {
        if (CacheManager.getInstance().cityList.isEmpty()) {
            garbageComponent.loadConfig(CONFIG_CITY);
        } else {
            garbageComponent.startSettingCity();
        }
    }

    private void stopMLKit() {
        MLKitStreamManager.getInstance().stop();
        MLKitManager.getInstance().stop();
    }

    /**
     * Attaches the camera and then the AR scan fragment with its layout visible (0 is
     * View.VISIBLE).
     */
    private void startArScan() {
        setFragment();
        arScanFragment.isIdentifyRequesting(false);
        setArScanFragment(0);
    }

    protected void startScan() {
        rgbBytes = null;
        garbageComponent.hideGarbageCard();
        setFragment();
    }

    /**
     * Checks the city, resets the recognition flags and starts the camera. Location is requested
     * with code 3 when missing.
     */
    private void startWaste() {
        garbageComponent.checkCity();
        bRecoged = false;
        isRecogeFinished = false;
        garbageComponent.startGarbageAnim();
        setFragment();
        if (!PermissionUtil.hasGpsPermission(this)) {
            PermissionUtil.requestLocationPermission(this, 3);
        }
    }

    /**
     * The fragment switches the torch. In garbage mode a lit torch hides its button in favour of
     * the loading view.
     */
    private void switchTorch() {
        if (null != mCamera2Fragment) {
            mCamera2Fragment.turnOnTorchNew(ivTorch.isChecked());
        }
        if (localFunction == MyFunction.GARBAGE) {
            if (ivTorch.isChecked()) {
                ivTorch.setVisibility(View.GONE);
                garbageComponent.setLoadingVisible(View.VISIBLE);
            }
        }
    }

    /**
     * Posted to the main thread because the check runs on the inference thread. In garbage mode
     * with a result shown, and in an AR scan result, the button stays as it is.
     */
    private void showTorch() {
        mainHandler.post(() -> {
            if (localFunction == MyFunction.GARBAGE) {
                if (ivTorch.isChecked()) {
                    ivTorch.setVisibility(View.GONE);
                    garbageComponent.setLoadingVisible(View.VISIBLE);
                } else {
                    if (isRecogeFinished) {
                        return;
                    }
                    ivTorch.setVisibility(View.VISIBLE);
                    setTorchText();
                    garbageComponent.setLoadingVisible(View.GONE);
                }
            } else {
                if (localFunction == MyFunction.ARSCAN && isEnterArScanResult) {
                    return;
                }
                setTorchText();
                ivTorch.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A lit torch only refreshes its text; an off torch hides its button.
     */
    private void hideTorch() {
        mainHandler.post(() -> {
            if (ivTorch.isChecked()) {
                setTorchText();
            } else {
                ivTorch.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the garbage progress and resumes the camera outside scan mode, unless the city
     * changed. The camera background is hidden 400 ms later in every mode.
     */
    public void showProgressBar() {
        garbageComponent.showProgressBar();
        if (localFunction != MyFunction.SCAN) {
            LogUtil.e("hideProgressBar  mCamera2Fragment.startResume();");
            if(isCityChanged == false){
                mCamera2Fragment.startResume();
            } else {
                clearStop();
                isCityChanged = false;
            }
        }

        mainHandler.postDelayed(() -> mCamera2Fragment.hideBg(), 400);
    }

    /**
     * Back closes, in order, the expanded menu sheet, then the expanded AR scan sheet (unless its
     * fragment handles back), and otherwise runs the mode's own back action.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i("onBackPressed");
        if (mBottomMenuBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if (localFunction == MyFunction.GAME) {
                setFirstMenuVisible(View.VISIBLE);
            }
            isKeepProcessFrame = false;
        } else if (mBottomArscanBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (mFgArScan.backEvent()) {
                return;
            }
            mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            isKeepProcessFrame = false;
        } else {
            backPressAction();
        }
    }

    /**
     * Back action of each mode. Garbage with a result hides its card, scan goes home, and
     * translate and fun leave the screen only when their component allows it.
     */
    private void backPressAction() {
        switch (localFunction) {
            case GARBAGE:
                if (isRecogeFinished) {
                    garbageComponent.onBottomHide(true);
                } else {
                    backToHomePage();
                }
                break;
            case SCAN:
                backToHomePage();
                break;
            case TRANSLATE:
                if (textRecogComponent.pressBackImage()) {
                    super.onBackPressed();
                }
                break;
            case NORMAL:
                normalBack();
                break;

            case ARSCAN:
                arScanBack();
                break;
            case GAME:
                backFromGamePage();
                break;
            case FUN:
                if (entertainComponent.onBackClick()) {
                    super.onBackPressed();
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * With rings on screen, back cancels any inquiry and returns to the live preview. Otherwise it
     * leaves the screen.
     */
    private void normalBack() {
        if (splitView.getRingViewSize() > 0) {
            if (isInquirying) {
                cancelClick(true);
            }
            unFocusFrame();
            clearRingView();
            resetPhotoUI();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the no-result view, then any AR content, and only after that returns to the tabs.
     */
    private void arScanBack() {
        if (findViewById(R.id.rl_activity_camera_no_result).getVisibility() == View.VISIBLE) {
            closeArScanNoResult(null);
            return;
        }
        if (arScanFragment.isShowAR()) {
            arScanFragment.onBackPressed();
            unFocusFrame();
            return;
        }
        hideBottomArscan();
        backToHomePage();
    }

    /**
     * Returns to the tab of lastFunction. Any mode other than FUN or TRANSLATE returns to identify
     * and restarts its overlay animation.
     */
    private void backToHomePage() {
        initHideAll();
        hideCards();
        setFirstMenuVisible(View.VISIBLE);
        int lastTab;
        if (lastFunction == MyFunction.FUN) {
            lastTab = R.id.rb_ar_fun;

        } else if (lastFunction == MyFunction.TRANSLATE) {
            lastTab = R.id.rb_translater;
        } else {
            lastTab = R.id.rb_identify;
            viewMLObjectRecognisingView.startObjectRecogAnim();
        }

        checkChange(lastTab);
    }

    /**
     * Leaves game mode: the game is deactivated, the face analyzer stopped, and the fun tab
     * entered.
     */
    public void backFromGamePage() {
        if (localFunction == MyFunction.FUN) {
            return;
        }
        gameComponent.inactivate();
        MLKitFaceManager.getInstance().stopFaceAnalyzerThread();

        setFirstMenuVisible(View.VISIBLE);
        toEntertain();
    }

    public void stopFaceAnalyzerThread() {
        MLKitFaceManager.getInstance().stopFaceAnalyzerThread();
    }

    public void createFaceAnalyzer() {
        MLKitFaceManager.getInstance().setFaceAnalyzer(mGameName);
    }

    public void startFaceAnalyzerThread() {
        MLKitFaceManager.getInstance().startFaceAnalyzerThread();
    }

    private void showMoreMenu() {
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mRlBottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * request upload info, then upload the image
     *
     * @param localPath filename + filePath
     * @param scene     scene
     */
    public void requestInfo(final String localPath, final String scene) {
        // Requests upload info only when BaseUtils.isInChina and the Wi-Fi check are both true. On
        // success the image id is kept, the inquiry feedback is sent when a tag is known, and the
        // file is uploaded or cached. On failure the local file is deleted.
        if (!BaseUtils.isInChina() || (!SysUtil.isUsingWifiNetwork(this))) {
            return;
        }

        PublicManager.getUploadInfo(PropertiesUtil.getValue("UPLOAD_NEW_URL"),
                scene, localPath, new HttpRequestCallback<UploadResult>() {

                    @Override
                    public void onSuccess(UploadResult result, Object responseInterfaceTag) {
                        imgUniqueFlag = result.getImgUniqueFlag();
                        LogUtil.e("uploadInquiryResult:" + inquiryTagInfo);
                        if (!inquiryTagInfo.isEmpty()) {
                            uploadInquiryResult();
                        }
                        json(localPath, scene, result.getRequestData());
                    }

                    @Override
                    public void onFailure(String er, String msg, UploadResult responseInterfaceTag) {
                        LogUtil.e(" onFailure:" + msg);
                        FileUtil.deleteFile(localPath);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * Parses the request data into ImageInfo with Gson. On Wi-Fi the file is uploaded now and
     * deleted by the static callback on success; otherwise it is cached in uploadInfos under its
     * path.
     */
    private void json(String localPath, String scene, String requestData) {
        ImageInfo imageInfo = new Gson().fromJson(requestData, ImageInfo.class);
        final String filePath = localPath;
        if (SysUtil.isUsingWifiNetwork(this)) {

            PublicManager.uploadFileFromMap(filePath, scene, imageInfo, callback);
        } else {
            CacheManager.getInstance().uploadInfos.put(filePath, imageInfo);
        }
    }

    /**
     * upload data cache
     *
     * @param localPath img Path
     * @param scene     scene
     */
    public void uploadGarbageInfo(String localPath, String scene) {
        // Only in garbage or identify mode, and only when BaseUtils.isInChina is true. The scene
        // "airlens-normal" appends ",3" to the path. On Wi-Fi the info is sent only when an image
        // id exists; otherwise the data is cached.
        if (!BaseUtils.isInChina() || (localFunction != MyFunction.GARBAGE && localFunction != MyFunction.NORMAL)) {
            return;
        }
        if (imgUniqueFlag == null) {
            imgUniqueFlag = "";
        }
        modelRecInfo = SysUtil.getModelInfo(m_results);
        LogUtil.i(modelRecInfo);
        if ("airlens-normal".equals(scene)) {
            localPath += ",3";
        }
        if (SysUtil.isUsingWifiNetwork(this)) {
            if (!TextUtils.isEmpty(imgUniqueFlag)) {
                PublicManager.info(imgUniqueFlag, modelRecInfo, modelRecTypes, localPath, scene, null);
            }
        } else {
            PostRequestBody postRequestBody = new PostRequestBody(imgUniqueFlag, modelRecInfo, modelRecTypes,
                    localPath);
            CacheManager.getInstance().infos.put(filePath, postRequestBody);
        }
    }

    @SuppressLint("CheckResult")
    private void chooseImages() {
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")) {
            isIntent = 2;
            shutDown();
            SysUtil.openPicturePicker(this, ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE);
        } else {
            PermissionUtil.requestSDPermission(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult CameraActivity:" + requestCode);
        // A RESULT_OK from help, settings or the ARFIND page switches to AR scan. Any other result
        // resets the picker stage, routes translate and picker results, and continues ARFIND for
        // request 998 on API 23 and newer.
        if ((requestCode == ActReqCode.ACT_REQ_CODE_HELP_PAGE || requestCode == ActReqCode.ACT_REQ_CODE_SETTING_PAGE
                || requestCode == ActReqCode.ACT_REQ_CODE_ARFIND_PAGE) && resultCode == RESULT_OK) {
            hideCards();
            picLinearLayout.setVisibility(View.GONE);
            toArScan();
        } else {
            if (requestCode == ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE) {
                dealType = NORMALEXEXUTION;
            }
            if (requestCode == 998) {
                if (Build.VERSION.SDK_INT >= 23) {
                    poiClickCheck();
                }
            } else {
                translateFinish(requestCode, resultCode);
                if (data == null) {
                    // A picker closed without an image in identify mode, with a result still
                    // shown, clears isIntent.
                    if (localFunction == MyFunction.NORMAL && isRecogeFinished) {
                        isIntent = 0;
                    }
                    return;
                }
                if (resultCode == RESULT_OK && requestCode == ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE) {
                    chooseImageResult(data);

                }
            }
        }
    }

    private void translateFinish(int requestCode, int resultCode) {
        if (requestCode == TextRecogComponent.REQUEST_CODE_TRANSLATE) {
            // Only result code TRANSLATOR_FINISH counts as a finished translation. Every other
            // code reports false.
            if (resultCode == TRANSLATOR_FINISH) {
                textRecogComponent.translateFinish(true);
            } else {
                textRecogComponent.translateFinish(false);
            }
        }
    }

    /**
     * Routes a picked image by mode. AR scan passes the path to the fragment. Identify decodes and
     * shows it, then detects. Translate runs text detection. Other modes look for codes.
     */
    private void chooseImageResult(Intent data) {
        clearRingView();
        // String actual File path.
        final String localFilePath = FileUtil.getRealPathFromURI(this, data.getData());
        Bitmap bitmap;
        if (localFunction == MyFunction.ARSCAN) {
            if (isLocalIdentify) {
                arScanFragment.onSelectAPhotoFromGallery(localFilePath, mainHandler);
            } else {
                arScanFragment.onSelectPhotoFromGallery2D(localFilePath);

            }
        } else if (localFunction == MyFunction.NORMAL) {
            completeBitmap = BitmapUtil.getImage(localFilePath);
            completeBitmap = getBitmapFromGallery(completeBitmap);
            normalFromGallery();
        } else if (localFunction == MyFunction.TRANSLATE) {
            isPicture = true;
            textRecogComponent.detectFromPicture(localFilePath, mainHandler);
        } else {
            bitmap = ImageUtil.loadBitmapFromPath(localFilePath);
            bitmap = getBitmapFromGallery(bitmap);
            scanFromGallery(bitmap);
        }
    }

    /**
     * Marks an inquiry as running. A missing image or one with no code resets the scan and shows a
     * toast; a code is drawn with the preview held.
     */
    private void scanFromGallery(Bitmap bitmap) {
        hideCards();
        isInquirying = true;
        if (bitmap == null) {
            removeTimeOut();
            initScanStatus(R.string.not_find_scancode);
            return;
        }
        if (hasScanCode(bitmap, true)) {
            isKeepProcessFrame = true;
            drawScanPosition(true);
        } else {
            removeTimeOut();
            initScanStatus(R.string.not_find_scancode);
        }
    }

    /**
     * Holds the preview for the picked image. A code is drawn; otherwise object detection starts
     * on the whole picture, with isPicture passed on to the rings.
     */
    private void normalFromGallery() {
        ivPhoneBtn.setVisibility(View.GONE);
        ivIdentifySelectPic.setVisibility(View.GONE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);

        isKeepProcessFrame = true;
        if (hasScanCode(completeBitmap, true)) {
            drawScanPosition(true);
        } else {
            isPicture = true;

            HiAnalyticToolsManager.getInstance().uploadEvent("1022");
            focusFrame();
            MLKitManager.getInstance().initMLKitObject(completeBitmap);

        }
    }

    /**
     * show loading layout when waiting for network response.
     */
    private void showLoadingProductViews() {
        // runOnUiThread lets callers on any thread use it. Marks the inquiry as running and swaps
        // the buttons for the loading views.
        runOnUiThread(() -> {
            isInquirying = true;
            tvLoadingProduct.setText(R.string.normal_service14);
            ivPhoneCancelBtn.setVisibility(View.VISIBLE);
            tvLoadingProduct.setVisibility(View.VISIBLE);
            ivLoadingProduct.setVisibility(View.VISIBLE);
            ivPhoneBtn.setVisibility(View.GONE);
            ivIdentifySelectPic.setVisibility(View.GONE);
            setFirstMenuVisible(View.GONE);
            tvPhotoGuide.setVisibility(View.GONE);

        });
    }

    /**
     * get the popped up QR code original content
     */
    private void dealScanData() {
        // Uses the result of the last hasScanCode. Frames stay blocked while the result is
        // handled. QR codes ask for a rule with "002", and other code types start a shopping
        // search.
        final HmsScan scanResult = qrResultData[0];
        isProcessingFrame = true;
        final String originalValue = scanResult.getOriginalValue();
        final int scanType = scanResult.getScanType();
        if (scanType == HmsScan.QRCODE_SCAN_TYPE) {
            isInquirying = false;
            scanComponent.requestRule(originalValue, scanType, "002");
        } else {
            scanComponent.scanShopping(originalValue, initRequestId("scanCode"));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 2 opens the picker and code 5 goes to the game component.
        if (requestCode == 2) {
            SysUtil.openPicturePicker(this, ActReqCode.ACT_REQ_CODE_CHOOSE_IMAGE);
        }
        if (requestCode == 5) {
            gameComponent.onPermissionsGranted(requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 2) {
            startActivity(DialogActivity.newIntent(CameraActivity.this,
                    getResources().getString(R.string.dialog_no_permission_title_save)));
        }
        if (requestCode == 5) {
            gameComponent.onPermissionsDenied(requestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open sheet, in the order scan card, no-result sheet, result sheet,
        // and consumes the key. Otherwise the default handling, and so onBackPressed, takes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isNormalCardCloseState = true;
            //1.closing ScanCompoent
            if (scanComponent.getCardState() != BottomSheetBehavior.STATE_HIDDEN) {
                scanComponent.setCardState(BottomSheetBehavior.STATE_HIDDEN);
                clearRingView();
                return true;
            }
            //2.closing the none sheet
            if (noneSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                clearRingView();
                noneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                return true;
            }
            //3.closing the picture sheet
            if (picBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                clearRingView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clearStop() {
        if (mCamera2Fragment != null) {
            // Clears the camera fragment's stop flag; showProgressBar uses this instead of
            // startResume after a city change.
            mCamera2Fragment.setStop(false);
        }
    }

    /**
     * Turn off the flashlight and hide its button
     */
    public void goneIvTorch() {
        // Posted so it can be called from any thread.
        mainHandler.post(() -> {
            ivTorch.setChecked(false);
            ivTorch.setVisibility(View.GONE);
        });
    }

    private void initSpecicalUi() {
        // For phones with a small resolution, the torch button's bottom margin is increased
        DisplayMetrics metrics = SysUtil.getMetrics(this);
        // Example: a 1080 x 1920 screen passes this check, so the torch gets the dp_150 bottom
        // margin and the garbage loading view dp_118.
        if (metrics.heightPixels <= 1920) {
            Resources resources = getResources();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTorch.getLayoutParams();
            layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_150);
            ivTorch.setLayoutParams(layoutParams);
            garbageComponent.setLoadingLayoutParams(resources.getDimensionPixelOffset(R.dimen.dp_118));
        }

        // Example: 1440 x 2560 matches, and only the garbage loading view is moved.
        if (metrics.widthPixels == 1440 && metrics.heightPixels > 2100 && metrics.heightPixels < 2600) {
            Resources resources = getResources();
            garbageComponent.setLoadingLayoutParams(resources.getDimensionPixelOffset(R.dimen.dp_118));
        }
    }

    /**
     * Hides the AR scan, scan, photo and garbage layouts before a tab switch.
     */
    private void initHideAll() {
        showArScanLayout(View.GONE);
        scanComponent.setScanlayoutVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        garbageComponent.setGarbageVisible(View.GONE);
    }

    private void showArScanLayout(int visibility) {
        arScanFragment.showArScanLayout(visibility);
    }

    /**
     * Clears the top bar, the menu and the AR scan sheet while an AR scan result is shown.
     * outArScanResult restores them.
     */
    final void enterArScanResult() {
        goneIvTorch();
        AlphaAnimationUtil.alphaAnimationFadeOut(rightView);
        AlphaAnimationUtil.alphaAnimationFadeOut(ivLogo);
        AlphaAnimationUtil.alphaAnimationFadeOut(ivOpenPhotoBtn);
        setFirstMenuVisible(View.GONE);
        if (picLinearLayout != null) {
            picLinearLayout.setVisibility(View.GONE);
        }
        imgFindSupport.setVisibility(View.GONE);
        llBackHome.setVisibility(View.GONE);
        hideBottomArscan();
    }

    final void outArScanResult() {
        setPublicUi(localFunction);
        showBottomArscan();
    }

    /**
     * mark recognition as finished and pause the camera
     */
    final void focusFrame() {
        isRecogeFinished = true;
        pauseCamera();
    }

    /**
     * pause camera, pause power detection, disable flashlight.
     */
    protected void pauseCamera() {
        // Requires the camera fragment to exist. Stops power detection and turns off the torch as
        // well.
        mCamera2Fragment.stopPause();
        stopPowerDetect();
        goneIvTorch();
    }

    private void unFocusFrame() {
        // Resumes the camera and the frame flow. The stage goes back to 0, brightness detection
        // restarts except in fun and game, and the held frame is released.
        dealType = NORMALEXEXUTION;
        if (localFunction != MyFunction.FUN && localFunction != MyFunction.GAME) {
            startPowerDetect();
        }
        isRecogeFinished = false;
        if (mCamera2Fragment != null) {
            mCamera2Fragment.startResume();
        }

        readyForNextImage();
    }

    /**
     * Return to video scanning status, clear the display round table
     */
    public void clearRingView() {
        // Also resets the stability judge, so the next stable object is judged from scratch.
        isPicture = false;
        isRecogeFinished = false;
        isKeepProcessFrame = false;

        if (localFunction == MyFunction.NORMAL) {
            viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
        }
        defaultRingView = null;
        splitView.clearALLView();
        displayPictureParent.setVisibility(View.GONE);
        MLObjectStableJudge.getInstance().resetJudge();
    }

    private void removeRingViewSelected() {
        // Does nothing until a ring has been tapped.
        if (splitView == null || currentRingView == null) {
            return;
        }
        splitView.removeItemSelected(currentRingView);
    }

    /**
     * Waits 300 ms, then selects the default ring only if the user has not selected one.
     */
    private void setRingViewSelected() {
        if (splitView == null || defaultRingView == null) {
            return;
        }
        mainHandler.postDelayed(() -> {
            if (!splitView.isChildSelected()) {
                splitView.setItemSelected(defaultRingView);
            }
        }, 300);
    }

    private void initMLKitManager() {
        // Registers this screen's listeners on the ML kit singletons. They stay registered while
        // those singletons live.
        MLKitFaceManager.getInstance().setFaceAnalyzerTransactor(mFaceCallback);
        MLKitManager.getInstance().setOnMLKitObjectListener(mlKitObjectListener);
        MLKitManager.getInstance().setOnMLKitLabelerListener(mlKitLabelerListener);
        MLKitManager.getInstance().setOnObjectStableJudgeListener(mObjectStableJudgeListener);
    }

    /**
     * Starts the result stage for the detected objects. With no network it shows the error dialog.
     * A paused screen or existing rings stop here. An empty list searches with the whole frame;
     * otherwise the frame is uploaded and each object labelled.
     */
    private void setObjectsResult(List<MLObject> objects) {
        if (isShowDialog || objects == null) {
            return;
        }
        sbObject = new StringBuilder();
        DebugHelper.addDebugData(sbObject, "object个数：", objects.size());
        mClassifyType = -2;
        DebugHelper.addDebugData(sbObject, "初始化映射标签类型：", mClassifyType);
        initCallLabelerCount(objects);
        photoCanceled = false;
        dealType = OBJECTJUDGESUCCESS;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        if (!SysUtil.isNetAvailable()) {
            showNetError(R.string.net_error_now);
            return;
        }
        if (isPaused || splitView.getRingViewSize() > 0)
            return;
        if (objects.isEmpty()) {
            isKeepProcessFrame = true;
            dealNormalAndWaste(completeBitmap);
            return;
        }
        upLoadBitmap(objects);
        dealObjects(objects);
    }

    /**
     * Objects that already have a type get rings at 200 ms steps. The others are cropped and sent
     * to the labeler at 300 ms steps, continuing the same count. For example two typed and two
     * other objects are handled at 0 and 200 ms, then at 600 and 900 ms.
     */
    private void dealObjects(List<MLObject> objects) {
        if (isPaused || localFunction != MyFunction.NORMAL) {
            return;
        }
        isKeepProcessFrame = true;
        initCallLabelerCount(objects);
        List<MLObject> localLabelers = new ArrayList<>();
        long count = 0;
        for (final MLObject mlObject : objects) {
            DebugHelper.addDebugData(sbObject, "Object分割标签：", mlObject.getTypeIdentity());
            if (mlObject.getTypeIdentity() != 0 && mlObject.getTypePossibility() != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addRingViewItem(mlObject, MLKitManager.getInstance().setMLObject2Label(mlObject));
                    }
                }, 200 * count);
                count++;
            } else {
                localLabelers.add(mlObject);
            }
        }
        DebugHelper.addDebugData(sbObject, "", "");
        for (final MLObject object : localLabelers) {
            mainHandler.postDelayed(() -> {
                Bitmap bMap = BitmapUtil.imageCrop(completeBitmap, object.getBorder());
                if (bMap != null && localFunction == MyFunction.NORMAL) {
                    MLKitManager.getInstance().initMLKitLabeler(object, bMap);
                }
            }, 300 * (count++));
        }
    }

    /**
     * Runs on the executor. Saves the full frame and uploads it as the big photo.
     */
    private void uploadBigBitmap() {
        saveSplitedBigToLocal();
        uploadPhoto(true);
    }

    private void upLoadBitmap(List<MLObject> objects) {
        // 1.上传文件开启
        if (!BaseUtils.isInChina()) {
            return;
        }
        if (SettingInfo.getInstance().isCheckSecleted() && PermissionUtil.hasSDPermission(this)) {
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    uploadBigBitmap();
                }
            });
        }
    }

    /**
     * save the big picture to the local cache.
     */
    private void saveSplitedBigToLocal() {
        // Paths relative to FileUtil.CACHE_PATH; uploadPhoto joins them.
        mBigPhotoPath = "/big.jpg";
        mCompressBigPhotoPath = "/compressBig.jpg";
        ImageUtil.saveBitmap(CameraActivity.this, completeBitmap, mBigPhotoPath, null);
    }

    /**
     * upload photo
     *
     * @param isBigPhoto big or small photo
     */
    private void uploadPhoto(boolean isBigPhoto) {
        // Builds the upload name from the time and type. For example the time 12345 with the big
        // photo gives CACHE_PATH + "/12345big_normal_preview.jpg". The compressed file is copied
        // to that name, and the original and the compressed temp file are deleted.
        final String type = "normal_preview.jpg";
        String uploadPhotoType;
        if (isBigPhoto) {
            uploadPhotoType = "big_" + type;
        } else {
            uploadPhotoType = type;
        }
        String compressPhotoPath;
        if (isBigPhoto) {
            compressPhotoPath = mCompressBigPhotoPath;
        } else {
            compressPhotoPath = mCompressSmallPhotoPath;
        }

        String photoPath;
        if (isBigPhoto) {
            photoPath = mBigPhotoPath;
        } else {
            photoPath = mSmallPhotoPath;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String localPathUpload = FileUtil.CACHE_PATH + '/' + currentTimeMillis + uploadPhotoType;
        String prePath = FileUtil.CACHE_PATH;

        // A failed compression stops here, leaving the saved original in place.
        if (!BitmapUtil.compress(prePath + photoPath, prePath, null,
                100, photoPath, compressPhotoPath)) {
            LogUtil.e("compress photo error!");
            return;
        }

        joinGoodPlanUploadInfo(localPathUpload, prePath + compressPhotoPath);
        FileUtil.deleteFile(prePath + photoPath);
        FileUtil.deleteFile(prePath + compressPhotoPath);
    }

    /**
     * Saves the cropped bitmap on the executor and uploads it as the small photo. A null bitmap is
     * skipped.
     */
    private void uploadSmallBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mSmallPhotoPath = "/0photo.jpg";
                mCompressSmallPhotoPath = "/0compress.jpg";
                ImageUtil.saveBitmap(CameraActivity.this, bitmap, mSmallPhotoPath, null);
                uploadPhoto(false);
            }
        });
    }

    /**
     * A failed copy is only logged, and requestInfo still runs with the path.
     */
    private void joinGoodPlanUploadInfo(String mUserFeedbackImagePath, String mCompressUserFeedbackImagePath) {
        try {
            FileUtil.copy(new File(mCompressUserFeedbackImagePath), new File(mUserFeedbackImagePath));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        requestInfo(mUserFeedbackImagePath, "airlens-normal");
    }

    /**
     * get the preview picture
     */
    private void saveCompleteBitmap() {
        // rgbBytes must already hold the current frame, with at least previewWidth * previewHeight
        // pixels, so getRgbBytes has to run first. ARGB_4444 stores each pixel in 16 bits.
        // The frame is built in a local: the code scan on the worker thread also sets
        // completeBitmap, and turning that (already turned) bitmap again would turn it by 180.
        Bitmap frame = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_4444);
        frame.setPixels(rgbBytes, 0, previewWidth, 0, 0, previewWidth, previewHeight);
        completeBitmap = BitmapUtil.adjustPhotoRotation(frame, 90);
    }

    /**
     * Only the first stable judgement of a round moves stage 0 to 2. It captures the frame, pauses
     * the camera and sends message 1, handing the objects over through mlObjects.
     */
    private void objectJudgeSuccess(List<MLObject> mlObjects) {
        if (isShowDialog || isBottomMenuUp()) {
            return;
        }

        if (isPaused) {
            return;
        }
        if (dealType == NORMALEXEXUTION) {
            dealType = OBJECTJUDGESUCCESS;
            // Get RGB information
            getRgbBytes();
            // Store the current frame
            saveCompleteBitmap();
            focusFrame();
            this.mlObjects = mlObjects;
            // Do not identify by default
            mClassifyType = -2;
            // Hide the top image area
            if (localFunction == MyFunction.NORMAL) {
                setFirstMenuVisible(View.GONE);
                barTitle.setVisibility(View.GONE);
                ivPhoneBtn.setVisibility(View.GONE);
                ivIdentifySelectPic.setVisibility(View.GONE);
                tvPhotoGuide.setVisibility(View.GONE);
            }
            Message message = new Message();
            message.what = 1;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * When the last expected callback arrives and rings exist, the default ring is selected.
     */
    private void addCallLabelerCount() {
        callLabelerCount++;
        if (callLabelerCount == objectSize) {
            LogUtil.e("onActivityResult :addCallLabelerCount");

            if (splitView.getRingViewSize() > 0) {
                setRingViewSelected(); // Returning results from the labeler, check the ring view, default select
            }
        }
    }

    /**
     * With five objects, for example, rings come only from the first three callbacks, while each
     * callback still adds to the count.
     */
    private void addRingViewItem(MLObject object, MLImageClassification label) {
        if (isShowDialog) {
            return;
        }
        if (localFunction == MyFunction.NORMAL && callLabelerCount < 3) {
            // Create RingView pattern
            RingView item = splitView.addData(object, label, isPicture);
            // Select the recommended aperture
            if (item != null) {
                updateDefaultView(item);
            }
        }
        addCallLabelerCount();
    }

    /**
     * The first ring becomes the default; a later ring replaces it only when it lies closer to the
     * screen centre.
     */
    private void updateDefaultView(RingView splitviewItem) {
        if (defaultRingView == null) {
            defaultRingView = splitviewItem;
            return;
        }
        if (isNear2Center(splitviewItem)) {
            defaultRingView = splitviewItem;
        }
    }

    /**
     * The center of the new RINGVIEW lens is close to the center of the lens
     *
     * @param newRingView newRingView
     * @return true if it is closer than the default mirror, otherwise false
     */
    private boolean isNear2Center(RingView newRingView) {
        // Compares the centre distances of the two rings' rects; a tie keeps the current default.
        float newDistance = SysUtil.getPoints2CenterDistance(this,
                SysUtil.setRectToPointF(newRingView.getRect()));
        float defaultDistance = SysUtil.getPoints2CenterDistance(this,
                SysUtil.setRectToPointF(defaultRingView.getRect()));
        return newDistance < defaultDistance;
    }

    /**
     * Resets the callback count for a new capture of mlObjects.size() objects.
     */
    private void initCallLabelerCount(List<MLObject> mlObjects) {
        objectSize = mlObjects.size();
        callLabelerCount = 0;
    }

    /**
     * Starts the inquiry for a tapped ring. Feedback data is cleared and the preview held. The
     * label name is mapped to a classify type, and a missing name leaves -2. The ring's area is
     * cropped and searched.
     */
    private void clickSplitViewItem(RingView ringView) {
        if (ringView == null || isShowDialog) {
            return;
        }
        imgUniqueFlag = "";
        modelRecInfo = "";
        inquiryTagInfo = "";
        isKeepProcessFrame = true;
        currentRingView = ringView;
        cancelClick(false);
        if (null != picLinearLayout) {
            picLinearLayout.setVisibility(View.GONE);
        }
        mClassifyType = -2;
        Integer classType = -2;
        sbLabel = new StringBuilder();
        if (ringView.getMLKitLabel().getName() != null) {
            DebugHelper.addDebugData(sbLabel, "label分割标签：", ringView.getMLKitLabel()
                    .getName());
            possibility = "" + ringView.getMLKitLabel().getPossibility();
            classType = mlLabelerMap.get(ringView.getMLKitLabel()
                    .getName());
        }

        if (classType != null) {
            mClassifyType = classType;
        }
        DebugHelper.addDebugData(sbLabel, "label映射HAG标签类型：", mClassifyType);
        // Crops completeBitmap around the selected ring's rect, with CROP_BITMAP_MIN_LENGTH passed
        // as the minimum side length (as far as the picture allows).
        Bitmap bitmap = BitmapUtil.imageCropAndExpand(completeBitmap, currentRingView.getRect(),
                CROP_BITMAP_MIN_LENGTH);
        dealNormalAndWaste(bitmap);
    }

    /**
     * 处理普通识别和垃圾识别
     */
    private void dealNormalAndWaste(Bitmap bitmap) {
        // An open picker (stage 4) stops it. Rebuilds the tab list for the current type. Except
        // for types 105 and 0 the garbage classifier runs on the executor and updates the adapter;
        // for 105 and 0 the adapter is updated here.
        if (dealType == CameraActivity.FINISHPICJUDGE) {
            return;
        }
        fragments.clear();
        tabBgFirst.setVisibility(View.VISIBLE);
        tvTabSecond.setVisibility(View.GONE);
        tvTabThree.setVisibility(View.GONE);
        tabBgThree.setVisibility(View.GONE);
        addFragment();
        showCommonCard = true;
        if (mClassifyType != 105 && mClassifyType != 0) {
            BaseSingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dealWaste(bitmap);
                }
            });
        } else {
            searchPagerAdapter.updateData(fragments);
        }
        searchCutBitMap(bitmap);
    }

    /**
     * Search for truncations if there are truncations, or search for panoramas if not
     *
     * @param bitmap bitmap
     */
    private void searchCutBitMap(Bitmap bitmap) {
        // A null crop falls back to the whole frame.
        if (bitmap != null) {
            searchByClassifyType(bitmap);
        } else {
            searchByClassifyType(completeBitmap);
        }
    }

    /**
     * deal waste
     *
     * @param bitmap bitmap
     */
    protected void dealWaste(Bitmap bitmap) {
        // Runs on the executor. It classifies twice, with 0 and then 1 as the second argument, and
        // only the second result is shown.
        if (classifyService == null) {
            BaseService service = ServiceManager.getService("com.huawei.huaweilens.service.ClassifyService",
                    CameraActivity.this);
            if (service instanceof ClassifyService) {
                classifyService = (ClassifyService) service;
            }
        }
        classifyService.getClassifyResult(bitmap, 0, SystemClock
                .uptimeMillis());
        final List<Recognition> results = classifyService.getClassifyResult(bitmap, 1, SystemClock.uptimeMillis());
        displayGarbageFragment(results);
    }

    /**
     * When the returned results are greater than 0.7 cards, the card is displayed and the operation steps are followed
     *
     * @param results Return result
     */
    private void displayGarbageFragment(final List<Recognition> results) {

        // The garbage page is added only when the top confidence is above 0.70. It becomes tab two
        // or three depending on how many pages are already listed; with one page it is the second
        // tab.
        if (null != results && results.size() > 0) {

            mainHandler.post(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    LogUtil.e("displayGarbageFragment: >  " + results.get(0).getConfidenceMax
                            ());
                    if (results.get(0).getConfidenceMax() > 0.70) {
                        if (fragments.size() == 1) {
                            tvTabSecond.setVisibility(View.VISIBLE);
                            tvTabSecond.setText(R.string.normal_service25);
                        }
                        if (fragments.size() == 2) {
                            tvTabThree.setVisibility(View.VISIBLE);
                            tvTabThree.setText(R.string.normal_service25);
                        }
                        fragments.add(bottomGarbageFragment);
                        searchPagerAdapter.updateData(fragments);
                        garbageComponent.checkCity();

                        bottomGarbageFragment.showResultsInBottomSheet(results, false, "", "");
                        picViewPager.setCurrentItem(0);
                    } else {
                        searchPagerAdapter.updateData(fragments);

                    }
                }
            });
            HiAnalyticToolsManager.getInstance().setClickEvent("1014", "" +
                    localFunction);
        }
    }

    // Switches from the current mode to the given one
    private void switchFunction(MyFunction setFunction, final MyFunction localFun) {

        // setFunction is the mode being left and localFun the mode entered. lastFunction is
        // updated before localFunction, so it keeps the last concrete mode, and this method never
        // stores ARFIND in it.
        if (localFunction == MyFunction.NORMAL) {
            shutDown();
        }
        // Coming from AR scan, hide the no-result view
        if (setFunction == MyFunction.ARSCAN) {
            findViewById(R.id.rl_activity_camera_no_result).setVisibility(View.GONE);
        }
        /*Coming from the game, switch back to the back camera*/
        if (setFunction == MyFunction.GAME) {
            // Leaving game mode switches back to the back camera after 500 ms.
            mainHandler.postDelayed(this::switchToBack, 500L);
        }

        /*如果当前不是ar寻物模式则将最后一个具体模式记录下来*/
        if (localFunction != localFun && localFunction != MyFunction.ARFIND) {
            lastFunction = localFunction;
        }

        localFunction = localFun;

        /*关闭AR寻物查看物体的弹框*/
        showArScanLayout(View.GONE);
        closeFunctionPrompt();
        LogUtil.e("switchFunction --> " + localFunction);
        setEventTime();

        // Rings and the picked picture are cleared before the new mode's entry method runs.
        clearRingView();

        switch (localFun) {
            case GARBAGE:
                enterGarbage(setFunction);
                break;
            case SCAN:
                enterScan(setFunction);
                break;
            case NORMAL:
                enterNormal(setFunction);
                break;
            case ARSCAN:
                enterArScan();
                break;
            case TRANSLATE:
                enterTextIdentify();
                break;
            case GAME:
                enterGame();
                break;
            case FUN:
                enterFunPlay();
                break;
            default:
                break;
        }
    }

    public void toEntertain() {
        // Does nothing when the fun mode is already active. Runs on the UI thread so callers on
        // other threads can use it.
        runOnUiThread(() -> {
                    if (localFunction == MyFunction.FUN) {
                        return;
                    }
                    isInquirying = false;
                    switchFunction(localFunction, MyFunction.FUN);
                }
        );
    }

    public void enterArFun() {
        closeFunctionPrompt();
        // Starts the AR fun screen only when the AR engine is ready; otherwise it offers the AR
        // engine download.
        if (AREnginesApk.isAREngineApkReady(this)) {
            quWanClick();
        } else {
            DialogUtil.getInstance().showAREngineApkDiaglog(this, getString(R.string.download_ar_engine_apk));
        }
    }

    public void enterArFind() {
        poiClickCheck();
        mBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void enterScan(MyFunction setFunction) {
        // Enters scan with the torch margin at 0, the identify overlay hidden and the analyzers
        // stopped, then restarts the camera for scanning.
        setTorchMargin(0f);
        if (setFunction == MyFunction.ARSCAN) {
            scanComponent.setScanlayoutVisibility(View.GONE);
        }
        setFirstMenuVisible(View.GONE);
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "404");
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        startScan();
    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        // Runtime permission requests apply from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasCameraPermission(this)) {
                PermissionUtil.requestCameraPermission(this);
            }
        }
    }

    /**
     * Enters translate. rgbBytes is reset so the next frame allocates it again, the text layout is
     * shown and the title prompt starts.
     */
    private void enterTextIdentify() {
        setTorchMargin(100f);
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        tvCityBtn.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        rgbBytes = null;
        textRecogComponent.setLayoutVisible();
        entertainComponent.setLayoutGone();
        gameComponent.inactivate();
        photoLayout.setVisibility(View.GONE);
        rightView.setVisibility(View.VISIBLE);
        ivOpenPhotoBtn.setVisibility(View.GONE);
        imgFindSupport.setVisibility(View.GONE);
        llBackHome.setVisibility(View.GONE);
        setFunctionPrompt(R.string.translator);
        HiAnalyticToolsManager.getInstance().uploadEvent("1202");
    }

    /*AR玩模式*/
    private void enterFunPlay() {
        setTorchMargin(100f);
        // Set function prompt
        setFunctionPrompt(R.string.ar_fun);
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        rgbBytes = null;
        textRecogComponent.setLayoutGone();
        ivLogo.setVisibility(View.VISIBLE);
        tvCityBtn.setVisibility(View.GONE);
        entertainComponent.setLayoutVisible();
        bottomView.setBackgroundColor(getResources().getColor(R.color.white80));
        photoLayout.setVisibility(View.GONE);
        rightView.setVisibility(View.VISIBLE);
        ivOpenPhotoBtn.setVisibility(View.GONE);
        imgFindSupport.setVisibility(View.GONE);
        llBackHome.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().uploadEvent("1202");
    }

    /**
     * Enters game with the analyzers stopped and rgbBytes reset, then activates the game named in
     * mGameName.
     */
    private void enterGame() {
        photoCanceled = false;
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        stopMLKit();
        rgbBytes = null;
        gameComponent.activate(mGameName);

        ivOpenPhotoBtn.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        llBackHome.setVisibility(View.VISIBLE);
        tvScanType.setText("");
    }

    /**
     * Enters garbage. Leftover rings from an earlier mode are cleared before startWaste starts the
     * camera.
     */
    private void enterGarbage(MyFunction setFunction) {
        setTorchMargin(0f);
        if (setFunction == MyFunction.ARSCAN) {
            garbageComponent.setGarbageVisible(View.GONE);
        }
        if (splitView.getRingViewSize() > 0) {
            defaultRingView = null;
            splitView.clearALLView();// Clean up the last mode
        }
        setFirstMenuVisible(View.GONE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        HiAnalyticToolsManager.getInstance().setClickEvent("1013", "405");
        HiAnalyticToolsManager.getInstance().uploadEvent("1001");
        stopMLKit();
        startWaste();
    }

    /**
     * Enters identify at stage 0 with its overlay, the title prompt and the idle buttons, then
     * reattaches the camera.
     */
    private void enterNormal(MyFunction setFunction) {
        setTorchMargin(100f);
        if (setFunction == MyFunction.ARSCAN) {
            photoLayout.setVisibility(View.GONE);
        }
        if (setFunction == MyFunction.FUN) {
            entertainComponent.setLayoutGone();
        }
        dealType = NORMALEXEXUTION;
        viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);

        setFunctionPrompt(R.string.identify);
        HiAnalyticToolsManager.getInstance().uploadEvent("1101");
        garbageComponent.stopGarbageAnim();
        resetPhotoUI();
        setFragment();
    }

    /**
     * Enters AR scan. The executor is shut down and rings cleared before the camera and AR scan
     * fragment start.
     */
    public void enterArScan() {
        setTorchMargin(0f);
        BaseSingleThreadExecutor.getInstance().shutDown();
        setFirstMenuVisible(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        viewMLObjectRecognisingView.setVisibility(View.GONE);
        garbageComponent.stopGarbageAnim();
        if (splitView.getRingViewSize() > 0) {
            defaultRingView = null;
            splitView.clearALLView();
        }
        stopMLKit();
        startArScan();
    }

    private void shutDown() {
        // Stops both background executors used for frame and AR scan work.
        BaseSingleThreadExecutor.getInstance().shutDown();
        ARScanSingleThread.getInstance().shutDown();

    }

    /**
     * 发起用户反馈结果回馈
     */
    private void uploadInquiryResult() {
        // Sends the inquiry feedback with TAGINFO_INQUIRY appended to the tag.
        PublicManager.postInquiryResult(imgUniqueFlag,
                modelRecInfo,
                inquiryTagInfo + TAGINFO_INQUIRY,
                null);
    }

    private void showDebugData() {
        // Posted to the main thread. It shows the object and label debug text together.
        mainHandler.post(() -> {
            if (null == sbObject || null == sbLabel) {
                return;
            }
            String sb = sbObject.toString() + sbLabel.toString();
            tvDebug.setText(sb);
        });
    }

    private void initScanStatus(int help_info_tip) {
        // Stop auto-focus
        unFocusFrame();
        // Clear splitview view
        clearRingView();
        switch (localFunction) {
            case SCAN:
                // Treat as preview mode
                readyForNextImage();
                scanComponent.setScanlayoutVisibility(View.VISIBLE);
                break;
            case NORMAL:
                // Restoring the Photo Button to the Initial State
                resetPhotoUI();
                // Remove the selected effect of the ring view
                removeRingViewSelected();
                photoLayout.setVisibility(View.VISIBLE);
                viewMLObjectRecognisingView.setVisibility(View.VISIBLE);
                break;
        }
        isInquirying = false;
        // Hide the normal query card
        displayPictureParent.setVisibility(View.GONE);
        mengCeng.setVisibility(View.GONE);
        ToastUtil.showToast(CameraActivity.this, help_info_tip, R.layout.translator_toast, R.id.tv_my_toast);
    }

    public void showBottomArscan() {
        // The spacer is posted so it is shown after pending layout changes, and only while
        // needShow is set. The sheet is shown collapsed at its 90 dp peek.
        mainHandler.post(() -> {
            if (needShow) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setBackgroundColor(getResources().getColor(R.color.white95));
            }
        });
        mRlBottomArscan.setVisibility(View.VISIBLE);
        mBottomArscanBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        setBottomArscanPeekHeight();
    }

    public void hideBottomArscan() {
        // Hides the AR scan sheet and returns the spacer to the lighter background.
        bottomView.setBackgroundColor(getResources().getColor(R.color.white80));
        mRlBottomArscan.setVisibility(View.GONE);
    }

    private void setBottomArscanPeekHeight() {
        // Fixed 90 dp peek for the AR scan sheet.
        mBottomArscanBehavior.setPeekHeight(DensityUtil.dip2px(CacheManager.getInstance().context, 90));
    }

    private void setBottomArScanFragment() {
        // Places the recommendation fragment in the AR scan sheet's container.
        getSupportFragmentManager().beginTransaction().replace(R.id.vp_bottom_arscan, mFgArScan).commit();
    }

    /**
     * Layout handed to the camera connection fragment.
     */
    protected abstract int getLayoutId();

    /**
     * Preview size requested from the camera connection fragment.
     */
    protected abstract LowApiSize getDesiredPreviewFrameSize();

    protected abstract void onPreviewSizeChosen(final LowApiSize size, final int rotation);

    /**
     * Garbage-mode frame processing, called by dealWaste for focused frames.
     */
    protected abstract void processImage();

    /**
     * Called when the checkbox wired to this screen changes.
     */
    protected abstract void setUseNNAPI(final boolean isChecked);
}
