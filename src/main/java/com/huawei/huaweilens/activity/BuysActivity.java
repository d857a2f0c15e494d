/*
 * Lists the user's recharge orders page by page, with pull-to-refresh, load-more and
 * delete-on-tap. The adapter's state is the coordination flag: 0 is idle, 1 is a pull refresh, 2
 * is a page load and -1 is a failed page load, and refresh and load-more only start from 0. Pages
 * are chained through continuationToken, which each response replaces, so an empty token ends
 * paging. Deletion marks an order through an update request and removes its row only when the
 * server returns code "0".
 */
package com.huawei.huaweilens.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.huawei.baselibrary.model.CommonResponseBody;
import com.huawei.baselibrary.model.RechargeProductInfo;
import com.huawei.baselibrary.model.UpdateRechargeHistoryBody;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.adapter.BuysAdapter;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.utils.ToastUtil;

public class BuysActivity extends com.huawei.baselibrary.base.BaseActivity implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    BuysAdapter buysAdapter;
    /**
     * Cursor for the next page, taken from the last response; empty or null means there is no
     * further page.
     */
    private String continuationToken;
    /**
     * Page size sent with every history request.
     */
    private int pagerSize = 10;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_buys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.buySwipeRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.buyRecyclerView);
        findViewById(R.id.back).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(() -> {

            // A pull starts a request only when nothing is loading; otherwise the spinner is
            // stopped at once.
            if(buysAdapter.getState()==0){
                refresh(1);
            }else{
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        initRecycle();
    }


    public void initRecycle(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        buysAdapter = new BuysAdapter();
        recyclerView.setAdapter(buysAdapter);
        buysAdapter.setOnItemClick(new BuysAdapter.OnItemClick() {
            @Override
            public void onClick(RechargeProductInfo.RechangerProductinfo recharge,int postion) {
                // The position is captured here and used when the delete response arrives.
                String orderId = recharge.getOrderId();
                deleteOrder(orderId,postion);
            }

            @Override
            public void onLongClick(RechargeProductInfo.RechangerProductinfo recharge,int postion) {

            }
        });

        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This always holds: the last visible position is an index below the count, or -1.
                // Any scroll therefore resets -1 after a failed page to 0, so load-more can
                // retry; a running request keeps its state.
                if(layoutManager.findLastVisibleItemPosition() < buysAdapter.getItemCount()){
                    if(buysAdapter.getState()==-1){
                        buysAdapter.setState(0);
                    }
                }
            }
        });

        buysAdapter.setOnLoadMoreInterface(() -> {
            // No token means the previous response was the last page, so the adapter stops
            // offering more.
            if(TextUtils.isEmpty(continuationToken)){
                ToastUtil.showToast(this, R.string.setting_load_more4);
                buysAdapter.clearHasMoreData();
                return;
            }
            // State 2 (loading) and -1 (failed) skip the request; scrolling resets -1 to 0.
            if(buysAdapter.getState() == 0){
                loadNextPager();
            }

        });
        // Spinner shown for the initial load; refresh(0) shows no success toast.
        swipeRefreshLayout.setRefreshing(true);

        refresh(0);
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    public void clearRefresh(){
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        buysAdapter.setState(0);
    }


    private void refresh(int isClick){
        // The argument doubles as the adapter state: 0 for the initial load, 1 for a user pull,
        // which also enables the success toast.
        buysAdapter.setState(isClick);
        // An empty token requests the first page.
        PublicManager.getRechargeHistory("",pagerSize, new HttpRequestCallback<RechargeProductInfo>(){

            @Override
            public void onSuccess(RechargeProductInfo info, Object obj) {
                continuationToken = info.getContinuationToken();
                // A null list shows the no-records toast instead of refreshing, keeping any rows
                // already shown.
                if(info.getRechargeList()!=null){
                    buysAdapter.refresh(info.getRechargeList());
                    if(isClick ==1){
                        ToastUtil.showToast(BuysActivity.this,R.string.setting_load_more5);
                    }
                } else {
                    //暂无购买记录
                    ToastUtil.showToast(BuysActivity.this,R.string.setting_load_without_order);
                }
                // clearRefresh is called on success, failure and error, stopping the spinner and
                // returning the state to 0.
                clearRefresh();
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onFailure(String statusCode, String error_msg,RechargeProductInfo info) {
                super.onFailure(statusCode, error_msg,info);
                clearRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                clearRefresh();
            }
        });
    }

    private void loadNextPager(){
        // State 2 blocks further load-more and pull refresh until the response arrives.
        buysAdapter.setState(2);
        PublicManager.getRechargeHistory(continuationToken,pagerSize, new HttpRequestCallback<RechargeProductInfo>(){

            @Override
            public void onSuccess(RechargeProductInfo info, Object obj) {
                continuationToken = info.getContinuationToken();
                buysAdapter.loadNextPager(info.getRechargeList());
                buysAdapter.setState(0);
                // Either an empty token or an empty page shows the end-of-list toast; this page's
                // rows have already been appended.
                if (TextUtils.isEmpty(continuationToken)) {
                    ToastUtil.showToast(BuysActivity.this, R.string.setting_load_more4);
                } else if(info.getRechargeList() == null || info.getRechargeList().isEmpty()){
                    ToastUtil.showToast(BuysActivity.this, R.string.setting_load_more4);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(String statusCode, String error_msg,RechargeProductInfo info) {
                super.onFailure(statusCode, error_msg,info);
                // -1 keeps load-more from firing until a scroll resets it to 0.
                buysAdapter.setState(-1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                buysAdapter.setState(-1);
            }
        });
    }

    private void deleteOrder(String orderId,int postion){
        UpdateRechargeHistoryBody body =new UpdateRechargeHistoryBody();
        // The order is updated with status 4 rather than removed locally; its row is removed only
        // after the server replies.
        body.setOrderStatus(4);
        body.setOrderId(orderId);
        PublicManager.updateRechargeHistory(body,new HttpRequestCallback<CommonResponseBody>(){

            @Override
            public void onSuccess(CommonResponseBody info, Object obj) {

                // Any other code keeps the row and shows an error toast; failures and errors also
                // leave the list unchanged.
                if("0".equals(info.getRetCode())){
                    ToastUtil.showToast(BuysActivity.this,R.string.setting_delete_success);
                    buysAdapter.deletePro(postion);
                }else{
                    ToastUtil.showToast(BuysActivity.this,R.string.normal_service15);
                }
            }

            @Override
            public void onFailure(String statusCode, String error_msg,CommonResponseBody info) {
                super.onFailure(statusCode, error_msg,info);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
