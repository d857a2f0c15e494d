/*
 * Lists built-in games followed by downloadable assets in one grid, with at most one item marked
 * as checked. Positions below the game count bind a GameInfo icon resource; the rest are offset
 * into the asset list and load the icon URL with Glide. updateUi moves the checked mark and
 * rebinds every row, and each holder reports taps to the shared OnRecyclerItemClickListener with
 * its adapter position in the combined list.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.baselibrary.model.ProductInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.customview.HookView;
import com.huawei.huaweilens.listener.OnRecyclerItemClickListener;
import com.huawei.huaweilens.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型展示页面，模型展示adapter
 */

public class EntertainPropsAdapter extends RecyclerView.Adapter<EntertainPropsAdapter.PropsViewHolder> {

    private List<GameInfo> mGameList;
    private Context mContext;
    private List<ProductInfo.Product> mAssetList = new ArrayList<>();
    private OnRecyclerItemClickListener mItemClickListener;

    /**
     * Position of the checked item in the combined list; -1, set in the constructor, means none is
     * checked.
     */
    private int checkPosition;

    public EntertainPropsAdapter(Context context, List<GameInfo> gameList) {
        mContext = context;
        mGameList = gameList;
        checkPosition = -1;
    }

    /**
     * Takes a combined position; a full rebind is used so the previously checked row is reset too.
     */
    public void updateUi(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying the adapter; new items appear after the next notify,
     * such as updateUi.
     */
    public void setAssetList(List<ProductInfo.Product> assetList) {
        mAssetList = assetList;
    }

    public void setItemClickListener(OnRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public EntertainPropsAdapter.PropsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_model_entertain, parent, false);
        return new PropsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PropsViewHolder holder, int position) {
        // Games take positions 0 to game count - 1. With 3 games and 2 assets, position 4 reads
        // asset 4 - 3 = 1.
        if (position < mGameList.size()) {
            holder.ivModel.setBackgroundResource(mGameList.get(position).getIcon());
            // Game rows never show the buy badge.
            holder.ivBuy.setVisibility(View.INVISIBLE);
        } else {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.qw_icon_ready);
            Glide.with(mContext).load(mAssetList.get(position - mGameList.size()).getProperties().getIconUrl())
                    .apply(options).into(holder.ivModel);
            // Consume type "1" hides the buy badge; any other value shows it.
            if (mAssetList.get(position - mGameList.size()).getConsumeType().equals("1")) {
                holder.ivBuy.setVisibility(View.INVISIBLE);
            } else {
                holder.ivBuy.setVisibility(View.VISIBLE);
            }
        }
        // The download marker is hidden on every row.
        holder.ivDownload.setVisibility(View.INVISIBLE);
        // A fresh click lambda is set on the row view on each bind.
        holder.bindListener(mItemClickListener);
        // Keeps this holder out of the recycled pool, so the alpha and hook states set below are
        // not carried over to another position.
        holder.setIsRecyclable(false);
        // Exactly one of the two states is applied on each bind, so every row is reset.
        if (checkPosition == position) {
            {
                holder.checkStatu();
            }
        } else {
            {
                holder.nomalStatu();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Combined count that the offset mapping in onBindViewHolder depends on.
        return mGameList.size() + mAssetList.size();
    }


    public class PropsViewHolder extends RecyclerView.ViewHolder {

        public View mItemView;
        public ImageView ivModel;
        public ImageView ivBuy;
        public ImageView ivDownload;
        HookView ivHookView;
        public ImageView ivBlueHookView;
        /**
         * Self reference used in the click lambda so the adapter position is read at tap time, not
         * at bind time.
         */
        PropsViewHolder mHolder = this;

        public PropsViewHolder(@NonNull View itemView) {
            super(itemView);
            ivModel = itemView.findViewById(R.id.iv_model);
            ivBuy = itemView.findViewById(R.id.iv_buy);
            ivDownload = itemView.findViewById(R.id.iv_download);
            ivHookView = itemView.findViewById(R.id.iv_hook);
            ivBlueHookView = itemView.findViewById(R.id.iv_blue_hook);
            mItemView = itemView;
        }

        /**
         * Dims the icon to 40% opacity and shows the blue hook.
         */
        public void checkStatu() {
            ivModel.setAlpha(0.4f);
            ivBlueHookView.setVisibility(View.VISIBLE);
        }

        /**
         * Restores full opacity and hides the blue hook.
         */
        public void nomalStatu() {
            ivModel.setAlpha(1.0f);
            ivBlueHookView.setVisibility(View.INVISIBLE);
        }

        void bindListener(final OnRecyclerItemClickListener listener) {

            mItemView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(mHolder.getAdapterPosition());
                }
            });
        }

    }
}
