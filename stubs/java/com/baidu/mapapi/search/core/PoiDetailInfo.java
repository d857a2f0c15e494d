// Stand-in for the Baidu search SDK's POI details (com.baidu.mapapi.search.core.PoiDetailInfo).
package com.baidu.mapapi.search.core;

/**
 * Rating and comment count of a POI, given with search scope 2.
 */
public class PoiDetailInfo {
    private final double overallRating;

    private final int commentNum;

    public PoiDetailInfo(double overallRating, int commentNum) {
        this.overallRating = overallRating;
        this.commentNum = commentNum;
    }

    public double getOverallRating() {
        return overallRating;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
