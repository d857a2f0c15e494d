/*
 * Runs one speech-recognition session in a dialog-style screen and hands its text back to the
 * caller through setResult. onCreate reads the launching intent's extras, chooses a wave painter
 * and creates an AsrEngine whose callback drives the UI. Energy updates animate the wave, selected
 * states show a random prompt, and a final result or an error closes the screen. Pressing back, or
 * resuming after a pause, returns the engine's current text as a success, while touching outside
 * only records it. finish() runs its work once and frees the engine and the wave view.
 */
package com.huawei.hms.mlplugin.asr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.hms.mlplugin.asr.view.EllipsizeTextView;
import com.huawei.hms.mlsdk.asr.engine.AsrEngine;
import com.huawei.hms.mlsdk.asr.engine.AsrEngineConfig;
import com.huawei.hms.mlsdk.asr.engine.AsrError;
import com.huawei.hms.mlsdk.asr.engine.AsrResult;

import java.security.SecureRandom;

public class MLAsrCaptureActivity extends BaseActivity {
    private static final String TAG = "AsrProcessor";

    /**
     * Created in onCreate and destroyed in onPause, yet onResume still reads getAsrResult from it
     * after that destroy.
     */
    private AsrEngine asrEngine = null;
    /**
     * Set by the first finish() call so that later calls from callbacks, the delayed error
     * runnable or onResume return at once.
     */
    private boolean isFinishing = false;
    /**
     * Set in onPause and never cleared, so any resume after a pause ends the screen.
     */
    private boolean mIsAlreadyPause = false;
    private WavePainter painter;
    private EllipsizeTextView detailsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AsrLogger.debug(TAG, " onCreate()" + " " + " -- mIsAlreadyPause:--- " + mIsAlreadyPause);
        Bundle bundle = null;

        try {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        } catch (RuntimeException e) {
            AsrLogger.error("MLAsrCaptureActivity", "RuntimeException e = " + e.getMessage());
        }
        // The painter is chosen before the engine is created because the energy callback calls it
        // without a null check. The default painter receives the waveView field as it stands at
        // this point.
        painter = createWavePainter(bundle);

        // The same extras configure the engine, so one bundle carries both the painter class and
        // engine settings such as the feature that onResult reads back.
        final AsrEngineConfig engineConfig = new AsrEngineConfig().load(bundle);

        overridePendingTransition(R.anim.mlkit_asr_popup_slide_show, R.anim.mlkit_asr_popup_slide_dismiss);

        asrEngine = AsrEngine.create(engineConfig, new AsrEngine.Callback() {
            @Override
            public void onEnergy(double energy, byte[] data, Bundle bundle) {
                painter.updateEnergy(energy);
            }

            @Override
            public void onState(int state) {
                if (isDisplayState(state)) {
                    String text = randomStateText(state);
                    showText(text);
                }

            }

            @Override
            public void onResult(AsrResult result) {
                // Return code 5 keeps the session running: its text is shown only under
                // FEATURE_WORDFLUX (11), and nothing is returned yet. Any other code is taken as
                // final: the text is shown, returned with ASR_SUCCESS (0) with null mapped to an
                // empty string, and the screen closes.
                if (result.getRetCode() == 5) {
                    if (engineConfig.getFeature() == MLAsrCaptureConstants.FEATURE_WORDFLUX) {
                        showText(result.getText());
                    }
                    return;
                }
                showText(result.getText());
                final Intent intent = new Intent();
                AsrLogger.info(TAG, "onResult in capture activity====>" + result.getText());
                intent.putExtra(MLAsrCaptureConstants.ASR_RESULT,
                    result.getText() == null ? "" : result.getText());
                setResult(MLAsrCaptureConstants.ASR_SUCCESS, intent);
                finish();
            }

            @Override
            public void onError(final AsrError error, final String filePath) {
                String text;
                // Error 11202 reuses the texts of state 7 and 11204 those of state 6. Every other
                // code passes 40, which randomStateText sends to its default service-unavailable
                // set.
                if (error.getErrorCode() == 11202) {
                    text = randomStateText(7);
                } else if (error.getErrorCode() == 11204) {
                    text = randomStateText(6);
                } else {
                    text = randomStateText(40);
                }
                showText(text);
                // The message stays on screen for 1000 ms before the failure is returned. finish()
                // ignores the call if another path has already closed the screen by then.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The caller gets ASR_FAILURE (-1) with the error code, a non-null message
                        // and the optional sub-code. Under ASR_RESULT it receives the file path
                        // rather than recognised text.
                        Intent intent = new Intent();
                        intent.putExtra(MLAsrCaptureConstants.ASR_RESULT, filePath == null ? "" : filePath);
                        AsrLogger.info(TAG, "onError in capture activity====>" + filePath);
                        intent.putExtra(MLAsrCaptureConstants.ASR_ERROR_CODE, error.getErrorCode());
                        intent.putExtra(MLAsrCaptureConstants.ASR_ERROR_MESSAGE,
                            error.getMessage() == null ? "" : error.getMessage());
                        Integer subErrorCode = error.getSubErrorCode();
                        if (subErrorCode != null) {
                            intent.putExtra(MLAsrCaptureConstants.ASR_SUB_ERROR_CODE, subErrorCode);
                        }
                        MLAsrCaptureActivity.this.setResult(MLAsrCaptureConstants.ASR_FAILURE, intent);
                        finish();
                    }
                }, 1000);
            }
        });

    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Until this binds detailsView, showText drops any text it is given.
        detailsView = (EllipsizeTextView) findViewById(R.id.details);

        waveView.start();
    }

    /**
     * Instantiates the class named in the extras through its public no-argument constructor, so a
     * custom painter gets no view. A missing key, a null or unknown name, a failed construction or
     * a class that is not a WavePainter each fall back to AsrDefaultWavePainter.
     */
    private WavePainter createWavePainter(Bundle bundle) {
        WavePainter wavePainter;
        if (bundle != null && bundle.containsKey(MLAsrCaptureConstants.WAVE_PAINTER_CLASS)) {
            try {
                wavePainter = (WavePainter) Class
                    .forName(bundle.getString(MLAsrCaptureConstants.WAVE_PAINTER_CLASS)).newInstance();
                if (wavePainter == null) {
                    wavePainter = new AsrDefaultWavePainter(waveView);
                }
            } catch (RuntimeException e) {
                AsrLogger.error("MLAsrCaptureActivity", "RuntimeException e = " + e.getMessage());
                wavePainter = new AsrDefaultWavePainter(waveView);
            } catch (Exception e) {
                AsrLogger.error("MLAsrCaptureActivity", "Exception e = " + e.getMessage());
                wavePainter = new AsrDefaultWavePainter(waveView);
            }
        } else {
            wavePainter = new AsrDefaultWavePainter(waveView);
        }
        return wavePainter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "plugin ui start");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AsrLogger.debug(TAG, " onResume()" + " " + " -- mIsAlreadyPause:--- " + mIsAlreadyPause);
        // True only after onPause has run, and by then the engine is destroyed. Instead of
        // carrying on, the screen returns the engine's last text as a success and closes.
        if (mIsAlreadyPause) {
            // this activity has been already paused!
            final Intent mIntent = new Intent();
            String text = asrEngine.getAsrResult();
            mIntent.putExtra(MLAsrCaptureConstants.ASR_RESULT, text);
            setResult(MLAsrCaptureConstants.ASR_SUCCESS, mIntent);
            AsrLogger.debug(TAG, " onResume()");
            finish();
            return;
        }
        Log.i(TAG, "plugin ui resume");
    }

    @Override
    protected void onPause() {
        // The flag is set before the engine is destroyed: pausing ends recognition for good, and
        // the next onResume closes the screen.
        mIsAlreadyPause = true;
        AsrLogger.info(TAG, "plugin ui onPause()");
        if (asrEngine != null) {
            asrEngine.destroy();
        }
        super.onPause();
    }

    private boolean mIsOutOfBounds = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AsrLogger.debug(TAG, "event type is" + event.getAction());// 处理手动消失
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The window touch slop widens the accepted area on every side. With a decor view 1000 px
        // wide and a slop of 16, x = 1016 counts as inside and x = 1017 as outside.
        final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();// 这里把view的边缘也作为Dialog的内部。
        final View decorView = getWindow().getDecorView();
        boolean isOutOfBounds =
            (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));// 超出Dialog边界
        // Only the first outside touch acts, and it only stores the current text as a success
        // result without closing the screen. The switch below just logs the action type.
        if (isOutOfBounds && !mIsOutOfBounds) {
            switch (event.getAction()) { // 判断按下、离起和移动
                case MotionEvent.ACTION_DOWN:
                    AsrLogger.debug(TAG, "按住");
                    break;
                case MotionEvent.ACTION_UP:
                    AsrLogger.debug(TAG, "抬起");
                    break;
                case MotionEvent.ACTION_MOVE:
                    AsrLogger.debug(TAG, "移动");
                    break;

                default:
                    break;
            }
            mIsOutOfBounds = true;
            AsrLogger.info("MLAsrCaptureActivity",
                "===================================================================isOutOfBounds");
            AsrLogger.info(TAG, "onTouchOutside,result===" + asrEngine.getAsrResult());
            final Intent mIntent = new Intent();
            String text = asrEngine.getAsrResult();
            mIntent.putExtra(MLAsrCaptureConstants.ASR_RESULT, text);
            setResult(MLAsrCaptureConstants.ASR_SUCCESS, mIntent);
        }
        AsrLogger.info("MLAsrCaptureActivity",
            "==================================================================isInsideBounds");
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        AsrLogger.debug(TAG, "onBackPressed");
        Intent intent = new Intent();
        // The current partial text is set as the success result before the default back handling
        // runs.
        String text = asrEngine.getAsrResult();
        intent.putExtra(MLAsrCaptureConstants.ASR_RESULT, text);
        setResult(MLAsrCaptureConstants.ASR_SUCCESS, intent);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "plugin ui onDestroy");
        super.onDestroy();
        releaseResources();
    }

    /**
     * Runs from both finish() and onDestroy, and onPause also destroys the engine, so destroy and
     * stop can be called more than once.
     */
    private void releaseResources() {
        if (asrEngine != null) {
            asrEngine.destroy();
        }
        if (waveView != null) {
            waveView.stop();
        }
    }

    @Override
    public void finish() {

        Log.i(TAG, "plugin ui finish() ");
        // Makes finish() run once even though onResult, the delayed error runnable and onResume
        // may each call it.
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        releaseResources();
        super.finish();

        // Called after super.finish() so that the slide animations apply to leaving this screen.
        overridePendingTransition(R.anim.mlkit_asr_popup_slide_show, R.anim.mlkit_asr_popup_slide_dismiss);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mlkit_asr_layout_capture_activity;
    }

    /**
     * Maps a state code to a string-array resource and returns one entry picked uniformly at
     * random, or null when the array is empty. Codes 1, 2, 6, 7 and 9 have their own arrays; any
     * other code, including 40, uses the service-unavailable array.
     */
    private String randomStateText(int state) {

        String[] stateTexts;
        switch (state) {
            case 1:
                stateTexts = getResources().getStringArray(R.array.state_listening);
                break;
            case 2:
                stateTexts = getResources().getStringArray(R.array.state_nosound);
                break;
            case 6:
                stateTexts = getResources().getStringArray(R.array.state_nounderstand);
                break;
            case 7:
                stateTexts = getResources().getStringArray(R.array.state_nonetwork);
                break;
            case 9:
                stateTexts = getResources().getStringArray(R.array.state_waiting);
                break;
            default:
                stateTexts = getResources().getStringArray(R.array.state_service_unavailable);
                break;
        }
        if (stateTexts == null || stateTexts.length == 0) {
            return null;
        }
        int randIndex = new SecureRandom().nextInt(stateTexts.length);
        return stateTexts[randIndex];
    }

    private void showText(String text) {
        if (detailsView != null) {
            detailsView.setEllipsizeText(text);
        }
    }

    /**
     * Only these six codes update the prompt; all other engine states leave the shown text
     * unchanged.
     */
    private boolean isDisplayState(int state) {
        return state == 7
            || state == 40
            || state == 6
            || state == 2
            || state == 9
            || state == 1;
    }
}
