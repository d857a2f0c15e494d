/*
 * Builds a two-column grid of tools shown inside a CameraActivity host and turns a tap on a grid
 * cell into a call on that activity. initView keeps the host and the views only when the host is a
 * CameraActivity, and getData then fills the local default list before building the adapter over
 * that same list. A server callback can clear and refill the list in place and refresh the
 * adapter, so mAiToolsList is shared by the list builder, the callback and the click handler. Each
 * click reads the entry's MyFunction tag to pick the activity method.
 */
package com.huawei.huaweilens.fragments;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.baselibrary.model.ToolsResult;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.CameraActivity;
import com.huawei.huaweilens.adapter.AiToolsAdapter;
import com.huawei.huaweilens.customview.AiToolsSpacingItemDecoration;
import com.huawei.huaweilens.findar.HwSensorManager;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.listener.OnRecyclerItemClickListener;
import com.huawei.huaweilens.model.AiToolsInfo;
import com.huawei.huaweilens.model.MyFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * AI工具Fragment
 */
public class IdentifyRecommendFragment extends BaseFragment implements OnRecyclerItemClickListener {

    /**
     * Column count given to the spacing decoration; the grid layout manager is also built with two
     * columns.
     */
    private static final int SPAN_COUNT = 2;

    private RecyclerView mAiToolsListView;

    /**
     * The adapter holds this same list object, so the server callback changes it in place with
     * clear and add rather than replacing it.
     */
    private List<AiToolsInfo> mAiToolsList;
    private AiToolsAdapter mToolsAdapter;

    /**
     * Set only when the host is a CameraActivity; getData and the click handler assume it is
     * non-null.
     */
    private CameraActivity mActivity;

    /**
     * Container that is made visible when the garbage or scan tool is chosen.
     */
    private RelativeLayout relativeLayoutExpanded;

    public static IdentifyRecommendFragment newInstance() {
        return new IdentifyRecommendFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_identify_recommend;
    }

    @Override
    protected void initView(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CameraActivity) {
            mActivity = (CameraActivity) activity;

            relativeLayoutExpanded = (RelativeLayout) view.findViewById(R.id.more_ai_tools_layout);
            mAiToolsListView = (RecyclerView) view.findViewById(R.id.more_ai_list_view);
        }
    }

    @Override
    protected void getData() {
        // Order matters: the list must exist before the adapter is constructed over it.
        initAiToolsInfo();

        initToolsRecycleView();
    }

    /**
     * 构建展示的AI工具列表
     */
    private void initAiToolsInfo() {
        mAiToolsList = new ArrayList<>();

        AiToolsInfo garbage = new AiToolsInfo();
        garbage.setName(mActivity.getString(R.string.normal_service25));
        garbage.setTips(mActivity.getString(R.string.scan_and_scan));
        garbage.setIcon(R.mipmap.ic_waste);
        garbage.setTag(MyFunction.GARBAGE);
        mAiToolsList.add(garbage);

        AiToolsInfo scan = new AiToolsInfo();
        scan.setName(mActivity.getString(R.string.normal_service23));
        scan.setTips(mActivity.getString(R.string.scan_simple));
        scan.setIcon(R.mipmap.ic_scan);
        scan.setTag(MyFunction.SCAN);
        mAiToolsList.add(scan);

        // The AR scan entry sets no tips, unlike the other default entries.
        AiToolsInfo arScan = new AiToolsInfo();
        arScan.setName(mActivity.getString(R.string.title_ar_scan));
        arScan.setIcon(R.mipmap.ic_ar_scan);
        arScan.setTag(MyFunction.ARSCAN);
        mAiToolsList.add(arScan);

        //判断设备是否支持所需传感器
        if (HwSensorManager.isSupportSensor(mActivity)) {
            // Added only when the sensor check passes, so the default list holds three or four
            // entries, with AR find always last.
            AiToolsInfo arFind = new AiToolsInfo();
            arFind.setName(mActivity.getString(R.string.surrounding));
            arFind.setTips(mActivity.getString(R.string.ar_find_description));
            arFind.setIcon(R.mipmap.ic_ar_find);
            arFind.setTag(MyFunction.ARFIND);
            mAiToolsList.add(arFind);
        }
    }

    /**
     * 服务器端AI工具列表回调，用返回的工具替换当前列表
     */
    private HttpRequestCallback<ToolsResult> toolsResultCallback = new HttpRequestCallback<ToolsResult>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            LogUtil.w("get tools list error: " + e.getMessage());
        }

        @Override
        public void onSuccess(ToolsResult result, Object extra) {
            // Any server result replaces the defaults through addTools, which keeps them when the
            // result is empty.
            addTools(result);
        }

        private void addTools(ToolsResult result) {
            final List<ToolsResult.ApplicationListBean> applicationList = result.getApplicationList();
            // A null or empty server list leaves the local defaults untouched.
            if (applicationList == null || applicationList.isEmpty()) {
                return;
            }

            // Clearing before the loop means entries whose codes are all unknown leave an empty
            // grid.
            mAiToolsList.clear();
            for (int i = 0; i < applicationList.size(); ++i) {
                ToolsResult.ApplicationListBean serverInfo = applicationList.get(i);
                // Unknown codes are skipped; for example codes "3", "9", "4" give two entries,
                // SCAN then GARBAGE, in server order.
                MyFunction tag = getTagByCode(serverInfo.getApplicationCode());
                if (tag != null) {
                    AiToolsInfo info = new AiToolsInfo();
                    info.setName(serverInfo.getApplicationName());
                    // Server entries carry an icon URL and never set a resource icon.
                    info.setFromServer(true);
                    info.setTag(tag);
                    info.setTips(serverInfo.getDescription());
                    info.setIconUrl(serverInfo.getIconUrl());
                    mAiToolsList.add(info);
                }
            }

            // Needs mToolsAdapter, so initToolsRecycleView must have run before a success arrives.
            mToolsAdapter.notifyDataSetChanged();
        }

        private MyFunction getTagByCode(String code) {
            switch (code) {
                case "1":
                    return MyFunction.NORMAL;
                case "2":
                    return MyFunction.FUN;
                case "3":
                    return MyFunction.SCAN;
                case "4":
                    return MyFunction.GARBAGE;
                case "5":
                    return MyFunction.ARFIND;
                case "6":
                    return MyFunction.ARSCAN;
                case "7":
                    return MyFunction.TRANSLATE;
                default:
                    return null;
            }
        }
    };

    private void initToolsRecycleView() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, 2);
        mAiToolsListView.setLayoutManager(mLayoutManager);
        mToolsAdapter = new AiToolsAdapter(mActivity, mAiToolsList);
        mToolsAdapter.setItemClickListener(this);
        mAiToolsListView.setAdapter(mToolsAdapter);

        // Nested scrolling starts off; changToolsVies toggles it later.
        mAiToolsListView.setNestedScrollingEnabled(false);

        mAiToolsListView.addItemDecoration(new AiToolsSpacingItemDecoration(mActivity, SPAN_COUNT));
    }

    @Override
    public void onItemClick(int position) {
        onActionForAiTools(position);
    }

    /**
     * AI 工具点击后续操作
     *
     * @param position 点击下标
     */
    private void onActionForAiTools(int position) {
        // The position indexes the same list the adapter shows, including lists rebuilt from the
        // server.
        AiToolsInfo itemInfo = mAiToolsList.get(position);
        if (itemInfo == null) {
            return;
        }

        MyFunction tag = itemInfo.getTag();
        // NORMAL, FUN and TRANSLATE fall through to default and do nothing; only GARBAGE and SCAN
        // also reveal the expanded layout.
        switch (tag) {
            case GARBAGE:
                changToolsVies(true);
                mActivity.toGarbage();
                break;
            case SCAN:
                changToolsVies(true);
                mActivity.toScan();
                break;
            case ARSCAN:
                mActivity.toArScan();
                break;
            case ARFIND:
                mActivity.enterArFind();
                break;
            default:
                break;
        }
    }

    /**
     * 改變Tools页面显示
     *
     * @param show 为true时禁用列表嵌套滚动
     */
    private void changToolsVies(boolean show) {
        // Passing true turns nested scrolling off, and the expanded layout is shown whatever the
        // flag.
        mAiToolsListView.setNestedScrollingEnabled(!show);
        relativeLayoutExpanded.setVisibility(View.VISIBLE);
    }
}
