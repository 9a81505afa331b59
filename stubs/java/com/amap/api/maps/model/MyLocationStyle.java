// Stand-in for AMap's MyLocationStyle: how the device's own location is shown (kept only).
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Locates once and moves the map's centre there. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
