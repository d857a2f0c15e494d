/*
 * Hosts two help pages in one frame, switched by a pair of HelpSelector tabs that share a
 * SelectorGroup. init reads the requested page type from the intent and reuses any fragment the
 * manager still holds by tag, creating the rest. initView adds any missing fragments hidden and
 * then selects a tab. onStateChange recolours both tabs and shows the matching fragment in a new
 * transaction. The activity registers with the application's activity list in onCreate and removes
 * itself in onDestroy.
 */
package com.huawei.huaweilens.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.selector.HelpSelector;
import com.huawei.huaweilens.customview.selector.Selector;
import com.huawei.huaweilens.customview.selector.SelectorGroup;
import com.huawei.huaweilens.fragments.HelpScanFragment;
import com.huawei.huaweilens.fragments.HelpSomethingFragment;
import com.huawei.huaweilens.utils.SysUtil;

public class HelpActivity extends com.huawei.baselibrary.base.BaseActivity
        implements Selector.OnSelectorStateListener {

    /**
     * Values for the "type" extra. Only SHOW_SESCAN selects the scan tab; any other value shows
     * the something page.
     */
    public static final int SHOW_SMOETHING = 1;
    public static final int SHOW_SESCAN = 2;
    public static final int SHOW_NO_PERMISSION = 3;

    /**
     * Kept as a field, but each use starts a fresh transaction before committing.
     */
    private FragmentTransaction ft;
    private FragmentManager fragmentManager;
    private HelpSelector something;
    private HelpSelector scan;
    private SelectorGroup selectorGroup = new SelectorGroup();

    /**
     * The tags let fragments restored after recreation be found, instead of being added a second
     * time.
     */
    private static final String TAG_SCAN = "help_scan_fragment";
    private static final String TAG_SOMETHING = "help_something_fragment";

    private HelpScanFragment helpScanFragment;
    private HelpSomethingFragment somethingFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLenApplication.getInstance().addActivity(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help;
    }

    @Override
    protected void init() {
        SysUtil.setStatusBarTranslucent(getWindow(), "#FFFFFF");
        // Defaults to SHOW_SMOETHING when the extra is missing, and the same value is handed to
        // the scan fragment as its "type" argument.
        int pageType = getIntent().getIntExtra("type", SHOW_SMOETHING);

        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);

        helpScanFragment = (HelpScanFragment) getSupportFragmentManager().findFragmentByTag(TAG_SCAN);
        if (helpScanFragment == null) {
            helpScanFragment = new HelpScanFragment();
            // Only a newly created scan fragment gets these arguments; a restored one keeps the
            // arguments it was created with.
            helpScanFragment.setArguments(bundle);
        }
        somethingFragment = (HelpSomethingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SOMETHING);
        if (somethingFragment == null) {
            somethingFragment = new HelpSomethingFragment();
        }

        initView(pageType);
    }

    @Override
    protected void onDestroy() {
        HwLenApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initView(int type) {
        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        // isAdded stops a restored fragment from being added again. Both fragments start hidden,
        // so only the selected tab's fragment becomes visible.
        if (!somethingFragment.isAdded()) {
            ft.add(R.id.activity_help_frame, somethingFragment, TAG_SOMETHING);
        }
        if (!helpScanFragment.isAdded()) {
            ft.add(R.id.activity_help_frame, helpScanFragment, TAG_SCAN);
        }
        ft.hide(somethingFragment)
                .hide(helpScanFragment)
                .commit();

        something = findViewById(R.id.activity_help_something);
        scan = findViewById(R.id.activity_help_scan);
        findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });
        something.setOnSelectorStateListener(this).setSelectorGroup(selectorGroup);
        scan.setOnSelectorStateListener(this).setSelectorGroup(selectorGroup);

        // The selection is made after the listeners and the group are set, so the listener is
        // already attached when the state changes.
        if (type == SHOW_SESCAN) {
            scan.setSelected(true);
        } else {
            something.setSelected(true);
        }
    }

    @Override
    public void onStateChange(Selector selector, boolean selected) {
        // The selected flag is not read: the branch depends only on the tag, and any tag other
        // than "something" is treated as the scan tab.
        String tag = selector.getTag();
        ft = fragmentManager.beginTransaction();
        if ("something".equals(tag)) {
            // The active tab's title and underline turn blue; the inactive title turns black60 and
            // its underline black10.
            something.tvTitle.setTextColor(getResources().getColor(R.color.blue_4276FF));
            something.signView.setBackgroundColor(getResources().getColor(R.color.blue_4276FF));
            scan.tvTitle.setTextColor(getResources().getColor(R.color.black60));
            scan.signView.setBackgroundColor(getResources().getColor(R.color.black10));
            ft.hide(helpScanFragment).show(somethingFragment).commit();
        } else {
            scan.tvTitle.setTextColor(getResources().getColor(R.color.blue_4276FF));
            scan.signView.setBackgroundColor(getResources().getColor(R.color.blue_4276FF));
            something.tvTitle.setTextColor(getResources().getColor(R.color.black60));
            something.signView.setBackgroundColor(getResources().getColor(R.color.black10));
            ft.hide(somethingFragment).show(helpScanFragment).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition whenever the activity finishes,
        // including from the back view.
        overridePendingTransition(0, 0);
    }

}
