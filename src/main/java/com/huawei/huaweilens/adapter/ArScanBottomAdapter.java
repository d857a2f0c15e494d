/*
 * Shows scanned classification entries as rows with a logo, a title, a description and a "more
 * info" button. initList replaces the adapter's own list and redraws every row. Binding reads each
 * entry's POI content. A NullPointerException thrown anywhere during binding is caught and logged,
 * and the logo is then loaded from an empty URL. The logo URL comes from the first image entry
 * named "previewImage", or is empty when there is none.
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

import com.huawei.baselibrary.model.arscan.ArscanContent;
import com.huawei.baselibrary.model.arscan.ArscanList;
import com.huawei.baselibrary.model.arscan.ImageList;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部扫描出来的分类信息
 *
 */
public class ArScanBottomAdapter extends RecyclerView.Adapter<ArScanBottomAdapter.ArScanClassViewHolder> {
    /**
     * The adapter owns this list and only initList fills it, so getItemCount is 0 until the first
     * call.
     */
    private List<ArscanList> list = new ArrayList<>();
    private Context context;
    private ArScanBottomAdapter.OnMoreInfoButtonClickListener mOnMoreInfoButtonClickListener;

    public ArScanBottomAdapter(Context context) {
        this.context = context;
    }

    /**
     * 初始化数据列表
     *
     * @param list arscanList
     */
    public void initList(List<ArscanList> list) {
        // Copying into the owned list keeps rows stable while the caller changes its own list; a
        // null argument makes addAll throw.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArScanBottomAdapter.ArScanClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_arscan_class, parent, false);
        return new ArScanBottomAdapter.ArScanClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArScanBottomAdapter.ArScanClassViewHolder holder, int position) {
        try {
            // The button's tag holds the bound position for code that reads it from the view; the
            // click lambda captures the same position separately.
            holder.tvMoreInfo.setTag(position);
            // The listener field is read at click time, so setting it after the rows are bound
            // still takes effect.
            holder.tvMoreInfo.setOnClickListener(v -> {
                if (mOnMoreInfoButtonClickListener != null) {
                    mOnMoreInfoButtonClickListener.onMoreInfoButtonClick(v, position,
                            list.get(position));
                }
            });

            // A null content, title source or image list lands in the catch below; the title and
            // text are cleared first and the catch clears the logo, so no recycled row shows stale data.
            holder.tvTitle.setText("");
            holder.tvContent.setText("");
            ArscanContent arscanContent = list.get(position).getPoiContent();
            holder.tvTitle.setText(arscanContent.getTitle());
            holder.tvContent.setText(arscanContent.getDescription());

            // 处理logo
            GlideUtil.glideUrlToRoundImage(context, holder.ivLogo, getPreviewImage(arscanContent.getImageList()));
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; an out-of-range index or any other runtime
            // exception still propagates out of the bind.
            LogUtil.e("response null");
            GlideUtil.glideUrlToRoundImage(context, holder.ivLogo, "");
        }
    }

    /**
     * Walks the images in order and returns the preview file's download URL from the first entry
     * named "previewImage", or "" when none matches. With names ["logo", "previewImage"] it
     * returns the second entry's URL. A null list, a null name or a null preview file throws
     * NullPointerException, which onBindViewHolder catches.
     */
    private String getPreviewImage(List<ImageList> images) {
        for (ImageList image : images) {
            if (image.getName().equals("previewImage")) {
                return image.getPreviewImageFile().getDownloadURL();
            }
        }
        return "";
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

    /**
     * The listener receives the button view, the bind-time position and that position's entry.
     */
    public void setOnMoreInfoButtonClickListener(OnMoreInfoButtonClickListener onMoreInfoButtonClickListener) {
        this.mOnMoreInfoButtonClickListener = onMoreInfoButtonClickListener;
    }

    class ArScanClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLogo;
        private TextView tvMoreInfo;
        private TextView tvTitle;
        private TextView tvContent;

        private ArScanClassViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvMoreInfo = itemView.findViewById(R.id.tvMoreInfo);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }

    public interface OnMoreInfoButtonClickListener {
        /**
         * 子元素中按钮点击事件
         *
         * @param view 子元素中按钮视图
         * @param position 位置
         * @param arScanInfo arScanInfo
         */
        void onMoreInfoButtonClick(View view, int position, ArscanList arScanInfo);
    }
}
