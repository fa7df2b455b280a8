/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.stub.LocalPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Keyword search over the place list shipped with the stand-in (amap/places.txt): a place
 * matches when its name or address holds the keyword; with cityLimit only places of the query's
 * city (city code, ad code or name) count. Distances are measured from the location setting.
 * The result reaches the listener on the main thread.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;
        private boolean distanceSort = true;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return keyword; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        /** Pages count from 1; 0 is taken as the first page too. */
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        public boolean getCityLimit() { return cityLimit; }
        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
        public boolean isDistanceSort() { return distanceSort; }
        public void setDistanceSort(boolean distanceSort) { this.distanceSort = distanceSort; }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public PoiResult searchPOI() {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim().toLowerCase(Locale.ROOT);
        double lat = LocalPlaces.fixDouble("amap.latitude");
        double lng = LocalPlaces.fixDouble("amap.longitude");
        ArrayList<PoiItem> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (String[] row : LocalPlaces.places()) {
                boolean inCity = !query.getCityLimit() || query.getCity() == null || query.getCity().isEmpty()
                        || query.getCity().equals(row[4]) || query.getCity().equals(row[5]);
                boolean matches = row[0].toLowerCase(Locale.ROOT).contains(keyword)
                        || row[1].toLowerCase(Locale.ROOT).contains(keyword);
                if (inCity && matches) {
                    found.add(toItem(row, lat, lng));
                }
            }
        }
        if (query.isDistanceSort()) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int size = Math.max(1, query.getPageSize());
        int from = (Math.max(1, query.getPageNum()) - 1) * size;
        List<PoiItem> page = from >= found.size() ? new ArrayList<PoiItem>()
                : found.subList(from, Math.min(found.size(), from + size));
        return new PoiResult(query, new ArrayList<>(page), (found.size() + size - 1) / size);
    }

    private static PoiItem toItem(String[] row, double lat, double lng) {
        LatLonPoint point = new LatLonPoint(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
        PoiItem item = new PoiItem(row[5] + "-" + row[0], point, row[0], row[1]);
        item.setCityCode(row[4]);
        item.setAdCode(row[5]);
        item.setTypeCode(row[6]);
        item.setTypeDes(row[7]);
        item.setDistance(Math.round(LocalPlaces.distance(lat, lng, point.getLatitude(), point.getLongitude())));
        return item;
    }

    public void searchPOIAsyn() {
        LocalPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(searchPOI(), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
