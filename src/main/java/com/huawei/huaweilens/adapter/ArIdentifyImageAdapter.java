/*
 * Shows one image per entry in a list, loading the download URL of the entry's first thumbnail
 * through GlideUtil. initList replaces the adapter's own list and redraws every row. A click on an
 * image passes the view and the whole entry to the listener set by setOnItemClickListener, which
 * is read at click time.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.baselibrary.model.arscan.ImageFiles;
import com.huawei.baselibrary.model.arscan.ImageList;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ArIdentifyImageAdapter
 *
 */
public class ArIdentifyImageAdapter extends RecyclerView.Adapter<ArIdentifyImageAdapter.ArIdentifyImageViewHolder> {
    /**
     * The adapter owns this list and only initList fills it; it starts empty, so getItemCount is 0
     * until the first call.
     */
    private List<ImageList> list = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public ArIdentifyImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * 初始化数据列表
     *
     * @param list 图片列表
     */
    public void initList(List<ImageList> list) {
        // The entries are copied into the owned list, so later changes to the caller's list do not
        // appear until initList runs again; a null argument makes addAll throw.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArIdentifyImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aridentifyiamge, parent, false);

        return new ArIdentifyImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArIdentifyImageViewHolder holder, int position) {
        // Null entries and entries with no original image or thumbnail are shown empty, with the
        // recycled holder's previous image and click listener cleared.
        if (list.get(position) == null || list.get(position).getOriginalImageFile() == null
                || list.get(position).getThumbImageFiles() == null
                || list.get(position).getThumbImageFiles().isEmpty()) {
            holder.ivIdentify.setImageDrawable(null);
            holder.ivIdentify.setOnClickListener(null);
            return;
        }
        // Only the first thumbnail is shown; any further thumbnails in the entry are ignored.
        ImageFiles imageFiles = list.get(position).getThumbImageFiles().get(0);
        GlideUtil.glideUrlToImageAndCache(context, holder.ivIdentify, imageFiles.getDownloadURL());
        // The position used on click is the one captured at bind time, while the listener field is
        // read only when the click happens, so it can be set after binding.
        holder.ivIdentify.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, list.get(position));
            }
        });
    }

    /**
     * 取得该适配器实例中子元素的数目
     *
     * @return 子元素数目
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class ArIdentifyImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIdentify;

        private ArIdentifyImageViewHolder(View itemView) {
            super(itemView);
            ivIdentify = itemView.findViewById(R.id.ivIdentify);
        }
    }

    /**
     * Receives the clicked image view together with its full entry, so the callee can reach the
     * original image as well as the thumbnail.
     */
    public interface OnItemClickListener {
        /**
         * 子元素点击事件
         *
         * @param view      子元素视图
         * @param imageInfo 图片信息
         */
        void onItemClick(View view, ImageList imageInfo);
    }
}
