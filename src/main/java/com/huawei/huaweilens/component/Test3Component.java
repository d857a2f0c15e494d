/*
 * Shows a recommendation fragment in the shared lens container while this component is active, and
 * detaches it when inactive. init must run first, because both lifecycle methods use the container
 * view and the single fragment instance it creates. Activation also asks the top menu to redraw
 * its buttons; camera frames and incoming messages are ignored.
 */
package com.huawei.huaweilens.component;

import android.content.Intent;
import android.media.Image;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.BaseActivity;
import com.huawei.huaweilens.fragments.ArScanRecommendFragment;
import com.huawei.huaweilens.interfaces.IBase;

public class Test3Component extends BaseComponent {
    private View viewRoot;
    private Fragment mFragment;

    public Test3Component(BaseActivity activity, IBase base) {
        super(activity, base);
        isAlternative = true;
    }

    @Override
    protected void init() {
        viewRoot = getActivity().findViewById(R.id.rl_activity_lens_common_container);
        mFragment = ArScanRecommendFragment.newInstance();
    }

    @Override
    public ComponentIdEnum initComponentID() {
        return ComponentIdEnum.COMP_ID_TEST3;
    }

    @Override
    protected void activeComponent() {
        viewRoot.setVisibility(View.VISIBLE);

        // Replace puts the same fragment instance into the container. Attach is needed because
        // inactiveComponent only detaches it, so its view has to be rebuilt on the next
        // activation.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_activity_lens_common_container, mFragment)
                .attach(mFragment)
                .commit();

        // Content is null, so no extra is added and the top menu picks its layout from the
        // activated component.
        dispatchMessage(ComponentIdEnum.COMP_ID_TOP_MENU, TopMenuComponent.SHOW_MENU_LAYOUT, null);
    }

    @Override
    protected void inactiveComponent() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        LogUtil.e(TAG + ", inactiveComponent() onBackPressed()");
        // A commit after the activity state is saved would throw, so the detach is skipped then
        // and the fragment stays attached.
        if (!fm.isStateSaved()) {
            fm.beginTransaction().detach(mFragment).commit();
        }
    }

    @Override
    protected void localProcessCameraData(Image image, byte[] data) {

    }

    @Override
    public int onReceiveMsg(ComponentIdEnum from, Intent msg) {
        return 0;
    }

    @Override
    boolean setUIExclusive() {
        return false;
    }

    private void dispatchMessage(ComponentIdEnum receiver, String action, String content) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(action, content);
        }
        mBaseFunc.dispatchMsg(this, receiver, 113, intent);
    }
}
