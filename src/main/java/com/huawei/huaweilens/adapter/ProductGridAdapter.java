/*
 * Shows product entries as grid cells, each with a top-rounded image, name, price and store name.
 * The adapter itself handles clicks on every cell. Binding tags each cell with its position under
 * view_tag_grid_id, and onClick reads that tag to pass the matching entry to the item click
 * listener. setDatas swaps the backing list without notifying, so the caller triggers the redraw.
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

import com.huawei.baselibrary.model.ContentDef;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.listener.OnItemClickListener;
import com.huawei.huaweilens.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ViewHolder> implements View.OnClickListener {
    private List<ContentDef> datas = new ArrayList<>();
    private Context context;
    private OnItemClickListener<ContentDef> onItemClickListener;


    public ProductGridAdapter(Context context, List<ContentDef> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context replaces the constructor's one and is what the image loader
        // receives when binding.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_product_grid,
                viewGroup, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Positions beyond the list are left unbound.
        if (i < datas.size()) {
            ContentDef contentDef = datas.get(i);
            // Uses the top-rounded image loader, where ProductAdapter rounds the whole image.
            GlideUtil.glideUrlToTopRoundImage(context, viewHolder.iv_product_grid, contentDef.getMainImage().getLarge().getUrl());
            viewHolder.tv_product_grid.setText(contentDef.getName());
            viewHolder.tv_price_grid.setText(contentDef.getPriceUnit() + contentDef.getMinPrice());
            // In this layout the view found by the jd_self id shows the store name, not a
            // self-support label.
            viewHolder.jd_self_grid.setText(contentDef.getStoreName());
            // The tag id differs from ProductAdapter's, and rebinding keeps the position current
            // on recycled cells.
            viewHolder.itemView.setTag(R.id.view_tag_grid_id, i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setDatas can store, counts as zero cells.
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the last bound position and indexes datas directly, so it matches only while
        // datas is unchanged since that bind.
        int position = (Integer) view.getTag(R.id.view_tag_grid_id);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position, datas.get(position));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView jd_self_grid;
        TextView tv_price_grid;
        TextView tv_product_grid;
        ImageView iv_product_grid;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            jd_self_grid = itemView.findViewById(R.id.jd_self);
            tv_price_grid = itemView.findViewById(R.id.tv_price);
            tv_product_grid = itemView.findViewById(R.id.tv_product);
            iv_product_grid = itemView.findViewById(R.id.iv_product);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ContentDef> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference only; notifyDataSetChanged has to follow for the grid to show
     * the new entries.
     */
    public void setDatas(List<ContentDef> datas) {
        this.datas = datas;
    }
}
