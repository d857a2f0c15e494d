/*
 * Shows a list of ConfigResult.ConfigList entries as selectable rows and marks the row whose item
 * equals the enname given at construction. The adapter itself is the click listener of every row.
 * onBindViewHolder stores each row's position as a view tag, and onClick reads that tag back and
 * passes the position to the registered OnItemClickListener. Row text follows the device language
 * through SysUtil.isEnglish.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.baselibrary.model.ConfigResult;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.List;

/**
 * 城市列表行业适配
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> implements View.OnClickListener {

    private List<ConfigResult.ConfigList> datas;
    /**
     * Item value of the entry to show as selected; it is compared with each entry's getItem
     * through TextUtils.equals, so a null here matches only a null item.
     */
    private String enname;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public CityListAdapter(Context context, List<ConfigResult.ConfigList> datas, String enname) {
        this.datas = datas;
        this.enname = enname;
        mContext = context;
    }


    @NonNull
    @Override
    public CityListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_setting, parent, false);
        // One shared listener serves all rows; which row was tapped comes from the tag written at
        // bind time, not from the holder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions at or past the list size are left unbound instead of throwing.
        if (position < datas.size()) {
            ConfigResult.ConfigList industy = datas.get(position);
            // The selected state is set on both branches, so a recycled row never keeps the mark
            // from its previous entry.
            if (TextUtils.equals(industy.getItem(), enname)) {
                holder.iv_image.setSelected(true);
            } else {
                holder.iv_image.setSelected(false);
            }
            // English shows the raw item value; any other language shows the item description.
            holder.tv_name.setText(SysUtil.isEnglish(mContext) ? industy.getItem() : industy.getItemDesc());
            // Stored boxed so onClick can cast it back to int; rebinding a recycled row overwrites
            // the tag with its new position.
            holder.layout.setTag(R.id.view_tag_id, Integer.valueOf(position));
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        TextView tv_name;
        ConstraintLayout layout;

        ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            layout = view.findViewById(R.id.layout);
        }
    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // Relies on the clicked view carrying an Integer under R.id.view_tag_id, which the
            // cast unboxes directly.
            int position = (int) view.getTag(R.id.view_tag_id);
            onItemClickListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
