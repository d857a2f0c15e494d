/*
 * Shows a black, full-screen page that keeps the screen on. A touch on its stop view, or the
 * activity being stopped, finishes it.
 */
package com.huawei.huaweilens.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.SysUtil;

/**
 *相机sleep界面
 */
public class CameraSleepActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_sleep);
        SysUtil.setNavigationBarColor(this, R.color.black);
        SysUtil.setStatusBarColor(this, R.color.black);
        // Status and navigation bars are set to black after the layout is in place, matching the
        // full-screen page.
        findViewById(R.id.activity_stop_camera).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                // finish is requested on the first touch event of any action, and returning false
                // leaves that event unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means the page does not stay alive once it is hidden.
        finish();
    }
}
