/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.stub.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances from each origin to the destination, computed on the sphere (driving distances are
 * taken as the straight line); durations at an average city speed. The result reaches the
 * listener on the main thread.
 */
public class DistanceSearch {
    public static final int TYPE_DISTANCE = 0;
    public static final int TYPE_DRIVING_DISTANCE = 1;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int code);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public List<LatLonPoint> getOrigins() { return origins; }
        public void setOrigins(List<LatLonPoint> origins) { this.origins = origins; }
        public LatLonPoint getDestination() { return destination; }
        public void setDestination(LatLonPoint destination) { this.destination = destination; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }

    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public DistanceResult calculateRouteDistance(DistanceQuery query) throws AMapException {
        LatLonPoint to = query.getDestination();
        if (to == null || query.getOrigins() == null) {
            throw new AMapException("invalid parameter");
        }
        List<DistanceItem> items = new ArrayList<>();
        for (int i = 0; i < query.getOrigins().size(); i++) {
            LatLonPoint from = query.getOrigins().get(i);
            float distance = LocalPlaces.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
            items.add(new DistanceItem(i + 1, 1, distance, (float) Math.round(distance / LocalPlaces.DRIVING_SPEED)));
        }
        return new DistanceResult(query, items);
    }

    public void calculateRouteDistanceAsyn(final DistanceQuery query) {
        LocalPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onDistanceSearched(calculateRouteDistance(query), AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onDistanceSearched(null, 1100);
                }
            }
        });
    }
}
