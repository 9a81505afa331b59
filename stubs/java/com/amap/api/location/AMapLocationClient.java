// Stand-in for AMap's location client: startLocation delivers one fix, the device location of
// the data file "amap_pois.json", on the main looper, unless onDestroy released the client first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapData;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AMapData.Place place = AMapData.location();
            boolean address = option.isNeedAddress();
            AMapLocation location = new AMapLocation(place.lat, place.lon,
                    address ? place.address : null, address ? place.city : null, address ? place.province : null);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    /** Releases the client: a fix it has not delivered yet reaches no listener. */
    public void onDestroy() {
        listener = null;
    }
}
