// Stand-in for the Baidu search SDK's detail answer (com.baidu.mapapi.search.poi.PoiDetailResult).
package com.baidu.mapapi.search.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The details of one POI; its position is in degrees.
 */
public class PoiDetailResult extends SearchResult implements Parcelable {
    /**
     * Only name, address, rating, comment count, uid and location are kept here; the SDK's detail
     * result carries more, such as telephone, tag and shop hours.
     */
    public String name;

    public String address;

    public double overallRating;

    public int commentNum;

    String uid;

    LatLng location;

    public PoiDetailResult() {
    }

    protected PoiDetailResult(Parcel in) {
        error = ERRORNO.valueOf(in.readString());
        name = in.readString();
        address = in.readString();
        overallRating = in.readDouble();
        commentNum = in.readInt();
        uid = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<PoiDetailResult> CREATOR = new Creator<PoiDetailResult>() {
        @Override
        public PoiDetailResult createFromParcel(Parcel in) {
            return new PoiDetailResult(in);
        }

        @Override
        public PoiDetailResult[] newArray(int size) {
            return new PoiDetailResult[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error.name());
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(overallRating);
        dest.writeInt(commentNum);
        dest.writeString(uid);
        dest.writeParcelable(location, flags);
    }
}
