// Stand-in for the ML SDK's base screen of the speech-recognition plug-in.
package com.huawei.hms.mlplugin.asr;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.mlplugin.asr.view.VoiceWaveView;

/**
 * Shows the plug-in's layout and binds its wave view.
 */
public abstract class BaseActivity extends Activity {
    protected VoiceWaveView waveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    protected void initViews() {
        waveView = (VoiceWaveView) findViewById(R.id.waveLineView);
    }

    public abstract int getLayoutId();
}
