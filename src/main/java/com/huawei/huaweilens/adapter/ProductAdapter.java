/*
 * Shows product entries in a RecyclerView list, binding an image, name, price, store and a
 * self-support label into each row. The adapter itself is the click listener of every row view it
 * creates. onBindViewHolder stores the row's position as a view tag, and onClick reads it back to
 * pass the matching entry to the item click listener.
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

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> implements View.OnClickListener {
    private List<ContentDef> datas = new ArrayList<>();
    private Context context;
    private OnItemClickListener<ContentDef> onItemClickListener;

    public ProductAdapter(Context context, List<ContentDef> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context replaces the one given to the constructor, and it is the context
        // that image loading uses in onBindViewHolder.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_product,
                viewGroup, false);
        // One listener serves all rows; the position comes from the tag set at bind time.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Positions beyond the list are left unbound.
        if (i < datas.size()) {
            ContentDef contentDef = datas.get(i);

            GlideUtil.glideUrlToRoundImage(context, viewHolder.iv_product, contentDef.getMainImage().getLarge().getUrl());
            viewHolder.tv_product.setText(contentDef.getName());
            viewHolder.tv_price.setText(contentDef.getPriceUnit() + contentDef.getMinPrice());
            viewHolder.tv_shop.setText(contentDef.getStoreName());
            viewHolder.tv_product.setText(contentDef.getName());
            try {
                // Only the value 1 shows the label. Any other number hides it, and a null or
                // non-numeric value throws NumberFormatException, which also hides it.
                int self = Integer.parseInt(contentDef.getSelfSupport());
                if (self == 1) {
                    viewHolder.jd_self.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.jd_self.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e){
                viewHolder.jd_self.setVisibility(View.GONE);
            }
            // Rebinding rewrites the tag, so a recycled row view reports its current position when
            // clicked.
            viewHolder.itemView.setTag(R.id.view_tag_id, i);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onClick(View view) {
        // The tag holds the last bound position and is used directly as an index into datas.
        int position = (Integer)view.getTag(R.id.view_tag_id);
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(view, position, datas.get(position));
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView jd_self;
        TextView tv_shop;
        TextView tv_price;
        TextView tv_product;
        ImageView iv_product;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            jd_self = itemView.findViewById(R.id.jd_self);
            tv_shop = itemView.findViewById(R.id.tv_shop);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_product = itemView.findViewById(R.id.tv_product);
            iv_product = itemView.findViewById(R.id.iv_product);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ContentDef> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

}
