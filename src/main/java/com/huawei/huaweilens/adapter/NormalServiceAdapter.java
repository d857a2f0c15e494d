/*
 * Shows a fixed set of six home-screen service tiles built from three parallel resource arrays.
 * Each position takes its background, icon and name from the same index in backGrounds,
 * serviceImgs and serviceNames. The count comes from serviceImgs, so all three arrays must keep
 * the same length and order.
 */
package com.huawei.huaweilens.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.huaweilens.R;

/**
 * 首页，通用服务adapter
 */

public class NormalServiceAdapter extends RecyclerView.Adapter<NormalServiceAdapter.ViewHolder> {

    /**
     * Background drawable for each tile, by position.
     */
    private int[] backGrounds = {
            R.drawable.shape_service1,
            R.drawable.shape_service2,
            R.drawable.shape_service3,
            R.drawable.shape_service4,
            R.drawable.shape_service5,
            R.drawable.shape_service6
    };

    /**
     * Label for each tile; order must match the icons below, not the numbers in the resource
     * names.
     */
    private int[] serviceNames = {
            R.string.normal_service1,
            R.string.normal_service0,
            R.string.normal_service3,
            R.string.normal_service4,
            R.string.normal_service5,
            R.string.normal_service6,
    };

    private int[] serviceImgs = {
            R.mipmap.common_painting,
            R.mipmap.common_animal,
            R.mipmap.common_scan_code,
            R.mipmap.common_celebrity,
            R.mipmap.common_similar_pictures,
            R.mipmap.common_find_items,
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_normal_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // One position indexes all three arrays: position 2 gets shape_service3, common_scan_code
        // and normal_service3.
        holder.itemView.setBackgroundResource(backGrounds[position]);
        holder.imageView1.setImageResource(serviceImgs[position]);
        holder.textView1.setText(serviceNames[position]);
    }

    @Override
    public int getItemCount() {
        // Adding a tile needs one entry in each of the three arrays.
        return serviceImgs.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        TextView textView1;

        ViewHolder(View view) {
            super(view);
            imageView1 = (ImageView) view.findViewById(R.id.img_service1);
            textView1 = (TextView) view.findViewById(R.id.tv_service1);
        }
    }

}
