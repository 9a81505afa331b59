// Stand-in for AMap's location and search servers: the device's location and a dozen POIs,
// read from the class-path data file "amap_pois.json".
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class AMapData {

    public static class Place {
        public String id;
        public String name;
        public String address;
        public double lat;
        public double lon;
        public String city;
        public String province;
        public String adcode;
    }

    private static class Data {
        Place location;
        List<Place> pois;
    }

    private static Data data;

    private AMapData() {
    }

    public static Place location() {
        return load().location;
    }

    public static List<Place> pois() {
        return load().pois;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static synchronized Data load() {
        if (data == null) {
            try (Reader reader = new InputStreamReader(
                    AMapData.class.getClassLoader().getResourceAsStream("amap_pois.json"), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(reader, Data.class);
            } catch (Exception e) {
                throw new IllegalStateException("amap_pois.json is not on the class path", e);
            }
        }
        return data;
    }
}
