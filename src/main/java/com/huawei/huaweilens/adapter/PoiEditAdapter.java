/*
 * Shows POI category chips with a single highlighted choice, where the first chip means all
 * categories. Each PoiEditInfo carries a displayed type name, a selected flag and a highlight
 * flag. A tap clears both flags on every item, then selects and highlights the tapped chip,
 * selects every chip when it is the first, and reports the selected categories as keywords.
 * Keywords come from KEYWORDS, which maps string resource ids to fixed Chinese keywords:
 * getKeyWord matches a localized name against the resolved resource strings, and getTitle goes the
 * other way.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.huaweilens.R;
import com.huawei.huaweilens.model.PoiEditInfo;
import com.huawei.huaweilens.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * poi编辑页面
 */

public class PoiEditAdapter extends RecyclerView.Adapter<PoiEditAdapter.ViewHolder> {
    private Context context;
    private List<PoiEditInfo> datas;
    private OnItemClickLisener onItemClickLisener;
    /**
     * Keys are string resource ids for the displayed names; the values stay the same whatever the
     * UI language.
     */
    public static final SparseArray<String> KEYWORDS = new SparseArray<>();
    static {
        KEYWORDS.put(R.string.food, "美食");
        KEYWORDS.put(R.string.entertainment, "娱乐");
        KEYWORDS.put(R.string.shop, "购物");
        KEYWORDS.put(R.string.beauty, "丽人");
        KEYWORDS.put(R.string.sights, "景点");
        KEYWORDS.put(R.string.hotels, "酒店");
        KEYWORDS.put(R.string.banks, "银行");
        KEYWORDS.put(R.string.sports, "运动");
        KEYWORDS.put(R.string.buildings, "楼宇");
        KEYWORDS.put(R.string.bathrooms, "厕所");
    }

    public interface OnItemClickLisener {
        void itemClick(List<String> list);
    }

    public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener) {
        this.onItemClickLisener = onItemClickLisener;
    }

    public PoiEditAdapter(Context context, List<PoiEditInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    /***
     * 得到所有被选中的选项
     */
    public List<String> getSelected() {
        List<String> result = new ArrayList<>();
        // Keeps list order; a selected type that matches no KEYWORDS name adds a null entry.
        for (int i = 0; i < datas.size(); i++) {
            PoiEditInfo info = datas.get(i);
            if (info.isSelected()) {
                result.add(getKeyWord(KEYWORDS, info.getType()));
            }
        }
        return result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_poi_edit, parent, false);
        return new PoiEditAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        PoiEditInfo info = datas.get(position);
        String type = info.getType();
        holder.tv.setText(type);

        // Only the highlight flag drives the background; the selected flag does not change the
        // look.
        if (info.isNeedBg()) {
            TextViewUtil.setBackGround(context, holder.tv);
        } else {
            TextViewUtil.setUnBackGround(context, holder.tv);
        }

    }

    /***
     * 通过类型名称，返回对应的keyword
     * @param type 类型名称
     * @return keyword，找不到时为null
     */
    public String getKeyWord(SparseArray<String> sparseArray, String type) {
        // Resolves every name in the current locale on each call, building a list in the
        // SparseArray's index order so that index i here matches valueAt(i). If type equals the
        // text of R.string.shop, the value stored under that key is returned.
        List<String> typeTemp = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            typeTemp.add(context.getResources().getString(key));
        }
        for (int i = 0; i < typeTemp.size(); i++) {
            if (TextUtils.equals(type, typeTemp.get(i))) {
                return (String) sparseArray.valueAt(i);
            }
        }

        return null;
    }

    /**
     * 通过keyword，获得类型名称，找不到时为null
     */
    public String getTitle(SparseArray<String> sparseArray, String keyword) {
        // Returns the localized resource string for the first stored value equal to keyword.
        for (int i = 0; i < sparseArray.size(); i++) {
            if (TextUtils.equals(keyword, sparseArray.valueAt(i))) {
                return context.getResources().getString(sparseArray.keyAt(i));
            }
        }
        return null;

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_poi_edit);
            // One listener per holder; it reads the adapter position only when tapped.
            itemView.setOnClickListener(new PoiEditOnClickListenler());
        }

        /**
         * Sets only the selected flag, so the highlight stays on the tapped chip alone.
         */
        private void setAllSelected() {
            for (PoiEditInfo info : datas) {
                info.setSelected(true);
            }
        }

        /**
         * Clears both flags on every item before the new choice is applied.
         */
        private void setAllUnSelected() {
            for (PoiEditInfo info : datas) {
                info.setSelected(false);
                info.setNeedBg(false);
            }
        }

        class PoiEditOnClickListenler implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                PoiEditInfo info = datas.get(position);
                // Tapping the chip that is already highlighted changes no state and passes null to
                // the listener.
                if (info.isNeedBg()) {
                    if (onItemClickLisener != null) {
                        onItemClickLisener.itemClick(null);
                    }
                } else {
                    setAllUnSelected();
                    info.setSelected(true);
                    info.setNeedBg(true);
                    // 第一项表示全选
                    if (position == 0) {
                        setAllSelected();
                    }
                    // The listener gets the keyword list before the rows are rebound.
                    if (onItemClickLisener != null) {
                        onItemClickLisener.itemClick(getSelected());
                    }
                    // Rebinds every row so backgrounds follow the new highlight flags.
                    notifyDataSetChanged();
                }
            }
        }
    }

}
