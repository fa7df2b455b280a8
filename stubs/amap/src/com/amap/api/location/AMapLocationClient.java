/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.location;

import android.content.Context;

import com.amap.stub.LocalPlaces;

/**
 * Location client: startLocation hands the fix of the location setting (see LocalPlaces) to the
 * listener on the main thread; stopLocation drops a fix not yet handed over.
 */
public class AMapLocationClient {

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix(option.isNeedAddress()));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** The fix of the location setting. */
    static AMapLocation currentFix(boolean withAddress) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(LocalPlaces.fixDouble("amap.latitude"));
        location.setLongitude(LocalPlaces.fixDouble("amap.longitude"));
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        if (withAddress) {
            location.setCountry(LocalPlaces.fix("amap.country"));
            location.setProvince(LocalPlaces.fix("amap.province"));
            location.setCity(LocalPlaces.fix("amap.city"));
            location.setCityCode(LocalPlaces.fix("amap.cityCode"));
            location.setDistrict(LocalPlaces.fix("amap.district"));
            location.setAdCode(LocalPlaces.fix("amap.adCode"));
            location.setAddress(LocalPlaces.fix("amap.address"));
            location.setAoiName(LocalPlaces.fix("amap.aoiName"));
        }
        return location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        LocalPlaces.cancel(deliver);
        LocalPlaces.post(deliver);
    }

    public void stopLocation() {
        LocalPlaces.cancel(deliver);
    }

    public AMapLocation getLastKnownLocation() {
        return currentFix(true);
    }
}
