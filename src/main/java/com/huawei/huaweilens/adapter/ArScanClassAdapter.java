/*
 * Shows classification entries detected inside the scan frame, using the same row layout as the
 * bottom-sheet adapter: a logo, a title, a description and a "more info" button. initList replaces
 * the adapter's own list and redraws every row. Binding reads each entry's POI content and loads
 * the logo from the first image named "previewImage". A NullPointerException thrown during binding
 * is only logged.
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
 * 带扫描框检测AR出来的分类信息
 *
 */
public class ArScanClassAdapter extends RecyclerView.Adapter<ArScanClassAdapter.ArScanClassViewHolder> {
    /**
     * The adapter owns this list and only initList fills it; it is empty until the first call.
     */
    private List<ArscanList> list = new ArrayList<>();
    private Context context;
    private OnMoreInfoButtonClickListener mOnMoreInfoButtonClickListener;

    public ArScanClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * 初始化数据列表
     *
     * @param list arscanList
     */
    public void initList(List<ArscanList> list) {
        // The entries are copied in, so changes to the caller's list do not show until initList
        // runs again; a null argument makes addAll throw.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArScanClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_arscan_class,
                parent, false);
        return new ArScanClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArScanClassViewHolder holder, int position) {
        try {
            // The tag holds the bind-time position on the button, and the click lambda captures
            // that same value.
            holder.tvMoreInfo.setTag(position);
            holder.tvMoreInfo.setOnClickListener(v -> {
                // The listener field is read when the click happens, so a listener set after
                // binding is still called.
                if (mOnMoreInfoButtonClickListener != null) {
                    mOnMoreInfoButtonClickListener.onMoreInfoButtonClick(v, position,
                            list.get(position));
                }
            });

            // Any null in this chain, including the image list walk, is caught below; the row then
            // shows only what was set before the throw, on views cleared here first.
            holder.tvTitle.setText("");
            holder.tvContent.setText("");
            holder.ivLogo.setImageDrawable(null);
            ArscanContent arscanContent = list.get(position).getPoiContent();
            holder.tvTitle.setText(arscanContent.getTitle());
            holder.tvContent.setText(arscanContent.getDescription());

            // 处理logo
            GlideUtil.glideUrlToRoundImage(context, holder.ivLogo, getPreviewImage(arscanContent.getImageList()));
        } catch (NullPointerException e) {
            // Nothing is reset here, so the row keeps whatever was set before the exception on top
            // of the views cleared earlier; exceptions other than NullPointerException are not
            // caught.
            LogUtil.e("response null");
        }
    }

    /**
     * Returns the preview file's download URL from the first image whose name is "previewImage",
     * or "" when none matches; for names ["icon", "previewImage", "previewImage"] the second entry
     * wins. A null list, a null name or a null preview file throws, and the bind method catches
     * it.
     */
    private String getPreviewImage(List<ImageList> imageList) {
        for (ImageList image : imageList) {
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
     * The callback gets the button view, the bind-time position and the entry at that position.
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
