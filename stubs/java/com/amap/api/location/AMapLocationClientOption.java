// Stand-in for AMap's AMapLocationClientOption: without needAddress a fix carries no address.
package com.amap.api.location;

/**
 * Its mode enum has only Hight_Accuracy, unlike AMap's, which also offers Battery_Saving and
 * Device_Sensors.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean needAddress = true;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
