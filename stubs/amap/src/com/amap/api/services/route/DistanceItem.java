/* Stand-in for the AMap SDK (not served here; its map is a renderer, its location a device, its search a remote server): own small code, only the members the app calls. */
package com.amap.api.services.route;

/** Distance (metres) and duration (seconds) from one origin (ids count from 1) to the destination. */
public class DistanceItem {
    private final int originId;
    private final int destId;
    private final float distance;
    private final float duration;

    DistanceItem(int originId, int destId, float distance, float duration) {
        this.originId = originId;
        this.destId = destId;
        this.distance = distance;
        this.duration = duration;
    }

    public int getOriginId() { return originId; }
    public int getDestId() { return destId; }
    public float getDistance() { return distance; }
    public float getDuration() { return duration; }
}
