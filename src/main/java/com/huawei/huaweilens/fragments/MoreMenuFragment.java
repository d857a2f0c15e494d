/*
 * Builds a two-column grid of tool entries for a menu screen and turns taps on them into calls on
 * a listener that the host sets. getData first fills mAiToolsList with local entries and then
 * binds that list to the RecyclerView through AiToolsAdapter, with this fragment as the click
 * listener. toolsResultCallback can later refill the same list object with server entries and
 * refresh the adapter. A tap reads the entry's MyFunction tag, and scan and garbage taps also
 * reveal the expanded layout before the listener is notified.
 */
package com.huawei.huaweilens.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.baselibrary.model.ToolsResult;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.AiToolsAdapter;
import com.huawei.huaweilens.customview.AiToolsSpacingItemDecoration;
import com.huawei.huaweilens.findar.HwSensorManager;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.listener.OnRecyclerItemClickListener;
import com.huawei.huaweilens.model.AiToolsInfo;
import com.huawei.huaweilens.model.MyFunction;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuFragment extends BaseFragment implements OnRecyclerItemClickListener {
    /**
     * Column count shared by the grid layout manager and the spacing decoration, so the decoration
     * lays out gaps for the same number of columns the grid uses.
     */
    private static final int SPAN_COUNT = 2;

    private RecyclerView mAiToolsListView;
    /**
     * Holds the local defaults at first and server entries after a successful fetch. The adapter
     * receives this same object, and addTools refills it in place rather than replacing it.
     */
    private List<AiToolsInfo> mAiToolsList;

    private AiToolsAdapter mToolsAdapter;
    private RelativeLayout relativeLayoutExpanded;

    /**
     * Host callback. It may be null, and every tap branch checks it before calling.
     */
    private OnMoreMenuItemClickListener listener;

    /**
     * Handles the tools-list response. A failure is only logged, so the entries already in the
     * grid stay as they are.
     */
    private HttpRequestCallback<ToolsResult> toolsResultCallback = new HttpRequestCallback<ToolsResult>() {
        @Override
        public void onError(Throwable tr) {
            super.onError(tr);
            LogUtil.w("get tools list error: " + tr.getMessage());
        }

        @Override
        public void onSuccess(ToolsResult body, Object tag) {
            addTools(body);
        }

        // Writes into mAiToolsList and mToolsAdapter, so it relies on getData having run first. A
        // null or empty application list returns early and keeps the local defaults. Otherwise the
        // list is cleared and rebuilt, and entries whose code maps to no tag are dropped. For
        // example, codes "3" and "9" yield a single SCAN entry, and if no code maps at all the
        // grid ends up empty.
        private void addTools(ToolsResult body) {
            List<ToolsResult.ApplicationListBean> applicationListBeans = body.getApplicationList();
            if (applicationListBeans == null || applicationListBeans.isEmpty()) {
                return;
            }
            mAiToolsList.clear();
            for (int i = 0; i < applicationListBeans.size(); i++) {
                ToolsResult.ApplicationListBean bean = applicationListBeans.get(i);
                MyFunction tag = getTagByCode(bean.getApplicationCode());
                if (tag == null) {
                    continue;
                }
                AiToolsInfo aiToolsInfo = new AiToolsInfo();
                aiToolsInfo.setName(bean.getApplicationName());
                // Server entries are flagged and carry an icon URL, whereas local entries set a
                // resource icon instead.
                aiToolsInfo.setFromServer(true);
                aiToolsInfo.setTag(tag);
                aiToolsInfo.setTips(bean.getDescription());
                aiToolsInfo.setIconUrl(bean.getIconUrl());
                mAiToolsList.add(aiToolsInfo);
            }
            mToolsAdapter.notifyDataSetChanged();
        }

        // Maps the string codes "1" to "7" to tags. Any other code leaves tag null, which addTools
        // treats as a skip.
        private MyFunction getTagByCode(String applicationCode) {
            MyFunction tag = null;
            switch (applicationCode) {
                case "1":
                    tag = MyFunction.NORMAL;
                    break;
                case "2":
                    tag = MyFunction.FUN;
                    break;
                case "3":
                    tag = MyFunction.SCAN;
                    break;
                case "4":
                    tag = MyFunction.GARBAGE;
                    break;
                case "5":
                    tag = MyFunction.ARFIND;
                    break;
                case "6":
                    tag = MyFunction.ARSCAN;
                    break;
                case "7":
                    tag = MyFunction.TRANSLATE;
                    break;
                default:
            }
            return tag;
        }
    };

    public MoreMenuFragment() {
        // Required empty public constructor
    }

    public static MoreMenuFragment newInstance() {
        return new MoreMenuFragment();
    }

    @Override
    protected void initView(View view) {
        relativeLayoutExpanded = view.findViewById(R.id.more_ai_tools_layout);
        mAiToolsListView = view.findViewById(R.id.more_ai_list_view);
    }

    @Override
    protected void getData() {
        // The list must exist before initToolsRecycleView builds the adapter from it.
        initAiToolsInfo();
        initToolsRecycleView();
    }

    private void initToolsRecycleView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        mAiToolsListView.setLayoutManager(layoutManager);
        mToolsAdapter = new AiToolsAdapter(getActivity(), mAiToolsList);
        mToolsAdapter.setItemClickListener(this);
        mAiToolsListView.setAdapter(mToolsAdapter);
        // Nested scrolling starts disabled, and changToolsVies sets it again after a scan or
        // garbage tap.
        mAiToolsListView.setNestedScrollingEnabled(false);
        mAiToolsListView.addItemDecoration(new AiToolsSpacingItemDecoration(getActivity(), SPAN_COUNT));
    }

    private void initAiToolsInfo() {
        // Local order is garbage, scan and AR scan, then AR find only when the condition below
        // holds. These entries stay until a non-empty server list replaces them.
        mAiToolsList = new ArrayList<>();

        AiToolsInfo trash = new AiToolsInfo();
        trash.setName(getString(R.string.normal_service25));
        trash.setTips(getString(R.string.scan_and_scan));
        trash.setIcon(R.mipmap.ic_waste);
        trash.setTag(MyFunction.GARBAGE);
        mAiToolsList.add(trash);

        AiToolsInfo dmServer = new AiToolsInfo();
        dmServer.setName(getString(R.string.normal_service23));
        dmServer.setTips(getString(R.string.scan_simple));
        dmServer.setIcon(R.mipmap.ic_scan);
        dmServer.setTag(MyFunction.SCAN);
        mAiToolsList.add(dmServer);

        // The AR scan entry has no tips text, unlike the other local entries.
        AiToolsInfo arScan = new AiToolsInfo();
        arScan.setName(getString(R.string.title_ar_scan));
        arScan.setIcon(R.mipmap.ic_ar_scan);
        arScan.setTag(MyFunction.ARSCAN);
        mAiToolsList.add(arScan);

        // 只有在中国、传感器支持的地方出现：周边
        boolean supportCompass = HwSensorManager.isSupportSensor(getContext()) && BaseUtils.isInChina();
        if (supportCompass) {
            AiToolsInfo arFind = new AiToolsInfo();
            arFind.setName(getString(R.string.surrounding));
            arFind.setTips(getString(R.string.ar_find_description));
            arFind.setIcon(R.mipmap.ic_ar_find);
            arFind.setTag(MyFunction.ARFIND);
            mAiToolsList.add(arFind);
        }
    }

    @Override
    public void onItemClick(int position) {
        onActionForAiTools(position);
    }

    private void onActionForAiTools(int position) {
        // The position comes from the adapter and indexes mAiToolsList directly, so it must lie
        // within the current list's size.
        AiToolsInfo aiToolsInfo = mAiToolsList.get(position);
        if (aiToolsInfo == null) {
            return;
        }
        MyFunction tag = aiToolsInfo.getTag();
        // Only four tags act here. NORMAL, FUN and TRANSLATE entries, which the server path can
        // add, fall through to default and do nothing.
        switch (tag) {
            case SCAN:
                changToolsVies(true);
                if (listener != null) {
                    listener.scanCodeClick();
                }
                break;
            case GARBAGE:
                changToolsVies(true);
                if (listener != null) {
                    listener.garbageClick();
                }
                break;

            case ARSCAN:
                if (listener != null) {
                    listener.arScanClick();
                }
                break;
            case ARFIND:
                if (listener != null) {
                    listener.arFindClick();
                }
                break;
            default:
        }
    }

    /**
     * isOpen only sets the nested-scrolling flag, where true disables it. The expanded layout is
     * made visible whatever the argument is.
     */
    private void changToolsVies(boolean isOpen) {
        mAiToolsListView.setNestedScrollingEnabled(!isOpen);
        relativeLayoutExpanded.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, since every call site
     * checks for null.
     */
    public void setOnMoreMenuItemClickListener(OnMoreMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoreMenuItemClickListener {
        void scanCodeClick();

        void garbageClick();

        void arScanClick();

        void arFindClick();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_more_menu;
    }
}
