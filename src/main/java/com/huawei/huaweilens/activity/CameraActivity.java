package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.style.ClickableSpan;
import android.view.View;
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
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.mlsdk.objects.MLObject;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.SearchPagerAdapter;
import com.huawei.huaweilens.component.EntertainComponent;
import com.huawei.huaweilens.component.GameComponent;
import com.huawei.huaweilens.component.GarbageComponent;
import com.huawei.huaweilens.component.ScanCodeComponent;
import com.huawei.huaweilens.component.TextRecogComponent;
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
import com.huawei.huaweilens.http.callback.UploadFileCallback;
import com.huawei.huaweilens.listener.EntertainCameraCallback;
import com.huawei.huaweilens.listener.GarbageCallback;
import com.huawei.huaweilens.listener.GarbageFragmentCallback;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.OnArScanListener;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.listener.ScanCallback;
import com.huawei.huaweilens.listener.TextRecogCallback;
import com.huawei.huaweilens.listener.WIFIStateChangedBroadcastReceiver;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.mlkit.MLKitFaceManager;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitLabelerListener;
import com.huawei.huaweilens.mlkit.interfaces.OnMLKitObjectListener;
import com.huawei.huaweilens.mlkit.interfaces.OnObjectStableJudgeListener;
import com.huawei.huaweilens.model.MyFunction;
import com.huawei.huaweilens.model.Recognition;
import com.huawei.huaweilens.service.ClassifyService;
import com.huawei.huaweilens.utils.AndroidBug5497Workaround;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.FileUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for the camera screens. It takes preview frames from both the older Camera callback and an
 * ImageReader, so subclasses may run on either camera API.
 */
public abstract class CameraActivity extends BaseActivity
        implements Camera.PreviewCallback, ImageReader.OnImageAvailableListener, CompoundButton.OnCheckedChangeListener,
        AbstractCameraConnectionFragment.CameraSwitcher, EasyPermissions.PermissionCallbacks {
    private MLObjectRecognisingView viewMLObjectRecognisingView;
    protected ClassifyService classifyService;

    private BottomSheetBehavior picBottomSheetBehavior;
    private View bottomView;
    private View bottomViewScan;
    private View bottomViewNone;
    protected String filePath;// image path

    private BottomShoppingFragment bottomShoppingFragment;
    private BottomGarbageFragment bottomGarbageFragment;
    private BottomCommonFragment bottomCommonFragment;
    public ImageView normalCardBottom;
    protected BottomSheetBehavior noneSheetBehavior;

    protected GarbageComponent garbageComponent;
    protected ScanCodeComponent scanComponent;

    public MyFunction localFunction;    //local function the running method

    private TextView tvLoadingProduct;
    private ImageView ivLoadingProduct;
    private RelativeLayout photoLayout;
    private ImageView displayPicture;

    private int yRowStride;
    private int mClassifyType;
    private boolean capturing = false;
    private boolean translateCapturing = false;
    private boolean photoCanceled = false;
    private boolean onPause = false;
    /**
     * Stays -1 until a value is stored.
     */
    protected long firstRecCycleStartTime = -1;

    private List<Fragment> fragments = new ArrayList<>();
    private static final int VIEWPAGER_DEFAULT_INDEX = 0;

    /**
     * Prompt message codes HIDE_PROMPT (2), HIDE_TAKE_PIC_PROMPT (3), SHOW_TAKE_PIC_PROMPT (4) and
     * MSG_CALLBACK_TIME_OUT (1001) all have different values, so a handler can tell them apart.
     */
    private static final int SHOW_TAKE_PIC_PROMPT = 4;
    private static final int HIDE_TAKE_PIC_PROMPT = 3;

    private LinkedList<String> requestIdList = new LinkedList<>();

    private List<MLObject> mlObjects;
    private HashMap<String, Integer> mlLabelerMap = new HashMap<>();

    private int objectSize = 0;
    private boolean isPicture = false;
    private LinearLayout picLinearLayout;
    private ViewPager picViewPager;
    private SearchPagerAdapter searchPagerAdapter;

    private static final int DELAY_MILLIS = 1000;
    private int callLabelerCount = 0;
    protected Bitmap rgbFrameBitmap = null;
    private Bitmap uploadBitmap;
    FrameLayout layoutArScanIn;

    /**
     * The checked tab label is drawn 2 units larger than the unchecked ones (16 vs 14).
     */
    private float textSizeUnCheck = 14.0f;
    private float textSizeCheck = 16.0f;

    private boolean isProcessingFrame = false;
    protected boolean isShowDialog = false;
    /**
     * Three slots, one per Y, U and V plane of a frame.
     */
    private byte[][] yuvBytes = new byte[3][];
    public int[] rgbBytes = null;
    protected int previewWidth = 0;
    protected int previewHeight = 0;

    private boolean isInquirying = false;
    private HmsScan[] qrResultData = null;
    public boolean focused = false;
    private boolean needShow = false;
    protected boolean bRecoged = false;
    public boolean isRecogeFinished = false;
    private List<Recognition> m_results = null;
    private WIFIStateChangedBroadcastReceiver wifiReceiver;

    private boolean showCommonCard = true;
    /**
     * Marked volatile so that a write from one thread is seen by the others, such as the handler
     * thread. Volatile does not make a read-then-write update atomic.
     */
    private volatile String inquiryTagInfo;
    private List<ContentDef> products = new ArrayList<>();
    private ArScanRecommendFragment mFgArScan;
    /**
     * Volatile for the same reason as inquiryTagInfo: it is only safe for plain reads and single
     * writes across threads.
     */
    private volatile int dealType = 0;
    private boolean isKeepProcessFrame = false;

    private int isIntent = 0;
    private String mGameName;
    private BottomSheetBehavior mBottomMenuBehavior;
    private BottomSheetBehavior mBottomArscanBehavior;
    private BottomSheetBehavior.BottomSheetCallback arScanBsCallback;

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so these
     * two read the context held by CacheManager rather than this activity. That context must
     * already be set by then. The pixel values depend on screen density.
     */
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_NORMAL = DensityUtil.dip2px(CacheManager.getInstance().context, 308);
    private final int NOMAL_CARD_SHOW_PEEKHIGHT_MIN = DensityUtil.dip2px(CacheManager.getInstance().context, 90);
    private boolean isNormalCardCloseState = true;
    private boolean isLocalIdentify = false;
    private StringBuilder sbObject = new StringBuilder();
    private StringBuilder sbLabel = new StringBuilder();

    /**
     * One listener handles the close, top-right and "not supported" buttons, told apart by view
     * id. Ids not listed are ignored.
     */
    private MyOnClickListener onlyClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View v) {
            switch (v.getId()) {
                case R.id.pic_close:        // close button
                    // Record the closed state and clear the ring view before the sheet is hidden.
                    isNormalCardCloseState = true;
                    clearRingView();
                    HiAnalyticToolsManager.getInstance().uploadEvent("1025");
                    picBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    LogUtil.e("SheetBehavior  pic_close : STATE_HIDDEN");
                    // The keyboard is only hidden when the garbage fragment has been created.
                    // Otherwise there is no input field to close.
                    if (bottomGarbageFragment != null) {
                        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getSystemService may return null for the input method service, so the
                        // call is skipped then.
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
     * In GAME mode the "more" button belongs to the entertain component, so entertainComponent
     * must be set whenever localFunction is GAME. In every other mode the first menu sheet opens.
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
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // In GAME mode, checking the AR fun button does nothing. Any other button goes to the
            // entertain component, and then the translate and identify buttons are unchecked.
            if (localFunction == MyFunction.GAME) {
                if (i == R.id.rb_ar_fun) {
                    return;
                }
                entertainComponent.selectRadioGropWhenGame(radioGroup, i);
                mRbTransLater.setChecked(false);
                mRbIdentify.setChecked(false);
            } else {
                // Outside GAME mode the order is: hide everything, apply the newly checked button,
                // then hide the cards.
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
    private EntertainCameraCallback entertainCameraCallback;
    private TextRecogCallback textRecogCallback;
    private ScanCallback scanCallback;
    private GarbageCallback garbageCallback;
    private GarbageFragmentCallback garbageFragment;
    private RadioButton mRbIdentify;
    private ImageView ivDebug;
    EntertainComponent entertainComponent;
    private RelativeLayout rlTorch;
    private TextView tvScanType;
    private TextView tvDebug;
    private ImageView imgFindSupport;

    Runnable ivTorchGoneRunnable;
    AndroidBug5497Workaround.RootViewSizeChangeListener changerlister;
    private TextView tvPhotoGuide;
    private ImageView ivIdentifySelectPic;
    private RingView defaultRingView;
    private GameComponent gameComponent;
    private TextRecogComponent textRecogComponent;
    private static final int CROP_BITMAP_MIN_LENGTH = 200;

    OnItemClickListener<ContentDef> onItemClickListener;
    private RadioButton mRbArFun;
    private Toolbar toolbar;
    private RingView currentRingView;

    private Runnable processScanRunnable;
    ClickableSpan clickSpanService;
    ClickableSpan privacyService;

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    private RelativeLayout displayPictureParent;
    private ImageView ivLogo;

    private View mengCeng;
    private int currentCallBackTime;
    private static final int MSG_CALLBACK_TIME_OUT = 1001;
    private static final int CALLBACK_TIME_OUT = 5;

    /**
     * Lint's HandlerLeak check is turned off here. Messages still queued on this handler keep a
     * reference to the activity until they are handled or removed.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler;
    /**
     * Static, so one handler is shared by every instance of every subclass.
     */
    protected static Handler mainHandler;
    private String mSmallPhotoPath;
    private String mCompressSmallPhotoPath;
    private String mCompressBigPhotoPath;

    private MLKitFaceManager.FaceAnalyzerTransactor mFaceCallback;

    private static final int HIDE_PROMPT = 2;

    // 2000ms
    private static final int FUNCTION_PROMPT_TIME = 2000;

    /**
     * The original and compressed images get separate file names, so writing one does not
     * overwrite the other.
     */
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
        public void onSuccess(Object result, String fileName, Object extra) {
            super.onSuccess(result, fileName);
            LogUtil.d("UploadFileCallback onSuccess() filename:" + fileName);
            // The name passed in is used as the local path to delete. Callers must give the real
            // file path, or nothing is removed after the upload.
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

    private Runnable showTimeOutTips;
    long lastRecordTime;
    int darkIndex;
    long[] darkList;
    int waitScanTime;
    int darkValue;
    boolean isDialog;
    boolean isCityChanged;
    private MyOnClickListener myOnClickListener;
    public String imgUniqueFlag;
    public String modelRecInfo;
    public String modelRecTypes;
    public String possibility;
    private OnObjectStableJudgeListener mObjectStableJudgeListener;
    private OnMLKitObjectListener mLKitObjectListener;
    private OnMLKitLabelerListener mLKitLabelerListener;
    private OnArScanListener arScanListener;
}
