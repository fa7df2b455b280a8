/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.core;

import java.util.Collections;
import java.util.List;

/** A place found by a POI search; distance in metres from the fix, -1 when unknown. */
public class PoiItem {
    private final String poiId;
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private String typeCode = "";
    private String typeDes = "";
    private String cityCode = "";
    private String cityName = "";
    private String adCode = "";
    private String adName = "";
    private String provinceName = "";
    private String businessArea = "";
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    /**
     * Gives the place's own point, where the AMap SDK gives a separate entrance point from the
     * search reply.
     */
    public LatLonPoint getEnter() { return latLonPoint; }
    public String getTypeCode() { return typeCode; }
    public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
    public String getTypeDes() { return typeDes; }
    public void setTypeDes(String typeDes) { this.typeDes = typeDes; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAdName() { return adName; }
    public void setAdName(String adName) { this.adName = adName; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    /**
     * Always empty in this stub, with no setter; the SDK fills the business area from the search
     * reply.
     */
    public String getBusinessArea() { return businessArea; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public Object getIndoorData() { return null; }
    /**
     * No photos here, unlike the SDK, whose search reply can carry them.
     */
    public List<Object> getPhotos() { return Collections.emptyList(); }

    @Override
    public String toString() {
        return title;
    }
}
