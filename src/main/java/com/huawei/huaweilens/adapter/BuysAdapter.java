/*
 * Lists recharge orders, with an optional footer row for loading more. Positions below the data
 * count are order rows (view type 0). One footer row (type 1) follows them, but only while the
 * list is non-empty and hasMoreData is true. refresh replaces the data and loadNextPager appends
 * to it, and each sets hasMoreData from whether the page it received held at least pagerSize
 * items. The footer's appearance follows state. Listeners are attached in the holder constructors,
 * so setOnItemClick and setOnLoadMoreInterface must be called before holders are created.
 */
package com.huawei.huaweilens.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.baselibrary.model.RechargeProductInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.listener.OnLoadMoreInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer state read in onBindViewHolder: 2 shows progress, -1 shows one message, and any other
     * value shows the default message. It starts at 0.
     */
    private int state = 0;
    /**
     * Starts true, but getItemCount shows no footer while the list is empty.
     */
    private boolean hasMoreData = true;
    /**
     * The page size that signals more data: a page with this many items or more keeps the footer.
     */
    private int pagerSize = 10;
    private List<RechargeProductInfo.RechangerProductinfo> rechargeList = new ArrayList<>();
    private OnItemClick onItemClick;
    private OnLoadMoreInterface onLoadMoreInterface;
    /**
     * The formatter and the Date are shared by every bind; date is overwritten with each order's
     * time just before formatting.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Date date = new Date();

    public int getState() {
        return state;
    }

    /**
     * The adapter redraws only when the state actually changes, so setting the same value again
     * does nothing.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            notifyDataSetChanged();
        }
    }

    /**
     * 删除position位置的订单
     *
     * @param position position
     */
    public void deletePro(int position) {
        // Out-of-range positions are ignored. After a removal the footer stays if hasMoreData is
        // still true.
        if (position >= 0 && position < rechargeList.size()) {
            rechargeList.remove(position);
            notifyDataSetChanged();
        }
    }

    public OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public OnLoadMoreInterface getOnLoadMoreInterface() {
        return onLoadMoreInterface;
    }

    public void setOnLoadMoreInterface(OnLoadMoreInterface onLoadMoreInterface) {
        this.onLoadMoreInterface = onLoadMoreInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 for an order row, anything else for the
        // footer.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buys,
                    parent, false);
            return new BuysViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottem,
                    parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    /**
     * 刷新数据的第一页
     *
     * @param list List
     */
    public void refresh(List<RechargeProductInfo.RechangerProductinfo> list) {
        // The first page replaces all data; a null list makes addAll throw, so callers must pass
        // an empty list instead.
        rechargeList.clear();
        rechargeList.addAll(list);
        checkMoreData(rechargeList);
        notifyDataSetChanged();
    }

    /**
     * 当拉到到底部时，如果list 数量还大于最小分页数 说明还有更多
     *
     * @param list 数据
     */
    private void checkMoreData(List<RechargeProductInfo.RechangerProductinfo> list) {
        // For example, a page of 10 gives true, 9 gives false, and null gives false.
        if (list != null && list.size() >= pagerSize) {
            hasMoreData = true;
        } else {
            hasMoreData = false;
        }
    }

    /**
     * 增加新的一页数据，有可能还要继续增加
     *
     * @param list list
     */
    public void loadNextPager(List<RechargeProductInfo.RechangerProductinfo> list) {
        // hasMoreData is judged on the new page alone, not on the total: appending 5 items to 20
        // existing ones sets it to false and removes the footer.
        checkMoreData(list);
        if (list != null) {
            rechargeList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            BuysViewHolder buysViewHolder = (BuysViewHolder) holder;
            RechargeProductInfo.RechangerProductinfo order;
            order = rechargeList.get(position);
            buysViewHolder.textView1.setText(order.getProductName());
            // The price is divided by 100 as a float, so 1999 shows as "¥ 19.99" and 1000 as "¥
            // 10.0".
            float price = order.getPrice() / 100f;
            buysViewHolder.textView2.setText("¥ " + price);
            buysViewHolder.textView4.setText(order.getOrderId());
            String productTime = null;
            // createTime is read as epoch milliseconds and formatted as yyyy-MM-dd in the device's
            // default time zone.
            date.setTime(order.getCreateTime());
            try {
                productTime = sdf.format(date);
                buysViewHolder.textView6.setText(productTime);
            } catch (Exception e) {
                buysViewHolder.textView6.setText("");
            }
        } else {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // State 2 changes only the progress bar and leaves the text as it was last set on this
            // holder.
            if (state == 2) {
                loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (state == -1) {
                loadMoreViewHolder.progressBar.setVisibility(View.INVISIBLE);
                loadMoreViewHolder.textView1.setText(R.string.setting_load_more3);
            } else {
                loadMoreViewHolder.textView1.setText(R.string.setting_load_more1);
                loadMoreViewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 标记没有更多数据，去掉页脚
     */
    public void clearHasMoreData() {
        // Hiding the footer redraws only when it was showing.
        if (hasMoreData) {
            hasMoreData = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer row even when hasMoreData is true.
        if (rechargeList.isEmpty()) {
            return rechargeList.size();
        }
        if (!hasMoreData) {
            return rechargeList.size();
        } else {
            // The extra row is the footer, which sits at position rechargeList.size().
            return rechargeList.size() + 1;
        }
    }

    /**
     * Counts orders only, unlike getItemCount, which can include the footer.
     */
    public int getDataCount() {
        return rechargeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 orders, positions 0 to 9 are type 0 and position 10 is the footer.
        if (position < rechargeList.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 页脚加载的状态信息
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        ProgressBar progressBar;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.tv_load_more);
            progressBar = itemView.findViewById(R.id.pb_load_more);
            // onLoadMoreInterface is checked only once, when the holder is built, so a footer
            // holder created before the setter is called never gets a click listener.
            if (onLoadMoreInterface != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoadMoreInterface.loadMore();
                    }
                });
            }
        }
    }

    /**
     * 点击订单条目的接口回调
     */
    public interface OnItemClick {
        /**
         * 点击条目删除按钮的回调
         *
         * @param rechangerProductinfo 对应position的条目数据
         * @param position position
         */
        void onClick(RechargeProductInfo.RechangerProductinfo rechangerProductinfo, int position);

        /**
         * 长按条目的回调
         *
         * @param rechangerProductinfo 对应position的条目数据
         * @param position position
         */
        void onLongClick(RechargeProductInfo.RechangerProductinfo rechangerProductinfo, int position);
    }

    /**
     * 订单item上的组件信息
     */
    class BuysViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView4;
        TextView textView6;
        Button button1;

        BuysViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.tv_buys1);
            textView2 = itemView.findViewById(R.id.tv_buys2);
            textView4 = itemView.findViewById(R.id.tv_buys4);
            textView6 = itemView.findViewById(R.id.tv_buys6);
            button1 = itemView.findViewById(R.id.btn_buys1);
            // onItemClick is checked once, at construction; the position is read at click time,
            // and NO_POSITION (a row no longer in the adapter) is skipped.
            if (onItemClick != null) {
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) { return; }
                        Log.i("BuysActivity", "点击了删除按钮: " + position);
                        onItemClick.onClick(rechargeList.get(position), position);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = getAdapterPosition();
                        // The long click is consumed even when there is no valid position, so no
                        // regular click follows it.
                        if (position == RecyclerView.NO_POSITION) { return true; }
                        Log.i("BuysActivity", "onClick: "+position);
                        onItemClick.onLongClick(rechargeList.get(position), position);
                        return true;
                    }
                });
            }
        }
    }

}
