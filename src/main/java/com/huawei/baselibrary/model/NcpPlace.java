package com.huawei.baselibrary.model;

/**
 * A place with confirmed NCP cases near the user, from the NCP server.
 */
public class NcpPlace {
    private String id;
    private String name;
    private String showName;
    private String address;
    private String city;
    private int confirmPatientCount;
    private Geometry geometry;
    private long updateTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getConfirmPatientCount() {
        return confirmPatientCount;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Where the place is: coordinates are longitude then latitude.
     */
    public static class Geometry {
        private float[] coordinates;

        public float[] getCoordinates() {
            return coordinates;
        }
    }
}
