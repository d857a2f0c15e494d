/*
 * Base for activities. It picks a theme by API level, and finishes at once when launched from the
 * launcher into a task where it is not the root. Otherwise it inflates the subclass layout and
 * calls init. It also owns one reusable loading dialog that the show and close methods toggle
 * through a flag, and removes that dialog on destroy.
 */
package com.huawei.baselibrary.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.huawei.baselibrary.R;
import com.huawei.baselibrary.common.LoadingDialogFragment;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 非任务栈根且由启动器启动时为 true，此时需要 finish()
     */
    protected boolean isTaskRoot = false;
    private boolean showingLoadingDilog = false;

    private LoadingDialogFragment loadingDilog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it; API 26 and above
        // gets the non-translucent style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setTheme(R.style.NoTranslucent);
        } else {
            setTheme(R.style.Translucent);
        }
        super.onCreate(savedInstanceState);
        // 任务栈是否是在最底层
        if (!isTaskRoot()) {
            //返回此activity对应的Intent,就是启动时传入的
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // Only an intent carrying both ACTION_MAIN and CATEGORY_LAUNCHER sets the flag here.
            // The activity then finishes without inflating its layout or calling init.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                isTaskRoot = true;
            }
        }
        if (isTaskRoot) {
            finish();
        } else {
            setContentView(getContentViewId());
            init();
        }

    }

    protected abstract void init();

    @LayoutRes
    protected abstract int getContentViewId();


    public void showLoadingDialog() {
        if (loadingDilog == null) {
            loadingDilog = new LoadingDialogFragment();
        }
        // The flag and a lookup of the fragment by its tag both guard against adding a second
        // dialog, for example when a restored fragment is already attached.
        if (!showingLoadingDilog && getSupportFragmentManager().findFragmentByTag("loadingDialog") == null) {
            loadingDilog.show(getSupportFragmentManager(), "loadingDialog");
            showingLoadingDilog = true;
        }

    }

    public void closeLoadingDialog() {
        // Dismiss runs only while this activity has the dialog showing, so repeated close calls do
        // nothing.
        if (loadingDilog != null && showingLoadingDilog) {
            loadingDilog.dismiss();
            showingLoadingDilog = false;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (loadingDilog != null) {
            // commitAllowingStateLoss is used because the state may already be saved by the time
            // onDestroy runs, and a plain commit throws in that case.
            getSupportFragmentManager().beginTransaction().remove(loadingDilog).commitAllowingStateLoss();
        }
        loadingDilog = null;
        super.onDestroy();
    }


    public BaseActivity getBaseActivity() {
        return this;
    }


}
