/*
 * Supplies RecyclerView cards that show one icon per ExpressionInfo, inflating
 * item_expression_game for each card. Every created view is also handed to an AdapterMeasureHelper
 * together with its parent. On bind, the helper gets the view, its position and the total count
 * before the icon is set.
 */
package com.huawei.huaweilens.game.expression;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.huaweilens.R;

import java.util.List;

public class ExpressionAdapter extends RecyclerView.Adapter {

    private Context                      mContext;

    /**
     * The list is held by reference, so later changes to it show only after the RecyclerView is
     * notified.
     */
    private List<ExpressionInfo>                            mExpressionList;

    private AdapterMeasureHelper mCardAdapterHelper = new AdapterMeasureHelper();

    ExpressionAdapter(Context context, List<ExpressionInfo> expressionList) {
        this.mContext = context;
        this.mExpressionList = expressionList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_expression_game, parent, false);
        // The helper sees the inflated view before the holder wraps it.
        mCardAdapterHelper.onCreateViewHolder(parent, itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder) {
            mCardAdapterHelper.onBindViewHolder(holder.itemView, pos, getItemCount());

            ExpressionInfo expressionInfo = mExpressionList.get(pos);
            ((ViewHolder) holder).mIcon.setImageResource(expressionInfo.getIconId());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binds happen.
        return mExpressionList == null ? 0 : mExpressionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            mIcon = itemView.findViewById(R.id.expression_game_icon);
        }
    }
}
