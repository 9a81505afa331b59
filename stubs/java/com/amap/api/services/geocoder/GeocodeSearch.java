// Stand-in for AMap's geocoding service, answered from the data file: a city or province name
// gives the centre of that city's POIs; another name gives each POI whose name or address
// contains it. The result comes on the main looper with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(geocode(query)), 1000);
            }
        });
    }

    private List<GeocodeAddress> geocode(GeocodeQuery query) {
        String name = bare(query.getLocationName());
        String city = bare(query.getCity());
        List<GeocodeAddress> found = new ArrayList<>();
        double lat = 0;
        double lon = 0;
        int count = 0;
        for (AMapData.Place place : AMapData.pois()) {
            if (bare(place.city).equals(name) || bare(place.province).equals(name)) {
                lat += place.lat;
                lon += place.lon;
                count++;
            }
        }
        if (count > 0) {
            found.add(new GeocodeAddress(new LatLonPoint(lat / count, lon / count)));
            return found;
        }
        for (AMapData.Place place : AMapData.pois()) {
            if (!name.isEmpty() && (place.name.contains(name) || place.address.contains(name))
                    && (city.isEmpty() || bare(place.city).equals(city))) {
                found.add(new GeocodeAddress(new LatLonPoint(place.lat, place.lon)));
            }
        }
        return found;
    }

    /**
     * "深圳市" and "深圳" name the same city.
     */
    private static String bare(String name) {
        if (name == null) {
            return "";
        }
        return name.endsWith("市") || name.endsWith("省") ? name.substring(0, name.length() - 1) : name;
    }
}
