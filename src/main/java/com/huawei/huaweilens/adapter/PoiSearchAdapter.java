/*
 * Lists place search results in a RecyclerView, with one extra footer row after the results that
 * offers to load more. Each result row shows the name and address. Once CacheManager holds a
 * center point, the row also shows the distance from that center, plus popularity and rating from
 * the result's detail info. The footer's look follows an integer state set through setState, and
 * tapping it calls the load-more listener. Tapping a result row passes its PoiInfo to the item
 * click listener. The load-more listener is read when the footer holder is built, so it needs to
 * be set before the footer first appears.
 */
package com.huawei.huaweilens.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.listener.OnLoadMoreInterface;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.List;
import java.util.Locale;

import map.baidu.ar.utils.CoordinateConverter;
import map.baidu.ar.utils.Point;

public class PoiSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Results in display order; the adapter keeps the caller's list reference, so edits to that
     * list show after the next notify.
     */
    private List<PoiInfo> datas;
    private Context context;
    /**
     * Footer state: 2 shows the progress bar and 4 swaps in the finished text; any other value
     * shows the default footer.
     */
    private int state = 0;
    /**
     * Search center in the LatLng form used for distances, rebuilt from the cache on every bind
     * that finds a cached center.
     */
    private LatLng center;
    private OnLoadMoreInterface onLoadMoreInterface;
    private OnItemClickLisener onItemClickLisener;

    public PoiSearchAdapter(Context context, List<PoiInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getState() {
        return state;
    }

    /**
     * Redraws the whole list only when the value actually changes, so repeating the same state
     * does nothing.
     */
    public void setState(int state) {
        if (this.state != state){
            this.state = state;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is what getItemViewType returns for result positions; any other type builds the
        // footer row.
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_poi_search,
                    parent,
                    false);
            return new PoiViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bottem,
                    parent,
                    false);
            return new PoiMoreViewHolder(view);
        }
    }

    public OnLoadMoreInterface getOnLoadMoreInterface() {
        return onLoadMoreInterface;
    }

    public void setOnLoadMoreInterface(OnLoadMoreInterface onLoadMoreInterface) {
        this.onLoadMoreInterface = onLoadMoreInterface;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0){
            PoiViewHolder viewHolder = (PoiViewHolder)holder;
            PoiInfo poiInfoData = datas.get(position);
            if (poiInfoData != null) {
                setPoiLayoutByData(poiInfoData, viewHolder);

                // 设置分割线样式: 最后一项不显示分割线
                if (position == datas.size() - 1) {
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
            }
        } else {
            PoiMoreViewHolder viewHolder = (PoiMoreViewHolder)holder;
            // 初始样式
            viewHolder.tvLoadMore.setText(R.string.setting_load_more1);
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            if (state == 2){
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }else if(state == 4){ // 加载完毕
                viewHolder.tvLoadMore.setText(R.string.setting_load_more6);
            }
        }
    }

    private void setPoiLayoutByData(PoiInfo poiInfoData, PoiViewHolder viewHolder){
        if (poiInfoData == null){
            return;
        }

        viewHolder.txt_name.setText(poiInfoData.getName());
        viewHolder.txt_address.setText(poiInfoData.getAddress());
        viewHolder.txt_distance.setText("");
        viewHolder.txt_people.setText("");
        viewHolder.poi_ratingBar.setRating(0);

        // With no cached center, only the name and address are set. Distance, popularity and
        // rating are cleared first, so a recycled row shows none of the previous result.
        if (CacheManager.getInstance().center == null) {
            return;
        }

        // The code reads the converted Point's y as latitude and x as longitude, so their order is
        // swapped when the LatLng is built.
        Point point = CoordinateConverter.convertMC2LLp(CacheManager.getInstance().center.longitude, CacheManager.getInstance().center.latitude);
        center = new LatLng(point.y, point.x);

        double distance = SysUtil.getDistance(poiInfoData.getLocation().longitude, poiInfoData.getLocation().latitude, center.longitude, center.latitude);
        // The value is scaled by 1000 and shown with a "km" or "m" suffix. Kilometres keep one
        // decimal and metres print the raw double, so 1534.5 shows "1.5km" and 800.0 shows "800.0m".
        if (distance >= 1000) {
            viewHolder.txt_distance.setText(String.format(Locale.ENGLISH,"%.1fkm", distance / 1000));
        } else {
            viewHolder.txt_distance.setText(String.format(Locale.ENGLISH,"%sm", distance));
        }

        // Detail info is optional; without it the popularity text and rating stay at the cleared
        // values set above.
        PoiDetailInfo poiDetailInfo = poiInfoData.getPoiDetailInfo();
        if (poiDetailInfo != null) {
            // The popularity string resource is a format pattern that receives the comment count.
            viewHolder.txt_people.setText(String.format(Locale.ENGLISH,context.getString(R.string.poi_label_popularity), poiDetailInfo.getCommentNum()));
            viewHolder.poi_ratingBar.setRating((float)(poiDetailInfo.getOverallRating()));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no footer shows until there is at least one result;
        // otherwise the footer adds one row, so 10 results give 11 rows.
        if (datas.size() < 1){
            return datas.size();
        }
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data can only be the final footer position, which maps to type 1.
        if (position < datas.size()){
            return 0;
        }else {
            return 1;
        }
    }

    public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener) {
        this.onItemClickLisener = onItemClickLisener;
    }

    class PoiMoreViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        TextView tvLoadMore;
        public PoiMoreViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.pb_load_more);
            tvLoadMore = itemView.findViewById(R.id.tv_load_more);
            // The click handler is attached only if a load-more listener exists when this holder
            // is built; a listener set later does not reach a footer that already exists.
            if(onLoadMoreInterface != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onLoadMoreInterface.loadMore();
                    }
                });
            }
        }
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {
        TextView txt_distance;
        TextView txt_address;
        TextView txt_name;
        TextView txt_people;
        RatingBar poi_ratingBar;
        View line;
        public PoiViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the row has no bound position, so the
                    // range check stops such clicks from reading the list.
                    if (onItemClickLisener !=null && datas.size()>0 && getAdapterPosition() >= 0 && getAdapterPosition() < datas.size())
                        onItemClickLisener.itemClick(datas.get(getAdapterPosition()));
                }
            });
            txt_distance = itemView.findViewById(R.id.txt_distance);
            txt_address = itemView.findViewById(R.id.txt_address);
            txt_name = itemView.findViewById(R.id.txt_name);
            poi_ratingBar = itemView.findViewById(R.id.poi_search_rating_bar);
            txt_people = itemView.findViewById(R.id.poi_search_txt_people);

            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Receives the PoiInfo of the tapped result row.
     */
    public interface OnItemClickLisener{
        void itemClick(PoiInfo poiInfo);
    }
}
