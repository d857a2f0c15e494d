/*
 * Shows one catalog's products in a five-column grid and responds to payment, agreement and
 * download events for them. onViewCreated reads the catalog id from the arguments and requests its
 * product list. The success callback refills the shared datas list, dropping products whose
 * consume type is "0" when BaseUtils.isInChina() is false, and then refreshes the adapter. The
 * PayCallBack methods act on the adapter: a logged-in payment starts the download on the grid cell
 * at the adapter's pay index, agreement calls goPay, and expansion redraws the grid. Adapter
 * messages reach Modelhandler, which passes a downloaded file path to the hosting QuWanActivity.
 */
package com.huawei.huaweilens.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.baselibrary.model.ProductInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.ModelGridAdapter;
import com.huawei.huaweilens.customview.BounceRecyclerView;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.DownloadModelCallback;
import com.huawei.huaweilens.listener.PayCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * newInstance creates this fragment; the system re-creates it through the public constructor.
 * catalog, kept in the arguments, selects which product list getModelList requests.
 */
@SuppressLint("ValidFragment")
public class ModelFragment extends Fragment implements PayCallBack {
    /**
     * Message.what value the handler acts on; obj then carries the downloaded file path as a
     * String.
     */
    public static final int DOWNLOAD_SUCCESS = 2008;

    BounceRecyclerView recyclerView;
    View rootView;
    String catalog;
    private DownloadModelCallback downloadModelCallback;

    /**
     * The adapter is built on this same list, so results reach the grid by clearing and refilling
     * the list and then notifying the adapter.
     */
    private List<ProductInfo.Product> datas = new ArrayList<>();

    ModelGridAdapter adapter;

    public ModelFragment() {
    }

    @SuppressLint("ValidFragment")
    private ModelFragment(String catalogId) {
        // onViewCreated overwrites this field from the arguments, so the Bundle copy is the value
        // actually used.
        catalog = catalogId;
        Bundle arguments = new Bundle();
        arguments.putString("catalog", catalogId);
        setArguments(arguments);
    }

    public static ModelFragment newInstance(String catalogId) {
        return new ModelFragment(catalogId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        // initUI must run before getModelList, because the list callback calls
        // adapter.notifyDataSetChanged.
        initUI(rootView);
        catalog = getArguments().getString("catalog");
        getModelList(catalog);
    }

    private void initUI(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets the same top offset of dp_12 and no side or bottom offset, which
                // leaves a vertical gap above each row.
                outRect.top = (int) getResources().getDimension(R.dimen.dp_12);
            }
        });
        adapter = new ModelGridAdapter(getActivity(), datas, "modellist", modelhandler, false);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private ModelGridAdapter.OnItemClickListener onItemClickListener = new ModelGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            LogUtil.i("onitemclick: " + position);
            // The holder is looked up from the clicked view and the click is passed on to it; any
            // other holder type is ignored.
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ModelGridAdapter.ViewHolder) {
                ((ModelGridAdapter.ViewHolder) holder).onClick();
            }
        }
    };
    private void getModelList(String catalogId) {
        PublicManager.getProductList(catalogId, getModelListCallback);
    }

    private HttpRequestCallback<ProductInfo> getModelListCallback = new HttpRequestCallback<ProductInfo>() {
        @Override
        public void onSuccess(ProductInfo productInfo, Object arg1) {
            datas.clear();
            // When isInChina() is true every product is kept. Otherwise products with consume type
            // "0" are skipped; for example, types "0", "1", "0" leave only the "1" product.
            if(BaseUtils.isInChina()){
                datas.addAll(productInfo.getProducts());
            }else{
                for(ProductInfo.Product product : productInfo.getProducts()){
                    if("0".equals(product.getConsumeType())){
                        continue;
                    }
                    datas.add(product);
                }
            }
            LogUtil.i("size: "+datas.size());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable t) {
            LogUtil.e("onError");
            // Only logs and defers to the base callback, so datas keeps whatever it held before.
            super.onError(t);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every cell on return, so any state that changed while another screen was on top
        // is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void paySuccess(boolean logged){
        LogUtil.i("isSuccess: " + logged);
        // A false result does nothing, and the null adapter check covers calls that arrive before
        // initUI.
        if (logged) {
            if(null == adapter){
                return;
            }
            // findViewHolderForLayoutPosition returns null for a cell that is not currently laid
            // out; the instanceof test then fails and no download starts.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(adapter.getPayIndex());
            if (viewHolder instanceof ModelGridAdapter.ViewHolder) {
                ((ModelGridAdapter.ViewHolder) viewHolder).startDownloadModel();
            }
        }
    }

    @Override
    public void exPanded(boolean isExpand){
        LogUtil.i("isExpand: " + isExpand);
        if(isExpand){
            if(null == adapter){
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void agreeSuccess(boolean isAgree) {
        if(isAgree){
            if(null == adapter){
                return;
            }
            adapter.goPay();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof QuWanActivity){
            // downloadModelCallback is set only when the host is QuWanActivity, and the handler
            // calls it when a download finishes.
            downloadModelCallback = (QuWanActivity) context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the grid whenever the fragment becomes the visible page; before initUI the
        // adapter is null and nothing happens.
        if (isVisibleToUser) {
            if(null == adapter){
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created when the fragment is constructed and handed to the adapter in initUI, so the
     * adapter's messages arrive on this handler.
     */
    private Modelhandler modelhandler = new Modelhandler(this);
    private static final class Modelhandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding the fragment in memory; once the
         * fragment is collected, incoming messages are dropped.
         */
        private final WeakReference<ModelFragment> fragment;

        private Modelhandler(ModelFragment f) {
            this.fragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            final ModelFragment f = this.fragment.get();
            if (f == null) {
                return;
            }
            switch (message.what) {
                case DOWNLOAD_SUCCESS: {
                    String filePath = (String) message.obj;
                    f.downloadModelCallback.downloadSuccess(filePath);
                    break;
                }
            }
        }
    }
}
