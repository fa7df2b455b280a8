/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.core;

/** A point for the search services, in degrees. */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
