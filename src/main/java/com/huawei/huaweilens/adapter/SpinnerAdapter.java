/*
 * Backs a language picker list in which the first row shows the current selection and the
 * remaining rows list languages given as string resource ids. Row 0 uses the header layout and the
 * label from setSlectedLang, and row n shows datas entry n - 1. A click on either kind of row
 * calls one listener with an index into datas, or -1 for the header, plus the isSrc flag stored
 * with the listener. That flag lets one listener tell a source picker from a destination picker.
 * Public tables pair language codes with their name resources by index.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.huaweilens.R;

import java.util.Arrays;
import java.util.List;

public class SpinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Integer> datas;
    private Context context;
    private OnItemClickLisener onItemClickLisener;
    /**
     * Lines up by index with SP_SOURCE_ID_LIST; both have eight entries, with Auto first.
     */
    public static final String[] SOURCE_LANGUAGE_CODE = {"Auto", "ZH", "EN", "FR", "ES", "TH", "AR", "TR"};
    /**
     * Lines up by index with SP_DEST_ID_LIST; both have seven entries and no Auto, so destination
     * index i matches source index i + 1.
     */
    public static final String[] DEST_LANGUAGE_CODE = {"ZH", "EN", "FR", "ES", "TH", "AR", "TR"};
    public static final List<Integer> SP_SOURCE_ID_LIST = Arrays.asList(R.string.translator_auto,
            R.string.translator_chinese,
            R.string.translator_en,
            R.string.translator_french,
            R.string.translator_spanish,
            R.string.translator_thai,
            R.string.translator_arabic,
            R.string.translator_turkish);
    public static final List<Integer> SP_DEST_ID_LIST = Arrays.asList(R.string.translator_chinese,
            R.string.translator_en,
            R.string.translator_french,
            R.string.translator_spanish,
            R.string.translator_thai,
            R.string.translator_arabic,
            R.string.translator_turkish);
    /**
     * Text of the header row; setting it does not redraw, so an existing header changes only after
     * a notify.
     */
    private String selectedLang;
    private boolean isSrc;

    private boolean isHideLine;//是否消除分割线。


    /**
     * datas is expected to hold string resource ids, because onBindViewHolder passes each entry to
     * getString.
     */
    public SpinnerAdapter(@NonNull Context context, List datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_lang_first,
                    parent,
                    false);
            return new FirstViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_lang_pop,
                    parent,
                    false);
            // The line flag is read only here, so setIntervalLineHide affects only rows created
            // after it is called.
            return new PopViewHolder(view, isHideLine);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0){
            FirstViewHolder viewHolder = (FirstViewHolder) holder;
            viewHolder.tvSelected.setText(selectedLang);

        } else {
            PopViewHolder viewHolder = (PopViewHolder)holder;
            // Row positions are one ahead of datas because of the header, so position 3 shows
            // datas entry 2.
            viewHolder.tv_lang.setText(context.getString(datas.get(position - 1)));
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per language, so an empty list still shows the header.
        return datas.size() + 1;
    }

    public void setSlectedLang(String slectedLang) {
        this.selectedLang = slectedLang;
    }

    /**
     * isSrc is stored alongside the listener and passed back on every click.
     */
    public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener, boolean isSrc) {
        this.onItemClickLisener = onItemClickLisener;
        this.isSrc = isSrc;
    }

    public void setIntervalLineHide(boolean isHideLine) {
        this.isHideLine = isHideLine;
    }

    class FirstViewHolder extends RecyclerView.ViewHolder{
        public TextView tvSelected;
        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSelected = itemView.findViewById(R.id.tv_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 marks a header click, since the header is not a language index.
                    onItemClickLisener.itemClick(-1, isSrc);
                }
            });
        }
    }

    class PopViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_lang;
        public PopViewHolder(@NonNull View itemView, boolean isHideLine) {
            super(itemView);
            tv_lang = itemView.findViewById(R.id.tv_lang);
            if (isHideLine)itemView.findViewById(R.id.lang_line).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracting the header gives the index into datas; for example, the first
                    // language row, at position 1, reports 0.
                    onItemClickLisener.itemClick(getAdapterPosition() - 1, isSrc);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type.
        if (position > 0){
            return 1;
        } else {
            return 0;
        }
    }

    public interface OnItemClickLisener{
        void itemClick(int position, boolean isSrc);
    }
}
