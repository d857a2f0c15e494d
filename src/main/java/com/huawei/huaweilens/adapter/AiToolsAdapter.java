/*
 * Shows a list of tool entries as rows of one inflated layout, each row with an icon, a title and
 * a tip. Entries marked as coming from the server load their icon from a URL through GlideUtil;
 * the others set a drawable resource id. The click listener stored on the adapter is attached to
 * each row as it is bound, and it reports the row's adapter position.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.listener.OnRecyclerItemClickListener;
import com.huawei.huaweilens.model.AiToolsInfo;
import com.huawei.huaweilens.utils.GlideUtil;

import java.util.List;

/**
 * 识别tab-Ai小工具的adapter
 *
 */
public class AiToolsAdapter extends RecyclerView.Adapter {
    /**
     * The list reference is kept exactly as passed in; a null list gives zero rows through
     * getItemCount.
     */
    private List<AiToolsInfo> mAiToolsList;
    private Context mContext;
    private OnRecyclerItemClickListener mItemClickListener;

    /**
     * construction
     *
     * @param context context
     * @param aiToolsList aiToolsList
     */
    public AiToolsAdapter(Context context, List<AiToolsInfo> aiToolsList) {
        this.mContext = context;
        this.mAiToolsList = aiToolsList;
    }

    /**
     * The listener is handed to rows only inside onBindViewHolder, so rows already bound keep
     * their old listener until they are bound again.
     */
    public void setItemClickListener(OnRecyclerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_i_dentify_recommend,
                viewGroup, false);
        return new AiToolsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof AiToolsViewHolder) {
            AiToolsViewHolder myViewHolder = (AiToolsViewHolder) viewHolder;
            AiToolsInfo aiTools = mAiToolsList.get(i);
            // Server entries load the icon by URL and local entries use a resource id, while title
            // and tips are set the same way in both branches.
            if (aiTools.isFromServer()) {
                myViewHolder.mToolsTitle.setText(aiTools.getName());
                myViewHolder.mToolsTips.setText(aiTools.getTips());
                GlideUtil.glideUrlToImageAndCache(mContext, myViewHolder.mToolsIcon,
                        aiTools.getIconUrl());
            } else {
                myViewHolder.mToolsIcon.setImageResource(aiTools.getIcon());
                myViewHolder.mToolsTitle.setText(aiTools.getName());
                myViewHolder.mToolsTips.setText(aiTools.getTips());
            }
            // Binding again replaces the click listener of a recycled row, so a row never keeps
            // the listener from its previous item.
            myViewHolder.bindListener(mItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        if (mAiToolsList != null) {
            return mAiToolsList.size();
        } else {
            return 0;
        }
    }

    private class AiToolsViewHolder extends RecyclerView.ViewHolder {
        /**
         * item view
         */
        View mItemView;
        ImageView mToolsIcon;
        TextView mToolsTitle;
        TextView mToolsTips;

        /**
         * construction
         *
         * @param itemView itemView
         */
        AiToolsViewHolder(@NonNull View itemView) {
            super(itemView);
            mToolsIcon = (ImageView) itemView.findViewById(R.id.more_ai_tools_image);
            mToolsTitle = (TextView) itemView.findViewById(R.id.more_ai_tools_title);
            mToolsTips = (TextView) itemView.findViewById(R.id.more_ai_tools_tips);
            mItemView = itemView;
        }

        /**
         * The listener is captured at bind time, and a null one leaves the row clickable but
         * silent; getAdapterPosition is read at click time, so it reflects moves made since the
         * bind.
         */
        void bindListener(OnRecyclerItemClickListener listener) {
            mItemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
