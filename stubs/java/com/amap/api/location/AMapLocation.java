// Stand-in for AMap's AMapLocation: one location fix of the device.
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String city;
    private final String province;

    AMapLocation(double latitude, double longitude, String address, String city, String province) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    /** 0 for a fix that succeeded: every fix of this stand-in does, from the data file's device location. */
    public int getErrorCode() {
        return 0;
    }
}
