// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption).
package com.baidu.location;

/**
 * Options of a {@link LocationClient}. The coordinate type and the scan span are used; the other
 * settings tune the maker's own positioning and are only kept.
 */
public class LocationClientOption {
    /** How the position is found. */
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";

    int scanSpan = 0;

    boolean openGps = false;

    public void setLocationMode(LocationMode locationMode) {
    }

    /** "bd09" answers Mercator metres, "bd09ll" and "gcj02" degrees. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 a single fix is given. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }
}
