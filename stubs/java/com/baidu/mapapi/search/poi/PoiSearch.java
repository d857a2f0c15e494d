// Stand-in for the Baidu search SDK's POI search (com.baidu.mapapi.search.poi.PoiSearch).
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Searches the POIs of the data file shipped with this stand-in ({@code pois.tsv} beside this
 * class: uid, name, tag, address, city, latitude, longitude, rating, comments). Nearby search
 * keeps the POIs whose name or tag holds the keyword, within the radius, in the asked order and
 * page; answers reach the listener on the main thread.
 */
public class PoiSearch {
    /**
     * POIs are read from this bundled tab-separated resource and cached in sRows, where the SDK
     * sends each search to its online service.
     */
    private static final String DATA_FILE = "pois.tsv";

    private static List<String[]> sRows;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    /**
     * @throws IllegalStateException when {@link SDKInitializer#initialize} was not called
     */
    public static PoiSearch newInstance() {
        if (SDKInitializer.getContext() == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return false when the option has no keyword or centre (nothing is searched)
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword) || option.location == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<>();
        final List<Float> distances = new ArrayList<>();
        String keyword = option.keyword.toLowerCase(Locale.ROOT);
        for (String[] row : getRows()) {
            // Matching here is a case-insensitive substring test on the name and tag columns only.
            // The SDK does its keyword matching on the server instead.
            if (!row[1].toLowerCase(Locale.ROOT).contains(keyword) && !row[2].toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            PoiInfo info = toPoiInfo(row, option.scope == 2);
            float distance = distance(option.location, info.location);
            if (option.radiusLimit && distance > option.radius) {
                continue;
            }
            // insertion keeps the list ordered by distance when asked
            int index = found.size();
            if (option.sortType == PoiSortType.distance_from_near_to_far) {
                index = Collections.binarySearch(distances, distance);
                index = index < 0 ? -index - 1 : index;
            }
            found.add(index, info);
            distances.add(index, distance);
        }
        final PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
            int to = Math.min(found.size(), from + option.pageCapacity);
            result.getAllPoi().addAll(found.subList(from, to));
        }
        final OnGetPoiSearchResultListener target = listener;
        handler.post(() -> {
            if (target != null) {
                target.onGetPoiResult(result);
            }
        });
        return true;
    }

    /**
     * Answers the POI of the uid, or {@link SearchResult.ERRORNO#RESULT_NOT_FOUND}.
     *
     * @return false when the option has no uid
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null || TextUtils.isEmpty(option.uid)) {
            return false;
        }
        final PoiDetailResult result = new PoiDetailResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (String[] row : getRows()) {
            if (row[0].equals(option.uid)) {
                PoiInfo info = toPoiInfo(row, true);
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.uid = info.uid;
                result.name = info.name;
                result.address = info.address;
                result.location = info.location;
                result.overallRating = info.getPoiDetailInfo().getOverallRating();
                result.commentNum = info.getPoiDetailInfo().getCommentNum();
                break;
            }
        }
        final OnGetPoiSearchResultListener target = listener;
        handler.post(() -> {
            if (target != null) {
                // Only the older PoiDetailResult callback is made here. Newer SDK versions answer
                // detail searches through onGetPoiDetailResult(PoiDetailSearchResult).
                target.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiInfo toPoiInfo(String[] row, boolean withDetail) {
        PoiInfo info = new PoiInfo();
        info.uid = row[0];
        info.name = row[1];
        info.address = row[3];
        info.city = row[4];
        info.location = new LatLng(Double.parseDouble(row[5]), Double.parseDouble(row[6]));
        if (withDetail) {
            info.setPoiDetailInfo(new PoiDetailInfo(Double.parseDouble(row[7]), Integer.parseInt(row[8])));
        }
        return info;
    }

    private static float distance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    private static synchronized List<String[]> getRows() {
        if (sRows != null) {
            return sRows;
        }
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException(DATA_FILE + " is missing");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        sRows = rows;
        return rows;
    }
}
