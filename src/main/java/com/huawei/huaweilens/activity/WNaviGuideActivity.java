/*
 * Hosts a walking-navigation screen. onCreate calls initUI, which gets the shared
 * WalkNavigateHelper and shows the view it builds. It then registers a status listener that
 * switches modes and reports analytics events, starts navigation and sends the helper's spoken
 * prompts to a TextToSpeech engine created just before. A connectivity receiver, which holds the
 * activity only through a weak reference, shows a bottom dialog when the network becomes
 * unavailable. Lifecycle callbacks pass resume, pause and quit on to the helper, and onDestroy
 * also shuts down speech and unregisters the receiver. initTTS must run before the TTS player is
 * set, because the player callback reads mTextToSpeech.
 */
package com.huawei.huaweilens.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.huawei.baselibrary.base.MyDialog;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class WNaviGuideActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener {
    WalkNavigateHelper mNaviHelper;
    GpsReceiver receiver;
    private TextToSpeech mTextToSpeech;
    /**
     * Last mode reported to onWalkNaviModeChange. It stays 0 until the helper reports a switch,
     * and it is sent with the exit event.
     */
    private int naviMode = 0;
    /**
     * The no-network dialog currently shown. showNoInet replaces it on each call.
     */
    MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("onCreate");
        initUI();
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts. The receiver is kept in a field so onDestroy can
     * unregister it.
     */
    private void registerGps() {
        receiver = new GpsReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onInit(int i) {
        // TextToSpeech calls this once the engine is bound; if the status is not SUCCESS, nothing
        // is spoken. The setLanguage result is only logged, so the start announcement is still
        // attempted when Chinese data is missing or unsupported.
        if (i == TextToSpeech.SUCCESS) {
            // 语音模块初始化成功
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                LogUtil.i("not support Chinese!");
            }
            //开始播放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops anything already queued so the start announcement plays first.
                // The overload that takes an utterance id exists from API 21; older devices use
                // the three-argument form.
                mTextToSpeech.speak(getString(R.string.start_navigation), TextToSpeech.QUEUE_FLUSH, null, "");
            } else {
                mTextToSpeech.speak(getString(R.string.start_navigation), TextToSpeech.QUEUE_FLUSH, null);
            }

        }
    }

    /**
     * Passing this activity as the OnInitListener makes onInit run asynchronously once the engine
     * is ready. A pitch of 1.4 raises the voice above the default of 1.0.
     */
    private void initTTS() {
        mTextToSpeech = new TextToSpeech(this, this);
        mTextToSpeech.setPitch(1.4f);
    }

    private void initUI() {
        mNaviHelper = WalkNavigateHelper.getInstance();
        try {
            // If the helper returns a null view, no content view is set. An exception calls
            // finish(), but finish only schedules closing, so the rest of initUI still runs.
            View view = mNaviHelper.onCreate(this);
            if (view != null) {
                setContentView(view);
            }
        } catch (Exception e) {
            finish();
        }

        // 开始步行导航
        IWNaviStatusListener mNaviStatusListener = new IWNaviStatusListener() {
            @Override
            public void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener) {
                // The switch itself is delegated to the helper along with the listener it
                // supplied, and then the mode is recorded. Modes 1 and 2 each upload their own
                // event; any other mode uploads none.
                mNaviHelper.switchWalkNaviMode(WNaviGuideActivity.this, mode, listener);
                naviMode = mode;
                if(mode==1){
                    HiAnalyticToolsManager.getInstance().uploadEvent("1057");
                }
                if(mode==2){
                    HiAnalyticToolsManager.getInstance().uploadEvent("1058");
                }

            }

            @Override
            public void onNaviExit() {
                LogUtil.i("onNaviExit");
                // The mode is sent as a string, so mode 2 is reported as "2". If no switch ever
                // happened, it is reported as "0".
                HiAnalyticToolsManager.getInstance().setClickEvent("1059",""+naviMode);
            }
        };
        mNaviHelper.setWalkNaviStatusListener(mNaviStatusListener);
        initTTS();
        try {
            // If startWalkNavi throws, the guidance listener and TTS player below are never set;
            // the error is only logged and the screen stays open.
            mNaviHelper.startWalkNavi(this);
            mNaviHelper.setRouteGuidanceListener(this, new RouteGuidanceListener());
            // Prompts use QUEUE_ADD so consecutive instructions are spoken in order instead of
            // cutting each other off. Text is dropped when the engine is null, and the callback
            // always returns 0.
            mNaviHelper.setTTsPlayer((playText, isQuery) -> {
                if (mTextToSpeech != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTextToSpeech.speak(playText, TextToSpeech.QUEUE_ADD, null, "");
                    } else {
                        mTextToSpeech.speak(playText, TextToSpeech.QUEUE_ADD, null);
                    }
                }
                return 0;
            });
        } catch (Exception e) {
            LogUtil.w("init walk helper error : " + e.getMessage());
        }
        // The receiver is registered even when navigation failed to start.
        registerGps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mNaviHelper != null) {
                // Exceptions from the helper or from analytics are logged and not rethrown, so the
                // lifecycle call still completes.
                mNaviHelper.resume();
            }
            HiAnalyticToolsManager.getInstance().onResume(this, "09");
        } catch (Exception e) {
            LogUtil.w("walk guide resume error : " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mNaviHelper != null) {
                mNaviHelper.pause();
            }
            HiAnalyticToolsManager.getInstance().onPause(this, "09");
        } catch (Exception e) {
            LogUtil.w("walk guide pause error : " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("onDestroy");
        super.onDestroy();
        try {
            if (mNaviHelper!= null) {
                // The helper is quit first. stop() then cuts off any current utterance before
                // shutdown() releases the engine. Finally the receiver is unregistered and the
                // field cleared.
                mNaviHelper.quit();
            }
        } catch (Exception e) {
            LogUtil.w("walk guide exit error : " + e.getMessage());
        }
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 and -1 are the platform values for permission granted and denied. An empty result
        // array, as on a cancelled request, does nothing.
        if (requestCode == 3001) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                mNaviHelper.startCameraAndSetMapView(WNaviGuideActivity.this);
            } else if (grantResults.length > 0 && grantResults[0] == -1) {
                Toast.makeText(this, R.string.navigation_need_open_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any previous dialog is dismissed so repeated broadcasts do not stack dialogs. The new one
     * cannot be cancelled, so only its button, handled in onClick, closes it.
     */
    private void showNoInet() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
        View inflate = getLayoutInflater().inflate(R.layout.dialog_no_inet, null);

        TextView btn_ok = inflate.findViewById(R.id.dialog_right_btn);
        myDialog = new MyDialog(this, 0, 0, inflate, R.style.DialogTheme, Gravity.BOTTOM);
        myDialog.setCancelable(false);
        myDialog.show();
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_right_btn:
                if (myDialog == null) {
                    return;
                }
                myDialog.dismiss();
                break;
        }
    }

    /**
     * A static nested class with a weak reference, so the registered receiver does not keep the
     * activity reachable. Null actions and an already-collected activity are ignored, and the
     * dialog appears only when SysUtil reports the network unavailable.
     */
    private static class GpsReceiver extends BroadcastReceiver {
        WeakReference<WNaviGuideActivity> weakReference;

        public GpsReceiver(WNaviGuideActivity mainActivity) {
            weakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            WNaviGuideActivity act = weakReference.get();
            if (act == null) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!SysUtil.isNetAvailable()) {
                    act.showNoInet();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when SysUtil.isFastClick() returns true; otherwise a hint
        // toast is shown and the screen stays.
        if (SysUtil.isFastClick()) {
            super.onBackPressed();
        } else {
            ToastUtil.showToast(this, R.string.tips_exit_guide);
        }

    }

    /**
     * Logs each guidance callback. onArriveDest is the only one that also uploads an analytics
     * event.
     */
    private static class RouteGuidanceListener implements IWRouteGuidanceListener {

        @Override
        public void onIndoorEnd(Message msg) {
            LogUtil.d("onIndoorEnd");
        }

        @Override
        public void onFinalEnd(Message msg) {
            LogUtil.d("onFinalEnd");
        }

        @Override
        public void onRouteGuideIconUpdate(Drawable icon) {
            LogUtil.d("onRouteGuideIconUpdate");
        }

        @Override
        public void onRouteGuideKind(RouteGuideKind kind) {
            LogUtil.d("onRouteGuideKind");
        }

        @Override
        public void onRoadGuideTextUpdate(CharSequence charSequence, CharSequence charSequence1) {
            LogUtil.d("onRoadGuideTextUpdate");
        }

        @Override
        public void onRemainDistanceUpdate(CharSequence charSequence) {
            LogUtil.d("onRemainDistanceUpdate");
        }

        @Override
        public void onRemainTimeUpdate(CharSequence charSequence) {
            LogUtil.d("onRemainTimeUpdate");
        }

        @Override
        public void onGpsStatusChange(CharSequence charSequence, Drawable icon) {
            LogUtil.d("onGpsStatusChange");
        }

        @Override
        public void onRouteFarAway(CharSequence charSequence, Drawable icon) {
            LogUtil.d("onRouteFarAway");
        }

        @Override
        public void onRoutePlanYawing(CharSequence charSequence, Drawable icon) {
            LogUtil.d("onRoutePlanYawing");
        }

        @Override
        public void onReRouteComplete() {
            LogUtil.d("onReRouteComplete");
        }

        @Override
        public void onArriveDest() {
            LogUtil.d("onArriveDest");
            HiAnalyticToolsManager.getInstance().uploadEvent("1060");
        }

        @Override
        public void onVibrate() {
            LogUtil.d("onVibrate");
        }

    }
}
